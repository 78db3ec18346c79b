/*
 * Bundles many small deferred jobs into one Runnable. A constructor stores up to three untyped
 * operands and a kind code, and run switches on the code and casts the operands to the types that
 * case needs. Some cases post a new instance of this class or of another task class, so one job
 * can chain into another on a handler or the UI thread; for example, case 3 runs a callable and
 * then posts a case 2 job to deliver the result. Callers must pair each kind with operands of the
 * matching types, because a mismatch only shows up as a ClassCastException when run executes.
 */
package android.support.v4.media;

import checks.NullChecks;

import android.content.ComponentName;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import tasks.PairTask;
import androidx.fragment.app.FragmentManager;

import fragment.DefaultSpecialEffectsController;
import fragment.SpecialEffectsController;

import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.widget.gridview.PressState;
import com.google.android.gms.common.api.internal.LifecycleCallback;

import binder.ViewHolderBinder;
import androidx.core.util.Consumer;
import app.util.AttachmentCallback;
import app.util.MailHelper;
import app.mail.StringIds;
import tasks.Task;
import tasks.TaskCompletionSource;
import observers.RunnableCallable;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import toasts.Toasts;

import apiinternal.GoogleApiTask;
import apiinternal.LifecycleState;

/**
 * Runnable whose work is chosen by kind; what ref, arg and extra hold depends on that kind, and
 * each case casts them to the types it expects.
 */
public final class ThreeArgRunnable implements Runnable {
    public final int kind;
    /**
     * ref, arg and extra are final and set once; only the kind each instance carries fixes their
     * types.
     */
    public final Object ref;
    public final Object arg;
    public final Object extra;

