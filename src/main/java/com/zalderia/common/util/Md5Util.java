/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex digits, or an empty string
 * when no MD5 digest can be obtained.
 */
package com.zalderia.common.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String string) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        StringBuilder hex = new StringBuilder();
        // Each char is narrowed to a single byte before hashing
        char[] sources = string.toCharArray();
        byte[] bytes = new byte[sources.length];
        for (int i = 0; i < sources.length; i++) {
            // Only the low 8 bits survive, so for example U+4E2D hashes as byte 0x2D.
            bytes[i] = (byte) sources[i];
        }
        byte[] hash = digest.digest(bytes);
        for (byte b : hash) {
            // toHexString drops leading zeros, so byte 0x0A would give "a"; the pad keeps two
            // digits per byte.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));

        }
        return hex.toString();
    }

}
