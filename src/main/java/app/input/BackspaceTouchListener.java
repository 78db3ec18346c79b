/*
 * Repeats backspace while the view is held. The first event that arrives while not repeating
 * schedules DeleteRepeatTask every 150 ms on the layout's executor, and an up or cancel event
 * shuts that executor down.
 */
package app.input;

import android.view.MotionEvent;
import android.view.View;

import com.seldelin.shared.widget.BackSpaceEditTextLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BackspaceTouchListener implements View.OnTouchListener {
    public final BackSpaceEditTextLayout layout;
    /**
     * True from the event that starts deletion until the next up or cancel event.
     */
    public boolean repeating;

    public BackspaceTouchListener(BackSpaceEditTextLayout layout) {
        this.layout = layout;
        this.repeating = false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        BackSpaceEditTextLayout layout = this.layout;
        // While repeating, every event is consumed.
        if (action != MotionEvent.ACTION_DOWN) {
            if (repeating) {
                // ACTION_UP or ACTION_CANCEL stops the repeated deletion
                if (repeating && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    repeating = false;
                    ExecutorService executorService = layout.executor;
                    if (executorService != null) {
                        // shutdownNow cancels the scheduled task. Clearing the field lets the next
                        // press create a new executor.
                        executorService.shutdownNow();
                        layout.executor = null;
                    }
                }
                return true;
            }
        }
        // Any other event while not repeating (e.g. ACTION_DOWN) starts the repeated deletion
        repeating = true;
        layout.getClass();
        try {
            // A new scheduler is created only when none exists, so repeated events never start a
            // second deletion loop.
            if (layout.executor == null) {
                layout.executor = Executors.newSingleThreadScheduledExecutor();
                // With an initial delay of 0 the first character goes at once, and each later run
                // starts 150 ms after the previous one ends.
                layout.executor.scheduleWithFixedDelay(new DeleteRepeatTask(0, layout), 0L, 150L, TimeUnit.MILLISECONDS);
            }
        } catch (Exception unused) {
        }
        return true;
    }
}
