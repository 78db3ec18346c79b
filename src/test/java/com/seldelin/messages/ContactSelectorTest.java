/*
 * Grants READ_CONTACTS, adds four contacts, connects, and opens the address book from the write
 * screen. Of the four contacts, one belongs to another account and one has no email. Setup waits
 * until exactly the account's three contacts are listed. The tests then pick one to send to,
 * restart the activity, and tap the contact without an address. WriteSteps supplies the clicks,
 * the idling and the message checks.
 */
package com.seldelin.messages;

import static com.seldelin.messages.WriteSteps.click;
import static com.seldelin.messages.WriteSteps.idle;
import static com.seldelin.messages.WriteSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldelin.host.ContactsApp;
import com.seldelin.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mail.StringIds;
import app.mail.ViewIds;
import core.IdResources;

@RunWith(RobolectricTestRunner.class)
public class ContactSelectorTest {
    /**
     * Both fields are filled by the setup and used by every test.
     */
    MessagesActivity activity;
    ListView list;

    @Before
    public void openTheAddressBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsApp.addContact(app, Phone.ACCOUNT, "Anna Berg", "anna@example.com");
        ContactsApp.addContact(app, Phone.ACCOUNT, "Bruno Keller", "bruno@example.com");
        // A contact with no address is still listed.
        ContactsApp.addContact(app, Phone.ACCOUNT, "Carla Noaddress", null);
        ContactsApp.addContact(app, "someone.else@gmail.com", "Dora Other", "dora@example.com");

        activity = WriteSteps.connected(null);
        click(activity, ViewIds.messages_initial_fragment_write_message_linear_layout_button);
        click(activity, ViewIds.messages_select_contact_or_enter_email_fragment_use_address_book);
        list = activity.findViewById(com.seldelin.messages.R.id.shared_selector_fragment_list);
        // Three rows, because Dora belongs to another account and is left out.
        idleUntil(() -> list.getCount() == 3);
    }

    /**
     * Builds a row straight from the adapter, so no layout pass is needed.
     */
    static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(IdResources.shared_selector_fragment_contact_list_item_name)).getText().toString();
    }

    @Test
    public void theAccountsContactsAreListedFilteredAndAPickedOneIsSentTo() throws Exception {
        assertEquals("Anna Berg", name(list, 0));
        assertEquals("Bruno Keller", name(list, 1));
        assertEquals("Carla Noaddress", name(list, 2));

        ((EditText) activity.findViewById(com.seldelin.messages.R.id.shared_selector_fragment_filter_edit_text)).setText("brun");
        idleUntil(() -> list.getCount() == 1);
        assertEquals("Bruno Keller", name(list, 0));

        // Picking the row fills the To field with that contact's address.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("bruno@example.com",
                ((TextView) activity.findViewById(ViewIds.messages_write_message_fragment_to_address_text)).getText().toString());
        ((EditText) activity.findViewById(ViewIds.messages_write_message_fragment_message_subject)).setText("Picked");
        // The send button is found by its tag string.
        WriteSteps.tagged(activity.getWindow().getDecorView(), "sendButtonClicked(View)").performClick();
        assertEquals("Picked", WriteSteps.received(activity.getApplication(), "bruno@example.com").getSubject());
        WriteMessageTest.assertOutboxEmpty();
    }

    @Test
    public void theContactsStayListedWhenTheScreenComesBack() {
        // The list is checked right after stop, restart and resume with no wait, so the rows must
        // still be present.
        WriteSteps.controller.pause().stop().restart().resume();
        assertEquals(3, list.getCount());
        assertEquals("Anna Berg", name(list, 0));
    }

    @Test
    public void aContactWithoutAnAddressIsSentToTheContactsEditor() throws Exception {
        PackageInfo contacts = new PackageInfo();
        contacts.packageName = "com.seldelin.contacts";
        contacts.applicationInfo = new ApplicationInfo();
        contacts.applicationInfo.packageName = contacts.packageName;
        // A package named com.seldelin.contacts is installed before the tap.
        shadowOf(activity.getPackageManager()).installPackage(contacts);

        // Position 2 is Carla Noaddress. Tapping her shows the no-email dialog, and yes leads to
        // the contacts editor.
        list.performItemClick(null, 2, 0);
        idle();
        WriteSteps.dialog(activity.getString(StringIds.messages_select_message_receiver_noemail))
                .findViewById(IdResources.shared_dialog_two_buttons_yes_button).performClick();
        idle();

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.seldelin.intent.action.contacts.contact.to.edit", edit.getAction());
        // The editor intent carries 3, the id the test expects for Carla, the third contact added,
        // and names EMAIL as the field to edit.
        assertEquals(3L, edit.getLongExtra("com.seldelin.intent.extra.contacts.contact.to.edit.id", 0));
        assertEquals("EMAIL", edit.getStringExtra("com.seldelin.intent.extra.contacts.contact.to.edit.field"));
    }
}
