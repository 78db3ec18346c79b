/*
 * Opens two inbox messages through the all-messages list and checks the reading screen. The first
 * must show the sender's name and address, its subject and its HTML body. It must also be marked
 * read both in the provider's READ column and by the SEEN flag on the server. The second message
 * is delivered as multipart/related with a PNG part referenced by cid. Its image must be put into
 * the page as a base64 data URI, with no cid reference left.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.seldelin.host.GmailServer;
import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;

import java.nio.charset.StandardCharsets;

import jakarta.mail.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadingScreenTest {

    @Test
    public void aMessageShowsItsBodyWithItsImagesFromTheServerAndItsHeaderAndIsMarkedSeen() throws Exception {
        // The HTML part's img points by a cid: URL at the Content-ID of the base64 PNG part after
        // it, so the screen must resolve the reference within the same message.
        GmailServer.get().deliver(GmailServer.INBOX, "Message-ID: <inline-8@example.net>\nDate: Fri, 7 Mar 2025 09:00:00 +0100\n"
                + "From: carol.smith@example.net\nSubject: Inline picture\nMIME-Version: 1.0\n"
                + "Content-Type: multipart/related; boundary=\"b\"\n\n--b\nContent-Type: text/html\n\n<p>Look:</p><img src=\"cid:dot@example.net\">\n--b\n"
                + "Content-Type: image/png\nContent-ID: <dot@example.net>\nContent-Transfer-Encoding: base64\n\n" + AttachmentsTest.PNG + "\n--b--\n", true);
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        MessagesDisplayMessageFragment display = Screens.open(activity, "Photos from the trip");

        assertEquals("Carol Smith\ncarol.smith@example.net", display.fromAddressText.getText().toString());
        assertEquals("Photos from the trip", display.subjectText.getText().toString());
        // The web view's last loaded data is base64, so it is decoded as UTF-8 before the body's
        // markup is searched.
        String html = new String(Base64.decode(shadowOf(display.webViewHolder.webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<p>The photos from the trip are <b>online</b> now.</p>"));
        // READ is read back from the provider by the message's _id, and 1 means the screen stored
        // it as read.
        assertEquals(1, Screens.column(display.viewModel.message.getId(), "READ"));
        assertTrue(Screens.serverMessage(GmailServer.INBOX, "Photos from the trip").getFlags().contains(Flags.Flag.SEEN));

        // an image the body names by its Content-ID is put in the page; no receiver gives no "(+N)"
        activity.onBackPressed();
        display = Screens.open(activity, "Inline picture");
        // The From header has no display name here, so only the address is shown.
        assertEquals("carol.smith@example.net", display.fromAddressText.getText().toString());
        html = new String(Base64.decode(shadowOf(display.webViewHolder.webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<p>Look:</p><img src=\"data:image/jpg;base64,"));
        assertFalse(html, html.contains("cid:"));
    }
}
