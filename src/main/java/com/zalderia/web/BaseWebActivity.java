/*
 * Base screen that hosts a LotteryWebView with a progress bar. initView wires the page and chrome
 * callbacks to this activity's hooks and loads currentUrl, and pull-to-refresh reloads the page.
 * Subclasses must set currentUrl and ptrEnabled before initView, since both are read there.
 */
package com.zalderia.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalderia.R;
import com.zalderia.base.activity.BaseSwipeBackActivity;
import com.zalderia.web.view.LotteryWebView;
import com.zalderia.web.view.PageProgressView;

public abstract class BaseWebActivity extends BaseSwipeBackActivity implements WebViewCallback {

    protected String previousUrl;
    protected String currentUrl;
    protected boolean fromNotification;
    // 是否开启下拉刷新
    protected boolean ptrEnabled;
    protected LotteryWebView webView;
    private PageProgressView progressView;

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        // 网页需要出错状态页
        swipeEnabled = true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web_view);
        progressView = findViewById(R.id.progress_view);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Lets subclasses react to each page start; the hook is empty here.
                onPageStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends any pull refresh in progress once the page has loaded.
                webView.refreshComplete();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the main page switches to the error state; failed
                // sub-resources leave the page as it is.
                if (request.isForMainFrame()) {
                    setState(errorState);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible on every progress change, up to the final 100.
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(newProgress);
                BaseWebActivity.this.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onTitleReceived(title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The WebView reads this boolean to learn whether the chooser will be handled and
                // the callback answered.
                return BaseWebActivity.this.onShowFileChooser(filePathCallback);
            }
        });
        // A pull on the layout calls this activity's onRefresh.
        webView.setOnRefreshListener(this::onRefresh);
        // Applies the flag as it stood before the view was built; later changes go through
        // setPtrEnabled.
        webView.setEnabled(ptrEnabled);
        webView.loadUrl(currentUrl);
    }

    public void onPageStart() {
    }

    /**
     * 开关下拉刷新，js 线程也可调用
     */
    public void setPtrEnabled(boolean enabled) {
        ptrEnabled = enabled;
        // The field changes at once, but the view only on the UI thread, since views must not be
        // touched from other threads.
        runOnUiThread(() -> webView.setEnabled(enabled));
    }

    @Override
    public void onRefresh() {
        // Reloads through getWebView() rather than loading currentUrl again, so the page now shown
        // is the one refreshed.
        webView.getWebView().reload();
    }
}
