/*
 * Exposes one JavaScript-callable method, registered as "bet" by LotteryWebView, that records a
 * "jsBet" event on each call.
 */
package com.zalderia.web.js;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalderia.common.util.EventLogger;

/**
 * 投注
 */

public class Bet {

    private Context mContext;

    public Bet(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void btnclick(String s, String orderCode) {
        // Logged before the argument check, so calls with an empty s are counted too.
        EventLogger.logEvent("jsBet");
        if (TextUtils.isEmpty(s)) {
            return;
        }
    }
}
