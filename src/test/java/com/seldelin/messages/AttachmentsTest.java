/*
 * Delivers two multipart messages to the fake Gmail server, opens messages in MessagesActivity,
 * and follows what tapping an attachment does. The first tap downloads the file and offers Save
 * (yes) or Open (no). Save ends in a toast naming the file. Open sends an image to Seldelin Photos
 * when that app is installed, and sends other files to a viewer through a FileProvider URI.
 * Screens.await polls a condition while the activity runs, and Screens.answer presses a button of
 * the dialog showing the given text.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.seldelin.host.GmailServer;
import com.seldelin.host.Phone;
import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.shared.SeldelinBaseApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import core.IdResources;
import core.StringResources;

@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    /**
     * Base64 body of the image attachment. The download check compares the saved file against its
     * decoded length.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void anAttachmentIsDownloadedThenSavedAndOpenedInSeldelinPhotosOrSharedByType() throws Exception {
        // A text part plus a base64 image part named dot.png.
        GmailServer.get().deliver(GmailServer.INBOX, "Message-ID: <picture-9@example.com>\nDate: Fri, 7 Mar 2025 10:00:00 +0100\n"
                + "From: carol.smith@example.net\nTo: " + Phone.ACCOUNT + "\nSubject: A picture\nMIME-Version: 1.0\n"
                + "Content-Type: multipart/mixed; boundary=\"b\"\n\n--b\nContent-Type: text/plain\n\nSee the picture.\n--b\n"
                + "Content-Type: image/png; name=\"dot.png\"\nContent-Disposition: attachment; filename=\"dot.png\"\n"
                + "Content-Transfer-Encoding: base64\n\n" + PNG + "\n--b--\n", true);
        // A plain-text attachment whose base name is only two characters, used for the last case.
        GmailServer.get().deliver(GmailServer.INBOX, "Message-ID: <notes-4@example.com>\nDate: Fri, 7 Mar 2025 11:00:00 +0100\n"
                + "From: carol.smith@example.net\nTo: " + Phone.ACCOUNT + "\nSubject: Short notes\nMIME-Version: 1.0\n"
                + "Content-Type: multipart/mixed; boundary=\"b\"\n\n--b\nContent-Type: text/plain\n\nNotes attached.\n--b\n"
                + "Content-Type: text/plain; name=\"ab.txt\"\nContent-Disposition: attachment; filename=\"ab.txt\"\n\nTwo lines.\n--b--\n", true);
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        MessagesDisplayMessageFragment display = Screens.open(activity, "A picture");
        // Attachments are listed asynchronously after the message opens.
        Screens.await(activity, () -> display.attachmentsAdapter.itemCount() == 1);
        GMailAttachment attachment = (GMailAttachment) display.attachmentsAdapter.itemAt(0);
        assertEquals("dot.png", attachment.getFileName());
        assertEquals(View.VISIBLE, display.attachmentsGridView.getVisibility());

        // not on the phone yet: downloaded, then Save or Open is offered
        display.attachmentsGridView.performItemClick(null, 0, 0);
        // Waits both for the file to exist on disk and for the Save or Open dialog.
        Screens.await(activity, () -> attachment.file.exists() && display.dialog != null && display.dialog.isShowing());
        // The saved file holds the decoded bytes, not the base64 text.
        assertEquals(java.util.Base64.getDecoder().decode(PNG).length, attachment.file.length());
        Screens.answer("dot.png", IdResources.shared_dialog_two_buttons_yes_button);
        // The success text is formatted with an empty argument, so endsWith matches its fixed tail
        // whatever file name comes before it.
        Screens.await(activity, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().endsWith(activity.getString(StringResources.shared_save_success, "")));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("dot.png"));

        // on the phone: Open hands it to Seldelin Photos
        PackageInfo photos = new PackageInfo();
        photos.packageName = SeldelinBaseApps.PHOTOS.getPackageName();
        photos.applicationInfo = new ApplicationInfo();
        photos.applicationInfo.enabled = true;
        // A package under the Photos package name, marked enabled, is installed before the second
        // tap.
        shadowOf(activity.getPackageManager()).installPackage(photos);
        ShadowActivity shadow = shadowOf(activity);
        // Clears earlier starts so the next one read comes from this tap.
        shadow.clearNextStartedActivities();
        // The file is already on the phone, so the tap goes straight to the dialog with no new
        // download.
        display.attachmentsGridView.performItemClick(null, 0, 0);
        Screens.answer("dot.png", IdResources.shared_dialog_two_buttons_no_button);
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] view = {null};
        Screens.await(activity, () -> (view[0] = shadow.getNextStartedActivity()) != null);
        assertEquals("com.seldelin.intent.action.photos.gallery.view", view[0].getAction());
        assertEquals("image/png", view[0].getStringExtra("com.seldelin.intent.extra.photos.gallery.view.media.mimeType"));
        assertEquals("dot.png", view[0].getStringExtra("com.seldelin.intent.extra.photos.gallery.view.media.display_name"));

        // a file of no media type is opened through a copy the file provider shares
        activity.onBackPressed();
        MessagesDisplayMessageFragment report = Screens.open(activity, "Quarterly report");
        Screens.await(activity, () -> report.attachmentsAdapter.itemCount() == 1);
        assertEquals("report.txt", ((GMailAttachment) report.attachmentsAdapter.itemAt(0)).getFileName());
        report.attachmentsGridView.performItemClick(null, 0, 0);
        Screens.await(activity, () -> report.dialog != null && report.dialog.isShowing());
        Screens.answer("report.txt", IdResources.shared_dialog_two_buttons_no_button);
        Intent[] open = {null};
        // Viewing is started from the application, so its shadow is the one polled.
        Screens.await(activity, () -> (open[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        // The content resolver reports the shared copy as text/plain.
        assertEquals("text/plain", activity.getContentResolver().getType(open[0].getData()));
        assertEquals(activity.getPackageName() + ".fileprovider", open[0].getData().getAuthority());

        // so is one whose name is shorter than three characters
        activity.onBackPressed();
        MessagesDisplayMessageFragment notes = Screens.open(activity, "Short notes");
        Screens.await(activity, () -> notes.attachmentsAdapter.itemCount() == 1);
        notes.attachmentsGridView.performItemClick(null, 0, 0);
        Screens.await(activity, () -> notes.dialog != null && notes.dialog.isShowing());
        Screens.answer("ab.txt", IdResources.shared_dialog_two_buttons_no_button);
        // Polls past any started activities that are not ACTION_VIEW until the viewer intent
        // appears.
        assertTrue(Screens.await(activity, () -> (open[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(open[0].getAction())));
        assertEquals(activity.getPackageName() + ".fileprovider", open[0].getData().getAuthority());
    }
}
