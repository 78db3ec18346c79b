/*
 * Shows one mail message and lets the user reply to it or forward it from the same screen. The
 * view model holds the mode (DISPLAY, REPLY or FORWARD), the original message, the outbox message
 * being written, and the attachments list. The fragment observes that mode, and
 * updateLayoutForMode rearranges the header, the response editor and the attachments grid to match
 * it. onResume starts a background MessageDisplayTask whenever model.opened is set.
 * buildDisplayHtml rewrites a message's HTML, Base64-encodes it and hands it to the UI thread for
 * loading into a WebView that has JavaScript turned off. Sending, back presses and key presses all
 * pass through the outbox message: typed text is copied into it first, and unsaved edits are
 * confirmed before they are dropped.
 */
package com.seldelin.messages.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.media.TwoArgRunnable;
import androidx.lifecycle.ViewModelProvider;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import app.util.AndroidHelper;
import attachments.AttachmentsAdapter;
import app.settings.fragment.BaseSettingsFragment;
import callbacks.Callback;
import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.web.BrowserView;
import com.seldelin.shared.web.WebMarker;
import com.seldelin.shared.widget.gridview.TwoWayGridView;
import util.DeviceUtils;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import gmail.ConsumableFlag;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import app.util.AttachmentCallback;
import app.util.MailHelper;
import app.util.MessageDisplayTask;
import app.util.OutboxQueueTask;
import app.util.OutboxSendTask;
import app.messages.actions.AttachmentTask;
import app.messages.actions.ForwardReceiverViewModel;
import app.messages.actions.DisplayFragmentUpdater;
import app.messages.actions.FragmentTaskRunner;
import app.messages.actions.HtmlBodyLoader;
import app.mail.LayoutIds;
import app.mail.StringIds;
import app.mail.ViewIds;
import photos.ImagePicker;
import core.BackgroundRunner;
import core.AppLogger;
import core.StringResources;
import text.TextHelpers;
import toasts.Toasts;
import selector.BaseContactSelectorViewModel;

