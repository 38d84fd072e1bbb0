/*
 * RequestOptions subclass that keeps its own type through chained calls: each overridden option
 * setter forwards to a final typed method, which calls the superclass implementation and casts the
 * result to GlideRequestOptions. The casts assume the superclass returns this object or a copy of
 * the same class. The typed methods call super explicitly, because calling the overridden names
 * would loop back into them. GlideRequestManager uses applyTyped to turn plain options into this
 * type.
 */
package com.zalderia.common.imageloader;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult
    public RequestOptions clone() {
        // Returns RequestOptions to match the superclass signature; callers that need the subtype
        // call cloneTyped.
        return cloneTyped();
    }

    /**
     * The FloatRange annotation limits the multiplier to 0 through 1; for example, 0.5 asks for
     * half the target size in each dimension.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return sizeMultiplierTyped(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int width, int height) {
        return overrideTyped(width, height);
    }

    /**
     * Merges the other options' settings into this one through the superclass apply;
     * GlideRequestManager relies on this to convert plain RequestOptions into this subtype.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions apply(@NonNull RequestOptions other) {
        return applyTyped(other);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority priority) {
        return priorityTyped(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return transformTyped(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return useUnlimitedSourceGeneratorsPoolTyped(flag);
    }

    /**
     * lock and autoClone forward like the setters; the superclass decides what they do to later
     * modifications.
     */
    @Override
    @NonNull
    public RequestOptions lock() {
        return lockTyped();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return diskCacheStrategyTyped(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions format(@NonNull DecodeFormat setting) {
        return formatTyped(setting);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class<?> resourceClass) {
        return decodeTyped(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions useAnimationPool(boolean flag) {
        return useAnimationPoolTyped(flag);
    }

    /**
     * Kept as RequestOptions for signature compatibility; autoCloneTyped returns the subtype.
     */
    @Override
    @NonNull
    public RequestOptions autoClone() {
        return autoCloneTyped();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions sizeMultiplierTyped(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions useUnlimitedSourceGeneratorsPoolTyped(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions diskCacheStrategyTyped(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions priorityTyped(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions useAnimationPoolTyped(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Width and height go straight to the superclass override, which fixes the requested size
     * instead of the target's measured size.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions overrideTyped(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions formatTyped(@NonNull DecodeFormat setting) {
        return (GlideRequestOptions) super.format(setting);
    }

    @CheckResult
    public final GlideRequestOptions cloneTyped() {
        // Goes to super.clone directly; calling clone here would come back to this method through
        // the override.
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions decodeTyped(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions transformTyped(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions applyTyped(@NonNull RequestOptions other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @NonNull
    public final GlideRequestOptions lockTyped() {
        return (GlideRequestOptions) super.lock();
    }

    @NonNull
    public final GlideRequestOptions autoCloneTyped() {
        return (GlideRequestOptions) super.autoClone();
    }
}
