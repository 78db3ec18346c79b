/*
 * Reacts to taps on the attachment grid of the message display fragment and also serves as a click
 * action on that fragment. In DISPLAY mode a tapped attachment takes one of three paths: a toast
 * if its flagged field is already set, a queued background download when no file exists on disk,
 * or the fragment's attachment dialog when it does. The flagged field is the state shared between
 * taps and is set before the download is queued. perform() resets the fragment's display state,
 * queues a background task holding the current message, then closes the fragment.
 */
package com.seldelin.messages.fragments;

import android.widget.Toast;

import app.settings.ClickAction;
import attachments.AttachmentsAdapter;
import app.mail.StringIds;
import app.util.MessageDisplayTask;
import core.BackgroundRunner;

import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.widget.gridview.ItemClickListener;
import com.seldelin.shared.widget.gridview.TwoWayAdapterView;

import toasts.Toasts;

import java.io.File;
import java.util.Objects;

public final class AttachmentClickListener implements ItemClickListener, ClickAction {
    public final MessagesDisplayMessageFragment fragment;

    public AttachmentClickListener(MessagesDisplayMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(TwoWayAdapterView parent, int position) {

        MessagesDisplayMessageFragment fragment = this.fragment;
        // A true result from checkMessageDownloaded ends the tap here, before the mode or the item
        // is examined.
        if (fragment.checkMessageDownloaded()) return;

        if (fragment.viewModel.isMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY)) {

            AttachmentsAdapter attachmentsAdapter = (AttachmentsAdapter) parent.getAdapter();
            GMailAttachment attachment = (GMailAttachment) attachmentsAdapter.itemAt(position);
            // A position with no item is ignored without feedback.
            if (attachment == null) {
                return;
            }

            if (attachment.flagged) {
                Toasts.show(Toast.LENGTH_SHORT, BaseApplication.instance.getString(StringIds.messages_display_message_fragment_downloading_ongoing_for_email_attachment) + "\n" + attachment.getFileName());

            } else {
                File file = attachment.file;
                // Download unless the attachment file is already on disk.
                if (!(file != null && file.exists() && !attachment.flagged)) {

                    // Setting the flag before queuing sends any further tap on the same attachment
                    // to the downloading-ongoing toast branch instead of starting a second
                    // download.
                    attachment.flagged = true;
                    MessageDisplayTask displayMessageTask = fragment.displayMessageTask;
                    Toasts.show(Toast.LENGTH_SHORT, BaseApplication.instance.getString(StringIds.messages_display_message_fragment_downloading_email_attachment) + "\n" + attachment.getFileName() + "...");
                    BackgroundRunner.execute("Downloading Attachment", new android.support.v4.media.ThreeArgRunnable(fragment, attachment, displayMessageTask, 7), false);

                } else {
                    // Reached only with a non-null attachment file that exists.
                    fragment.showAttachmentDialog(attachment);
                }
            }
        } else {
            // Outside DISPLAY mode a tap neither downloads nor opens the attachment.
            Object mode = fragment.viewModel.mode.getValue();
            Objects.toString(mode);
        }
    }

    @Override
    public final void perform() {
        MessagesDisplayMessageFragment fragment = this.fragment;
        fragment.resetDisplayState();
        // The message is read into the task here, so the task keeps this reference even if the
        // view model's message field is reassigned after the fragment closes.
        GMailMessage message = fragment.viewModel.message;
        BackgroundRunner.execute("MessagesSelectArchivesFragment - deleteMEssage",
                new android.support.v4.media.TwoArgRunnable(8, this, message), false);
        fragment.closeButtonClicked();
    }
}
