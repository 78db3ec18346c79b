/*
 * Debounces content-change notifications. onChange records the latest uri and the start of the
 * burst under the object's lock, then reposts one shared dispatch runnable on the handler, with a
 * delay capped by the burst's deadline. When dispatch runs, it takes and clears the pending state
 * under the same lock and calls onChangeDelayed outside it. The handler passed to the
 * ContentObserver is the same one, so both the onChange calls and the dispatch run on that
 * handler's thread.
 */
package observers;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import views.ViewProvider;

/**
 * Content observer that gathers a burst of changes and handles them once, in onChangeDelayed.
 * Each change waits minDelay for the next one, but no change waits more than maxDelay after the
 * first change of the burst. Nothing is handled while the callback has no view.
 */
public abstract class BaseDelayedContentObserver extends ContentObserver {

    public final Handler handler;
    /** The thread the handler runs on when one was given, or null for the main thread. */
    public final HandlerThread thread;
    public final long minDelay;
    public final long maxDelay;
    public final boolean selfNotifications;
    public final ViewProvider callback;

    /**
     * Uptime in milliseconds of the burst's first change; 0 means no burst is waiting, so the next
     * change starts one.
     */
    private long firstChangeAt;
    private Uri pendingUri;

    /**
     * There is only one instance of this runnable, so removeCallbacks in onChange replaces an
     * earlier posting instead of adding a second one.
     */
    private final Runnable dispatch = new Runnable() {
        @Override
        public void run() {
            final Uri uri;
            // The state is swapped out under the lock, so a change that arrives while
            // onChangeDelayed runs starts a new burst.
            synchronized (BaseDelayedContentObserver.this) {
                uri = pendingUri;
                pendingUri = null;
                firstChangeAt = 0;
            }
            // With a callback, the burst is dropped once its view is gone; with no callback it is
            // always handled.
            if (callback == null || callback.getView() != null) {
                onChangeDelayed(uri);
            }
        }
    };

    public BaseDelayedContentObserver(HandlerThread thread, long minDelay, boolean selfNotifications, long maxDelay, ViewProvider callback) {
        // The looper of the given thread is read here, so that thread must already be started.
        this(new Handler(thread.getLooper()), thread, minDelay, selfNotifications, maxDelay, callback);
    }

    public BaseDelayedContentObserver(long delay, ViewProvider callback) {
        // In the main-thread form, one delay is both the wait after each change and the cap, and
        // self notifications are not delivered.
        this(new Handler(Looper.getMainLooper()), null, delay, false, delay, callback);
    }

    private BaseDelayedContentObserver(Handler handler, HandlerThread thread, long minDelay, boolean selfNotifications, long maxDelay, ViewProvider callback) {
        super(handler);
        this.handler = handler;
        this.thread = thread;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.selfNotifications = selfNotifications;
        this.callback = callback;
    }

    /**
     * Handles the last changed uri of a burst, on the handler's thread.
     */
    public abstract void onChangeDelayed(Uri uri);

    @Override
    public boolean deliverSelfNotifications() {
        return selfNotifications;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The older callback goes through the uri form with a null uri, so both paths use the same
        // debounce.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        final long delay;
        synchronized (this) {
            final long now = SystemClock.uptimeMillis();
            if (firstChangeAt == 0) {
                firstChangeAt = now;
            }
            // Only the burst's last uri is kept; each change overwrites the one before.
            pendingUri = uri;
            // Example with minDelay 300 and maxDelay 1000: a change at t=0 waits 300; one at t=800
            // waits min(300, 200) = 200; one at t=1100 gets max(0, -100) = 0 and dispatches at
            // once.
            delay = Math.max(0, Math.min(minDelay, firstChangeAt + maxDelay - now));
        }
        // Removing before posting restarts the wait, so dispatch runs once per burst.
        handler.removeCallbacks(dispatch);
        handler.postDelayed(dispatch, delay);
    }

    /**
     * Drops a change that is waiting to be handled.
     */
    public void cancelPending() {
        // Removing the posting first keeps a queued dispatch from firing with the state that is
        // cleared next.
        handler.removeCallbacks(dispatch);
        synchronized (this) {
            pendingUri = null;
            firstChangeAt = 0;
        }
    }

    /**
     * Drops a waiting change and stops the observer's own thread, if it has one.
     */
    public void release() {
        cancelPending();
        if (thread != null) {
            // quitSafely lets messages that are already due finish; after that, the looper runs
            // nothing posted to the handler.
            thread.quitSafely();
        }
    }
}
