/*
 * A Runnable that passes the stored url to webView.loadUrl when run; posting it to the view places
 * that call on the view's UI thread, after the current work finishes.
 */
package com.seldelin.shared.web;

import android.webkit.WebView;

/**
 * Loads a URL in a WebView, posted so it runs outside the WebView's callbacks. Kind 0 is the only
 * kind.
 */
public final class WebViewLoadUrlTask implements Runnable {

    public final WebView webView;
    public final String url;
    public final int kind;

    public WebViewLoadUrlTask(WebView webView, String url, int kind) {
        this.webView = webView;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        webView.loadUrl(url);
    }
}
