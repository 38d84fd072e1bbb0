/*
 * Subclass of Glide's RequestBuilder whose apply, load and clone overrides forward to typed
 * methods. These call the superclass version and cast the result to GlideRequestBuilder, so
 * chained calls keep this type. Each cast assumes the superclass returns this builder or a copy of
 * the same class.
 */
package com.zalderia.common.imageloader;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        // This avoids recursion because applyTyped calls super.apply, not apply.
        return applyTyped(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Object model) {
        return loadTyped(model);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> clone() {
        return cloneTyped();
    }

    /**
     * Package-private, so outside this package builders come from
     * GlideRequestManager.buildRequest, which passes the manager's glide and context.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> applyTyped(@NonNull RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> loadTyped(@Nullable Object model) {
        // Calls super.load, not load, because load delegates here and would recurse without end.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> cloneTyped() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
