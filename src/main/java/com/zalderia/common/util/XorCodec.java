/*
 * Reverses a repeating-key XOR over Base64 text. The key is hashed to a string, whose characters
 * are cycled over the decoded bytes, and the result is read as UTF-8.
 */
package com.zalderia.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 使用XOR加密方式对数据加密
 */
public class XorCodec {
    /**
     * 解码操作
     *
     * @param data 加密base64字符串
     * @return 解密后的字符串
     */
    public static String decode(String data) {
        // Null or empty input returns an empty string without decoding.
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return decodeWithKey("", data);
    }

    public static String decodeWithKey(String key, String data) {
        String md5key = Md5Util.md5(key);
        // 解析数据
        byte[] buffer = Base64.decode(data, Base64.NO_WRAP);
        // 加密key
        int keyLen = md5key.length();
        // 数据总长度
        int buffLen = buffer.length;

        byte[] cipher = new byte[buffer.length];
        // 还原数据
        for (int i = 0; i < buffLen; i++) {
            byte c = buffer[i];
            // 通过xor方式还原java数据
            c = (byte) (c ^ md5key.charAt(i % keyLen));
            cipher[i] = c;
        }
        try {
            return new String(cipher, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
