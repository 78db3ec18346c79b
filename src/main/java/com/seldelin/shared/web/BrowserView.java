/*
 * Builds an in-page browser panel. The constructor inflates a layout, wires the back, forward and
 * reload buttons to listener objects, and hides the address bar and both navigation buttons. It
 * then configures a WebView with zoom, wide viewport, text autosizing, JavaScript and a user agent
 * chosen by screen type. The two client objects it creates call back into this instance through
 * its public fields, so they share the progress bar, the WebView and the fullscreen custom-view
 * state with it. The chrome client fills the custom-view fields when a page goes fullscreen, and
 * hideCustomView clears them again; completion or an error on a captured VideoView also ends in
 * hideCustomView.
 */
package com.seldelin.shared.web;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import core.IdResources;
import core.LayoutResources;
import core.MaterialColorIds;
import app.web.UserAgents;

import com.seldelin.shared.activity.BaseActivity;
import util.ScreenUtils;

public final class BrowserView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public final WebMarker fragment;

    /**
     * When true, neither client touches the progress bar, so its value and visibility stay as the
     * caller left them.
     */
    public boolean suppressProgress = false;

    public BrowserWebViewClient webViewClient;
    public BrowserWebChromeClient webChromeClient;

    public final BaseActivity activity;

    public View container;
    public ProgressBar progressBar;

    public EditText addressBar;
    public ImageButton backButton;
    public ImageButton forwardButton;

    public WebView webView;

    /**
     * These three fields are filled by BrowserWebChromeClient.showCustomView. A non-null
     * customView means one is showing and further requests are refused. customVideoView is set
     * only when that view is a FrameLayout whose focused child is a VideoView.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public VideoView customVideoView;

    public BrowserView(
            final WebMarker fragment,
            final BaseActivity context
    ) {
        super();

        activity = context;
        this.fragment = fragment;

        // The inflated root is kept in container because every later findViewById call, and the
        // background color lookup, goes through it.
        progressBar = (container = LayoutInflater.from(context).inflate(LayoutResources.shared_browser_fragment, null))
                .findViewById(IdResources.shared_browser_fragment_progressBar);
        progressBar.setMax(100);

        addressBar = container.findViewById(IdResources.shared_browser_fragment_addressbar);

        backButton = container.findViewById(IdResources.shared_browser_fragment_back_button);
        backButton.setOnClickListener(new BackClickListener(this));

        forwardButton = container.findViewById(IdResources.shared_browser_fragment_forward_button);
        forwardButton.setOnClickListener(new ForwardClickListener(this));

        ImageButton reloadStopButton = container.findViewById(IdResources.shared_browser_fragment_reload_stop_button);
        reloadStopButton.setOnClickListener(new ReloadClickListener(this));

        addressBar.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);

        webView = container.findViewById(IdResources.shared_browser_fragment_webview);
        webView.setBackgroundColor(container.getResources().getColor(MaterialColorIds.panel_background_gray));

        final WebSettings webviewSettings = webView.getSettings();

        // Television screens get defaultAgent; all other devices get alternateAgent.
        webviewSettings.setUserAgentString(ScreenUtils.isTelevision() ? UserAgents.defaultAgent : UserAgents.alternateAgent);

        webviewSettings.setLoadWithOverviewMode(true);
        webviewSettings.setSupportZoom(true);
        webviewSettings.setUseWideViewPort(true);
        webviewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webviewSettings.setBuiltInZoomControls(true);

        webviewSettings.setPluginState(WebSettings.PluginState.ON);

        webviewSettings.setJavaScriptEnabled(true);

        // Both fields are still null at this point in the constructor, so each BrowserView builds
        // its own pair of clients bound to itself.
        if (webViewClient == null) {
            webViewClient = new BrowserWebViewClient(this);
        }

        webView.setWebViewClient(webViewClient);

        if (webChromeClient == null) {
            webChromeClient = new BrowserWebChromeClient(this);
        }

        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Reverses showCustomView: it removes the fullscreen view from the activity, shows the WebView
     * again, tells the page the custom view is gone, and clears all three custom-view fields so
     * the next request is accepted.
     */
    public final void hideCustomView() {
        activity.removeFullscreenView();

        webView.setVisibility(View.VISIBLE);
        // If no callback was stored, the NullPointerException is swallowed and the field cleanup
        // below still runs.
        try {
            customViewCallback.onCustomViewHidden();
        }
        catch (NullPointerException ignored) {
        }

        customView = null;
        customViewCallback = null;

        // The listeners are detached before the reference is dropped, so a late completion or
        // error from this player cannot call hideCustomView again.
        if (customVideoView != null) {
            customVideoView.setOnErrorListener(null);
            customVideoView.setOnCompletionListener(null);
            customVideoView = null;
        }
    }

    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
        return false;
    }

    @Override
    public final void onCompletion(final MediaPlayer mp) {
        hideCustomView();
    }

}
