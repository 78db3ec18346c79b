/*
 * Drives a compose screen for one outgoing mail held in the view model's outboxMessage, which each
 * lifecycle step reads or writes. onCreateView picks the message: a new one addressed from launch
 * extras, one restored from saved state, or the existing one; it also attaches a launched photo.
 * onResume copies the message into the fields and snapshots it, while onPause, state saving and
 * button handlers copy the fields back via saveInputToMessage. Leaving with unsaved changes goes
 * through a discard dialog. Sending queues or stores the message, then closes or resets the screen
 * by launch action.
 */
package com.seldelin.messages.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.seldelin.messages.gmail.provider.model.GMailReceiver;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.widget.gridview.TwoWayGridView;

import app.messages.actions.WriteMessageViewModel;
import app.messages.actions.WriteFragmentRefresher;
import attachments.AttachmentsAdapter;
import app.settings.fragment.BaseSettingsFragment;
import app.util.AndroidHelper;
import photos.ImagePicker;
import app.mail.LayoutIds;
import app.mail.StringIds;
import app.mail.ViewIds;
import core.StringResources;
import text.TextHelpers;
import toasts.Toasts;
import app.util.MailHelper;
import app.util.OutboxQueueTask;
import app.util.OutboxSendTask;

public class MessagesWriteMessageFragment extends BaseSettingsFragment<WriteMessageViewModel> {

	public static final int DEFAULT_CODE;

	public TextView toAddressText;
	public EditText subjectEdit;
	public EditText bodyEdit;
	public Button sendButton;
	public LinearLayout headerBar;
	public LinearLayout buttonBar;
	public TwoWayGridView attachmentsView;

	/**
	 * Holds the last confirmation dialog so that sharedDialogDismiss can close it.
	 */
	public Dialog dialog = null;

