/*
 * Encrypts text with AES in CBC mode with PKCS5 padding under a fixed key and IV, and returns the
 * ciphertext as URL-safe Base64 without line breaks.
 */
package com.torbedor.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备标识加密：AES/CBC/PKCS5Padding，结果为 URL 安全的 Base64
 */
public class P7Util {

    /**
     * Both are 16 bytes in UTF-8, so AES-128 is used; because they are fixed, the same text always
     * gives the same output.
     */
    private static final byte[] KEY = "p7IdKey_20200801".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "p7IdIv__20200801".getBytes(StandardCharsets.UTF_8);

    public static String encryptP7(String text) {
        // Null or empty text gives an empty string, and so does any failure below.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // URL_SAFE uses '-' and '_' instead of '+' and '/'; NO_WRAP leaves out newlines.
            return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Throwable e) {
            LOG.e(e);
            return "";
        }
    }
}
