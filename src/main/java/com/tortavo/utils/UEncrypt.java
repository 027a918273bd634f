/*
 * Decrypts and encrypts hex-encoded text with AES in ECB mode and PKCS5 padding. The singleton
 * holds no state of its own. The key is a static string that build assembles from thirteen entries
 * in the "encry" preferences, so build must run before decryptAES or encryptAES. Cipher errors are
 * printed and turned into a null result, and ciphertext moves through parseByte2HexStr and
 * parseHexStr2Byte as lower-case hex.
 */
package com.tortavo.utils;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/***
 * AES加密解密工具
 */
public class UEncrypt {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile UEncrypt encrypt = null;
    /**
     * Static and replaced on each build, so the most recent build call sets the key for every
     * caller.
     */
    private static String AES_KEY = "YOUR_AES_KEY_HERE";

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
        AES_KEY = "";
        // Entries char1 to char13 are appended in order, and absent entries add nothing. AES needs
        // the resulting key bytes to be 16, 24 or 32 long; otherwise cipher.init throws and the
        // decrypt or encrypt call returns null.
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char1", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char2", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char3", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char4", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char5", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char6", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char7", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char8", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char9", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char10", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char11", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char12", "");
        AES_KEY += context.getSharedPreferences("encry", Context.MODE_PRIVATE).getString("char13", "");
        // Returns the singleton for chaining, as in getInstance().build(context).decryptAES(text).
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
            SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            cleartext = cipher.doFinal(parseHexStr2Byte(content));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Plaintext bytes are turned into text with the platform default charset.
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
            SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? null : parseByte2HexStr(result);
    }

    public String parseByte2HexStr(byte buf[]) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            // Masking with 0xFF turns a signed byte into 0-255, and one-digit results get a
            // leading zero, so (byte) -91 becomes 165 and prints "a5".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toLowerCase());
        }
        return sb.toString();
    }

    // 十六进制字符串转字节数组
    public byte[] parseHexStr2Byte(String hex) {
        byte[] bt = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            // Each pair is read as two nibbles, the first shifted left by 4: "a5" gives 10 << 4 |
            // 5 = 165, stored as (byte) -91. An odd final character is ignored, and a non-hex
            // digit throws NumberFormatException.
            bt[i] = (byte) (Byte.parseByte(hex.substring(i * 2, i * 2 + 1), 16) << 4 | Byte.parseByte(hex.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return bt;
    }

}
