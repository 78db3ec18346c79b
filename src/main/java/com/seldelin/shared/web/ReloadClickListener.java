/*
 * Makes one button either stop the browser's WebView or reload it, depending on whether a page is
 * loading.
 */
package com.seldelin.shared.web;

import android.view.View;

/**
 * The browser's reload/stop button: stops a page that is loading (progress bar shown), otherwise
 * reloads the page.
 */
public final class ReloadClickListener implements View.OnClickListener {

    public final BrowserView browser;

    public ReloadClickListener(BrowserView browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {
        // The progress bar's visibility stands in for the loading state, so the two must be kept
        // in step elsewhere.
        if (browser.progressBar.getVisibility() == View.VISIBLE) browser.webView.stopLoading();
        else browser.webView.reload();
    }
}
