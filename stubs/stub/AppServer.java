/*
 * Stand-in for the app's server (not the real one): serves the web app's home page, the
 * share-source lists (AES/ECB/PKCS5 under KEY, lowercase hex), the URL blacklist and file
 * downloads, on 127.0.0.1 only. The lists come from stubs/data/share-sources.jsonl (line N
 * holds the JSON array of shareType N) and stubs/data/blacklist.json; "{host}" in them becomes
 * this server's address. Run from the project root: java stubs/stub/AppServer.java PORT KEY
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppServer {

    public static final String HOME_PAGE = "<html><head><title>首页</title></head><body><a href=\"/article/1.html\">文章</a></body></html>";

    /** Starts the server on 127.0.0.1:port (0 takes a free port) and returns it. */
    public static HttpServer start(int port, String key) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getQuery();
                if (path.equals("/")) {
                    send(exchange, "text/html; charset=utf-8", HOME_PAGE.getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/share/list") && query != null && query.matches("shareType=[0-3]")) {
                    List<String> lines = Files.readAllLines(Paths.get("stubs/data/share-sources.jsonl"), StandardCharsets.UTF_8);
                    String json = lines.get(Integer.parseInt(query.substring(10))).replace("{host}", host);
                    send(exchange, "text/plain", encrypt(json, key).getBytes(StandardCharsets.US_ASCII));
                } else if (path.equals("/share/blacklist")) {
                    String json = new String(Files.readAllBytes(Paths.get("stubs/data/blacklist.json")), StandardCharsets.UTF_8);
                    send(exchange, "application/json", json.replace("{host}", host).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/download/") && path.length() > 10) {
                    send(exchange, "application/octet-stream", fileBytes(path.substring(10)));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** The bytes of a downloaded file: 32 KiB made from its name. */
    public static byte[] fileBytes(String name) {
        byte[] bytes = new byte[32 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (name.hashCode() + i * 31);
        }
        return bytes;
    }

    static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
