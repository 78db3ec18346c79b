/*
 * Moves the browser's WebView one page forward when the forward button is tapped.
 */
package com.seldelin.shared.web;

import android.view.View;

/**
 * The browser's forward button: the next page of the WebView.
 */
public final class ForwardClickListener implements View.OnClickListener {

    public final BrowserView browser;

    public ForwardClickListener(BrowserView browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {
        // With no later page in the history, the tap does nothing.
        if (browser.webView.canGoForward()) browser.webView.goForward();
    }
}
