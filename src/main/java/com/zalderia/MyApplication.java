/*
 * Keeps the running Application in a static field for global access, starts JPush on creation, and
 * passes each trim-memory signal on to MemoryTrimUtil.
 */
package com.zalderia;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.zalderia.common.imageloader.MemoryTrimUtil;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstances() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before JPush starts; getInstances returns null until this line has run.
        instance = this;
        JPushInterface.init(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MemoryTrimUtil.trimMemory(level);
    }
}
