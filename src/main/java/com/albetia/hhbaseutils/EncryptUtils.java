/*
 * Hashes text with MD5 over its UTF-8 bytes and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.albetia.hhbaseutils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashing shared with the server: callers apply encrypt twice and the server stores and
 * compares that result.
 */
public final class EncryptUtils {

    /**
     * Maps a 4-bit value to its lowercase hex digit.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private EncryptUtils() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits. null is treated as "".
     */
    public static String encrypt(String text) {
        String source = text == null ? "" : text;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Each byte gives two characters, high nibble first. The mask drops the
                // sign-extended bits, so byte 0xA5 (-91) gives "a" then "5".
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
