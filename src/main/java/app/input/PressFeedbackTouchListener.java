/*
 * Fires the click listener as soon as a finger goes down and shows the view as pressed until the
 * finger lifts or the gesture is cancelled. Each down removes any pending resetRunnable and posts
 * it again after pressedDelay, which is 400 ms; an up or a cancel removes it again.
 */
package app.input;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import tasks.TargetJob;

import app.settings.SeekBarStepClickListener;

public final class PressFeedbackTouchListener implements View.OnTouchListener {

    public final Handler handler;
    public final int minPressDuration;
    public final int pressedDelay;
    public final TargetJob resetRunnable;
    public final View.OnClickListener clickListener;

    public PressFeedbackTouchListener(SeekBarStepClickListener listener) {
        // Handler() binds to the Looper of the constructing thread, so this listener must be built
        // on a thread that has one, such as the main thread.
        this.handler = new Handler();
        this.resetRunnable = new TargetJob(this, 17);
        this.pressedDelay = 400;
        this.minPressDuration = 100;
        this.clickListener = listener;
    }

    public View pressedView;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            default: {
                // Other actions, such as moves, return false and are not consumed here.
                return false;
            }

            case MotionEvent.ACTION_DOWN: {
                // Remove any previous reset runnable
                handler.removeCallbacks(resetRunnable);

                handler.postDelayed(resetRunnable, pressedDelay);

                pressedView = v;
                v.setPressed(true);
                clickListener.onClick(v);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Remove any previous reset runnable
                handler.removeCallbacks(resetRunnable);

                // Relies on an earlier ACTION_DOWN having set pressedView; an up or cancel without
                // one throws NullPointerException.
                pressedView.setPressed(false);
                pressedView = null;
                break;
            }
        }
        return true;
    }
}