	static {
		DEFAULT_CODE = 0;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		pendingTag = BaseApplication.instance.getString(StringIds.messages_write_message_fragment_navbar_title);

		View view = inflater.inflate(LayoutIds.messages_write_message_fragment, container, false);
		this.headerBar = ((LinearLayout) view.findViewById(ViewIds.messages_write_message_fragment_header_bar));
		this.buttonBar = ((LinearLayout) view.findViewById(ViewIds.messages_write_message_fragment_button_bar));

		this.toAddressText = ((TextView) view.findViewById(ViewIds.messages_write_message_fragment_to_address_text));
		this.bodyEdit = ((EditText) view.findViewById(ViewIds.messages_write_message_fragment_message_text));
		this.subjectEdit = ((EditText) view.findViewById(ViewIds.messages_write_message_fragment_message_subject));
		this.sendButton = ((Button) view.findViewById(ViewIds.messages_write_message_fragment_message_composing_finished));

		// A saved index beyond the field's current text makes setSelection throw
		// IndexOutOfBoundsException, which is ignored. doSelectBody stays false while the subject
		// restore is tried, so a failed subject restore also skips the body. A successful subject
		// restore, or no saved subject at all, lets the body selection be restored.
		if (savedInstanceState != null) {
			boolean doSelectBody = true;
			if (savedInstanceState.containsKey("SAVE_INSTANCE_SUBJECT_EDIT_TEXT_SELECTION_START")) {
				doSelectBody = false;
				try {
					this.subjectEdit.setSelection(savedInstanceState.getInt("SAVE_INSTANCE_SUBJECT_EDIT_TEXT_SELECTION_START"),
							savedInstanceState.getInt("SAVE_INSTANCE_SUBJECT_EDIT_TEXT_SELECTION_END"));
					doSelectBody = true;
				} catch (IndexOutOfBoundsException e) {
				}
			}
			if (doSelectBody && savedInstanceState.containsKey("SAVE_INSTANCE_BODY_EDIT_TEXT_SELECTION_START")) {
				try {
					this.bodyEdit.setSelection(savedInstanceState.getInt("SAVE_INSTANCE_BODY_EDIT_TEXT_SELECTION_START"),
							savedInstanceState.getInt("SAVE_INSTANCE_BODY_EDIT_TEXT_SELECTION_END"));
				} catch (IndexOutOfBoundsException e) {
				}
			}
		}

		this.attachmentsView = ((TwoWayGridView) view.findViewById(ViewIds.messages_write_message_fragment_attachments));

		Intent intent = getActivity().getIntent();
		String toAddress = intent.getStringExtra("com.seldelin.intent.extra.messages.write.to.email");
		// A write-to address in the launch intent overrides both the view model and saved state.
		// The message is dropped so that a new one is built for that address below.
		if (toAddress != null) {
			viewModel.outboxMessage = null;
		} else {
			if (savedInstanceState != null && savedInstanceState.containsKey("OUTBOX_MESSAGE")) {
				viewModel.outboxMessage = savedInstanceState.getParcelable("OUTBOX_MESSAGE");
			}
		}

		// A new WRITE message is built only when none is present. Its assignment to the view model
		// comes after all setup steps, so if any step throws, the view model keeps null and the
		// invalid-address dialog is shown instead.
		OutboxMessage toWriteOutboxMessage = viewModel.outboxMessage;
		if (toWriteOutboxMessage == null) {
			try {
				toWriteOutboxMessage = new OutboxMessage(OutboxMessage.Type.WRITE);
				if (toAddress != null) {
					// Each consumed extra is removed from the activity intent, so a later
					// onCreateView for the same activity takes the restore path instead of
					// starting over.
					intent.removeExtra("com.seldelin.intent.extra.messages.write.to.email");
					toWriteOutboxMessage.addToRecipient(toAddress);
					if (intent.hasExtra("com.seldelin.intent.extra.messages.write.to.subject")) {
						String subject = intent.getStringExtra("com.seldelin.intent.extra.messages.write.to.subject");
						intent.removeExtra("com.seldelin.intent.extra.messages.write.to.subject");
						if (subject != null) {
							toWriteOutboxMessage.setSubject(subject);
						}
					}
					if (intent.hasExtra("com.seldelin.intent.extra.messages.write.to.body")) {
						String body = intent.getStringExtra("com.seldelin.intent.extra.messages.write.to.body");
						intent.removeExtra("com.seldelin.intent.extra.messages.write.to.body");
						if (body != null) {
							toWriteOutboxMessage.setMessageText(body);
						}
					}
				}
				viewModel.outboxMessage = toWriteOutboxMessage;
			} catch (Exception e) {
				e.getMessage();
				FragmentActivity activity = getActivity();
				String message = BaseApplication.instance.getString(StringResources.shared_invalid_mail_address);
				FragmentObserver dismissAction = new FragmentObserver(this, 4);
				if (!AndroidHelper.isActivityDead(activity)) {
					MailHelper.showOneButtonDialog(activity, null, message, dismissAction, null, true).show();
				}
			}
		}

		// The photo extra is removed whether or not attaching succeeded, and any failure while
		// attaching is ignored.
		if (intent.hasExtra("com.seldelin.intent.extra.messages.send.photo.file")) {
			Uri photoFile = intent.getParcelableExtra("com.seldelin.intent.extra.messages.send.photo.file");
			if (photoFile != null) {
				try {
					toWriteOutboxMessage.addImageAttachment(photoFile, new WriteFragmentRefresher(this, 0),
							intent.getStringExtra("com.seldelin.intent.extra.messages.send.photo.file.name"),
							intent.getStringExtra("com.seldelin.intent.extra.messages.send.photo.file.type"));
					refreshAttachments();
				} catch (Exception e) {
				}
			}
			intent.removeExtra("com.seldelin.intent.extra.messages.send.photo.file");
		}

		this.attachmentsAdapter = new AttachmentsAdapter(toWriteOutboxMessage.getAttachments());
		// The strip shows only when there are attachments.
		this.attachmentsView.setVisibility(toWriteOutboxMessage.getAttachments().isEmpty() ? View.GONE : View.VISIBLE);
		this.attachmentsView.setAdapter(this.attachmentsAdapter);

		return view;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Input is copied into the message first, so the parcel holds the text as typed.
		this.saveInputToMessage();
		if (this.viewModel.outboxMessage != null) {
			outState.putParcelable("OUTBOX_MESSAGE", this.viewModel.outboxMessage);
			// Only the focused field's selection is saved. onCreateView restores whichever keys
			// are present.
			if (this.subjectEdit != null && this.subjectEdit.hasFocus()) {
				outState.putInt("SAVE_INSTANCE_SUBJECT_EDIT_TEXT_SELECTION_START", this.subjectEdit.getSelectionStart());
				outState.putInt("SAVE_INSTANCE_SUBJECT_EDIT_TEXT_SELECTION_END", this.subjectEdit.getSelectionEnd());
			}
			if (this.bodyEdit != null && this.bodyEdit.hasFocus()) {
				outState.putInt("SAVE_INSTANCE_BODY_EDIT_TEXT_SELECTION_START", this.bodyEdit.getSelectionStart());
				outState.putInt("SAVE_INSTANCE_BODY_EDIT_TEXT_SELECTION_END", this.bodyEdit.getSelectionEnd());
			}
		}
	}

