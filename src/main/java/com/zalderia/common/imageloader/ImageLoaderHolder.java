/*
 * Creates one GlideMemoryTrimmer on the first getInstance call and returns that cached instance
 * afterwards.
 */
package com.zalderia.common.imageloader;

public class ImageLoaderHolder {

    private static MemoryTrimmer instance;

    public static MemoryTrimmer getInstance() {
        if (instance == null) {
            instance = new GlideMemoryTrimmer();
        }
        return instance;
    }
}
