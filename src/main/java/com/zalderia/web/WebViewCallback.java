package com.zalderia.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface WebViewCallback {

    void onTitleReceived(String title);

    boolean onShowFileChooser2(ValueCallback<Uri[]> filePathCallback);

    void onProgressChanged2(WebView view, int newProgress);
}
