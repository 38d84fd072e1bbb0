/*
 * Static shortcut that passes a trim level to the shared trimmer from ImageLoaderHolder.
 */
package com.zalderia.common.imageloader;

public class MemoryTrimUtil {

    public static void trimMemory(int level){
        ImageLoaderHolder.getInstance().trimMemory(level);
    }
}
