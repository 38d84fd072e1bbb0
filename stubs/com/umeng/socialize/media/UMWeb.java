// Stand-in for the Umeng share SDK: a web page; the text share carries its URL and title.
package com.umeng.socialize.media;

public class UMWeb extends UMediaObject {
    private final String title;

    public UMWeb(String url, String title, String description, UMImage thumb) {
        this.url = url;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.WEBPAGE;
    }
}
