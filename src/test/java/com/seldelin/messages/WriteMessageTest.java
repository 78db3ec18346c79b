package com.seldelin.messages;

import static com.seldelin.messages.Screens.click;
import static com.seldelin.messages.Screens.idle;
import static com.seldelin.messages.Screens.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldelin.host.Phone;
import com.seldelin.messages.service.GMailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mail.ViewIds;
import provider.contract.OutboxContract;

@RunWith(RobolectricTestRunner.class)
public class WriteMessageTest {

    @Test
    public void aTypedAddressOpensTheWriteScreenAndSendQueuesTheMessage() {
        GMailService.oauth2Token = Phone.TOKEN;
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        idle();
        click(activity, ViewIds.messages_initial_fragment_write_message_linear_layout_button);
        click(activity, ViewIds.messages_select_contact_or_enter_email_fragment_type_email_address);

        EditText address = activity.findViewById(ViewIds.messages_input_email_address_fragment_emailAddress);
        View ok = activity.findViewById(ViewIds.messages_input_email_address_fragment_button);
        address.setText("not an address");
        idle();
        assertFalse(ok.isEnabled());
        address.setText("friend@example.com");
        idle();
        assertTrue(ok.isEnabled());
        click(activity, ViewIds.messages_input_email_address_fragment_button);

        assertEquals("friend@example.com", ((TextView) activity.findViewById(ViewIds.messages_write_message_fragment_to_address_text)).getText().toString());
        ((EditText) activity.findViewById(ViewIds.messages_write_message_fragment_message_subject)).setText("Hello");
        ((EditText) activity.findViewById(ViewIds.messages_write_message_fragment_message_text)).setText("How are you?");
        tagged(activity.getWindow().getDecorView(), "sendButtonClicked(View)").performClick();
        idle();

        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(OutboxContract.CONTENT_URI,
                OutboxContract.PROJECTION, null, null, "_id DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals("Hello", c.getString(5));
            assertEquals("friend@example.com", c.getString(6));
        }
    }
}