public class MessagesDisplayMessageFragment extends BaseSettingsFragment<MessagesDisplayMessageViewModel>
        implements WebMarker
{
    public static final int              NO_FLAGS = 0x0000;
    /**
     * Holds the dialog most recently shown by this fragment: the attachment dialog, the delete
     * confirmation, or the discard confirmation. sharedDialogDismiss closes it. It is set to null
     * when the host activity was already dead and nothing could be shown.
     */
    public Dialog                        dialog   = null;
    /**
     * The view fields from here on are bound in onCreateView and set to null in doOnDestroyView,
     * so they are only usable while the view exists.
     */
    public TextView                      titleText;
    public TextView                      fromAddressText;
    public TextView                      subjectText;
    public TextView                      dateText;
    public View                          progressView;
    public LinearLayout                  dateAndSubjectBar;
    public LinearLayout                  replyArea;
    public Button                        replyAttachButton;
    public LinearLayout                  messageDisplayArea;
    /**
     * Wraps the WebView and the container that is added to messageDisplayArea. JavaScript is
     * switched off on it before any content is loaded.
     */
    public BrowserView                   webViewHolder;

    public TwoWayGridView                attachmentsGridView;
    public View                          attachmentsProgressView;
    /**
     * Built over model.attachments, the same list that updateAttachments clears and refills.
     */
    public AttachmentsAdapter            attachmentsAdapter;

    /**
     * Inflated separately from the fragment layout and added to messageDisplayArea by hand. Its
     * layout weight is 0 in DISPLAY mode and 1 in REPLY and FORWARD modes.
     */
    public ScrollView                    responseArea;
    public EditText                      responseEditText;
    public LinearLayout                  actionButtonsArea;

    /**
     * The background task that renders the current message, or null when none runs.
     * resetDisplayState cancels it and clears the field. checkMessageDownloaded reads its finished
     * flag.
     */
    public MessageDisplayTask            displayMessageTask;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        MessagesDisplayMessageViewModel model = this.viewModel;
        // Picker results are only used while replying; in the other modes they are dropped.
        // Forward mode also hides the attach button.
        if (model.isMode(MessagesDisplayMessageFragmentVM.Mode.REPLY))
        {
            // The picked image goes into the outbox message, with a FragmentTaskRunner bound to
            // this fragment passed as the follow-up.
            ImagePicker.handleResult(requestCode, resultCode, data,
                                     model.outboxMessage, new FragmentTaskRunner(MessagesDisplayMessageFragment.this, 1));
        }
    }

    @Override
    public final Class<MessagesDisplayMessageViewModel> getViewModelClass()
    {
        return MessagesDisplayMessageViewModel.class;
    }

    public static String formatHeaderAddress(final GMailMessage gMailMessage)
    {
        final String personal;
        if (gMailMessage.isInbox())
        {
            personal = gMailMessage.getExpeditorPersonal();
            if (!TextHelpers.isEmpty(personal))
            {
                return gMailMessage.getDecodedExpeditorPersonal() + "\n" + gMailMessage.getExpeditorAddress();
            }
            else
            {
                return gMailMessage.getExpeditorAddress();
            }
        }
        else
        {
            personal = gMailMessage.getFirstReceiverPersonal();
            if (!TextHelpers.isEmpty(personal))
            {
                return GMailMessage.decodeText(gMailMessage.getFirstReceiverPersonal()) + "\n" + gMailMessage.getFirstReceiverAddress();
            }
            else
            {
                return gMailMessage.getFirstReceiverAddress();
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflated without attaching to the container; the fragment framework attaches the
        // returned root.
        final View fragmentView = inflater.inflate(LayoutIds.messages_display_message_fragment, container, false);
        final AppCompatButton deleteMessageButton = (AppCompatButton) DeviceUtils.findChildViewById(ViewIds.message_display_deleteMsgBtn, fragmentView);

        // every view required by the layout binding must be present
        int requiredViewId = ViewIds.messages_display_message_fragment_action_buttons_area_display;
        // requiredViewId is reassigned inside each condition, and || stops at the first null
        // lookup. So when the block is entered, requiredViewId holds the id of exactly the view
        // that was missing.
        if ((LinearLayout) DeviceUtils.findChildViewById(requiredViewId, fragmentView) == null
            || (LinearLayout) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_action_buttons_area_reply, fragmentView) == null
            || (AppCompatButton) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_action_buttons_area_reply_attach_button, fragmentView) == null
            || (TwoWayGridView) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_attachments_gridview, fragmentView) == null
            || (ProgressBarCircularIndeterminate) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_attachments_gridview_progress, fragmentView) == null
            || (RelativeLayout) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_content_area, fragmentView) == null
            || (LinearLayout) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_date_and_subject_bar, fragmentView) == null
            || (AppCompatTextView) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_dateText, fragmentView) == null
            || (AppCompatTextView) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_from_address_text, fragmentView) == null
            || (LinearLayout) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_header_bar, fragmentView) == null
            || (LinearLayout) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_header_bar_input, fragmentView) == null
            || (LinearLayout) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_message_display_area, fragmentView) == null
            || (ProgressBarCircularIndeterminate) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_progress, fragmentView) == null
            || (AppCompatTextView) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_subject, fragmentView) == null
            || (AppCompatTextView) DeviceUtils.findChildViewById(requiredViewId = ViewIds.messages_display_message_fragment_title, fragmentView) == null)
        {
            // The id is turned into its resource name so the exception text names the missing
            // view.
            final String resourceName = fragmentView.getResources().getResourceName(requiredViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        RelativeLayout rootView = (RelativeLayout)fragmentView;
        MessagesDisplayMessageViewModel model = this.viewModel;

        // After recreation, a saved outbox message replaces the view model's one, but only when
        // one was saved.
        if (savedInstanceState != null)
        {
            final OutboxMessage outboxMessage = savedInstanceState.getParcelable("SAVE_INSTANCE_OUTBOX_MESSAGE");
            if (outboxMessage != null)
            {
                model.outboxMessage = outboxMessage;
            }
        }

        // The mode is observed with the view's lifecycle owner, so the observer is removed when
        // this view is destroyed and added again with the next view.
        model.mode.observe(getViewLifecycleOwner(), new FragmentObserver(this, 0));

        // pendingTag starts as the received-message string; updateLayoutForMode and onResume
        // replace it according to mode and message direction.
        pendingTag = BaseApplication.instance.getString(StringIds.messages_display_message_message_received);

        this.dateAndSubjectBar = (LinearLayout) rootView.findViewById(ViewIds.messages_display_message_fragment_date_and_subject_bar);
        this.actionButtonsArea = (LinearLayout) rootView.findViewById(ViewIds.messages_display_message_fragment_action_buttons_area_display);
        this.replyArea = (LinearLayout) rootView.findViewById(ViewIds.messages_display_message_fragment_action_buttons_area_reply);
        // The attach button is looked up inside replyArea, not the whole root.
        this.replyAttachButton = (Button) this.replyArea.findViewById(ViewIds.messages_display_message_fragment_action_buttons_area_reply_attach_button);
        this.progressView = rootView.findViewById(ViewIds.messages_display_message_fragment_progress);
        this.dateText = (TextView) rootView.findViewById(ViewIds.messages_display_message_fragment_dateText);
        this.fromAddressText = (TextView) rootView.findViewById(ViewIds.messages_display_message_fragment_from_address_text);
        this.subjectText = (TextView) rootView.findViewById(ViewIds.messages_display_message_fragment_subject);
        this.messageDisplayArea = (LinearLayout) rootView.findViewById(ViewIds.messages_display_message_fragment_message_display_area);

        // Inflated with container only to get matching layout params (attachToRoot is false). It
        // is added to messageDisplayArea below, ahead of the web view container.
        this.responseArea = (ScrollView) inflater.inflate(LayoutIds.messages_display_message_response_area, container, false);
        this.responseEditText = (EditText) this.responseArea.findViewById(ViewIds.messages_display_message_response_area_edit_text);
        final OutboxMessage outboxMessage = model.outboxMessage;
        // Restores any reply or forward text already held by the outbox message. It is empty when
        // no outbox message exists yet.
        this.responseEditText.setText(outboxMessage == null ? "" : outboxMessage.getMessageText());
        // Restores the cursor and selection saved by onSaveInstanceState. Bundle.getInt returns 0
        // for a missing key, which puts the cursor at the start.
        if (savedInstanceState != null)
        {
            this.responseEditText.setSelection(savedInstanceState.getInt("SAVE_INSTANCE_EDIT_TEXT_SELECTION_START"),
                                               savedInstanceState.getInt("SAVE_INSTANCE_EDIT_TEXT_SELECTION_END"));
        }
        // Height 0 plus a weight lets LinearLayout share out the free height. With weight 0 the
        // response area gets none. With weight 1 it splits the space evenly with the web view
        // container, which always has weight 1.
        final LinearLayout.LayoutParams responseAreaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        responseAreaLayoutParams.weight = model.isMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY) ? 0.0f : 1.0f;
        this.replyArea.setVisibility(model.isMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY) ? View.GONE : View.VISIBLE);
        // Added before the web view container, so the editor sits above the message body.
        this.messageDisplayArea.addView(this.responseArea, LinearLayout.LayoutParams.MATCH_PARENT, responseAreaLayoutParams);

        final BaseActivity baseActivity = this.getBaseActivity();
        this.webViewHolder = new BrowserView(this, baseActivity);
        // JavaScript is disabled before any HTML reaches this WebView.
        this.webViewHolder.webView.getSettings().setJavaScriptEnabled(false);
        final LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        webViewLayoutParams.weight = 1.0f;
        this.messageDisplayArea.addView(this.webViewHolder.container, LinearLayout.LayoutParams.MATCH_PARENT, webViewLayoutParams);

        final WebSettings webViewSettings = this.webViewHolder.webView.getSettings();
        // Covers pages that declare no charset. buildDisplayHtml encodes the body from UTF-8
        // bytes.
        webViewSettings.setDefaultTextEncodingName("utf-8");
        final Resources resources = BaseApplication.instance.getResources();
        // Font size is 16 times a device factor times an orientation factor, truncated to int. A
        // non-TV device in portrait gets 16 × 1.4 × 1.4 = 31.36, so 31. A non-TV device in
        // landscape gets 22. A TV in landscape gets 16.
        final float devicePixelScaleFactor = util.ScreenUtils.isTelevision() ? 1.0f : 1.4f;
        final float orientationScaleFactor = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1.4f : 1.0f;
        webViewSettings.setDefaultFontSize((int) (16.0f * devicePixelScaleFactor * orientationScaleFactor));

        this.titleText = (TextView) rootView.findViewById(ViewIds.messages_display_message_fragment_title);

        this.attachmentsGridView = (TwoWayGridView) rootView.findViewById(ViewIds.messages_display_message_fragment_attachments_gridview);
        this.attachmentsProgressView = rootView.findViewById(ViewIds.messages_display_message_fragment_attachments_gridview_progress);
        // The adapter shares model.attachments, so the list survives view recreation together with
        // the view model.
        this.attachmentsAdapter = new AttachmentsAdapter(model.attachments);
        this.attachmentsGridView.setOnItemClickListener(new AttachmentClickListener(this));
        this.attachmentsGridView.setAdapter(this.attachmentsAdapter);

        // Needs the response area to have been added above, since it reads its layout params. In
        // DISPLAY and FORWARD modes it also needs model.message, and in REPLY and FORWARD modes
        // model.outboxMessage.
        updateLayoutForMode();

        return rootView;
    }

    /**
     * Saves the outbox message and the editor selection under the keys that onCreateView reads
     * back.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState)
    {
        MessagesDisplayMessageViewModel model = this.viewModel;
        OutboxMessage outboxMessage = model.outboxMessage;
        if (outboxMessage != null)
        {
            savedInstanceState.putParcelable("SAVE_INSTANCE_OUTBOX_MESSAGE", outboxMessage);
        }

        // responseEditText is null once doOnDestroyView has run, so the selection is only saved
        // while a view exists.
        if (this.responseEditText != null)
        {
            savedInstanceState.putInt("SAVE_INSTANCE_EDIT_TEXT_SELECTION_START", this.responseEditText.getSelectionStart());
            savedInstanceState.putInt("SAVE_INSTANCE_EDIT_TEXT_SELECTION_END", this.responseEditText.getSelectionEnd());
        }
    }

    /**
     * When visible is true, the action buttons, reply area, attachments grid and web view are all
     * hidden. When it is false, the mode-dependent visibility comes back. The grid stays hidden
     * whenever the adapter has no items.
     */
    @Override
    public final void onSettingChanged(int settingId, boolean visible)
    {
        MessagesDisplayMessageViewModel model = this.viewModel;
        // Outside DISPLAY mode the action buttons are INVISIBLE rather than GONE, so they still
        // take up their space.
        this.actionButtonsArea.setVisibility(visible ? View.GONE :
            (model.isMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY) ? View.VISIBLE : View.INVISIBLE));
        this.replyArea.setVisibility(visible || model.isMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY) ?
            View.GONE : View.VISIBLE);
        this.attachmentsGridView.setVisibility(this.attachmentsAdapter.itemCount() == 0 || visible ? View.GONE : View.VISIBLE);
        this.webViewHolder.container.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public final boolean shouldHandleKey(int keyCode)
    {
        // When handleBackPressed reports an editing mode with unsaved changes, a discard
        // confirmation is shown and false is returned so the key is not handled further.
        if (this.handleBackPressed() && this.viewModel.outboxMessage.hasUnsavedChanges())
        {
            // The key code is handed to MessagesFragmentCallback along with this fragment. The
            // dialog is kept in the field so sharedDialogDismiss can close it.
            this.dialog = MailHelper.showDialog(this.getActivity(),
                                                BaseApplication.instance.getString(StringIds.messages_delete_message_button_panel_message_deleted_ask_confirmation), new MessagesFragmentCallback(keyCode, 0, this));
            return false;
        }

        // Reached when handleBackPressed returns false (DISPLAY mode, which has already reset the
        // display state) or when there are no unsaved changes.
        return true;
    }

    /**
     * Stops any running display work and arms the next onResume to start a fresh display task.
     */
    public final void resetDisplayState()
    {
        final MessageDisplayTask displayMessageTask = this.displayMessageTask;
        if (displayMessageTask != null)
        {
            // The task is flagged as cancelled before finish so its own cancellation checks see
            // the flag. The field is then cleared so checkMessageDownloaded no longer treats it as
            // running.
            displayMessageTask.cancelled = true;
            displayMessageTask.finish();
            this.displayMessageTask = null;
        }

        MessagesDisplayMessageViewModel model = this.viewModel;
        // The old flag is set to found before it is replaced. Work still holding the old flag sees
        // it set, while later work gets the new one.
        model.cancelFlag.found = true;
        model.cancelFlag = new ConsumableFlag(null);
        // opened = true is what onResume checks before starting a new MessageDisplayTask.
        model.opened = true;
    }

    public final void postOnMainThread(final AttachmentCallback attachmentCallback)
    {
        // Nothing is posted once the callback reports cancellation.
        if (!attachmentCallback.isCancelled())
        {
            // The posted runnable carries this fragment and the callback over to the UI thread.
            BaseApplication.runOnUiThread(new TwoArgRunnable(6, this, attachmentCallback));
        }
    }

    /**
     * Offers two AttachmentTask actions on the same attachment, built with arguments 0 and 1 and
     * shown under the Save and Open labels.
     */
    public final void showAttachmentDialog(final GMailAttachment attachment)
    {
        final FragmentActivity activity = getActivity();
        final String title = BaseApplication.instance.getString(StringIds.messages_display_message_fragment_attachment);
        // The message text is the downloaded string, a colon, a line break, then a tab and the
        // file name in single quotes.
        final String message = BaseApplication.instance.getString(StringIds.messages_display_message_fragment_attachment_successfully_downloaded) + ":\n" + "\t'" + attachment.getFileName() + "'";
        final AttachmentTask saveAction = new AttachmentTask(this,attachment,0);
        final AttachmentTask openAction = new AttachmentTask(this,attachment,1);
        final String saveLabel = BaseApplication.instance.getString(StringResources.shared_save);
        final String openLabel = BaseApplication.instance.getString(StringResources.shared_open);
        Dialog twoButtonDialog = null;
        // Dialogs are only shown on a live activity. Otherwise the dialog field ends up null.
        if (!AndroidHelper.isActivityDead(activity))
        {
            twoButtonDialog = MailHelper.showTwoButtonDialog(activity, title, message, saveAction, openAction, saveLabel, openLabel, true);

            twoButtonDialog.show();
        }
        this.dialog = twoButtonDialog;
    }

    public void addPhotoButtonClicked()
    {
        MessagesDisplayMessageViewModel model = this.viewModel;
        // The image picker is only launched in REPLY mode; its result comes back through
        // onActivityResult.
        if (!model.isMode(MessagesDisplayMessageFragmentVM.Mode.REPLY))
        {
            return;
        }

        ImagePicker.launch(MessagesDisplayMessageFragment.this);
    }

    /**
     * Returns true, after showing a "downloading" toast, when the message is not ready: the
     * display task is still running, there is no message, or the message is not cached. The action
     * buttons return early on true.
     */
    public final boolean checkMessageDownloaded()
    {
        final GMailMessage messageForFetch = this.viewModel.message;
        final MessageDisplayTask displayMessageTask = this.displayMessageTask;
        final boolean stillRunning = displayMessageTask != null && !displayMessageTask.finished;
        if (stillRunning || messageForFetch == null || !messageForFetch.isCached())
        {
            Toasts.show(Toast.LENGTH_SHORT, BaseApplication.instance.getString(StringIds.messages_display_message_fragment_message_downloading));
            return true;
        }
        return false;
    }

    /**
     * Refreshes the attachment grid for the current mode and then posts a UI update. It does
     * nothing when the callback has already cancelled, when the adapter has gone, or when no
     * message is set.
     */
    public final void updateAttachments(AttachmentCallback cancellationCallback)
    {
        GMailMessage message = this.viewModel.message;

        if ((cancellationCallback == null || !cancellationCallback.isCancelled())
            && this.attachmentsAdapter != null 
            && message != null)
        {
            MessagesDisplayMessageViewModel model = this.viewModel;
            // DISPLAY and FORWARD modes list the original message's attachments, while REPLY mode
            // lists the outbox message's own.
            if (model.isMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY) || model.isMode(MessagesDisplayMessageFragmentVM.Mode.FORWARD))
            {
                final ArrayList<GMailAttachment> attachments = model.attachments;
                // The shared list is cleared before the fetch. A null result from getAttachments
                // therefore leaves it empty rather than stale.
                attachments.clear();
                final ArrayList<GMailAttachment> messageAttachments = message.getAttachments(cancellationCallback);
                if (messageAttachments != null)
                {
                    attachments.addAll(messageAttachments);
                }

                // Cancellation is checked again after the fetch, so a cancelled load never reaches
                // the adapter.
                if (cancellationCallback != null && cancellationCallback.isCancelled())
                {
                    return;
                }

                // The adapter is checked again because doOnDestroyView sets it to null.
                if (this.attachmentsAdapter == null)
                {
                    return;
                }

                this.attachmentsAdapter.setItems(attachments);
            }
            else if (model.isMode(MessagesDisplayMessageFragmentVM.Mode.REPLY))
            {
                this.attachmentsAdapter.setItems(model.outboxMessage.getAttachments());
            }

            // The update is posted as a DisplayFragmentUpdater with the same callback and argument
            // 2.
            BaseApplication.runOnUiThread(new DisplayFragmentUpdater(this, cancellationCallback, 2));
        }
    }

    public void cancelButtonClicked()
    {
        final BaseActivity baseActivity = this.getBaseActivity();
        if (baseActivity != null)
        {
            baseActivity.onBackPressed();
        }
    }

    /**
     * Back navigation is only forwarded while the host activity is neither finishing nor destroyed
     * and this fragment is still added.
     */
    public void closeButtonClicked()
    {
        final BaseActivity baseActivity = this.getBaseActivity();
        if (baseActivity != null)
        {
            final Activity hostActivity = this.getActivity();
            if ((hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) && this.isAdded())
            {
                baseActivity.onBackPressed();
            }
        }
    }

    /**
     * Applies the current mode to the layout. The mode's LiveData must hold a value, since
     * switching on a null enum throws. Each case sets the response-area weight, the visibility of
     * the bars, the title tag, and the header text.
     */
    public final void updateLayoutForMode()
    {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.responseArea.getLayoutParams();
        MessagesDisplayMessageViewModel model = this.viewModel;
        GMailMessage gMailMessage = model.message;
        OutboxMessage outboxMessage = model.outboxMessage;

        switch((MessagesDisplayMessageFragmentVM.Mode)model.mode.getValue())
        {
            case DISPLAY:
                // The layout params are changed in place, then set again so the parent lays out
                // anew.
                layoutParams.weight = 0.0f;
                this.responseArea.setLayoutParams(layoutParams);
    
                this.dateAndSubjectBar.setVisibility(View.VISIBLE);
                this.actionButtonsArea.setVisibility(View.VISIBLE);
                this.replyArea.setVisibility(View.GONE);
    
                this.pendingTag = BaseApplication.instance.getString(StringIds.messages_display_message_fragment_navbar_title);
    
                // Runs a FragmentTaskRunner with argument 0 in the background, with an empty task
                // name.
                BackgroundRunner.execute("", new FragmentTaskRunner(MessagesDisplayMessageFragment.this, 0), false);
    
                // The same header rule as formatHeaderAddress: sender for inbox messages, first
                // receiver otherwise, with the name on its own line when non-empty.
                if (gMailMessage.isInbox())
                {
                    this.titleText.setText(StringIds.messages_display_message_fragment_my_message_from);
                    if (!TextHelpers.isEmpty(gMailMessage.getExpeditorPersonal()))
                    {
                        this.fromAddressText.setText(gMailMessage.getDecodedExpeditorPersonal() + "\n" + gMailMessage.getExpeditorAddress());
                    }
                    else
                    {
                        this.fromAddressText.setText(gMailMessage.getExpeditorAddress());
                    }
                }
                else
                {
                    this.titleText.setText(StringIds.messages_display_message_fragment_my_message_to);
                    if (!TextHelpers.isEmpty(gMailMessage.getFirstReceiverPersonal()))
                    {
                        this.fromAddressText.setText(GMailMessage.decodeText(gMailMessage.getFirstReceiverPersonal()) + "\n" + gMailMessage.getFirstReceiverAddress());
                    }
                    else
                    {
                        this.fromAddressText.setText(gMailMessage.getFirstReceiverAddress());
                    }
                }
            break;

            case REPLY:
                layoutParams.weight = 1.0f;
                this.responseArea.setLayoutParams(layoutParams);
    
                this.dateAndSubjectBar.setVisibility(View.GONE);
                // INVISIBLE keeps the action buttons' space, so the header does not shift while
                // composing.
                this.actionButtonsArea.setVisibility(View.INVISIBLE);
                this.replyArea.setVisibility(View.VISIBLE);
                this.replyAttachButton.setVisibility(View.VISIBLE);
    
                this.pendingTag = BaseApplication.instance.getString(StringIds.messages_display_message_fragment_reply);
    
                // A reply's grid shows only the attachments added to the outbox message and is
                // hidden when there are none.
                this.attachmentsAdapter.setItems(outboxMessage.getAttachments());
                int replyGridVisibility = View.GONE;
                if (this.attachmentsAdapter.itemCount() > 0)
                {
                    replyGridVisibility = View.VISIBLE;
                }
                this.attachmentsGridView.setVisibility(replyGridVisibility);
    
                this.titleText.setText(StringIds.messages_display_message_fragment_my_reply_to);
                // In reply and forward modes the header shows the outbox receivers instead of the
                // original parties.
                this.fromAddressText.setText(outboxMessage.getReceiverLabel());
            break;

            case FORWARD:
                layoutParams.weight = 1.0f;
                this.responseArea.setLayoutParams(layoutParams);
    
                this.dateAndSubjectBar.setVisibility(View.GONE);
                this.actionButtonsArea.setVisibility(View.INVISIBLE);
                this.replyArea.setVisibility(View.VISIBLE);
                // Forwarding has no attach button; it carries the original message's attachments
                // instead.
                this.replyAttachButton.setVisibility(View.GONE);
    
                this.pendingTag = BaseApplication.instance.getString(StringIds.messages_display_message_fragment_forward);
    
                // getAttachments(null) runs with no cancellation callback.
                this.attachmentsAdapter.setItems(gMailMessage.getAttachments(null));
                int forwardGridVisibility = View.GONE;
                if (this.attachmentsAdapter.itemCount() > 0)
                {
                    forwardGridVisibility = View.VISIBLE;
                }
                this.attachmentsGridView.setVisibility(forwardGridVisibility);
    
                this.titleText.setText(StringIds.messages_display_message_fragment_forward_to);
                this.fromAddressText.setText(outboxMessage.getReceiverLabel());
                break;
        }

        // The WebView takes focus in every mode.
        this.webViewHolder.webView.requestFocus();
        final BaseActivity baseActivity = this.getBaseActivity();
        // getBaseActivity must be non-null here. The navigation bar then picks up the pendingTag
        // set by the case above.
        baseActivity.updateNavigationBar();
    }

    public void deleteMessageButtonClicked()
    {
        final BaseActivity baseActivity = this.getBaseActivity();
        final String message = BaseApplication.instance.getString(StringIds.messages_display_message_fragment_delete_confirmation);
        // An AttachmentClickListener bound to this fragment serves as the confirm action. The
        // decline action is null.
        final AttachmentClickListener confirmDeleteCallback = new AttachmentClickListener(this);

        Dialog yesNoDialog = null;
        if (!AndroidHelper.isActivityDead(baseActivity))
        {
            yesNoDialog = MailHelper.showYesNoDialog(baseActivity, null, message, confirmDeleteCallback, null, true);
            yesNoDialog.show();
        }
        this.dialog = yesNoDialog;
    }

    /**
     * Cancels display work, detaches the adapter, and drops every view reference. The fragment and
     * its view model outlive the view, so nothing tied to the old hierarchy is kept.
     */
    @Override
    public void doOnDestroyView()
    {
        // Done first, so a display task cannot post results into views being torn down.
        this.resetDisplayState();
    
        if (this.attachmentsGridView != null)
        {
            // Detaching the adapter before clearing the field breaks the grid's link to the
            // adapter.
            this.attachmentsGridView.setAdapter(null);
            this.attachmentsGridView = null;
        }

        this.attachmentsProgressView = null;

        if (this.attachmentsAdapter != null)
        {
            if (this.attachmentsAdapter.items != null)
            {
                this.attachmentsAdapter.items = null;
            }
            this.attachmentsAdapter = null;
        }

        this.titleText = null;
        this.fromAddressText = null;
        this.subjectText = null;
        this.dateText = null;
        this.progressView = null;

        this.dateAndSubjectBar = null;

        this.responseEditText = null;

        this.actionButtonsArea = null;
        this.replyArea = null;
        this.replyAttachButton = null;

        this.messageDisplayArea = null;
        this.responseArea = null;
        
        if (this.webViewHolder != null)
        {
            final WebView webView = this.webViewHolder.webView;
            if (webView != null)
            {
                // WebView.pauseTimers pauses timers for all WebViews in the process, not just this
                // one.
                webView.onPause();
                this.webViewHolder.webView.pauseTimers();
                this.webViewHolder.webView.removeAllViews();
                this.webViewHolder.webView = null;
            }

            this.webViewHolder = null;
        }

        // The base class teardown runs last, after this fragment's own references are released.
        super.doOnDestroyView();
    }

    @SneakyThrows
    public final void buildDisplayHtml(final AttachmentCallback cancellationCallback, final Callback endCallback, 
                                       final StringBuffer htmlBuffer)
    {
        // The task is captured at entry. resetDisplayState can clear the field while this runs,
        // and finish still has to reach the task that started the work.
        final MessageDisplayTask displayMessageTask = this.displayMessageTask;

        if (cancellationCallback.isCancelled())
        {
            displayMessageTask.finish();
            return;
        }

        // "<!-- FORMATTED -->" is exactly 18 characters. The length test keeps substring in range,
        // and a buffer that already starts with the marker skips every rewrite, so the same HTML
        // is never rewritten twice.
        if (htmlBuffer.length() < 18
            || !"<!-- FORMATTED -->".equals(htmlBuffer.substring(0, 18)))
        {
            // A plain indexOf avoids compiling the regex for bodies without inline images.
            if (htmlBuffer.indexOf("src=\"cid:") != -1)
            {
                // Group 1 is the content id between src="cid: and the next quote. For example,
                // src="cid:img1@x" yields img1@x.
                final Matcher matcherImages = Pattern.compile("src=\\\"cid:([^\\\"]*)\\\"").matcher(htmlBuffer);

                // buffer is created on the first match and holds the rewritten text.
                // bufferLastAppendedIndex marks how much of htmlBuffer has been copied into it.
                StringBuffer buffer = null;
                int bufferLastAppendedIndex = 0;
                final GMailMessage message = this.viewModel.message;
                while (matcherImages.find())
                {
                    if (buffer == null)
                    {
                        buffer = new StringBuffer();
                    }

                    final String contentIdentifier = matcherImages.group(1);
                    // Attachment content ids may be stored with or without angle brackets, so both
                    // forms are compared, e.g. img1@x and <img1@x>.
                    final String contentIdentifierSuffixed = "<" + contentIdentifier + ">";
                    // The attachment list is looked up again for every cid match.
                    final ArrayList<GMailAttachment> attachments = MailHelper.getAttachments(message, cancellationCallback);
                    for (final GMailAttachment attachment : attachments)
                    {
                        if (attachment.contentId.equals(contentIdentifier)
                            || attachment.contentId.equals(contentIdentifierSuffixed))
                        {
                            Bitmap bitmap = null;
                            try
                            {
                                // The attachment file is fetched first when it is not on disk yet,
                                // passing the adapter and the cancellation callback along.
                                if (!attachment.file.exists())
                                {
                                    MailHelper.fetchAttachment(message, attachment, this.attachmentsAdapter, cancellationCallback);
                                }

                                final Point size = DeviceUtils.getImageSize(attachment.file);
                                final int desiredWidth = util.ScreenUtils.getScreenSize().x;

                                // Width and height are both bounded by the screen width, width
                                // first. On a 1080-wide screen a 2160×3240 image becomes
                                // 1080×1620, then 720×1080. Integer division truncates.
                                if (size.x > desiredWidth)
                                {
                                    size.y = size.y * desiredWidth / size.x;
                                    size.x = desiredWidth;
                                }

                                if (size.y > desiredWidth)
                                {
                                    size.x = size.x * desiredWidth / size.y;
                                    size.y = desiredWidth;
                                }

                                bitmap = DeviceUtils.decodeScaledBitmap(attachment.file, size.x, size.y);

                                if (bitmap != null)
                                {
                                    String base64Image;
                                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                    // The decoded bitmap is re-encoded as JPEG at quality 100.
                                    // Base64.DEFAULT breaks the output into lines.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                    base64Image = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);

                                    // Text up to the start of the match is copied, then a data URI
                                    // replaces the whole src="cid:..." attribute.
                                    buffer.append(htmlBuffer.substring(bufferLastAppendedIndex, matcherImages.start()));
                                    buffer.append("src=\"data:image/jpg;base64,");
                                    buffer.append(base64Image);
                                    buffer.append('"');
                                }
                                else
                                {
                                    matcherImages.group(0);
                                    // When decoding gave no bitmap, the original src attribute is
                                    // copied unchanged through the match end.
                                    buffer.append(htmlBuffer.substring(bufferLastAppendedIndex, matcherImages.end()));
                                }

                                bufferLastAppendedIndex = matcherImages.end();
                            }
                            catch(Exception e)
                            {
                                // On an exception the rewritten text is dropped and copying
                                // restarts from index 0. If match A is replaced and match B
                                // throws, a later match C starts a fresh buffer from the original
                                // text, so only C ends up replaced.
                                buffer.delete(0, buffer.length());
                                buffer = null;
                                bufferLastAppendedIndex = 0;

                                AppLogger.getInstance().logErrorDetails(e, "updateMessageView", "error displaying inline image", true);
                            }
                            finally
                            {
                                // The bitmap is recycled on every path, once its bytes are encoded
                                // or the attempt fails.
                                DeviceUtils.recycleBitmap(bitmap);
                            }

                            // Only the first attachment matching the cid is used. When none
                            // matches, nothing is copied and the index stays put, so the original
                            // text is copied along with the next chunk.
                            break;
                        }
                    }
                }

                // Only when some match was seen is the tail appended and the caller's buffer
                // overwritten with the rewritten text.
                if (buffer != null)
                {
                    buffer.append(htmlBuffer.substring(bufferLastAppendedIndex, htmlBuffer.length()));
                    htmlBuffer.setLength(0);
                    htmlBuffer.append(buffer);
                }
            }

            if (cancellationCallback.isCancelled())
            {
                displayMessageTask.finish();
                return;
            }

            // A goomoji image's src is replaced by a mail.google.com emoji URL built from its id,
            // with dots turned into slashes. For example, id a.b gives .../mail/e/a/b.
            if (htmlBuffer.indexOf("goomoji=\"") != -1)
            {
                // Group 2 keeps the attributes between goomoji and src. The single character
                // matched before src (any character under DOTALL) is replaced by a space.
                final Matcher matcherGoogleMoji = Pattern.compile("<img.goomoji=\"([^\"]+)\"([^>]*).src=\"([^\"]+)\">", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(htmlBuffer);

                StringBuffer emojiBuffer = null;
                while (matcherGoogleMoji.find())
                {
                    if (emojiBuffer == null)
                    {
                        emojiBuffer = new StringBuffer();
                    }

                    final String emojiIdentifier = matcherGoogleMoji.group(1);
                    final String imageUrl = "https://mail.google.com/mail/e/" + emojiIdentifier.replace('.', '/');

                    // quoteReplacement makes $ and \ in the kept text literal for
                    // appendReplacement.
                    matcherGoogleMoji.appendReplacement(emojiBuffer, Matcher.quoteReplacement("<img goomoji=\"" + emojiIdentifier + "\"" + matcherGoogleMoji.group(2) + " src=\"" + imageUrl + "\">"));
                }

                if (emojiBuffer != null)
                {
                    matcherGoogleMoji.appendTail(emojiBuffer);
                    htmlBuffer.setLength(0);
                    htmlBuffer.append(emojiBuffer);
                }
            }

            if (cancellationCallback.isCancelled())
            {
                displayMessageTask.finish();
                return;
            }

            // viewport meta tag and style block placed into the document head
            final String viewportMeta = "\t  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=yes\"/>\t\t<style type=\"text/css\">\t\t\t@media all {\t\t\t\thtml {\t\t\t\t}\t\t\t}\t\t\t@media screen and (min-width: 480px) {\t\t\t\thtml {\t\t\t\t}\t\t\t}\t\t</style>";

            // The head content goes into the first place found, in this order: before </head>,
            // after <head>, as a new head before <body, or after the end of the opening html tag.
            // All searches are case-sensitive, so a body with only an uppercase <HTML> counts as
            // having no html tag and is wrapped whole.
            final int htmlTagIndex = htmlBuffer.indexOf("<html");
            if (htmlTagIndex == -1)
            {
                // With no html tag at all, the body is wrapped into a complete document with a
                // head and body.
                htmlBuffer.insert(0, "<!DOCTYPE html><html>\t<head>" + viewportMeta + "\t</head>\t<body>");
                htmlBuffer.append("\t</body></html>");
            }
            else
            {
                final int headEndTagIndex = htmlBuffer.indexOf("</head>");
                if (headEndTagIndex != -1)
                {
                    htmlBuffer.insert(headEndTagIndex, viewportMeta);
                }
                else
                {
                    final int headTagIndex = htmlBuffer.indexOf("<head>");
                    if (headTagIndex != -1)
                    {
                        // 6 is the length of "<head>", so the meta goes right after the tag. A
                        // head tag with attributes does not match this search.
                        htmlBuffer.insert(headTagIndex + 6, viewportMeta);
                    }
                    else
                    {
                        final int bodyTagIndex = htmlBuffer.indexOf("<body");
                        if (bodyTagIndex != -1)
                        {
                            htmlBuffer.insert(bodyTagIndex, "<head>" + viewportMeta + "</head>");
                        }
                        else
                        {
                            // The search starts at the html tag, so the head is inserted after its
                            // closing '>'.
                            final int htmlTagEndIndex = htmlBuffer.indexOf(">", htmlTagIndex);
                            if (htmlTagEndIndex == -1)
                            {
                                htmlBuffer.insert(0, "<head>" + viewportMeta + "</head>");
                            }
                            else
                            {
                                htmlBuffer.insert(htmlTagEndIndex + 1, "<head>" + viewportMeta + "</head>");
                            }
                        }
                    }
                }
            }

            if (cancellationCallback.isCancelled())
            {
                displayMessageTask.finish();
                return;
            }

            // The marker goes in last, only once every rewrite has completed.
            htmlBuffer.insert(0, "<!-- FORMATTED -->");
        }

        String base64htmlBuffer = htmlBuffer.toString();

        if (cancellationCallback.isCancelled())
        {
            displayMessageTask.finish();
            return;
        }

        // The UTF-8 bytes are Base64-encoded with NO_PADDING, which leaves off the trailing '='
        // characters.
        base64htmlBuffer = Base64.encodeToString(base64htmlBuffer.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);

        if (cancellationCallback.isCancelled())
        {
            displayMessageTask.finish();
            return;
        }

        // Three handoffs follow. HtmlBodyLoader gets the encoded body, the end callback and the
        // task on the UI thread. A DisplayFragmentUpdater with argument 0 also runs on the UI
        // thread. One with argument 1 runs in the background under the name getAttachments.
        BaseApplication.runOnUiThread(new HtmlBodyLoader(this, cancellationCallback, base64htmlBuffer, endCallback, displayMessageTask));

        BaseApplication.runOnUiThread(new DisplayFragmentUpdater(this, cancellationCallback, 0));

        BackgroundRunner.execute("getAttachments", new DisplayFragmentUpdater(this, cancellationCallback, 1),
                                               false);
    }

    public void forwardButtonClicked()
    {
        // Forwarding needs a fully downloaded message.
        if (this.checkMessageDownloaded())
        {
            return;
        }

        try
        {
            this.viewModel.prepareForward();

            // Scoped to the activity, so the receiver-selection fragment added next gets this same
            // configured instance: a single receiver, email addresses required, and an empty
            // search.
            BaseContactSelectorViewModel selectReceiverModel = new ViewModelProvider(this.requireActivity()).get(ForwardReceiverViewModel.class);
            selectReceiverModel.selectMultiple = false;
            selectReceiverModel.emailRequired = true;
            selectReceiverModel.searchText = "";

            // The -1 argument and the false flag are passed through to addNavigationItem.
            this.getBaseActivity().addNavigationItem(-1, 
                                                     MessagesSelectMessageReceiverForwardFragment.class, false);
        }
        catch (Exception e)
        {
        }
    }

    public void replyAllButtonClicked()
    {
        if (this.checkMessageDownloaded())
        {
            return;
        }
    }

    public void replyButtonClicked()
    {
        if (this.checkMessageDownloaded())
        {
            return;
        }

        MessagesDisplayMessageViewModel model = this.viewModel;
        GMailMessage originalMessage = model.message;
        // Builds a fresh REPLY outbox message from the original: its MIME message, folder name,
        // subject, and one recipient.
        OutboxMessage outboxMessage = new OutboxMessage(OutboxMessage.Type.REPLY);
        outboxMessage.mimeMessage = originalMessage.getMimeMessage(false);
        outboxMessage.setOriginalMessageFolderXListName(originalMessage.getFolderXlistName());
        
        String subject = originalMessage.getDecodedSubject();
        // An empty subject stays empty. Otherwise "Re:" and a space are put in front unless the
        // subject already starts with re: in any case, so "Re: Hi" is not prefixed again.
        if (TextUtils.isEmpty(subject))
        {
            subject = "";
        }
        else if (!subject.toLowerCase().startsWith("re:"))
        {
            subject = TextHelpers.concat("Re:", " ", subject);
        }
        
        outboxMessage.setSubject(subject);

        // Replying to a sent message addresses its first receiver; any other message is answered
        // to its sender.
        if (originalMessage.isSent())
        {
            outboxMessage.addToRecipientWithName(originalMessage.getFirstReceiverPersonal(), originalMessage.getFirstReceiverAddress());
        }
        else
        {
            outboxMessage.addToRecipientWithName(originalMessage.getExpeditorPersonal(), originalMessage.getExpeditorAddress());
        }

        this.responseEditText.setText("");
        outboxMessage.setMessageText("");
        // The snapshot is taken once the subject, recipient and empty text are set.
        outboxMessage.takeSnapshot();

        // Assigned before setMode, because the REPLY layout reads the outbox message's attachments
        // and receiver label.
        model.outboxMessage = outboxMessage;

        model.setMode(MessagesDisplayMessageFragmentVM.Mode.REPLY);
    }

    public final void saveDraftText()
    {
        try
        {
            // Typed text only belongs to the outbox message while replying or forwarding.
            if (this.viewModel.isMode(MessagesDisplayMessageFragmentVM.Mode.REPLY) 
                || this.viewModel.isMode(MessagesDisplayMessageFragmentVM.Mode.FORWARD))
            {
                this.viewModel.outboxMessage.setMessageText(this.responseEditText.getText().toString());
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * In REPLY and FORWARD modes this runs the same send flow; in DISPLAY mode it does nothing.
     * Typed text is saved, the message is marked TO_SEND and its draft file is prepared. Then it
     * is either queued or, on failure, saved back as a DRAFT with an error toast.
     */
    public void sendButtonClicked()
    {
        MessagesDisplayMessageViewModel model = this.viewModel;
        if (model.isMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY))
        {
            return;
        }

        if (this.viewModel.isMode(MessagesDisplayMessageFragmentVM.Mode.REPLY))
        {
            // notifyHostChanged(false) is called before the draft text is captured.
            this.notifyHostChanged(false);

            this.saveDraftText();

            OutboxMessage outboxMessage = model.outboxMessage;
            GMailMessage originalMessage = model.message;
            OutboxMessage failedMessage = null;

            // Leaving the labelled block with break sending goes straight to the draft fallback
            // below. Every normal path returns inside the block, so failedMessage is non-null
            // whenever the fallback runs.
            sending:
            {
                try
                {
                    outboxMessage.setStatus(OutboxMessage.Status.TO_SEND);

                    // When the draft file cannot be prepared, the status set just above is
                    // reverted to DRAFT, saved, and the user is told.
                    if (!outboxMessage.prepareDraftFile(originalMessage))
                    {
                        outboxMessage.setStatus(OutboxMessage.Status.DRAFT);

                        outboxMessage.saveToProvider();
                        if (this.getBaseActivity() != null)
                        {
                            Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.messages_write_message_fragment_reply_prepare_error));
                        }

                        return;
                    }

                    // When offline, only a toast is shown; the message keeps its TO_SEND status.
                    if (GMailService.isConnected())
                    {
                        OutboxSendTask.submit(new OutboxQueueTask());
                        Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.sending_message));
                    }
                    else
                    {
                        Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.sending_message_offline));
                    }

                    // Without a host activity the mode is left as it is.
                    if (getBaseActivity() == null )
                    {
                        return;
                    }

                    // The mode goes back to DISPLAY before the back navigation.
                    model.setMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY);
                }
                catch(Exception e)
                {
                    failedMessage = outboxMessage;
                    break sending;
                }

                try
                {
                    this.getBaseActivity().onBackPressed();
                    return;
                }
                catch(Exception e)
                {
                    // The message is already submitted, so the draft fallback below is skipped.
                    return;
                }
            }

            // Only reached after an exception in the first try, which saves the message back as a
            // draft.
            failedMessage.setStatus(OutboxMessage.Status.DRAFT);
            failedMessage.saveToProvider();

            if (this.getBaseActivity() != null)
            {
                Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.messages_write_message_fragment_reply_prepare_error));
            }

        }
        else if (model.isMode(MessagesDisplayMessageFragmentVM.Mode.FORWARD))
        {
            this.notifyHostChanged(false);

            this.saveDraftText();

            OutboxMessage outboxMessage = model.outboxMessage;
            GMailMessage originalMessage = model.message;
            OutboxMessage failedMessage = null;

            sending:
            {
                try
                {
                    outboxMessage.setStatus(OutboxMessage.Status.TO_SEND);

                    // The same flow as the reply branch. The earlier branch returns, so else-if
                    // behaves like a separate if here.
                    if (!outboxMessage.prepareDraftFile(originalMessage))
                    {
                        outboxMessage.setStatus(OutboxMessage.Status.DRAFT);

                        outboxMessage.saveToProvider();
                        if (this.getBaseActivity() != null)
                        {
                            Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.messages_write_message_fragment_reply_prepare_error));
                        }
                        return;
                    }
                    else if (GMailService.isConnected())
                    {
                        OutboxSendTask.submit(new OutboxQueueTask());
                        Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.sending_message));
                    }
                    else
                    {
                        Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.sending_message_offline));
                    }

                    if (getBaseActivity() == null )
                    {
                        return;
                    }

                    model.setMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY);
                }
                catch(Exception e)
                {
                    failedMessage = outboxMessage;
                    break sending;
                }

                try
                {
                    this.getBaseActivity().onBackPressed();
                    return;
                }
                catch(Exception e)
                {
                    // The message is already submitted, so the draft fallback below is skipped.
                    return;
                }
            }

            failedMessage.setStatus(OutboxMessage.Status.DRAFT);
            failedMessage.saveToProvider();

            if (this.getBaseActivity() != null)
            {
                Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.messages_write_message_fragment_reply_prepare_error));
            }
        }
    }

    @Override
    public boolean handleBackPressed()
    {
        // The base class gets the first chance to handle back.
        if (super.handleBackPressed())
        {
            return true;
        }

        // In DISPLAY mode, display work is reset and false is returned. In reply and forward modes
        // the draft text is saved first and true is returned, so shouldHandleKey's unsaved-change
        // check sees the latest text.
        if (this.viewModel.isMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY))
        {
            this.resetDisplayState();
            return false;
        }

        this.saveDraftText();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // When the base class handles back, its own onBackPressed runs instead of the compose
        // handling below.
        if (super.handleBackPressed())
        {
            super.onBackPressed();
            return;
        }

        if (this.viewModel.isMode(MessagesDisplayMessageFragmentVM.Mode.REPLY)
            || this.viewModel.isMode(MessagesDisplayMessageFragmentVM.Mode.FORWARD))
        {
            this.saveDraftText();
            OutboxMessage outboxMessage = this.viewModel.outboxMessage;

            // With unsaved changes, the discard confirmation is shown with key code -1 and the
            // mode stays as it is.
            if (outboxMessage.hasUnsavedChanges())
            {
                this.dialog = 
                    MailHelper.showDialog(this.getActivity(),
                                          BaseApplication.instance.getString(StringIds.messages_delete_message_button_panel_message_deleted_ask_confirmation),
                                          new MessagesFragmentCallback(-1, 0, this));
                return;
            }

            // Without changes, the snapshot is cleared and the screen returns to showing the
            // message.
            outboxMessage.clearSnapshot();

            this.viewModel.setMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY);
        }
    }

    public void messageComposingFinishedButtonClicked()
    {
        this.notifyHostChanged(false);
    }

    @Override
    public void onPause()
    {
        // Keeps the outbox message in step with the editor, so onCreateView can refill the text
        // after recreation.
        this.saveDraftText();

        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Reset first: this cancels any leftover task and sets opened to true. So each resume with
        // a message set starts a new display task.
        this.resetDisplayState();

        super.onResume();

        MessagesDisplayMessageViewModel model = this.viewModel;
        // The portrait flag chooses an abbreviated month in the date line below.
        model.portrait = util.ScreenUtils.isPortrait();

        GMailMessage message = model.message;
        // Without a message, the header is blanked, the progress indicator hidden and opened
        // cleared. The method then returns at the second null check.
        if (message == null)
        {
            this.dateText.setText("");
            this.subjectText.setText("");
            this.progressView.setVisibility(View.GONE);
            model.opened = false;
        }
        else
        {
            final long time = message.getSentDate();
            final StringBuilder sb = new StringBuilder();
            // Start and end are the same instant, so a single date is formatted; the month is
            // abbreviated only when model.portrait is true.
            int flags = DateUtils.FORMAT_SHOW_DATE;
            if (model.portrait)
            {
                flags |= DateUtils.FORMAT_ABBREV_MONTH;
            }

            sb.append(DateUtils.formatDateRange(BaseApplication.instance, time, time, flags));

            sb.append("\n");

            // The second line is the time. FORMAT_NO_NOON and FORMAT_NO_MIDNIGHT show 12:00 as a
            // clock time rather than the words noon and midnight.
            sb.append(DateUtils.formatDateRange(BaseApplication.instance, 
                      time, time, DateUtils.FORMAT_SHOW_TIME | 
                                  DateUtils.FORMAT_NO_NOON | 
                                  DateUtils.FORMAT_NO_MIDNIGHT));

            this.dateText.setText(sb.toString());
            this.subjectText.setText(message.getDecodedSubject());

            if (model.isMode(MessagesDisplayMessageFragmentVM.Mode.FORWARD))
            {
                // In forward mode the header shows the outbox receivers instead of the original's
                // parties.
                this.titleText.setText(StringIds.messages_display_message_fragment_forward);
                this.fromAddressText.setText(model.outboxMessage.getReceiverLabel());
            }
            else
            {
                if (message.isInbox())
                {
                    this.titleText.setText(StringIds.messages_display_message_fragment_my_message_from);
                }
                else
                {
                    this.titleText.setText(StringIds.messages_display_message_fragment_my_message_to);
                }

                int receiverCount = message.countReceivers();
                // With several receivers, a count of the others is added through formatCount. For
                // example, 3 receivers pass "2" with the "+" prefix.
                if (receiverCount <= 1)
                {
                    this.fromAddressText.setText(formatHeaderAddress(message));
                }
                else
                {
                    this.fromAddressText.setText(TextHelpers.concat(
                        formatHeaderAddress(message), " ", "(", TextHelpers.formatCount("+", Integer.toString(receiverCount - 1)), ")"));
                }
            }

            // Opening the message marks it seen.
            if (!message.isSeen())
            {
                message.setSeen(true);
            }
        }

        message = model.message;
        if (message == null)
        {
            return;
        }

        if (model.opened)
        {
            if (message.isSent())
            {
                // The title tag follows the direction: sent messages get the sent string and all
                // others the received one.
                this.pendingTag = BaseApplication.instance.getString(StringIds.messages_display_message_message_sent);
            }
            else
            {
                this.pendingTag = BaseApplication.instance.getString(StringIds.messages_display_message_message_received);
            }

            final Callback endCallback = new Callback("MessagesDisplayMessageFragment");
            // opened is cleared before the task starts, so only a later resetDisplayState arms
            // another run.
            model.opened = false;

            this.progressView.setVisibility(View.VISIBLE);
            // The grid stays hidden while the message loads.
            this.attachmentsGridView.setVisibility(View.GONE);

            // The field is assigned inside the argument, so it holds the new task before execute
            // is called. checkMessageDownloaded and resetDisplayState then see it.
            BackgroundRunner.execute("MessagesDisplayMessageFragment - displayMessageTextTask", this.displayMessageTask = new MessageDisplayTask(this, message, endCallback), false);
        }

        // Replying or forwarding, the header and title written above are the original's: the
        // mode's own are applied again.
        if (!model.isMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY))
        {
            this.updateLayoutForMode();
        }
    }

    public void sharedDialogDismiss()
    {
        final Dialog dialog = this.dialog;
        // Only a dialog still showing is dismissed and released. A dialog that was already
        // dismissed stays in the field.
        if (dialog != null && dialog.isShowing())
        {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
