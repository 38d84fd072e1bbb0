// Stand-in for the Umeng share SDK: shared media with a URL.
package com.umeng.socialize.media;

public abstract class UMediaObject {
    protected String url;

    public String toUrl() {
        return url;
    }

    public abstract MediaType getMediaType();

    public enum MediaType {
        IMAGE, MUSIC, VEDIO, WEBPAGE
    }
}
