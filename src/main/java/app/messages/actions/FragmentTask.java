/*
 * Runs one of four click actions chosen by kind, with first and second holding the arguments whose
 * types that kind casts to. Kind 0 hands a runnable built from the archive fragment and a message
 * to BackgroundRunner. Kinds 1 and 2 open contact editing on the e-mail field for a
 * contact-selecting fragment. Any other kind opens the system overlay-permission settings for the
 * home app's package, with a fallback launch if the first one throws.
 */
package app.messages.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import core.BackgroundRunner;
import app.settings.ClickAction;
import app.settings.DisplayController;
import app.util.AppUtils;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragment;
import com.seldelin.messages.fragments.MessagesSelectContactFragment;
import com.seldelin.messages.fragments.MessagesSelectMessageReceiverForwardFragment;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.contacts.provider.model.Contact;
import com.seldelin.shared.contacts.provider.model.ContactField;

public final class FragmentTask implements ClickAction {
    public final int kind;
    public final Object first;
    public final Object second;

    public FragmentTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void perform() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                // This class only builds the runnable from code 9, the fragment and the message,
                // then hands it to BackgroundRunner under a label. What the runnable does is
                // defined by TwoArgRunnable.
                android.support.v4.media.TwoArgRunnable task = new android.support.v4.media.TwoArgRunnable(9, (MessagesSelectArchivesFragment) first, (GMailMessage) second);
                BaseApplication application = BaseApplication.instance;
                BackgroundRunner.execute("MessagesSelectArchivesFragment - deleteMessage", task, false);
                break;
            }
            case 1: {
                MessagesSelectContactFragment fragment = (MessagesSelectContactFragment) first;
                Contact contact = (Contact) second;
                // Checked first because requireActivity throws when the fragment has no activity.
                // Without a base activity the click does nothing.
                if (fragment.getBaseActivity() != null) {
                    AppUtils.openContactEdit(fragment.requireActivity(), contact.contactId, ContactField.EMAIL);
                }
                break;
            }
            case 2: {
                MessagesSelectMessageReceiverForwardFragment fragment = (MessagesSelectMessageReceiverForwardFragment) first;
                Contact contact = (Contact) second;
                if (fragment.getBaseActivity() != null) {
                    AppUtils.openContactEdit(fragment.requireActivity(), contact.contactId, ContactField.EMAIL);
                }
                break;
            }
            default:
                DisplayController controller = (DisplayController) first;
                Activity activity = (Activity) second;
                int maxBrightness = DisplayController.maxBrightness;
                String packageName = SeldelinBaseApps.HOME.getPackageName();
                try {
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    // Points the settings screen at the home app with a URI of the form "package:"
                    // followed by its package name.
                    intent.setData(Uri.parse("package:" + packageName));
                    intent.addFlags(0x10000000);
                    activity.startActivity(intent);
                } catch (Exception unused) {
                    // If the targeted launch throws, the same action is retried without data. An
                    // exception from this retry is not caught.
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    intent.addFlags(0x10000000);
                    activity.startActivity(intent);
                }
        }
    }
}