	@Override
	public final void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public final boolean shouldHandleKey(int keyCode) {
		// With no unsaved changes, the key goes through. Otherwise a dialog is shown and the key
		// is held back. The dialog's callback is built with kind 1 and this key code; it discards
		// the message and then navigates to that button, unless the launch action says to finish.
		if (!this.handleBackPressed()) {
			return true;
		}
		this.dialog = MailHelper.showDialog(getActivity(),
				BaseApplication.instance.getString(StringIds.messages_delete_message_button_panel_message_deleted_ask_confirmation),
				new MessagesFragmentCallback(keyCode, 1, this));
		return false;
	}

	@Override
	public final Class getViewModelClass() {
		return WriteMessageViewModel.class;
	}

	@Override
	public final void onSettingChanged(int settingCode, boolean activate) {
		// The active state hides the header, shows the send button and collapses the button bar to
		// zero height, keeping it invisible rather than gone. The inactive state restores
		// WRAP_CONTENT height.
		sendButton.setVisibility(activate ? View.VISIBLE : View.GONE);
		headerBar.setVisibility(activate ? View.GONE : View.VISIBLE);
		buttonBar.setVisibility(activate ? View.INVISIBLE : View.VISIBLE);
		ViewGroup.LayoutParams params = buttonBar.getLayoutParams();
		params.height = activate ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
		buttonBar.setLayoutParams(params);

		OutboxMessage toWriteOutboxMessage = viewModel.outboxMessage;

		// Attachments show only when some exist and the setting is inactive. Example: two
		// attachments with activate true gives GONE.
		attachmentsView.setVisibility(!toWriteOutboxMessage.getAttachments().isEmpty() && !activate ? View.VISIBLE : View.GONE);
	}

