/*
 * Reacts to content changes in a way chosen by mode, which each constructor fixes together with
 * target. A cursor adapter (mode 0) requeries its cursor. A loader (mode 2) reloads or records the
 * change. A messages fragment (mode 3) gets an unread-count update run in the background. Modes 0
 * and 2 deliver callbacks through a Handler on the constructing thread and also receive changes
 * made by this process.
 */
package app.cursor;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import emoji.FontRequestMetadataLoader;

import com.seldelin.messages.fragments.MessagesInitialFragment;
import com.seldelin.shared.BaseApplication;

import loader.Loader;

import core.BackgroundRunner;

import app.messages.actions.FragmentTaskRunner;

import java.lang.ref.WeakReference;

public final class DelayedContentObserver extends ContentObserver {

    // Cursor adapter (mode 0), content loader (mode 2) or a weak reference to the messages fragment (mode 3)
    public final Object target;

    /**
     * Selects the branch in deliverSelfNotifications and both onChange overloads. target must have
     * the type this mode expects, or the cast in that branch fails.
     */
    public final int mode;

    public DelayedContentObserver(CursorAdapter cursorAdapter) {
        // Handler() binds to the calling thread's Looper, so this constructor must run on a thread
        // that has one.
        super(new Handler());
        this.mode = 0;
        this.target = cursorAdapter;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        return switch (mode) {
            case 0, 2 -> true;
            default -> super.deliverSelfNotifications();
        };
    }

    @Override
    public final void onChange(boolean selfChange) {

        switch (mode) {

            case 0 -> {
                CursorAdapter cursorAdapter = (CursorAdapter) target;
                // Requeries only when auto-requery is on and an open cursor exists. dataValid
                // takes requery's result, which is false when the requery fails.
                if (cursorAdapter.autoRequery && cursorAdapter.cursor != null && !cursorAdapter.cursor.isClosed()) {
                    cursorAdapter.dataValid = cursorAdapter.cursor.requery();
                }
            }

            case 2 -> {
                Loader contentLoader = (Loader) target;
                if (contentLoader.started) {
                    contentLoader.forceLoad();
                } else {
                    // A loader that is not started is not reloaded; the change is only recorded in
                    // contentChanged.
                    contentLoader.contentChanged = true;
                }
            }

            case 3 -> {
                try {
                    //noinspection unchecked
                    MessagesInitialFragment fragment = ((WeakReference<MessagesInitialFragment>) target).get();
                    if (fragment != null) {
                        int numberOfUnreadMessages = MessagesInitialFragment.UNREAD_NONE;
                        FragmentTaskRunner instance = new FragmentTaskRunner(fragment, 2);
                        BaseApplication application = BaseApplication.instance;
                        BackgroundRunner.execute("updateMessageCount", instance, false);
                    }
                } catch (final Exception e) {
                    BaseApplication.logThrowable("MessagesInitialFragment.getDelayedContentObserver.onChange", e);
                }
            }

            default -> super.onChange(selfChange);
        }
    }

    public DelayedContentObserver(Loader contentLoader) {
        super(new Handler());
        this.mode = 2;
        this.target = contentLoader;
    }

    public DelayedContentObserver(MessagesInitialFragment activityFragment) {
        // With a null handler, onChange runs on whichever thread delivers the notification. The
        // fragment is held weakly, so the observer does not keep it alive.
        super(null);
        this.mode = 3;
        this.target = new WeakReference<>(activityFragment);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        switch (mode) {
            case 1 -> {
                FontRequestMetadataLoader selectionAdapter = (FontRequestMetadataLoader) target;
                selectionAdapter.loadInternal();
            }
            default -> super.onChange(selfChange, uri);
        }
    }
}
