/*
 * Applies app-wide Glide settings during Glide setup: a memory cache whose byte size comes from
 * MemorySizeCalculator set to one screen, a disk cache in the app's internal cache directory under
 * AppConfig.GLIDE_CACHE_DIR, and debug logging.
 */
package com.zalderia.common.imageloader;

import android.content.Context;
import android.util.Log;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.zalderia.AppConfig;

public class LotteryGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The memory cache is sized from this calculator's getMemoryCacheSize() result.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(1f).setBitmapPoolScreens(1f).build();

        int bitmapSize = calculator.getMemoryCacheSize();
        builder.setMemoryCache(new LruResourceCache(bitmapSize));

        // 1024 * 1024 * 10 is 10,485,760 bytes, computed in int and widened to long without
        // overflow.
        long diskCacheSizeBytes = 1024 * 1024 * 10;//10 MB
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, AppConfig.GLIDE_CACHE_DIR, diskCacheSizeBytes));
        builder.setLogLevel(Log.DEBUG);
    }
}
