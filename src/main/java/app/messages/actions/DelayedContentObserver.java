/*
 * Content observer whose delayed change callback refreshes one fragment, with kind selecting the
 * reaction. Kinds 0 and 1 attach a fresh lifecycle helper callback to the new-messages list or the
 * archives list. Any other kind, including the 2 set by the contacts constructor, clears the
 * Fresco and contact bitmap caches and then reloads the contacts selector on the UI thread. Each
 * branch catches its own failures, so a change that cannot be handled is logged or dropped and
 * does not stop later callbacks.
 */
package app.messages.actions;

import android.net.Uri;
import android.os.HandlerThread;

import changes.ContentObserverCallback;
import com.seldelin.messages.fragments.MessagesNewMessagesListFragment;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragment;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import com.seldelin.shared.contacts.provider.model.Contact;
import app.util.AndroidHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import observers.BaseDelayedContentObserver;
import views.ViewProvider;
import app.settings.fragment.BaseSettingsFragment;
import app.util.AppUtils;

import java.util.Objects;

/**
 * Refreshes the observing fragment when the observed content changes
 */
public final class DelayedContentObserver extends BaseDelayedContentObserver {

    /**
     * Stored as the common base type; each branch casts it to the type its kind expects, and a
     * failed cast is caught and logged.
     */
    public final BaseSettingsFragment fragment;

    /**
     * 0 means the new-messages list, 1 the archives list, and any other value the contacts
     * selector.
     */
    public final int kind;

    public DelayedContentObserver(final MessagesSelectArchivesFragment allMessagesFragment, final ViewProvider callback, final int kind) {
        // The thread is created inside the super call, so every instance made through this
        // constructor starts a new HandlerThread.
        super(DelayedContentObserver.startThread(), 900L, true, 1000L, callback);
        this.kind = kind;
        this.fragment = allMessagesFragment;
    }

    public DelayedContentObserver(final SharedContactsSelectorFragment selectorFragment, final ContentObserverCallback callback) {
        // Uses the base's shorter form, with no thread of its own, and always selects the contacts
        // branch.
        super(1000L, callback);
        this.kind = 2;
        this.fragment = selectorFragment;
    }

    /**
     * Started before being returned, because a HandlerThread only has a looper once it is running.
     */
    private static HandlerThread startThread() {
        HandlerThread t = new HandlerThread("DelayedContentObserverThread", Thread.NORM_PRIORITY);
        t.start();
        return t;
    }

    @Override
    public void onChangeDelayed(final Uri contentUri) {
        switch (kind) {
            case 0 -> {
                try {
                    final MessagesNewMessagesListFragment inbox = (MessagesNewMessagesListFragment) fragment;
                    // A fragment that is not added is left alone.
                    if (inbox.isAdded()) {
                        AppUtils.attachCallback(inbox, AndroidHelper.createLifecycleHelper(inbox));
                    }
                } catch (Exception e) {
                    BaseApplication.logThrowable("MessagesNewMessagesListFragment.getDelayedContentObserver.onChangeDelayed", e);
                }
            }
            case 1 -> {
                try {
                    if (fragment.isAdded()) {
                        final MessagesSelectArchivesFragment allMessagesFragment = (MessagesSelectArchivesFragment) fragment;
                        AppUtils.attachCallback(allMessagesFragment, AndroidHelper.createLifecycleHelper(allMessagesFragment));
                    }
                } catch (Exception e) {
                    BaseApplication.logThrowable("MessagesSelectArchivesFragment.getDelayedContentObserver.onChange", e);
                }
            }
            default -> {
                Objects.toString(contentUri);
                try {
                    // Builds the image pipeline if needed, then clears its memory and disk caches
                    Fresco.getImagePipeline().clearCaches();
                } catch (Exception e) {
                    // cache clearing is best effort
                }
                try {
                    // Each cache clear has its own try, so a failure in one does not skip the
                    // other or the reload.
                    Contact.getBitmapCache().evictAll();
                } catch (Exception e) {
                    // cache clearing is best effort
                }
                try {
                    // On the main thread the contacts reload directly; otherwise a TargetTask is
                    // posted to the activity's UI thread, and the reload is skipped when there is
                    // no usable activity.
                    if (fragment.isAdded()) {
                        if (util.DeviceUtils.isMainThread()) ((SharedContactsSelectorFragment) fragment).loadContacts();
                        else {
                            final BaseActivity activity = fragment.getBaseActivity();
                            if (null != activity && activity.isActivityOk())
                                activity.runOnUiThread(new tasks.TargetTask((SharedContactsSelectorFragment) fragment, 15));
                        }
                    }
                } catch (Exception e) {
                    BaseApplication.logThrowable("SharedContactsSelectorFragment.getDelayedContentObserver.onChange", e);
                }
            }
        }
    }
}
