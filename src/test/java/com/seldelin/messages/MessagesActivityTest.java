package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.mail.StringIds;

import com.seldelin.host.Phone;
import com.seldelin.messages.fragments.MessagesInitialFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    @Test
    public void launchShowsTheNavigationBarAndTheHomeScreen() {
        Phone.setUp(RuntimeEnvironment.getApplication());
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MessagesInitialFragment);
        // the home button, then the home screen's own
        assertEquals(View.VISIBLE, activity.findViewById(core.ViewIds.shared_navBar_button_0).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(core.ViewIds.shared_navBar_button_1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(core.ViewIds.shared_navBar_button_2).getVisibility());
        assertEquals(activity.getString(StringIds.messages_initial_fragment_navbar_title),
                ((TextView) activity.findViewById(core.ViewIds.shared_navBar_title)).getText().toString().trim());
        assertTrue(activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_new_messages_linear_layout_button).isShown());
        assertTrue(activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_archived_messages_linear_layout_button).isShown());
        assertTrue(activity.findViewById(app.mail.ViewIds.messages_initial_fragment_write_message_linear_layout_button).isShown());
    }
}
