/*
 * Pull-to-refresh container that builds its own WebView in the constructor and uses a
 * RefreshHeaderView as the pull header. It configures JavaScript, storage, zoom, cache folders,
 * user agent and mixed content, and registers the Android, Pay and Bet bridges as "android", "pay"
 * and "bet". Pages load through loadUrl, which sends Referer and Channel headers with each
 * request. The public methods do nothing, or return a fallback, while the WebView is null. When
 * the view leaves the window, the WebView is taken out and destroyed.
 */
package com.zalderia.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalderia.AppConfig;
import com.zalderia.R;
import com.zalderia.common.ptrlib.header.RefreshHeaderView;
import com.zalderia.common.ptrlib.layout.PullRefreshLayout;
import com.zalderia.common.util.AppUtils;
import com.zalderia.web.BaseWebActivity;
import com.zalderia.web.js.Android;
import com.zalderia.web.js.Bet;
import com.zalderia.web.js.Pay;

import java.util.HashMap;
import java.util.Map;

public class LotteryWebView extends PullRefreshLayout {

    private WebView webView;
    private final Context context;
    protected Map<String, String> headers;

    public LotteryWebView(Context context) {
        this(context, null);
    }


    public LotteryWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * If any step throws, the context is cast to BaseWebActivity and finished, so this view must
     * be hosted by such an activity. webView stays null only when creating it failed.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init() {
        addDefaultHeaders();
        try {

            webView = new WebView(context);
            addView(webView);
            RefreshHeaderView header = new RefreshHeaderView(getContext());
            setHeaderView(header);
            this.addUIHandler(header);
            //移除系统默认注入的js接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
            WebSettings webSettings = webView.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setJavaScriptEnabled(true);  //支持js
            // File URLs may be loaded, but scripts in them cannot reach other file or web origins.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowContentAccess(true);

            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(true); //支持缩放
            webSettings.setSupportZoom(true); //支持缩放
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
            webSettings.setUseWideViewPort(true); //调整到适合webview大小
            webSettings.setLoadWithOverviewMode(true); //缩放至屏幕大小
            webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
            webSettings.setNeedInitialFocus(true); //获取焦点时设置初始焦点

            //设置缓存及数据库路径
            setCache(webSettings);
            setUA(webSettings);
            //允许混合内容
            setMixedContent(webSettings);

            //获取焦点
            webView.requestFocus();

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            webView.setLayerType(View.LAYER_TYPE_NONE, null);
            // Remote debugging of page content is on only for debuggable builds, and only from API
            // 19, where the call exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
            // Each bridge gets the hosting context and casts it to activity types, so the same
            // hosting constraint applies to them.
            webView.addJavascriptInterface(new Android(context), "android");
            webView.addJavascriptInterface(new Pay(context), "pay");
            webView.addJavascriptInterface(new Bet(context), "bet");
        } catch (Exception e) {
            ((BaseWebActivity) context).finish();
        }

    }

    /**
     * Sets Referer to AppConfig.referer and Channel to the current channel when either is missing
     * or different, and keeps any other entries. It runs at init and again before each load, so a
     * changed value is picked up.
     */
    private void addDefaultHeaders(){
        if (headers == null) {
            headers = new HashMap<>();
        }
        String oldReferer = headers.get("Referer");
        if (TextUtils.isEmpty(oldReferer)||!oldReferer.equals(AppConfig.referer)){
            headers.put("Referer", AppConfig.referer);
        }
        String oldChannel = headers.get("Channel");
        if (TextUtils.isEmpty(oldChannel)||!oldChannel.equals(AppUtils.getChannel())){
            headers.put("Channel", AppUtils.getChannel());
        }
    }
    private void setCache(WebSettings webSettings) {
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // getDir creates each private folder if needed, giving the WebView separate places for the
        // app cache, web databases and geolocation data.
        String appCachePath = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        String databasePath = context.getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        String geolocationDatabasePath = context.getDir("geolocation", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath);

    }

    private void setMixedContent(WebSettings webSettings) {
        // Mixed content mode exists only from API 21; older versions keep their default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void setUA(WebSettings webSettings) {
        // Example: with default agent D and app info v, the result is D + " ;
        // samplelottery/android; #v#". With empty app info, the "#v#" part is left off.
        String ua = webSettings.getUserAgentString() + " ; samplelottery/android; ";
        String appInfo = AppUtils.getAppInfo();
        webSettings.setUserAgentString(!TextUtils.isEmpty(appInfo) ? ua + "#" + appInfo + "#" : ua);
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (isWebViewNull()) {
            return;
        }
        // Strings that URLUtil rejects are dropped silently, so a bad URL leaves the current page
        // showing.
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        addDefaultHeaders();
        webView.loadUrl(url, headers);
    }

    public boolean isWebViewNull() {
        return webView == null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is removed from the layout before stopLoading and destroy, because destroy
        // is meant for a WebView that is no longer in the view hierarchy. The field is not cleared
        // afterwards.
        if (webView != null) {
            removeView(webView);
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
        }
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        if (webView == null) {
            return;
        }
        // A null client is ignored, so this setter cannot clear a client that is already set.
        if (webChromeClient == null) {
            return;
        }
        webView.setWebChromeClient(webChromeClient);
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        if (webView == null) {
            return;
        }
        // As with the chrome client, null is ignored and the current client stays.
        if (webViewClient == null) {
            return;
        }
        webView.setWebViewClient(webViewClient);
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Falls back to the app name when there is no WebView; otherwise returns whatever title the
     * WebView reports.
     */
    public String getTitle() {
        if (webView == null) {
            return context.getString(R.string.app_name);
        }
        return webView.getTitle();
    }

}
