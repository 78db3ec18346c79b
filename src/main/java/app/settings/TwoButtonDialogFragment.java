/*
 * Builds a titled two-button dialog from the activity-scoped CrashReportViewModel, which callers
 * must fill before the dialog is created. onCreateView inflates the layout and looks up five
 * required views, throwing as soon as one is missing. It fills the title, then the message as
 * plain or linkified text, then the button labels. Each button gets an OrientationClickListener
 * carrying its own action. The remaining overrides only call through to DialogFragment.
 */
package app.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.seldelin.shared.web.TextLinkifier;
import com.seldelin.shared.widget.DialogLayout;
import util.DeviceUtils;

import app.input.LinkSpan;

import links.LinkedTextOwner;

import core.IdResources;
import core.LayoutResources;

import java.lang.ref.WeakReference;

public abstract class TwoButtonDialogFragment extends DialogFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutResources.shared_dialog_two_buttons, container, false);
        final DialogLayout dialogLayout = (DialogLayout) view;

        // Each required view is looked up in turn; missingId holds the one being looked up
        int missingId = IdResources.shared_dialog_two_buttons_message;
        TextView tigMessage = (AppCompatTextView) DeviceUtils.findChildViewById(missingId, view);
        if (tigMessage != null) {
            missingId = IdResources.shared_dialog_two_buttons_no_button;
            AppCompatButton btnNo = (AppCompatButton) DeviceUtils.findChildViewById(missingId, view);
            if (btnNo != null) {
                missingId = IdResources.shared_dialog_two_buttons_panel;
                // The panel is only required to exist; it is not used further.
                if ((LinearLayout) DeviceUtils.findChildViewById(missingId, view) != null) {
                    missingId = IdResources.shared_dialog_two_buttons_title;
                    AppCompatTextView tigTitle = (AppCompatTextView) DeviceUtils.findChildViewById(missingId, view);
                    if (tigTitle != null) {
                        missingId = IdResources.shared_dialog_two_buttons_yes_button;
                        AppCompatButton btnYes = (AppCompatButton) DeviceUtils.findChildViewById(missingId, view);
                        if (btnYes != null) {
                            // requireActivity() throws when the fragment is not attached. The
                            // fixed key and class return the same view model instance for the
                            // whole activity.
                            ViewModelProvider mTraceSubjek = new ViewModelProvider(requireActivity());
                            CrashReportViewModel viewModel = mTraceSubjek.get("AskUserAgreementToSendCrashReport", CrashReportViewModel.class);

                            // A null title hides the view entirely; an empty string still leaves
                            // it visible.
                            if (viewModel.title == null) {
                                tigTitle.setVisibility(View.GONE);
                            } else {
                                tigTitle.setVisibility(View.VISIBLE);
                                tigTitle.setText(viewModel.title);
                            }

                            // Lets a long plain message scroll inside the text view; the link
                            // branch below replaces it.
                            tigMessage.setMovementMethod(new ScrollingMovementMethod());
                            if (viewModel.linkHandler == null) {

                                DeviceUtils.setDialogMessage(tigMessage, viewModel.message);
                            } else {
                                Dialog dialog = getDialog();
                                new WeakReference<>(dialog);

                                String message = viewModel.message;
                                LinkedTextOwner linkOwner = viewModel.linkHandler;

                                // A null or empty message is set as it is, without linkifying;
                                // setText(null) shows empty text.
                                if (!TextUtils.isEmpty(message)) {
                                    if (linkOwner == null) {

                                        DeviceUtils.setDialogMessage(tigMessage, message);
                                    } else {
                                        final CharSequence linkedText = TextLinkifier.linkify(message.trim());

                                        // Replace the plain URL spans with spans handled by the link owner
                                        final SpannableStringBuilder linkedTextBuilder = (SpannableStringBuilder) linkedText;
                                        final URLSpan[] spanArray = linkedTextBuilder.getSpans(0, linkedTextBuilder.length(), URLSpan.class);
                                        // getSpans returns a separate array, so changing spans in
                                        // the loop is fine. Each new span is set on the same range
                                        // with the same flags before the old one is removed.
                                        for (final URLSpan span : spanArray) {
                                            final int spanStart = linkedTextBuilder.getSpanStart(span);
                                            final int spanEnd = linkedTextBuilder.getSpanEnd(span);
                                            final int spanFlags = linkedTextBuilder.getSpanFlags(span);
                                            final LinkSpan newSpan = new LinkSpan(linkOwner, span);
                                            linkedTextBuilder.setSpan(newSpan, spanStart, spanEnd, spanFlags);
                                            linkedTextBuilder.removeSpan(span);
                                        }
                                        tigMessage.setText(linkedText);

                                        // Without LinkMovementMethod the link spans would not
                                        // receive taps.
                                        tigMessage.setMovementMethod(LinkMovementMethod.getInstance());
                                    }
                                } else {
                                    tigMessage.setText(message);
                                }
                            }

                            // A null label keeps the button text from the layout.
                            String text = viewModel.yesText;
                            if (text != null) {
                                btnYes.setText(text);
                            }

                            // Both buttons dismiss this fragment. A null action makes a click only
                            // dismiss.
                            btnYes.setOnClickListener(new OrientationClickListener(this, viewModel.yesAction));
                            text = viewModel.noText;
                            if (text != null) {
                                btnNo.setText(text);
                            }

                            btnNo.setOnClickListener(new OrientationClickListener(this, viewModel.noAction));
                            return dialogLayout;
                        }
                    }
                }
            }
        }
        // missingId still holds the view whose lookup failed. For example, a layout with a message
        // but no no-button reports the no-button id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
