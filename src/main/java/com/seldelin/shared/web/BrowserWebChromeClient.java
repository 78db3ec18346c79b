package com.seldelin.shared.web;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Chrome client that drives BrowserView's progress bar and shows fullscreen custom views, such as
 * HTML5 video.
 */
public final class BrowserWebChromeClient extends WebChromeClient {

    public final BrowserView view;

    public BrowserWebChromeClient(final BrowserView viewRef) {
        super();
        view = viewRef;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public final void onCloseWindow(final WebView webView) {
    }

    /**
     * Returning true marks console messages as handled, so they are not logged by default.
     */
    @Override
    public final boolean onConsoleMessage(final ConsoleMessage cm) {
        return true;
    }

    @Override
    public final void onHideCustomView() {
        view.hideCustomView();
    }

    @Override
    public final void onProgressChanged(final WebView webView, final int newProgress) {
        // While progress is suppressed, the bar is neither updated nor shown or hidden.
        if (view.suppressProgress)
            return;

        view.progressBar.setProgress(newProgress);

        if (!view.suppressProgress) {
            // At 100 the bar is hidden. Any lower value shows it again, so a new load after a
            // finished one makes it visible.
            if (newProgress == 100) {
                if (view.progressBar.getVisibility() == View.VISIBLE)
                    view.progressBar.setVisibility(View.INVISIBLE);
            }
            else if (view.progressBar.getVisibility() == View.INVISIBLE) {
                view.progressBar.setVisibility(View.VISIBLE);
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
     * Only one custom view at a time. A second request is declined at once through its own
     * callback, and the first view stays in place.
     */
    public final void showCustomView(final View viewParam, final CustomViewCallback callback) {
        if (view.customView != null) {
            callback.onCustomViewHidden();
        }
        else {
            view.customView = viewParam;
            view.customViewCallback = callback;

            // The WebView stays hidden while fullscreen. hideCustomView makes it visible again.
            if (view.webView != null)
                view.webView.setVisibility(View.GONE);

            if (viewParam instanceof FrameLayout) {
                final FrameLayout frame = (FrameLayout) viewParam;

                // Only a focused VideoView child gets listeners, so finishing playback closes the
                // fullscreen view.
                if (frame.getFocusedChild() instanceof VideoView) {
                    view.customVideoView = (VideoView) frame.getFocusedChild();

                    view.customVideoView.setOnErrorListener(view);
                    view.customVideoView.setOnCompletionListener(view);
                }
            }

            viewParam.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            viewParam.setBackgroundColor(Color.BLACK);

            view.activity.displayFullscreenView(viewParam);
        }
    }
}
