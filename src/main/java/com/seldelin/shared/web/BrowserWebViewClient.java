/*
 * WebView client for BrowserView that hides the progress bar when a page finishes or fails, shows
 * load errors as toasts, and keeps every link navigation out of the WebView itself.
 * shouldOverrideUrlLoading first unwraps redirect links on hosts containing "google." and reloads
 * the unwrapped target in this WebView. Other URLs are tried in order against the mail and general
 * handlers, then the market, tel and geo schemes. Plain http or https links left over are opened
 * through NetworkUtils. Both error handling and link handling cast the BrowserView's fragment to
 * MessagesDisplayMessageFragment.
 */
package com.seldelin.shared.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.net.NetworkUtils;
import core.StringResources;
import toasts.Toasts;

import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;
import util.DeviceUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

public final class BrowserWebViewClient extends WebViewClient {

    public final BrowserView browser;

    public BrowserWebViewClient(final BrowserView browser) {
        super();
        this.browser = browser;
    }

    @Override
    public final void onLoadResource(final WebView webView, final String url) {
    }

    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        if (!browser.suppressProgress && browser.progressBar.getVisibility() == View.VISIBLE) {
            browser.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
    }

    @Override
    public final void onReceivedError(final WebView webView, final int errorCode, final String description, final String failedURL) {

        // When the fragment has no context, the error is dropped before the progress bar is touched
        // and without a toast.
        if (((MessagesDisplayMessageFragment) browser.fragment).getContext() == null)
            return;

        if (!browser.suppressProgress && browser.progressBar.getVisibility() == View.VISIBLE) {
            browser.progressBar.setVisibility(View.INVISIBLE);
        }

        // The toast text is this error string, then the decoded failed URL in single quotes on its
        // own line, then the description of the WebViewError mapped from errorCode.
        String msg = BaseApplication.instance.getString(StringResources.shared_error_loading_page);

        if (failedURL != null) {
            String shownURL = failedURL;
            try {
                // Decoding turns escapes such as %20 into readable characters for the message
                // only; failedURL itself is not changed.
                shownURL = URLDecoder.decode(failedURL);
            } catch (IllegalArgumentException e) {
                // A "%" that starts no escape: the URL is shown as written.
            }
            msg += "\n'" + shownURL + "'";
        }

        final WebViewError error = WebViewError.getWebViewError(errorCode);

        msg += "\n" + error.getDescription();

        Toasts.show(Toast.LENGTH_LONG, msg);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        // The fragment's activity is used to start intents and is passed to the UrlHandler calls.
        MessagesDisplayMessageFragment fragment = (MessagesDisplayMessageFragment) browser.fragment;
        BaseActivity context = fragment.getBaseActivity();

        // google redirect links carry the real target in the "url" or "q" parameter
        String target = url;

        try {
            final URL urlParsed = new URL(url);

            // On such a host, a "url" parameter holding a web address becomes the target. "q" is
            // read only when "url" is absent. A value that does not match Patterns.WEB_URL leaves
            // target equal to url.
            if (urlParsed.getHost().contains("google.")) {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);

                if (sanitizer.hasParameter("url")) {
                    String value = sanitizer.getValue("url");

                    if (value != null && Patterns.WEB_URL.matcher(value).matches())
                        target = value;
                }
                else if (sanitizer.hasParameter("q")) {
                    String value = sanitizer.getValue("q");

                    if (value != null && Patterns.WEB_URL.matcher(value).matches())
                        target = value;
                }
            }
        }
        catch (MalformedURLException ex) {
            //if the url-string is not a valid web url, no match for google pattern can be made
        }

        // An unwrapped target is loaded by a task posted to the WebView rather than inside this
        // callback, and returning true cancels the original navigation.
        if (!target.equals(url)) {
            webView.post(new WebViewLoadUrlTask(webView, target, 0));
            return true;
        }

        try {
            String urlLower = url.toLowerCase();

            // Each branch that starts something returns true. A branch that fails, through a bad
            // intent URI or a caught NullPointerException, falls through to the http check below.
            if (UrlHandler.handleMailto(context, url) || UrlHandler.handleUrl(webView, url, context)) {
                return true;
            }
            else if (urlLower.startsWith("market://")) {
                Intent i;

                try {
                    i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (i != null) {
                        // The parsed intent is limited to browsable activities and stripped of any
                        // explicit component or selector, so only resolution by scheme picks the
                        // app that receives it.
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setComponent(null);
                        i.setSelector(null);
                        context.startActivity(i);
                    }

                    return true;
                }
                catch (URISyntaxException ignored) {
                }
            }
            else if (urlLower.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }
                catch (NullPointerException ignored) {
                }
            }
            else if (url.startsWith("geo:") && DeviceUtils.isPackageEnabled("com.google.android.apps.maps")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    intent.setPackage("com.google.android.apps.maps");

                    context.startActivity(intent);

                    return true;
                }
                catch (NullPointerException ignored) {
                }
            }
        }
        catch (Exception e) {
            // Any other exception from the handlers, including a failed startActivity, is logged,
            // and handling continues below.
            BaseApplication.logThrowable("CustomWebViewClient.shouldOverrideLoading", e);
        }

        // Every path ends in true, so the WebView never loads a clicked link itself. Http and
        // https links go to the external opener, and any other scheme not handled above is
        // dropped.
        String lowerCasedURL = url.toLowerCase();
        if (lowerCasedURL.startsWith("http://") || lowerCasedURL.startsWith("https://"))
            NetworkUtils.openUrl(fragment.getActivity(), url);

        return true;
    }
}
