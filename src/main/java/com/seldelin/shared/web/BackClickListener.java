/*
 * Moves the browser's WebView one page back when the back button is tapped.
 */
package com.seldelin.shared.web;

import android.view.View;

/**
 * The browser's back button: the previous page of the WebView.
 */
public final class BackClickListener implements View.OnClickListener {

    public final BrowserView browser;

    public BackClickListener(BrowserView browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {
        // With no earlier page, the tap does nothing.
        if (browser.webView.canGoBack()) browser.webView.goBack();
    }
}
