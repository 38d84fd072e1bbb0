/*
 * Passes a memory-trim level to the application's Glide instance, but only on the main thread, and
 * prints and swallows any throwable Glide raises.
 */
package com.zalderia.common.imageloader;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.zalderia.MyApplication;

public class GlideMemoryTrimmer implements MemoryTrimmer {

    @Override
    public void trimMemory(int level) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                Glide.get(MyApplication.getInstances()).trimMemory(level);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

}
