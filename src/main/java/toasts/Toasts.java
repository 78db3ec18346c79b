package toasts;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.seldelin.messages.gmail.provider.model.GMailFolder;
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
        BaseApplication.runOnUiThread(() -> Toast.makeText(BaseApplication.instance, text, duration).show());
    }

    public static void showToast(int duration, String text) {
        show(duration, text);
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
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
            array.recycle();
        }
    }

    /** The number of unread messages of the selected account in its inbox. */
    public static int getNewMessageCount() {
        String account = com.facebook.imagepipeline.nativecode.c_2.y();
        if (account == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = BaseApplication.instance.getContentResolver().query(MessagesContract.CONTENT_URI,
                    MessagesContract.ID_COLUMNS, "FOLDER_X_LIST_NAME=? AND SELDELIN_USER=? AND READ=0",
                    new String[]{GMailFolder.INBOX.getXListName(), account}, null);
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
    }
}
