// Stand-in for the Umeng share SDK: an image from a bitmap or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends UMediaObject {
    /**
     * A bitmap thumbnail has no URL; the stand-in's text share does not carry it.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.IMAGE;
    }
}
