/*
 * Static facade over the app's default SharedPreferences, opened from the application instance
 * when the class is first used. It keeps boolean flags that read as true until a value is stored,
 * and host strings, two of which fall back to built-in defaults when unset.
 */
package com.zalderia.common.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalderia.MyApplication;

/**
 * AppPrefs
 */
public class AppPrefs {


    /**
     * 写用户偏好数据
     */
    private static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstances());

    /**
     * 保存布尔
     */
    public static void putBoolean(String key, boolean val) {
        // apply() updates the in-memory map at once and writes to disk asynchronously, so a
        // following getBoolean already sees the value.
        prefs.edit().putBoolean(key, val).apply();

    }

    /**
     * 保存布尔的false值
     */
    public static void putFalse(String key) {
        putBoolean(key, false);
    }

    /**
     * 读布尔
     */
    public static boolean getBoolean(String key) {
        // A key that was never written reads as true, so putFalse is the way to turn a flag off.
        return prefs.getBoolean(key, true);
    }


    /**
     * host_name
     */
    public static String getHostName() {
        return prefs.getString("host_name", "");
    }

    /**
     * m_host_name
     */
    public static String getMobileHostName() {
        return prefs.getString("m_host_name", "");
    }


    /**
     * web_host_name
     */
    public static String getWebHostName() {
        return prefs.getString("web_host_name", "");
    }

    /**
     * url_host_name
     */
    public static String getUrlHostName() {

        // The built-in default is returned only when the key is absent; a stored empty string
        // comes back as is.
        return prefs.getString("url_host_name", "http://api.app.example/apipro/mainajax/mjRedirect/sitecloud");
    }

    /**
     * stat_host_name
     */
    public static String getStatHostName() {
        return prefs.getString("stat_host_name", "http://203.0.113.1:8902");
    }


}
