// Stand-in for the Umeng share SDK: video media.
package com.umeng.socialize.media;

public class UMVideo extends UMediaObject {
    @Override
    public MediaType getMediaType() {
        return MediaType.VEDIO;
    }
}
