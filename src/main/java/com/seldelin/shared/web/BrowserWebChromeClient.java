/*
 * Chrome client for BrowserView that drives its progress bar and handles fullscreen custom views
 * from the page. showCustomView records the view and its callback in the BrowserView fields, hides
 * the WebView, hooks a focused VideoView to the BrowserView's media listeners and hands the view
 * to the activity. BrowserView.hideCustomView reverses all of that. Console messages, titles and
 * window-close requests are not acted on, and no video loading view is supplied.
 */
package com.seldelin.shared.web;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

public final class BrowserWebChromeClient extends WebChromeClient {

    public final BrowserView browser;

    public BrowserWebChromeClient(final BrowserView browser) {
        super();
        this.browser = browser;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public final void onCloseWindow(final WebView webView) {
    }

    @Override
    public final boolean onConsoleMessage(final ConsoleMessage cm) {
        return true;
    }

    @Override
    public final void onHideCustomView() {
        browser.hideCustomView();
    }

    @Override
    public final void onProgressChanged(final WebView webView, final int newProgress) {
        if (browser.suppressProgress)
            return;

        browser.progressBar.setProgress(newProgress);

        if (!browser.suppressProgress) {
            if (newProgress == 100) {
                if (browser.progressBar.getVisibility() == View.VISIBLE)
                    browser.progressBar.setVisibility(View.INVISIBLE);
            }
            else if (browser.progressBar.getVisibility() == View.INVISIBLE) {
                browser.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onReceivedIcon(final WebView webView, final Bitmap icon) {

        super.onReceivedIcon(webView, icon);
    }

    @Override
    public final void onReceivedTitle(final WebView webView, final String title) {
    }

    @Override
    public final void onShowCustomView(final View view, final CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        showCustomView(view, callback);
    }

    @Override
    public final void onShowCustomView(final View view, final int requestedOrientation, final CustomViewCallback callback) {
        showCustomView(view, callback);
    }

    /**
     * Only one custom view is shown at a time. If one is already showing, the new request is
     * declined at once through its own callback and nothing else changes.
     */
    public final void showCustomView(final View view, final CustomViewCallback callback) {
        if (browser.customView != null) {
            callback.onCustomViewHidden();
        }
        else {
            browser.customView = view;
            browser.customViewCallback = callback;

            if (browser.webView != null)
                browser.webView.setVisibility(View.GONE);

            if (view instanceof FrameLayout) {
                final FrameLayout frame = (FrameLayout) view;

                if (frame.getFocusedChild() instanceof VideoView) {
                    browser.customVideoView = (VideoView) frame.getFocusedChild();

                    browser.customVideoView.setOnErrorListener(browser);
                    browser.customVideoView.setOnCompletionListener(browser);
                }
            }

            // The view is sized to fill its parent and given a black background before the
            // activity shows it fullscreen.
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            view.setBackgroundColor(Color.BLACK);

            browser.activity.displayFullscreenView(view);
        }
    }
}