	public final void refreshAttachments() {
		attachmentsAdapter.notifyDataSetChanged();
		if (viewModel.outboxMessage.getAttachments().isEmpty()) {
			attachmentsView.setVisibility(View.GONE);
		} else {
			attachmentsView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies both fields into the message. Any exception, such as a null message or views already
	 * released by doOnDestroyView, is swallowed so that callers never fail here.
	 */
	public final void saveInputToMessage() {
		try {
			OutboxMessage toWriteOutboxMessage = viewModel.outboxMessage;
			toWriteOutboxMessage.setSubject(this.subjectEdit.getText().toString());
			toWriteOutboxMessage.setMessageText(this.bodyEdit.getText().toString());
		} catch (Exception e) {
		}
	}

	public void addPhotoButtonClicked() {
		// onActivityResult later hands the picked image to ImagePicker.handleResult along with
		// this same message.
		this.saveInputToMessage();
		ImagePicker.launch(this);
	}

	public void cancelButtonClicked() {
		this.saveInputToMessage();
		this.getBaseActivity().onBackPressed();
	}

	@Override
	public void doOnDestroyView() {

		// The snapshot is cleared first, then the views and adapter are released.
		// super.doOnDestroyView runs last, after every view field of this class has been nulled.
		OutboxMessage toWriteOutboxMessage = viewModel.outboxMessage;
		if (toWriteOutboxMessage != null) {
			toWriteOutboxMessage.clearSnapshot();
		}

		if (this.attachmentsView != null) {
			this.attachmentsView.setAdapter(null);
			this.attachmentsView = null;
		}

		if (this.attachmentsAdapter != null) {
			if (this.attachmentsAdapter.items != null) {
				this.attachmentsAdapter.items = null;
			}
			this.attachmentsAdapter = null;
		}

		this.toAddressText = null;
		this.sendButton = null;
		this.bodyEdit = null;
		this.subjectEdit = null;
		this.headerBar = null;
		this.buttonBar = null;

		super.doOnDestroyView();
	}

	public AttachmentsAdapter attachmentsAdapter;

	@Override
	public boolean handleBackPressed() {
		// Besides reporting, this copies the fields into the message before asking about unsaved
		// changes. shouldHandleKey relies on this result.
		if (super.handleBackPressed())
			return true;
		this.saveInputToMessage();
		return viewModel.outboxMessage.hasUnsavedChanges();
	}

	public void messageComposingFinishedButtonClicked() {
		this.notifyHostChanged(false);
	}

	@Override
	public void onBackPressed() {
		// When the base handles back, the normal back path runs. Otherwise unsaved changes lead to
		// a dialog whose callback, built with -1, discards the message and then goes back or
		// finishes. With no changes, only the snapshot is cleared here.
		if (super.handleBackPressed()) {
			super.onBackPressed();
			return;
		}

		OutboxMessage toWriteOutboxMessage = viewModel.outboxMessage;
		if (toWriteOutboxMessage.hasUnsavedChanges()) {
			this.dialog = MailHelper.showDialog(getActivity(),
					BaseApplication.instance.getString(StringIds.messages_delete_message_button_panel_message_deleted_ask_confirmation),
					new MessagesFragmentCallback(-1, 1, this));
		} else {
			toWriteOutboxMessage.clearSnapshot();
		}
	}

	public void recipientButtonClicked() {
	}

	@Override
	public void onPause() {
		this.saveInputToMessage();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.headerBar.setVisibility(View.VISIBLE);
		this.buttonBar.setVisibility(View.VISIBLE);

		OutboxMessage toWriteOutboxMessage = viewModel.outboxMessage;

		// The fields are filled from the message only when it has no snapshot. takeSnapshot then
		// marks it, so later resumes skip this block until some path calls clearSnapshot. A null
		// subject or text becomes an empty string before copying.
		if (toWriteOutboxMessage != null && !toWriteOutboxMessage.hasSnapshot) {
			this.attachmentsView.setVisibility(toWriteOutboxMessage.getAttachments().isEmpty() ? View.GONE : View.VISIBLE);
			if (toWriteOutboxMessage.getMessageText() == null) {
				toWriteOutboxMessage.setMessageText("");
			}
			if (toWriteOutboxMessage.getSubject() == null) {
				toWriteOutboxMessage.setSubject("");
			}
			this.bodyEdit.setText(toWriteOutboxMessage.getMessageText());
			this.subjectEdit.setText(toWriteOutboxMessage.getSubject());
			toWriteOutboxMessage.takeSnapshot();
		} else {
			this.attachmentsView.setVisibility(View.GONE);
		}

		// The recipient line shows the personal name above the address when that name is not
		// blank, otherwise the address alone, and an empty line when there is no receiver.
		GMailReceiver first = toWriteOutboxMessage.getFirstReceiver();
		if (first != null) {
			if (!TextHelpers.isBlank(first.personal)) {
				this.toAddressText.setText(first.personal + "\n" + first.address);
			} else {
				this.toAddressText.setText(first.address);
			}
		} else {
			this.toAddressText.setText("");
		}

		// Subject and body are copied from the message again after the snapshot block, so they
		// reflect what onPause saved last.
		String subject = toWriteOutboxMessage.getSubject();
		if (!TextUtils.isEmpty(subject)) {
			this.subjectEdit.setText(subject);
		} else {
			this.subjectEdit.setText("");
		}

		this.bodyEdit.setText(toWriteOutboxMessage.getMessageText(), TextView.BufferType.NORMAL);

		// This sets attachment visibility once more from the list, so whichever branch ran above,
		// the strip ends up visible exactly when attachments exist.
		refreshAttachments();
	}

	public void sendButtonClicked(View button) {
		this.notifyHostChanged(false);
		this.saveInputToMessage();
		try {

			OutboxMessage toWriteOutboxMessage = viewModel.outboxMessage;
			// The message is marked TO_SEND before preparing. If prepareDraftFile returns false or
			// anything throws, it is put back to DRAFT and saved to the provider with an error
			// toast, so the text is kept.
			toWriteOutboxMessage.setStatus(OutboxMessage.Status.TO_SEND);
			if (toWriteOutboxMessage.prepareDraftFile(null)) {
				// When not connected, the message stays TO_SEND and only the offline toast is
				// shown; no send task is submitted here.
				if (GMailService.isConnected()) {
					OutboxSendTask.submit(new OutboxQueueTask());
					Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.sending_message));
				} else {
					Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.sending_message_offline));
				}
				// After a successful prepare, the snapshot is cleared and the launch action
				// decides what follows. A photo share returns RESULT_OK and finishes, a write-to
				// launch finishes, and otherwise the initial fragment is shown.
				toWriteOutboxMessage.clearSnapshot();

				BaseActivity activity = this.getBaseActivity();
				if (activity != null) {
					Intent intent = activity.getIntent();
					if (intent != null && "com.seldelin.intent.action.messages.send.photo".equals(intent.getAction())) {
						intent.setAction("");

						activity.setResult(Activity.RESULT_OK, intent);
						// close this activity
						activity.finish();
					}
					else if (intent != null && "com.seldelin.intent.action.messages.write.to".equals(intent.getAction())) {
						intent.setAction("");
						activity.finish();
					} else {
						activity.showInitialFragment();
					}
				}
			} else {
				toWriteOutboxMessage.setStatus(OutboxMessage.Status.DRAFT);
				toWriteOutboxMessage.saveToProvider();
				if (getBaseActivity() != null) {
					Toasts.show(Toast.LENGTH_LONG,
							BaseApplication.instance.getString(StringIds.messages_write_message_fragment_reply_prepare_error));
				}
			}
		} catch (Exception e) {
			OutboxMessage toWriteOutboxMessage = viewModel.outboxMessage;
			toWriteOutboxMessage.setStatus(OutboxMessage.Status.DRAFT);
			toWriteOutboxMessage.saveToProvider();
			if (getBaseActivity() != null) {
				Toasts.show(Toast.LENGTH_LONG,
						BaseApplication.instance.getString(StringIds.messages_write_message_fragment_reply_prepare_error));
			}
		}
	}

	public void sharedDialogDismiss() {
		// Only a dialog still showing is dismissed and forgotten. A dialog that has already closed
		// keeps its reference.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's result is applied to the current message, with a refresher bound to this
		// fragment.
		ImagePicker.handleResult(requestCode, resultCode, data, this.viewModel.outboxMessage, new WriteFragmentRefresher(this, 1));
	}

}
