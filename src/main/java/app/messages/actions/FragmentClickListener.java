/*
 * Dispatches clicks for two settings fragments by mode. Mode 0 toggles the archive selection
 * fragment's mode and mode 1 toggles its filter mode. Any other mode turns the typed e-mail
 * address into a new outgoing message and opens the write screen. The target must be the fragment
 * type that its mode casts to; otherwise a ClassCastException escapes, since the casts sit outside
 * the try.
 */
package app.messages.actions;

import android.view.View;

import core.StringResources;
import app.mail.DrawableIds;
import app.settings.fragment.BaseSettingsFragment;
import app.util.MailHelper;
import app.util.AndroidHelper;
import com.seldelin.messages.fragments.MessagesInputEmailAddressFragment;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragment;
import com.seldelin.messages.fragments.MessagesWriteMessageFragment;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;

public final class FragmentClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseSettingsFragment target;

    public FragmentClickListener(BaseSettingsFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        BaseSettingsFragment target = this.target;
        switch (mode) {
            case 0:
                ((MessagesSelectArchivesFragment) target).switchMode();
                break;
            case 1:
                ((MessagesSelectArchivesFragment) target).switchFilterMode();
                break;
            default:
                MessagesInputEmailAddressFragment fragment = (MessagesInputEmailAddressFragment) target;
                try {
                    // Scoped to the activity, so a write fragment that requests
                    // WriteMessageViewModel from the same activity sees the message placed here.
                    WriteMessageViewModel viewModel = new androidx.lifecycle.ViewModelProvider(fragment.requireActivity()).get(WriteMessageViewModel.class);
                    // Cleared first, so if building the message throws, the view model holds null
                    // instead of an earlier message.
                    viewModel.outboxMessage = null;
                    OutboxMessage message = new OutboxMessage(OutboxMessage.Type.WRITE);
                    message.addToRecipient(fragment.viewModel.text.getValue());
                    viewModel.outboxMessage = message;
                    fragment.getBaseActivity().addNavigationItem(DrawableIds.navbar_button_icon_write_message, MessagesWriteMessageFragment.class, false);
                    fragment.notifyHostChanged(true);
                } catch (Exception e) {
                    // Any exception from building the message or from navigating lands here and is
                    // reported as an invalid mail address.
                    BaseActivity activity = fragment.getBaseActivity();
                    String string = BaseApplication.instance.getString(StringResources.shared_invalid_mail_address);
                    // No dialog is shown when AndroidHelper reports the activity as dead.
                    if (!AndroidHelper.isActivityDead(activity)) {
                        MailHelper.showOneButtonDialog(activity, null, string, null, null, true).show();
                    }
                }
        }
    }
}
