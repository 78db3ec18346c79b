/*
 * Turns two kinds of page link into app launches. handleMailto rebuilds a mailto: link as the
 * Messages write intent. handleUrl parses an intent: link, limits it to browsable activities, and
 * when nothing answers it queues a WebViewLoadUrlTask for the link's fallback address. Each method
 * returns false for links it does not take, so a caller can try one after the other.
 */
package com.seldelin.shared.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.webkit.WebView;

import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.activity.BaseActivity;

import java.net.URISyntaxException;

/**
 * Links of a web page that open in an app rather than in the page.
 */
public final class UrlHandler {

    private UrlHandler() {
    }

    /**
     * A mailto: link opens the Messages write screen with its address, subject and body. False
     * for any other link.
     */
    public static boolean handleMailto(BaseActivity activity, String url) {
        if (url == null || !MailTo.isMailTo(url)) return false;
        MailTo mailTo = MailTo.parse(url);
        Intent intent = SeldelinBaseApps.MESSAGES.createIntent("com.seldelin.intent.action.messages.write.to");
        intent.putExtra("com.seldelin.intent.extra.messages.write.to.email", mailTo.getTo());
        // Subject and body are added only when the link carries them, so the write screen never
        // gets an extra holding null.
        if (mailTo.getSubject() != null)
            intent.putExtra("com.seldelin.intent.extra.messages.write.to.subject", mailTo.getSubject());
        if (mailTo.getBody() != null)
            intent.putExtra("com.seldelin.intent.extra.messages.write.to.body", mailTo.getBody());
        activity.startActivity(intent);
        return true;
    }

    /**
     * An intent: link starts the app it names, or, when no app answers, loads its
     * browser_fallback_url in the web view. False for any other link.
     */
    public static boolean handleUrl(WebView webView, String url, BaseActivity activity) {
        if (url == null || !url.startsWith("intent:")) return false;
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        // Only activities that accept BROWSABLE can answer, and the component and selector named
        // in the link are dropped, so the link cannot single out one class.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String fallback = intent.getStringExtra("browser_fallback_url");
            // The load is posted rather than run at once, so loadUrl runs after the current
            // web-view callback has returned.
            if (fallback != null) webView.post(new WebViewLoadUrlTask(webView, fallback, 0));
        }
        // The result is true even when no app answers and there is no fallback, so the page never
        // tries to load the intent: link itself.
        return true;
    }
}
