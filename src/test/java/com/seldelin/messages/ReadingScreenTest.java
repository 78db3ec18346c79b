package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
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
    public void aMessageShowsItsBodyFromTheServerAndItsHeaderAndIsMarkedSeen() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        MessagesDisplayMessageFragment display = Screens.open(activity, "Photos from the trip");

        assertEquals("Carol Smith\ncarol.smith@example.net", display.fromAddressText.getText().toString());
        assertEquals("Photos from the trip", display.subjectText.getText().toString());
        String html = new String(Base64.decode(shadowOf(display.webViewHolder.webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<p>The photos from the trip are <b>online</b> now.</p>"));
        assertEquals(1, Screens.column(display.viewModel.message.getId(), "READ"));
        assertTrue(Screens.serverMessage(GmailServer.INBOX, "Photos from the trip").getFlags().contains(Flags.Flag.SEEN));
    }
}
