/*
 * Callbacks a web page host receives for page titles, file upload requests and load progress.
 */
package com.zalderia.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface WebViewCallback {

    void onTitleReceived(String title);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback);

    void onProgressChanged(WebView view, int newProgress);
}
