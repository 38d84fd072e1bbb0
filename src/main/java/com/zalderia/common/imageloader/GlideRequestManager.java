/*
 * Request manager that hands out GlideRequestBuilder instances. as() builds one directly through
 * buildRequest, while asBitmap() casts the superclass result, which holds only if that result is
 * built through the overridden as(). setRequestOptions stores options as GlideRequestOptions,
 * wrapping any other RequestOptions first.
 */
package com.zalderia.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return buildRequest(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Bitmap> asBitmap() {
        return asBitmapRequest();
    }

    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType>
    buildRequest(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> asBitmapRequest() {
        // Calls super.asBitmap rather than asBitmap, so control does not recurse back into the
        // override.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Applying the given options onto a fresh GlideRequestOptions copies their settings
            // into the subtype, so later typed casts on the stored options succeed.
            super.setRequestOptions(new GlideRequestOptions().applyTyped(requestOptions));
        }
    }
}
