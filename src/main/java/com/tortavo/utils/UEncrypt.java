package com.tortavo.utils;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/***
 * AES加密解密工具
 */
public class UEncrypt {

    private static volatile UEncrypt encrypt = null;
    private static String DES_KEY = "YOUR_AES_KEY_HERE";

    private UEncrypt() {

    }

    public static UEncrypt getInstance() {
        if (encrypt == null) {
            synchronized (UEncrypt.class) {
                if (encrypt == null) {
                    encrypt = new UEncrypt();
                }
            }
        }
        return encrypt;
    }

    public UEncrypt build(Context context) {
        DES_KEY = "";
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char1", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char2", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char3", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char4", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char5", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char6", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char7", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char8", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char9", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char10", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char11", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char12", "");
        DES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char13", "");
        return encrypt;
    }

    /**
     * aes解密
     * @param content
     * @return
     */
    public String decryptAES(String content) {// 解密
        byte[] cleartext = null;
        try {
            SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes(), "AES");
            Cipher encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            encryptCipher.init(Cipher.DECRYPT_MODE, key);
            cleartext = encryptCipher.doFinal(parseByte2HexStr(content));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cleartext == null ? null : new String(cleartext);

    }

    /**
     * aes加密
     * @param content
     * @return
     */
    public String encryptAES(String content) {// 加密
        byte[] result = null;
        try {
            SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes(), "AES");
            Cipher encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            result = encryptCipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String digest = result == null ? null : parseByte2HexStr(result);
        return digest;
    }

    public String parseByte2HexStr(byte buf[]) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toLowerCase());
        }
        return sb.toString();
    }

    // 十六进制字符串转字节数组
    public byte[] parseByte2HexStr(String hex) {
        byte[] bt = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            bt[i] = (byte) (Byte.parseByte(hex.substring(i * 2, i * 2 + 1), 16) << 4 | Byte.parseByte(hex.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return bt;
    }

}
