/*
 * Opens one message in MessagesActivity and takes the WebViewClient of its body's WebView. It
 * feeds the client one URL of each kind and uses Robolectric's record of started activities and
 * loaded URLs to check where each one goes. It also checks the toast shown when a page fails to
 * load.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldelin.shared.SeldelinBaseApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageLinksTest {

    @Test
    public void eachLinkKindInABodyIsRoutedToItsApp() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        WebView webView = Screens.open(activity, "Lunch on Friday?").webViewHolder.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(activity);
        // Drops the activities started during launch and opening, so each getNextStartedActivity
        // below returns only what the last link started.
        shadow.clearNextStartedActivities();

        // A redirect link is unwrapped. Its q parameter is loaded in the same WebView once the
        // main looper runs, and returning true keeps the WebView from loading the redirect itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.google.com/url?q=https://example.org/page&sa=D"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/page", shadowOf(webView).getLastLoadedUrl());

        // A mailto link opens the app's own write screen, with the address and the subject taken
        // from the link's query.
        client.shouldOverrideUrlLoading(webView, "mailto:bob@example.com?subject=Hi");
        Intent write = shadow.getNextStartedActivity();
        assertEquals("com.seldelin.intent.action.messages.write.to", write.getAction());
        assertEquals("bob@example.com", write.getStringExtra("com.seldelin.intent.extra.messages.write.to.email"));
        assertEquals("Hi", write.getStringExtra("com.seldelin.intent.extra.messages.write.to.subject"));

        // A tel link goes to the dialer with the full URI unchanged.
        client.shouldOverrideUrlLoading(webView, "tel:+33123456");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+33123456", dial.getDataString());

        client.shouldOverrideUrlLoading(webView, "market://details?id=com.example");
        // A market link is started with its URI as the intent data.
        assertEquals("market://details?id=com.example", shadow.getNextStartedActivity().getDataString());

        // without the maps app a geo link is not opened
        client.shouldOverrideUrlLoading(webView, "geo:48.85,2.35");
        // Nothing is started while the maps package is absent. Installing an enabled package
        // through the shadow package manager makes the same link start it.
        assertNull(shadow.getNextStartedActivity());
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(maps);
        client.shouldOverrideUrlLoading(webView, "geo:48.85,2.35");
        assertEquals("com.google.android.apps.maps", shadow.getNextStartedActivity().getPackage());

        // a web link goes to Seldelin Web, or to the store for it when it is not installed
        client.shouldOverrideUrlLoading(webView, "https://example.org/");
        // Seldelin Web is not installed here, so the store page for its package is started
        // instead.
        assertEquals("market://details?id=" + SeldelinBaseApps.WEB.getPackageName(), shadow.getNextStartedActivity().getDataString());

        // a page that fails to load is named in a toast, a "%" that starts no escape as written
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "not found", "https://example.org/100%off");
        shadowOf(Looper.getMainLooper()).idle();
        // The toast must quote the failed URL exactly as it was passed.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("'https://example.org/100%off'"));
    }
}
