/*
 * Reports whether external storage is mounted read-write; a read-only mount counts as not mounted.
 */
package com.zalderia.common.util;

import android.os.Environment;

/**
 * 文件夹存储相关的工具类
 */
public class StorageUtils {

    /**
     * 判断SDCard是否存在
     */
    public static boolean isExternalStorageMounted() {

        String sDStateString = Environment.getExternalStorageState();
        return sDStateString.equals(Environment.MEDIA_MOUNTED);
    }

}
