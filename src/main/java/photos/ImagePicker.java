/*
 * Runs the add-picture flow in two steps: launch shows a two-button dialog whose actions start the
 * pick, and handleResult later takes the activity result and passes each picked uri to add. add
 * finds a mime type and a display name through the application's ContentResolver and passes them,
 * with the uri and the refresher, to the outbox message.
 */
package photos;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.FragmentActivity;

import com.seldelin.messages.gmail.provider.model.OutboxMessage;

import app.mail.StringIds;
import app.messages.actions.PhotosPickerAction;
import app.settings.fragment.BaseSettingsFragment;
import app.util.MailHelper;
import app.util.AndroidHelper;
import io.StreamUtils;

/**
 * Adds pictures to an outbox message: asks whether to pick from the gallery or from the documents
 * of the Seldelin Photos app, then copies what was picked into the message.
 */
public final class ImagePicker {

    /** Request code of a gallery pick. */
    public static final int REQUEST_GALLERY = 1;
    /** Request code of a document pick. */
    public static final int REQUEST_DOCUMENT = 2;

    private ImagePicker() {
    }

    /**
     * Shows the gallery / document choice; the chosen button starts the pick for the fragment.
     */
    public static void launch(BaseSettingsFragment fragment) {
        final FragmentActivity activity = fragment.getActivity();
        // When the activity is dead, no dialog is shown and the flow stops here.
        if (AndroidHelper.isActivityDead(activity)) {
            return;
        }
        // The two actions, index 0 and then 1, are given in the same order as the two button
        // labels, image first and document second.
        MailHelper.showTwoButtonDialog(activity, null,
                activity.getString(StringIds.messages_add_attachment_dialog_title),
                new PhotosPickerAction(fragment, activity, 0),
                new PhotosPickerAction(fragment, activity, 1),
                activity.getString(StringIds.messages_write_message_fragment_attach_image),
                activity.getString(StringIds.messages_write_message_fragment_attach_document),
                true).show();
    }

    /**
     * Takes the result of a pick started by launch: each returned picture is added to the outbox
     * message, and refresher runs once its copy is done. Other results are ignored.
     */
    public static void handleResult(int requestCode, int resultCode, Intent data, OutboxMessage outboxMessage, Runnable refresher) {
        // A cancelled pick, a missing intent or message, or a request code that launch did not use
        // ends here with nothing added.
        if (resultCode != Activity.RESULT_OK || data == null || outboxMessage == null
                || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_DOCUMENT)) {
            return;
        }
        // A multi-select pick returns its uris in ClipData, while a single pick may only set the
        // data uri. ClipData wins when it has items. Example: picking three photos adds three
        // attachments, and refresher runs after each copy.
        final ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                final Uri uri = clipData.getItemAt(i).getUri();
                // Items without a uri are skipped, and the rest of the batch is still added.
                if (uri != null) {
                    add(uri, data, outboxMessage, refresher);
                }
            }
        } else if (data.getData() != null) {
            add(data.getData(), data, outboxMessage, refresher);
        }
    }

    private static void add(Uri uri, Intent data, OutboxMessage outboxMessage, Runnable refresher) {
        // The application-wide resolver is used, so this does not need the fragment or activity
        // that started the pick.
        final ContentResolver resolver = com.seldelin.shared.BaseApplication.instance.getContentResolver();
        String mimeType = resolver.getType(uri);
        // The provider's own type comes first; the intent's type is only a fallback and may be
        // null too.
        if (mimeType == null) {
            mimeType = data.getType();
        }
        String fileName = null;
        Cursor cursor = null;
        try {
            // Only DISPLAY_NAME is requested, so column 0 is that name.
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // the name then comes from the uri
        } finally {
            // The cursor is closed on every path, including when the query threw.
            StreamUtils.closeQuietly(cursor);
        }
        if (fileName == null) {
            // The last path segment is the fallback name; for example, a uri ending in /images/42
            // gives 42.
            fileName = uri.getLastPathSegment();
        }
        outboxMessage.addImageAttachment(uri, refresher, fileName, mimeType);
    }
}
