// Stand-in for the Umeng share SDK: hands the media's URL (and a web page's title) to the
// platform's app with an ACTION_SEND intent and reports the outcome to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMediaObject;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The app passes an image, music, video or web page; each is shared by its URL.
     */
    public ShareAction withMedia(UMediaObject media) {
        this.media = media;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.packageName);
        if (media instanceof UMWeb) {
            intent.putExtra(Intent.EXTRA_SUBJECT, ((UMWeb) media).getTitle());
        }
        if (media != null) {
            intent.putExtra(Intent.EXTRA_TEXT, media.toUrl());
        }
        try {
            activity.startActivity(intent);
            listener.onResult(platform);
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
        }
    }
}
