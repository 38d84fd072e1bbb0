// Stand-in for the Umeng share SDK: what is shared.
package com.umeng.socialize;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent {
    public String mText;
    public String subject;
    public UMediaObject mMedia;
    public String mFollow;
}
