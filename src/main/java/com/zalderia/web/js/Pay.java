/*
 * Two JavaScript-callable methods, registered as "pay" by LotteryWebView. Each stops on an empty
 * s, then decodes s with XorCodec.decode and stops again if the decoded text is empty.
 */
package com.zalderia.web.js;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalderia.common.util.Md5Util;
import com.zalderia.common.util.XorCodec;

/**
 * 支付
 */

public class Pay {
    private Context mContext;

    public Pay(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void wxpay(String s, String orderCode) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // A null or empty result from decoding ends the call with no further effect.
        String recharge = XorCodec.decode(s);
        if (TextUtils.isEmpty(recharge)) {
            return;
        }
    }

    @JavascriptInterface
    public void jdpay(String s, String orderCode) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        String recharge = XorCodec.decode(s);
        if (TextUtils.isEmpty(recharge)) {
            return;
        }
        Md5Util.md5(new StringBuilder().toString());
    }
}
