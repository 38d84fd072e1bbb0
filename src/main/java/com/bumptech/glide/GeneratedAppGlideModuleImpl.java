/*
 * Connects the app's Glide setup to Glide, which loads this class by its fixed name during
 * initialization. Options, component registration and the manifest-parsing choice are all passed
 * to one LotteryGlideModule instance. No modules are excluded, and the factory makes every request
 * manager Glide creates a GlideRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.zalderia.common.imageloader.GlideRequestManager;
import com.zalderia.common.imageloader.LotteryGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Registers the app's LotteryGlideModule and GlideRequestManager with Glide, in the place where
 * Glide's annotation processor would generate this class.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final LotteryGlideModule appGlideModule = new LotteryGlideModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * This class sits in Glide's package because this method and getRequestManagerFactory override
     * package-private methods of GeneratedAppGlideModule.
     */
    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide.with(...) returns whatever this factory builds, so callers can treat the result as
        // a GlideRequestManager.
        return GlideRequestManager::new;
    }
}