    /**
     * Arguments come in the order ref, arg, extra, kind; TwoArgRunnable takes its arguments in a
     * different order, so check call sites when changing either.
     */
    public ThreeArgRunnable(Object ref, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.ref = ref;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final void run() {

        int kind = this.kind;
        Object ref = this.ref;
        Object arg = this.arg;
        Object extra = this.extra;
        switch (kind) {
            case 0:
            {
                if (MediaBrowserCompat.DEBUG) {
                    Objects.toString((ComponentName) arg);
                    Objects.toString((IBinder) extra);
                    NullChecks.checkNotNull(ref);
                } else {
                    NullChecks.checkNotNull(ref);
                }
                throw null;
            }
            case 1:
            {
                // Case 1 delivers a retrieved font to the target held in the ValueHolder; if the
                // holder's value has been cleared, the job does nothing.
                holders.ValueHolder holder = (holders.ValueHolder) arg;
                final Typeface typeface = (Typeface) extra;
                tasks.TaskBase target = (tasks.TaskBase) holder.value;
                if (target != null) {
                    target.onFontRetrieved(typeface);
                    return;
                }
                return;
            }
            // Case 2 passes extra to the consumer in arg on whichever thread runs the job; case 3
            // posts such a job to deliver a callable's result.
            case 2:
            {
                ((Consumer) arg).accept(extra);
                return;
            }
            case 3:
            {

                // A failing callable is swallowed, so result stays null and the callback still
                // runs, getting null.
                Object result = null;
                try {
                    result = ((Callable<?>) arg).call();
                } catch (Exception e) {
                }

                // The posted job has kind 2, with callback as arg and result as extra, so
                // accept(result) runs on the handler's thread rather than the thread that ran the
                // callable.
                final Consumer callback = (Consumer) extra;
                ((Handler) ref).post(new ThreeArgRunnable(this, callback, result, 2));
                return;
            }
            case 4:
            {
                final List operations = (List) arg;
                final SpecialEffectsController.Operation operation = (SpecialEffectsController.Operation) extra;

                // The operation is removed and applyContainerChanges is called only while it is still listed, so a
                // second run for the same operation does nothing.
                if (operations.contains(operation)) {
                    operations.remove(operation);
                    ((DefaultSpecialEffectsController) ref).getClass();
                    // The getClass call above only type-checks and null-checks ref; the container
                    // changes are applied through a static method.
                    DefaultSpecialEffectsController.applyContainerChanges(operation);
                }
                return;
            }
            // Case 5 completes the special effect in arg; extra is touched only when fragment
            // logging at level 2 is enabled.
            case 5:
            {
                ((DefaultSpecialEffectsController.SpecialEffectsInfo) arg).completeSpecialEffect();

                if (FragmentManager.isLoggingEnabled(2)) {

                    Objects.toString((SpecialEffectsController.Operation) extra);
                }
                return;
            }
            case 6:
            {
                // Case 6 runs the callable synchronously and settles the completion source with
                // its outcome; this is the kind the two-argument constructor below builds.
                final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) extra;
                final Callable<?> callable = (Callable<?>) ref;
                NullChecks.checkNotNull(callable);
                try {
                    // Any result, including null, completes the source; a CancellationException
                    // cancels it instead and any other exception fails it.
                    taskCompletionSource.setResult(callable.call());
                } catch (CancellationException cancellationException) {
                    // The cancel path works on the task directly instead of going through the
                    // source, and sets completed and cancelled together.
                    Task task1 = taskCompletionSource.task;
                    boolean callRequiresResume = false;
                    // The cancelled state is set under the task lock, and only if the task is not
                    // yet complete; notifyAll wakes threads waiting on that lock.
                    synchronized (task1.lock) {
                        if (!task1.completed) {
                            callRequiresResume = true;
                            task1.completed = true;
                            task1.cancelled = true;
                            task1.lock.notifyAll();
                            // notifyCompletion is called inside the lock, after both flags are
                            // set.
                            task1.notifyCompletion();
                        }
                    }
                    // A task that was already complete cannot be turned into a cancelled one, so
                    // this is reported as an error.
                    if (!callRequiresResume) {
                        // This exception leaves run directly, because the catch clause below does
                        // not cover exceptions thrown inside a sibling catch block.
                        throw new IllegalStateException("Cannot cancel a completed task.");
                    }
                } catch (Exception exception) {
                    // Any other Exception fails the source; throwables that are not Exceptions
                    // propagate out of run.
                    taskCompletionSource.setException(exception);
                }
                return;
            }
            case 7:
            {
                // Runs at a slightly raised thread priority.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

                // Case 7 downloads one attachment in the background for the message fragment in
                // ref; the boolean returned by fetchAttachment selects the success path or the
                // error path.
                final GMailAttachment inAttachment = (GMailAttachment) arg;
                final AttachmentCallback inCallback = (AttachmentCallback) extra;

                long loadStartedAt = System.currentTimeMillis();
                if (MailHelper.fetchAttachment(((MessagesDisplayMessageFragment) ref).viewModel.message, inAttachment, ((MessagesDisplayMessageFragment) ref).attachmentsAdapter, inCallback)) {
                    // A null callback counts as not cancelled; a cancelled callback skips both the
                    // update and the error toast.
                    if (inCallback == null || !inCallback.isCancelled()) {

                        ((MessagesDisplayMessageFragment) ref).updateAttachments(inCallback);
                        // The follow-up step is posted to the UI thread, after the attachments
                        // have been updated.
                        BaseApplication.runOnUiThread(new PairTask(6, this, inAttachment));
                    }
                } else if (inCallback == null || !inCallback.isCancelled()) {
                    // The error toast puts the file name on a new line after the localized
                    // message.
                    Toasts.show(Toast.LENGTH_SHORT, BaseApplication.instance.getString(StringIds.messages_display_message_fragment_error_while_downloading_email_attachment) + "\n" + inAttachment.getFileName());
                }
                return;
            }
            case 8:
            {
                // Case 8 builds a TargetJob of kind 14 around this runnable and passes it as a
                // callable to runWithTimeout, with a null second argument and a timeout argument
                // of 60.
                tasks.TargetJob task = new tasks.TargetJob(this, 14);

                MailHelper.runWithTimeout(new RunnableCallable(task), null, 60);
                return;
            }
            // Cases 9 and 10 clear the pressed state of the item view in arg and of the list, then
            // either post the follow-up runnable or drop it.
            case 9:
            {

                ((View) arg).setPressed(false);
                ((PressState) ref).listView.setPressed(false);
                // The follow-up runnable is posted only when the list is not in layout; the
                // pressed state and stored position are cleared either way.
                if (!((PressState) ref).listView.inLayout) {
                    ((PressState) ref).listView.post((Runnable) extra);
                }
                ((PressState) ref).listView.pressedPosition = -1;
                return;
            }
            case 10:
            {

                ((View) arg).setPressed(false);
                ((PressState) ref).listView.setPressed(false);
                // While inLayout is true, the runnable in extra is not posted at all and is not
                // retried here.
                if (!((PressState) ref).listView.inLayout) {
                    ((PressState) ref).listView.post((Runnable) extra);
                }
                ((PressState) ref).listView.pressedPosition = -1;
                return;
            }
            case 11:
            {
                GoogleApiTask task = (GoogleApiTask) ref;
                task.getClass();
                task.getClass();
                task.getClass();
                task.getClass();
                task.getClass();
                return;
            }
            case 12:
            {
                // Case 12 replays lifecycle calls on the callback in arg to match the state number
                // in ref; a state of 0 leads to no calls.
                LifecycleState lifecycleState = ((LifecycleState) ref);

                // Replays the callbacks in order for each stage the recorded state has reached,
                // e.g. state 3 calls onCreate, onStart and onResume.
                if (lifecycleState.state > 0) {

                    // A missing saved state gives onCreate a null bundle; otherwise the bundle stored
                    // under the key in extra is used.
                    Bundle bundle = lifecycleState.savedInstanceState != null ? lifecycleState.savedInstanceState.getBundle((String) extra) : null;
                    ((LifecycleCallback) arg).onCreate(bundle);
                }
                if (lifecycleState.state >= 2) {

                    ((LifecycleCallback) arg).onStart();
                }
                if (lifecycleState.state >= 3) {

                    ((LifecycleCallback) arg).onResume();
                }
                // State 4 gives onCreate, onStart, onResume and then onStop, in that order.
                if (lifecycleState.state >= 4) {

                    ((LifecycleCallback) arg).onStop();
                }
                if (lifecycleState.state >= 5) {

                    ((LifecycleCallback) arg).getClass();
                }
                return;
            }
            // Every kind not listed above binds the view in arg into the frame layout in extra.
            default:
                ((ViewHolderBinder) ref).bind((View) arg, (FrameLayout) extra);
        }
    }

    /**
     * Builds a kind 6 task that keeps the callable in ref and the completion source in extra, with
     * arg left null.
     */
    public ThreeArgRunnable(TaskCompletionSource taskCompletionSource, Callable callable) {
        this.kind = 6;
        this.arg = null;
        this.extra = taskCompletionSource;
        this.ref = callable;
    }
}
