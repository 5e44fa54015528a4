/*
 * Encrypts file names with AES under one fixed key and turns them into URL-safe Base64 text, then
 * decrypts them back. Both methods must use the same key and Base64 flags so a name round-trips.
 */
package com.alritra.gamesdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FileEncryptor {

    private static final String AES = "AES";
    /**
     * The key is the first 16 characters of desEncodeString applied to a fixed string, computed
     * once when the class loads.
     */
    private static final String SECRET_KEY = AlriTraUtil.desEncodeString("SECRET_KEY_PLACEHOLDER_SECRET_KEY_PH").substring(0, 16);

    public static String encryptFileName(String fileName) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(SECRET_KEY.getBytes(), AES);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] encryptedBytes = cipher.doFinal(fileName.getBytes());
        // URL_SAFE with NO_PADDING and NO_WRAP avoids '/', '+', '=' and line breaks, so the result
        // can serve as a file name.
        return android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
    }

    public static String decryptFileName(String encryptedFileName) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(SECRET_KEY.getBytes(), AES);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // Decoding must use the same flags as encryptFileName; altered text or a different key can
        // make doFinal throw.
        byte[] decodedBytes = android.util.Base64.decode(encryptedFileName, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
        byte[] decryptedBytes = cipher.doFinal(decodedBytes);
        return new String(decryptedBytes);
    }
}
