/*
 * Plain holder that pairs a share target's icon and name resource ids with its SnsPlatform entry;
 * the constructor copies the three values into public mutable fields.
 */
package com.zalderia.beans;

import com.umeng.socialize.shareboard.SnsPlatform;

public class SharePlatformBean {

    /**
     * 图标resId
     */
    public int mIconResId;
    /**
     * 平台name
     */
    public int mNameResId;
    /**
     * snsPlatform
     */
    public SnsPlatform mSnsPlatform;

    public SharePlatformBean(int iconResId, int nameResId, SnsPlatform snsPlatform) {
        mIconResId = iconResId;
        mNameResId = nameResId;
        mSnsPlatform = snsPlatform;
    }
}
