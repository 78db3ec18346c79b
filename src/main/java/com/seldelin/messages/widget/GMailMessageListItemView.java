/*
 * Shows one message as a list row and turns taps into actions on the owning list fragment. Views
 * are found in onFinishInflate. After that, setGMailMessage fills the row and setDeleteMode shows
 * or hides the delete icon. The fragment must be set with setMessagesSelectArchivesFragment before
 * taps do anything. Both the row and the delete icon call the same onClick, which picks between a
 * delete confirmation and opening the message, depending on deleteMode.
 */
package com.seldelin.messages.widget;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragment;
import com.seldelin.messages.fragments.SelectArchivesRunnable;
import com.seldelin.messages.gmail.provider.model.GMailMessage;

import app.mail.DrawableIds;
import app.mail.StringIds;
import app.mail.ViewIds;
import app.messages.actions.FragmentTask;
import app.util.MailHelper;
import core.BackgroundRunner;
import text.TextHelpers;

/**
 * One row of the messages list: folder icon, sender (or receiver for sent mail), date, subject,
 * attachment icon and contact picture. A tap opens the message; in delete mode the delete icon
 * (or the row) asks to delete it.
 */
public class GMailMessageListItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Stays null until set. onClick ignores taps while it is null.
     */
    public MessagesSelectArchivesFragment fragment;
    public GMailMessage message;
    public boolean deleteMode;

    public TextView dateView;
    public ImageView folderIconInbox;
    public ImageView folderIconSent;
    public ImageView attachmentIcon;
    public TextView titleView;
    public TextView descriptionView;
    public SimpleDraweeView contactImage;
    public ImageView deleteIcon;

    public GMailMessageListItemView(Context context) {
        super(context);
    }

    public GMailMessageListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GMailMessageListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view fields stay null until inflation finishes, so setGMailMessage and setDeleteMode
     * must not be called before then.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateView = findViewById(ViewIds.messages_select_archives_fragment_list_item_date);
        folderIconInbox = findViewById(ViewIds.messages_select_archives_fragment_list_item_folder_icon_inbox);
        folderIconSent = findViewById(ViewIds.messages_select_archives_fragment_list_item_folder_icon_sent);
        attachmentIcon = findViewById(ViewIds.messages_select_archives_fragment_list_item_attachment_icon);
        titleView = findViewById(ViewIds.messages_select_archives_fragment_list_item_title);
        descriptionView = findViewById(ViewIds.messages_select_archives_fragment_list_item_description);
        contactImage = findViewById(ViewIds.messages_select_archives_fragment_list_item_contact_image);
        deleteIcon = findViewById(ViewIds.messages_select_archives_fragment_list_item_delete_icon);
        // The row and the delete icon share one handler, so in delete mode a tap anywhere on the
        // row also asks to delete.
        findViewById(ViewIds.messages_select_archives_fragment_list_item_layout).setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    public void setMessagesSelectArchivesFragment(MessagesSelectArchivesFragment fragment) {
        this.fragment = fragment;
    }

    public void setGMailMessage(GMailMessage message) {
        this.message = message;
        // Exactly one of the two folder icons is visible. Every message that is not in the inbox
        // gets the sent icon.
        final boolean inbox = message.isInbox();
        folderIconInbox.setVisibility(inbox ? View.VISIBLE : View.GONE);
        folderIconSent.setVisibility(inbox ? View.GONE : View.VISIBLE);
        attachmentIcon.setVisibility(message.hasAttachments() ? View.VISIBLE : View.GONE);

        final long sentDate = message.getSentDate();
        // A message sent today shows only its time. Any other day shows the date with an
        // abbreviated month.
        dateView.setText(DateUtils.formatDateTime(getContext(), sentDate, DateUtils.isToday(sentDate)
                ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));

        titleView.setText(MessagesSelectArchivesFragment.getMessageAddress(message));
        final String subject = message.getDecodedSubject();
        descriptionView.setText(TextHelpers.isBlank(subject)
                ? getContext().getString(StringIds.messages_select_archives_fragment_no_subject) : subject);

        // Inbox messages show the sender's picture, and all other messages show the first
        // receiver's picture.
        final String avatar = MailHelper.getContactAvatarUri(inbox ? message.getExpeditorAddress() : message.getFirstReceiverAddress());
        // With no avatar, the mail icon is shown as a placeholder.
        if (avatar == null) {
            contactImage.setActualImageResource(DrawableIds.navbar_button_icon_mail);
        } else if (avatar.startsWith("drawable://")) {
            contactImage.setActualImageResource(Integer.parseInt(avatar.substring("drawable://".length())));
        } else {
            contactImage.setImageURI(Uri.parse(avatar));
        }
    }

    public void setDeleteMode(Boolean deleteMode) {
        // Null counts as false, so a missing LiveData value hides the delete icon.
        this.deleteMode = Boolean.TRUE.equals(deleteMode);
        deleteIcon.setVisibility(this.deleteMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until the row is bound, and after the fragment has been removed, when
        // its activity is no longer usable.
        if (fragment == null || message == null || !fragment.isAdded()) {
            return;
        }
        if (deleteMode) {
            // Nothing is deleted here. The FragmentTask passed to the dialog carries the fragment
            // and the message.
            MailHelper.showDialog(fragment.getActivity(),
                    getContext().getString(StringIds.messages_delete_message_button_panel_message_deleted_ask_confirmation),
                    new FragmentTask(0, fragment, message));
        } else {
            // The message is opened off the UI thread through BackgroundRunner, under the given
            // task name.
            BackgroundRunner.execute("MessagesSelectArchivesFragment - openMessage", new SelectArchivesRunnable(fragment, message, 0), false);
        }
    }
}
