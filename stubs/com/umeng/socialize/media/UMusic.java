// Stand-in for the Umeng share SDK: music media.
package com.umeng.socialize.media;

public class UMusic extends UMediaObject {
    @Override
    public MediaType getMediaType() {
        return MediaType.MUSIC;
    }
}
