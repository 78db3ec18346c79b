/*
 * Runs one deferred action chosen by kind on the object it holds. Each case casts target to the
 * type its kind expects, so a mismatched pair throws ClassCastException, while a kind with no case
 * does nothing.
 */
package tasks;

import android.view.View;

import app.input.PressFeedbackTouchListener;

/**
 * The app's small runnables, one per kind, each on the object it was given.
 */
public final class TargetJob implements Runnable {
    public final Object target;
    public final int kind;

    public TargetJob(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 17: {
                // Auto-repeat of a held button: the next repeat is scheduled, then the click is
                // repeated on the view still pressed.
                PressFeedbackTouchListener listener = (PressFeedbackTouchListener) target;
                View pressed = listener.pressedView;
                // Once pressedView is null the job neither reposts itself nor clicks, which ends
                // the repeat chain.
                if (pressed == null) return;
                // Reposting before the click keeps the interval at minPressDuration even if
                // onClick throws. The same instance is reposted, so removing this runnable from
                // handler cancels the repeat.
                listener.handler.postDelayed(this, listener.minPressDuration);
                listener.clickListener.onClick(pressed);
                break;
            }
            case 14:
                // The IMAP store a connector let go of is closed in the background; errors are
                // ignored.
                try {
                    ((javax.mail.Store) ((android.support.v4.media.ThreeArgRunnable) target).arg).close();
                } catch (Exception ignored) {
                }
                break;
            case 15:
                // The message just shown is saved in its cache file.
                ((com.seldelin.messages.gmail.provider.model.GMailMessage) target).cacheMessageAsync();
                break;
            default:
                break;
        }
    }
}
