/*
 * Counts down a wait for the GMail reconnect loop and wakes the thread blocked on its lock object.
 * With resetState set, the first tick resets the service's backoff state and cancels the timer,
 * which cuts the wait short. Otherwise the waiter is woken only at finish or by its own wait
 * timeout. The service is held weakly, so a pending timer does not keep it reachable.
 */
package app.gmail.tasks;

import android.os.CountDownTimer;

import com.seldelin.messages.service.GMailService;

import java.lang.ref.WeakReference;

public final class ConnectionTimer extends CountDownTimer {
    public final boolean resetState;
    public final WeakReference serviceRef;
    public final Object lock = new Object();

    public ConnectionTimer(GMailService messagesService, boolean reset, long delayMillis) {
        super(delayMillis, 1000L);
        serviceRef = new WeakReference(messagesService);
        resetState = reset;
    }

    @Override
    public final void onFinish() {
        Object messagesService = serviceRef.get();
        // A collected service ends the timer without notifying the lock.
        if (messagesService == null) {
            return;
        }

        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * When a reset was requested, marks the service state active and wakes the waiting task.
     */
    @Override
    public final void onTick(long millisUntilFinished) {
        GMailService messagesService = (GMailService) serviceRef.get();
        if (messagesService != null && !messagesService.isStopped()) {
            long timeLeft = millisUntilFinished / 1000;

            if (resetState) {
                synchronized (lock) {
                    BackoffCounter counter = messagesService.syncState;
                    // The counter is updated under its own monitor, which GMailTask also takes to
                    // read ready, while the timer lock is still held.
                    synchronized (counter) {
                        counter.active = true;
                        counter.ready = false;
                        counter.attempts = 0;
                    }
                    lock.notify();
                    // Cancelling stops further ticks and onFinish, so the lock is notified only
                    // once per reset.
                    cancel();
                }
                return;
            }
        }
    }
}
