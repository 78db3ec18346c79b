/*
 * Groups unrelated static helpers: a toast posted to the UI thread, argument checks, simple
 * drawables and theme lookups, and a count of unread inbox rows from the app's content provider.
 * It also has three ways of writing content out: to the shared Downloads or Files collection, to a
 * typed media collection under a pending flag, or to another app's file provider. copyToMediaStore
 * and saveForApplication report failure as null, while saveToMediaStore throws.
 */
package toasts;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.shared.BaseApplication;

import io.StreamUtils;

import provider.contract.MessagesContract;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Toasts, precondition checks, drawables and the count of unread mail.
 */
public final class Toasts {
    private Toasts() {
    }

    /** Shows a toast from any thread. */
    public static void show(int duration, String text) {
        // Toast.makeText needs a looper thread, so the toast is built and shown inside the
        // runnable posted to the UI thread, using the application context.
        BaseApplication.runOnUiThread(() -> Toast.makeText(BaseApplication.instance, text, duration).show());
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return StreamUtils.copy(in, out);
    }

    /** A background of one colour, another while pressed. */
    public static Drawable createStateBackground(int pressedColor, int normalColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        // An empty state set matches every state, and StateListDrawable uses the first match. So
        // this entry must come after the pressed one, or the pressed colour would never show.
        drawable.addState(new int[0], new ColorDrawable(normalColor));
        return drawable;
    }

    public static Drawable getDrawable(Context context, int resourceId) {
        return AppCompatResources.getDrawable(context, resourceId);
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getBoolean(0, defaultValue);
        } finally {
            // recycle returns the TypedArray to a shared pool, so it runs in finally even if
            // getBoolean throws.
            array.recycle();
        }
    }

    /** The number of unread messages of the selected account in its inbox. */
    public static int getNewMessageCount() {
        String account = util.DeviceUtils.getSelectedAccountName();
        // With no selected account there is no inbox to count, so 0 is returned without a query.
        if (account == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            // Only the ID columns are fetched, since just the row count is used. The selection
            // binds the inbox's X-LIST name and the account, and READ=0 keeps unread rows.
            cursor = BaseApplication.instance.getContentResolver().query(MessagesContract.CONTENT_URI,
                    MessagesContract.ID_COLUMNS, "FOLDER_X_LIST_NAME=? AND SELDELIN_USER=? AND READ=0",
                    new String[]{GMailFolder.INBOX.getXListName(), account}, null);
            // A null cursor, which a provider may return, counts as zero.
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
    }

    /**
     * Copies the content at uri into the shared Downloads collection under the name and type
     * given. The new item's uri, or null when the copy failed.
     */
    public static android.net.Uri copyToMediaStore(Context context, android.net.Uri uri, String name, String mimeType) {
        android.content.ContentResolver resolver = context.getContentResolver();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // MediaStore.Downloads exists only from API 29, so earlier versions insert into the
        // external Files collection.
        android.net.Uri collection = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                ? android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI
                : android.provider.MediaStore.Files.getContentUri("external");
        android.net.Uri target = null;
        try {
            target = resolver.insert(collection, values);
            if (target == null) return null;
            // Both streams are closed before the uri is returned, so the item holds the whole copy
            // when the caller sees it.
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = resolver.openOutputStream(target)) {
                StreamUtils.copy(in, out);
            }
            return target;
        } catch (IOException | RuntimeException e) {
            BaseApplication.logException("copyToMediaStore " + name, e);
            // A partly written item is deleted so no truncated entry stays in the collection;
            // target is still null if insert itself threw.
            if (target != null) resolver.delete(target, null, null);
            return null;
        }
    }

    /**
     * Saves a picture, video or sound into the shared media store under fileName (Android 10 and
     * later) and returns its uri. IOException when the copy fails; on older versions the store
     * takes no named files, which is reported as UnsupportedOperationException.
     */
    public static android.net.Uri saveToMediaStore(Context context, InputStream in, String fileName, String mimeType) throws IOException {
        // IS_PENDING and VOLUME_EXTERNAL_PRIMARY, used below, need API 29, so older versions are
        // refused before any work.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            throw new UnsupportedOperationException("MediaStore.Downloads needs Android 10");
        }
        final android.net.Uri collection;
        // The collection follows the MIME prefix: "image/png" lands in Images, video/ and audio/
        // in their tables, and anything else, or a null type, in Downloads.
        if (mimeType != null && mimeType.startsWith("image/")) {
            collection = android.provider.MediaStore.Images.Media.getContentUri(android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else if (mimeType != null && mimeType.startsWith("video/")) {
            collection = android.provider.MediaStore.Video.Media.getContentUri(android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else if (mimeType != null && mimeType.startsWith("audio/")) {
            collection = android.provider.MediaStore.Audio.Media.getContentUri(android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = android.provider.MediaStore.Downloads.getContentUri(android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }
        final android.content.ContentResolver resolver = context.getContentResolver();
        final android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // IS_PENDING 1 hides the item from other apps while it is written; it is cleared only
        // after a full copy.
        values.put(android.provider.MediaStore.MediaColumns.IS_PENDING, 1);
        final android.net.Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            throw new IOException("MediaStore refused " + fileName);
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("No output stream for " + uri);
            }
            StreamUtils.copy(in, out);
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            throw e;
        }
        values.clear();
        values.put(android.provider.MediaStore.MediaColumns.IS_PENDING, 0);
        // Clearing IS_PENDING makes the finished item visible to other apps.
        resolver.update(uri, values, null, null);
        return uri;
    }

    /**
     * Copies a file into the file provider of the Seldelin application packageName, under
     * fileName, and returns the uri of the copy; null when that application cannot take it.
     */
    public static android.net.Uri saveForApplication(java.io.File file, String fileName, String packageName) {
        // The authority is packageName plus .AppFileProvider, so the receiving app must declare a
        // provider under exactly that name. Uri.encode with "/" allowed keeps folders in fileName
        // as path segments while escaping other characters.
        final android.net.Uri uri = new android.net.Uri.Builder().scheme(android.content.ContentResolver.SCHEME_CONTENT)
                .authority(packageName + ".AppFileProvider")
                .encodedPath(android.net.Uri.encode(fileName, "/"))
                .build();
        try (InputStream in = new java.io.FileInputStream(file);
             OutputStream out = BaseApplication.instance.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                return null;
            }
            StreamUtils.copy(in, out);
            return uri;
        } catch (Exception e) {
            // Any failure, from opening the source file to the provider refusing the write, yields
            // null with nothing logged.
            return null;
        }
    }
}
