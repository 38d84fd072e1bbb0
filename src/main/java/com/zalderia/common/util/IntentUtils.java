/*
 * Starts app screens. Web URLs go to WebViewActivity with url, from_act and isRefresh extras, and
 * the terms screen gets a type extra and is started only if it resolves. Raw action intents fall
 * back to a not-installed toast when nothing can handle them.
 */
package com.zalderia.common.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.URLUtil;

import com.zalderia.R;
import com.zalderia.base.rules.TermsOfServiceActivity;
import com.zalderia.web.WebViewActivity;

public class IntentUtils {
    public static void openUrl(final Context context, final String url) {
        openUrlWithSource(context, url, "", false);
    }

    public static void openUrlWithSource(final Context context, final String url, String fromAct, boolean isRefresh) {
        // URLUtil.isNetworkUrl accepts only http and https URLs; anything else, including null, is
        // ignored without feedback.
        if (URLUtil.isNetworkUrl(url)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRefresh", isRefresh);
            bundle.putString("from_act", fromAct);
            bundle.putString("url", url);
            openWebView(context, bundle);
        }
    }

    /**
     * 打开新的Activity
     *
     * @param context 上下文对象
     * @param bundle  url
     */
    public static void openWebView(final Context context, final Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        String url = bundle.getString("url");
        // Checked again because callers may pass a Bundle to openWebView directly.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * A type of 0 shows the home_yinsi text in TermsOfServiceActivity; any other value shows the
     * terms text.
     */
    public static void openTermsOfService(final Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        startActivityIfResolvable(context, TermsOfServiceActivity.class, bundle);
    }

    /**
     * 判断处理结果是否支持
     */
    public static void startActivityIfResolvable(Context context, @NonNull Class targetActivity, Bundle bundle) {
        Intent intent = new Intent(context, targetActivity);

        // resolveActivity returns null when no component matches, for example an activity not
        // declared in the manifest, and then nothing is started.
        ComponentName cm = intent.resolveActivity(context.getPackageManager());

        if (cm != null) {
            intent.putExtras(bundle);

            context.startActivity(intent);
        }
    }

    public static void startActionWithUri(Context context, String action, Uri uri) {
        Intent data = new Intent(action, uri);
        startActivitySafely(context, data);
    }

    public static void startActivitySafely(Context context, Intent data) {
        // Only ActivityNotFoundException is caught, and it becomes an app_not_install toast.
        try {
            context.startActivity(data);
        } catch (ActivityNotFoundException ex) {
            AppUtils.showToastRes(R.string.app_not_install);
        }
    }
}
