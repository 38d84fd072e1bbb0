/*
 * Holds path and name constants that are computed once, on first use of the class. The path fields
 * read MyApplication's instance, so nothing may touch them before its onCreate has run.
 */
package com.zalderia;

import java.io.File;

/**
 * 应用目录与常量
 */
public class AppConfig {

    /**
     * 应用根目录，分享图片从这里读取
     */
    public static final String ROOT_DIR_PATH = MyApplication.getInstances().getFilesDir().getPath() + File.separator;

    /**
     * 缓存目录，清除缓存时清空
     */
    public static final String cachePath = MyApplication.getInstances().getCacheDir().getPath();

    public static final String CACHE_DIR = cachePath + File.separator;

    /**
     * Glide 磁盘缓存目录名
     */
    public static final String GLIDE_CACHE_DIR = "glide_cache";

    public static final String referer = "http://api.app.example/";
}
