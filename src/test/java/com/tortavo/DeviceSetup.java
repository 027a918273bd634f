/*
 * Prepares the app for a Robolectric run against a local AppServer: it empties the static share
 * lists, stores a fresh key in the "encry" preferences, points Constant.HOST_URL at the server's
 * port and launches HomeActivity. Requests are answered on other threads, so idleUntil keeps
 * idling the main looper until a condition holds. loadPage performs the fetch and client callbacks
 * for the last loaded URL.
 */
package com.tortavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tortavo.act.HomeActivity;
import com.tortavo.common.Constant;
import com.tortavo.utils.ShareUtils;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.AppServer;

/**
 * Test helper: sets the device up as a user's phone would have it (the server address setting
 * pointed at the stand-in, the share-data key in preferences "encry"), idles the main looper
 * for xUtils' answers, and plays the web engine's part of a page load.
 */
public class DeviceSetup {

    public static HttpServer server;

    /** Starts the stand-in on a free port under a new random key and provisions the device, as new: no lists held. */
    public static HttpServer startServer() throws Exception {
        // Emptying the static lists first makes launch wait for this server's answers rather than
        // for entries left in the process by an earlier test.
        for (int shareType = 0; shareType < 4; shareType++) {
            ShareUtils.parseData(new JSONArray(), shareType);
        }
        ShareUtils.parseBlackListData(new JSONArray());
        server = AppServer.start(0, provisionNewKey());
        Constant.HOST_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    /** Starts the stand-in, launches HomeActivity and idles until the four share lists and the blacklist arrived. */
    public static HomeActivity launch() throws Exception {
        startServer();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Every dialog has the default row first, so a length above 1 means at least one source of
        // that type has arrived.
        boolean arrived = idleUntil(() -> !ShareUtils.blackList.isEmpty()
                && shareNames(activity, 0).length > 1 && shareNames(activity, 1).length > 1
                && shareNames(activity, 2).length > 1 && shareNames(activity, 3).length > 1);
        if (!arrived) {
            throw new AssertionError("the share lists and the blacklist did not arrive");
        }
        return activity;
    }

    /** Makes a random 16-character key and provisions it in preferences encry char1..char13, the last one taking the rest. */
    public static String provisionNewKey() {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        StringBuilder key = new StringBuilder();
        for (byte b : random) {
            // "%02x" turns each of the 8 bytes into two hex digits, which gives 16 characters.
            key.append(String.format("%02x", b));
        }
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("encry", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < 13; i++) {
            // char1 to char12 get one character each and char13 gets the last four, so
            // "0123456789abcdef" stores "0" through "b" and then "cdef".
            editor.putString("char" + (i + 1), i < 12 ? key.substring(i, i + 1) : key.substring(12));
        }
        // commit writes synchronously, so the preferences hold the key before the activity starts.
        editor.commit();
        return key.toString();
    }

    /** Idles the main looper until done holds, 10 s at most. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Idling delivers the callbacks already posted to the main thread, and the short sleep
            // gives the request threads time to post more. A timeout returns false rather than
            // throwing.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return true;
    }

    /**
     * The web engine's part of loading the last loaded URL: fetches it with its headers, enters it
     * in the history and hands the page start, its title and the page finish to the app's clients.
     */
    public static void loadPage(WebView webView) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The request carries the same headers the app passed with its load, so the server
        // receives them as it would from the app.
        for (Map.Entry<String, String> header : shadow.getLastAdditionalHttpHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Entering the URL in the history is what makes canGoBack true once a second page has
        // loaded.
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        // The title is reported only for a 200 answer and only from the first <title> match;
        // onPageFinished follows in either case.
        if (connection.getResponseCode() == 200) {
            String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
            if (title.find()) {
                shadow.getWebChromeClient().onReceivedTitle(webView, title.group(1));
            }
        }
        shadow.getWebViewClient().onPageFinished(webView, url);
    }

    /** The rows of the share dialog of a channel: 默认, then the names of that channel's sources. */
    public static CharSequence[] shareNames(Activity activity, int channel) {
        ShareUtils.showShareDialog(activity, channel, false, false);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is dismissed at once, so polling in launch does not leave dialogs open; its
        // items stay readable afterwards.
        dialog.dismiss();
        return shadowOf(dialog).getItems();
    }

    /** Installs an app (a share source, WeChat) on the device. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Once the package is registered, isPackageInstalled, and through it getDefaultApplication
        // and checkInstall, see it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
