package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.seldelin.host.Phone;
import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.shared.SeldelinBaseApps;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import provider.contract.MessagesContract;

@RunWith(RobolectricTestRunner.class)
public class ReadingScreenTest {

    @Before
    public void emptyTheMessages() {
        RuntimeEnvironment.getApplication().getContentResolver().delete(MessagesContract.CONTENT_URI, null, null);
    }

    @Test
    public void aCachedMessageShowsItsBodyHeaderAndAttachmentsAndIsMarkedSeen() throws Exception {
        long id = insertCached(5, "Lunch", "<p>Hello from the cache</p>");
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        MessagesDisplayMessageFragment display = open(activity);

        assertEquals("Ann Sender\nann@example.com", display.fromAddressText.getText().toString());
        assertEquals("Lunch", display.subjectText.getText().toString());
        String html = new String(Base64.decode(shadowOf(display.webViewHolder.webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<p>Hello from the cache</p>"));
        assertEquals(1, display.attachmentsAdapter.itemCount());
        assertEquals(1, readFlag(id));
    }

    @Test
    public void eachLinkKindInABodyIsRoutedToItsApp() throws Exception {
        insertCached(6, "Links", "<a href=\"tel:123\">call</a>");
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        WebView webView = open(activity).webViewHolder.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clearNextStartedActivities();

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.google.com/url?q=https://example.org/page&sa=D"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/page", shadowOf(webView).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(webView, "mailto:bob@example.com?subject=Hi");
        Intent write = shadow.getNextStartedActivity();
        assertEquals("com.seldelin.intent.action.messages.write.to", write.getAction());
        assertEquals("bob@example.com", write.getStringExtra("com.seldelin.intent.extra.messages.write.to.email"));
        assertEquals("Hi", write.getStringExtra("com.seldelin.intent.extra.messages.write.to.subject"));

        client.shouldOverrideUrlLoading(webView, "tel:+33123456");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+33123456", dial.getDataString());

        client.shouldOverrideUrlLoading(webView, "market://details?id=com.example");
        assertEquals("market://details?id=com.example", shadow.getNextStartedActivity().getDataString());

        // without the maps app a geo link is not opened
        client.shouldOverrideUrlLoading(webView, "geo:48.85,2.35");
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
        assertEquals("market://details?id=" + SeldelinBaseApps.WEB.getPackageName(), shadow.getNextStartedActivity().getDataString());
    }

    static MessagesDisplayMessageFragment open(MessagesActivity activity) throws Exception {
        activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_archived_messages_linear_layout_button).performClick();
        ListView list = MessageListsTest.waitForList(activity, 1);
        list.getChildAt(0).findViewById(app.mail.ViewIds.messages_select_archives_fragment_list_item_layout).performClick();
        MessagesDisplayMessageFragment display = null;
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Object top = activity.getSupportFragmentManager().getFragments().get(0);
            if (top instanceof MessagesDisplayMessageFragment && ((MessagesDisplayMessageFragment) top).displayMessageTask == null
                    || top instanceof MessagesDisplayMessageFragment && ((MessagesDisplayMessageFragment) top).displayMessageTask.finished) {
                display = (MessagesDisplayMessageFragment) top;
                if (display.attachmentsAdapter.itemCount() > 0) break;
            }
        }
        return display;
    }

    static long insertCached(long uid, String subject, String html) throws Exception {
        ContentValues values = new ContentValues();
        values.put("UID", uid);
        values.put("FOLDER_UID_VALIDITY", 1L);
        values.put("FOLDER_X_LIST_NAME", "\\Inbox");
        values.put("FOLDER_NAME", "INBOX");
        values.put("SELDELIN_USER", Phone.ACCOUNT);
        values.put("SUBJECT", subject);
        values.put("EXPEDITOR_PERSONAL", "Ann Sender");
        values.put("EXPEDITOR_ADDRESS", "ann@example.com");
        values.put("TO_LIST", Phone.ACCOUNT);
        values.put("READ", 0);
        values.put("SENT_DATE", 1700000000000L);
        values.put("ATTACHMENT_COUNT", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MessagesContract.CONTENT_URI, values);
        long id;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessagesContract.CONTENT_URI, MessagesContract.PROJECTION, "UID=" + uid, null, null)) {
            c.moveToFirst();
            id = c.getLong(0);
        }
        MimeMessage mime = new MimeMessage(Session.getInstance(new Properties()));
        mime.setSubject(subject);
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setContent(html, "text/html; charset=utf-8");
        multipart.addBodyPart(body);
        MimeBodyPart attachment = new MimeBodyPart();
        attachment.setText("the notes", "utf-8");
        attachment.setFileName("notes.txt");
        attachment.setDisposition("attachment");
        multipart.addBodyPart(attachment);
        mime.setContent(multipart);
        mime.saveChanges();
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "MessagesDB27_" + id + ".msg"))) {
            mime.writeTo(out);
        }
        return id;
    }

    static int readFlag(long id) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessagesContract.CONTENT_URI, MessagesContract.PROJECTION, "_id=" + id, null, null)) {
            c.moveToFirst();
            return c.getInt(c.getColumnIndexOrThrow("READ"));
        }
    }
}
