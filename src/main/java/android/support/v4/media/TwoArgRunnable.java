/*
 * Gathers many small background and UI jobs into one Runnable keyed by an int. owner is usually
 * the object the job acts on and arg is its input, and run casts both for each case. The jobs
 * cover menu and tab UI, activity recreation, opening attachments, deleting messages, maintaining
 * folder watchers for the mail service, image pipeline hand-offs and remote API sign-in results;
 * any kind not listed delivers an event to a listener holder. queueFolderSync serves kind 10,
 * which holds the folder map lock while it restarts watchers. Two constructors take the same
 * values in different orders, and a third builds kind 15.
 */
package android.support.v4.media;

import compat.ActivityRecreator;
import compat.LifecycleCheckCallbacks;
import checks.NullChecks;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import widget.ScrollingTabContainerView;
import androidx.fragment.app.FragmentActivity;

import app.util.AndroidHelper;
import logging.AppLog;
import app.format.MediaFormat;
import app.util.AttachmentCallback;
import app.home.provider.HomeProviderSettings;
import homestatus.HomeStatus;
import listeners.ListenerCallback;
import listeners.ListenerEvent;
import listeners.ListenerHolder;
import core.StringResources;
import subscribers.DataSourceConsumer;
import app.gmail.tasks.FolderWatcher;
import threading.PriorityThreadFactory;
import toasts.Toasts;

import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.gmail.provider.GMailMessageContentProvider;
import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.provider.AttachmentProvider;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.io.format.Audio;
import com.seldelin.shared.io.format.EBook;
import com.seldelin.shared.io.format.Image;
import com.seldelin.shared.io.format.Video;
import com.facebook.datasource.AbstractDataSource;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zak;

import menu.ActionMenuPresenter;
import menu.MenuBuilder;
import producers.BaseProducerContext;
import producers.Consumer;
import producers.ProducerContext;
import producers.ThrottlingProducer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Set;

import javax.mail.MessagingException;
import javax.mail.Transport;

import apiinternal.AccountResolver;
import apiinternal.ClientHolder;
import apiinternal.ClientStub;
import apiinternal.SignInHandler;

import accountaccess.IAccountAccessor;
import accountaccess.AccountAccessorProxy;

/**
 * Runnable whose work is chosen by kind; what owner and arg hold depends on that kind.
 */
public final class TwoArgRunnable implements Runnable {
    public final int kind;
    /**
     * owner and arg are final; which one is the target and which is the input varies by kind, as
     * the casts in run show.
     */
    public final Object owner;
    public final Object arg;

    public TwoArgRunnable(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    /**
     * Starts a watcher for the folder, or replaces one that is no longer running. It reads the
     * folder map and then writes it, so callers hold the folderConnections lock (see kind 10).
     */
    public final void queueFolderSync(final GMailFolder folder) {
        int delay;
        // The delay is read under the syncState lock so it matches a single stored value.
        synchronized (((GMailService)owner).syncState) {
            if (((GMailService)owner).syncState.delaySeconds == 0) {
                // Fall back to 5 when no delay has been set yet
                delay = 5;

            } else {

                delay = ((GMailService)owner).syncState.delaySeconds;
            }

            // Watchers get 2 less than the stored delay: unset gives 5 - 2 = 3, and a stored 10
            // gives 8.
            delay -= 2;
        }

        // A folder with no entry gets a new watcher constructed with the account name from arg and
        // the computed delay.
        if (!((GMailService)owner).folderConnections.containsKey(folder)) {

            ((GMailService)owner).folderConnections.put(folder, new FolderWatcher(((GMailService)owner), folder, (String)arg, delay));
        } else {
            // A watcher that is still running and not interrupted is kept as it is.
            final FolderWatcher folderWatcher = ((GMailService)owner).folderConnections.get(folder);
            //Restart the thread if it has exited or was interrupted
            if (!folderWatcher.isAlive() || folderWatcher.isInterrupted()) {
                ((GMailService)owner).folderConnections.put(folder, new FolderWatcher(((GMailService)owner), folder, (String)arg, delay));
            }
        }
    }

    @Override
    public final void run() {

        // Every case returns or throws on its own; none falls through to the next.
        switch (kind) {
            case 0:
                if (MediaBrowserCompat.DEBUG) {
                    Objects.toString((ComponentName) arg);
                    NullChecks.checkNotNull(owner);
                } else {
                    NullChecks.checkNotNull(owner);
                }
                throw null;

            case 1:
            {

                // Case 1 is the posted step that opens the overflow popup in arg for the presenter
                // in owner.
                final ActionMenuPresenter menuHelper = (ActionMenuPresenter) owner;

                // The popup callback is told first, before the anchor is checked.
                final MenuBuilder menuPopup = menuHelper.menu;
                // A presenter with no menu, or a menu with no callback, skips the notification and
                // still goes on to the anchor check.
                if (menuPopup != null) {
                    final MenuBuilder.Callback cb = menuPopup.callback;
                    if (cb != null) {
                        cb.onMenuModeChange(menuPopup);
                    }
                }

                final View anchor = (View)menuHelper.menuView;
                // The menu is shown and recorded only while the anchor is attached to a window; the
                // posted open runnable is cleared on every path.
                if ((anchor != null) && (anchor.getWindowToken() != null)) {

                    final boolean showSuccess;
                    final ActionMenuPresenter.OverflowPopup menu = (ActionMenuPresenter.OverflowPopup) arg;

                    // When the popup is not showing, it is shown and recorded only if it has an
                    // anchor view; otherwise the overflow popup is left unchanged.
                    if (!menu.isShowing()) {
                        if (menu.anchorView == null) {
                            showSuccess = false;
                        } else {
                            menu.showPopup(0, 0, false, false);
                            showSuccess = true;
                        }
                    } else {
                        // A popup that is already showing counts as success and is recorded again
                        // without being shown a second time.
                        showSuccess = true;
                    }
                    if (showSuccess) {
                        menuHelper.overflowPopup = menu;
                    }
                }
                menuHelper.postedOpenRunnable = null;
                return;
            }

            case 2:
            {

                final View selectedChild = (View) arg;
                final ScrollingTabContainerView tabContainer = (ScrollingTabContainerView) owner;

                // Scrolls so the selected tab is centred: with left 300, container width 400 and
                // tab width 100, it scrolls to 300 - 150 = 150.
                tabContainer.smoothScrollTo(selectedChild.getLeft() - ((tabContainer.getWidth() - selectedChild.getWidth()) / 2), 0);
                tabContainer.tabSelector = null;
                return;
            }
            // Case 3 stores owner as the activity of the lifecycle callbacks in arg; case 4
            // unregisters the callbacks in owner from the application in arg.
            case 3:
                ((LifecycleCheckCallbacks) arg).activity = owner;
                return;
            case 4:
                ((Application) arg).unregisterActivityLifecycleCallbacks((LifecycleCheckCallbacks) owner);
                return;
            // Case 5 calls a stop-activity method found by reflection, passing the activity in
            // owner and false.
            case 5:

                try {
                    final Object activity = owner;
                    final Object token = arg;
                    // Uses the method that also takes a reason string when it is available;
                    // otherwise it falls back to the one without.
                    final Method stopWithReasonMethod = ActivityRecreator.performStopActivity3ParamsMethod;
                    if (stopWithReasonMethod != null) {
                        // The token in arg is the receiver of the reflective call; the activity
                        // and false are its arguments, plus the reason string when the
                        // three-parameter form exists.
                        stopWithReasonMethod.invoke(token, activity, false, "AppCompat recreation");
                    } else {
                        ActivityRecreator.performStopActivity2ParamsMethod.invoke(token, activity, false);
                    }
                } catch (RuntimeException e) {
                    // Only a plain "Unable to stop" failure is propagated
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        // Any other failure, whether a RuntimeException subclass, a different
                        // message or a reflection error, is swallowed, and run returns normally.
                        throw e;
                    }
                } catch (Throwable t) {
                }
                return;

            case 6:
                // The screen is closed only if the download has not been cancelled.
                if (!((AttachmentCallback) arg).isCancelled()) {
                    ((MessagesDisplayMessageFragment) owner).closeButtonClicked();
                }
                return;

            // Case 7 opens a downloaded attachment. It picks a media format from the MIME type or,
            // failing that, from the file name, then routes to a gallery, video, book or share
            // action.
            case 7:
            {
                final GMailAttachment gMailAttachment = (GMailAttachment) arg;

                try {
                    final String fileName = AndroidHelper.stripFileExtension(gMailAttachment.getFileName());

                    String extension = null;
                    // A generic octet-stream type says nothing about the file, so the extension
                    // and the media format then come from the file name.
                    if (!"application/octet-stream".equalsIgnoreCase(gMailAttachment.mimeType)) {

                        // The second argument is a label naming this call site, built with the
                        // stripped file name.
                        extension = AndroidHelper.getExtensionForMimeType(gMailAttachment.mimeType, "MessagesDisplayMessageFragment - openAttachment - run (doOpenAttachment) (file name was '" + fileName + "'");
                    }
                    // The extension, from whichever source gave it, is kept for the install branch
                    // in the ActivityNotFoundException handler below.
                    if (extension == null) {
                        extension = AndroidHelper.getFileExtension(gMailAttachment.getFileName());
                    }

                    MediaFormat mediaFormat = null;
                    if (!"application/octet-stream".equalsIgnoreCase(gMailAttachment.mimeType)) {

                        mediaFormat = AppLog.findMediaFormat(gMailAttachment.mimeType);
                    }
                    // For an application/octet-stream attachment named photo.jpg, both the
                    // extension and the format lookup use the name photo.jpg.
                    if (mediaFormat == null) {

                        // If the type derived from the name also finds no format, mediaFormat
                        // stays null and the attachment goes to the share branch.
                        mediaFormat = AppLog.findMediaFormat(AndroidHelper.getMimeType(gMailAttachment.getFileName()));
                    }
                    // Audio attachments go through the generic share path below
                    if (mediaFormat instanceof Audio) {
                        mediaFormat = null;

                    }

                    final String attachmentFileName = gMailAttachment.getFileName();
                    final String fileExtension;

                    // The Image and Video branches pass the content URI from AttachmentProvider
                    // together with the format's MIME type, not the attachment's own type.
                    if (mediaFormat instanceof Image) {
                        AndroidHelper.openPhotoGallery(((MessagesDisplayMessageFragment) owner).getActivity(), AttachmentProvider.getUriForFile(gMailAttachment.file), mediaFormat.getMimeType(), gMailAttachment.getFileName());

                    } else if (mediaFormat instanceof Video) {
                        AndroidHelper.openPhotoGalleryVideo(((MessagesDisplayMessageFragment) owner).getActivity(), AttachmentProvider.getUriForFile(gMailAttachment.file), mediaFormat.getMimeType(), gMailAttachment.getFileName());

                    } else if (mediaFormat instanceof Audio) {

                        final FragmentActivity activity = ((MessagesDisplayMessageFragment) owner).getActivity();
                        final Uri uri = AttachmentProvider.getUriForFile(gMailAttachment.file);
                        mediaFormat.getMimeType();
                        AndroidHelper.sendMediaPlayerStart(activity, uri, gMailAttachment.getFileName());

                    } else if (mediaFormat instanceof EBook) {

                        AndroidHelper.openBook(((MessagesDisplayMessageFragment) owner).getActivity(), AttachmentProvider.getUriForFile(gMailAttachment.file), gMailAttachment.getFileName());
                    } else {
                        // The share branch splits the name into a base and an extension again,
                        // separately from the extension worked out above.
                        fileExtension = AndroidHelper.getFileExtension(attachmentFileName);
                        final String fileName2 = AndroidHelper.stripFileExtension(attachmentFileName);
                        try {
                            // Files that are not a known media type are shared. With no app to
                            // handle them, an app search uses the extension; an I/O error shows a
                            // toast.
                            AndroidHelper.shareFile(gMailAttachment.file, gMailAttachment.mimeType, fileName2, fileExtension);

                        } catch (ActivityNotFoundException e) {
                            AndroidHelper.installApp(((MessagesDisplayMessageFragment) owner).getActivity(), extension);

                        } catch (IOException e) {
                            Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringResources.shared_open_file_error, gMailAttachment.getFileName()));
                        }
                    }
                } catch (Exception e) {
                    // Any other failure, including one from the format lookup or the openers,
                    // shows the same toast and is also logged, unlike the inner IOException path,
                    // which only shows the toast.
                    Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringResources.shared_open_file_error, gMailAttachment.getFileName()));
                    BaseApplication.logThrowable("MessagesDisplayMessageFragment.openAttachment.runInBackgroundLight", e);
                }
                return;
            }
            // Cases 8 and 9 delete the message in arg through the content provider with a null
            // second argument and false; a MessagingException is dropped without a log.
            case 8:
                try {
                    // Deletion errors are ignored here.
                    GMailMessageContentProvider.deleteMessage((GMailMessage) arg, null, false);

                } catch (MessagingException shared) {
                }
                return;

            case 9:
                try {
                    GMailMessageContentProvider.deleteMessage((GMailMessage) arg, null, false);
                } catch (MessagingException shared) {
                }
                return;

            // Case 10 refreshes the inbox and sent watchers of the mail service in owner, unless
            // the service has stopped.
            case 10:
                // Does nothing once the service has been stopped.
                if (!((GMailService) owner).stopped.get()) {
                    // The finally block below clears watchersPending and reports a connection
                    // status of true even if creating a watcher throws; the exception still leaves
                    // run afterwards.
                    try {
                        // Holding the map lock across both folders makes each check-and-replace in
                        // queueFolderSync atomic against other callers.
                        synchronized (((GMailService) owner).folderConnections) {
                            queueFolderSync(GMailFolder.INBOX);
                            queueFolderSync(GMailFolder.SENT);
                        }

                    } finally {

                        ((GMailService) owner).watchersPending.set(false);

                        GMailService.notifyConnectionStatus(true);
                    }
                }
                return;

            // Case 11 closes the fragment in arg and discards any exception it throws.
            case 11:
                try {

                    ((MessagesDisplayMessageFragment) arg).closeButtonClicked();
                } catch (Exception shared) {
                }
                return;

            // Case 12 limits how long a message load may run; because it sleeps on the thread that
            // runs it, that thread is blocked for the whole 10 seconds.
            case 12:
            {

                try {
                    // Waits 10 seconds, then stops any load still running; an interrupted sleep
                    // moves straight on to that.
                    Thread.sleep(10 * 1000);

                } catch (InterruptedException shared) {
                }

                final GMailMessage message = (GMailMessage) arg;
                // The unlocked check avoids taking the lock when no load is running.
                if (message.loadThread != null) {
                    // Checked again under the message lock, because the load thread may have been
                    // cleared after the first check.
                    synchronized (message.lock) {
                        if (message.loadThread != null) {
                            // interrupt only sets the thread's flag or wakes a blocking call; the
                            // load ends when that thread reacts to it.
                            message.loadThread.interrupt();
                        }
                    }
                }
                return;
            }
            // Case 13 closes the mail transport in arg and ignores any error from the close.
            case 13:
                try {
                    ((Transport) arg).close();
                } catch (Exception shared) {
                }
                return;

            // Case 14 dismisses the activity's trial dialog in arg, but only while it is showing.
            case 14:
                if (((BaseActivity) arg).getTrialOverDialog().isShowing()) {
                    ((BaseActivity) arg).getTrialOverDialog().dismiss();
                }
                return;

            // Case 15 is built by the BaseActivity constructor below. Thread.sleep blocks the
            // running thread for the whole wait, and the UI step it may post wraps this runnable
            // in a TargetTask of kind 13.
            case 15:

                try {
                    // Waits 30 seconds and then checks the home status; if it equals the invalid
                    // value, a follow-up step is posted to the UI thread.
                    Thread.sleep(30 * 1000);

                } catch (Exception shared) {
                }

                // HomeStatus.current() is read once, after the wait, and compared by int value.
                if (HomeStatus.current() == HomeProviderSettings.invalidValue.intValue()) {

                    BaseApplication.runOnUiThread(new tasks.TargetTask(this, 13));
                }
                return;

            // Case 16 subscribes the consumer in arg to the data source in owner.
            case 16:
                ((DataSourceConsumer) arg).subscribe((AbstractDataSource) owner);
                return;

            // Case 17 sets the current thread's priority from the factory in owner, then runs the
            // task in arg on the same thread.
            case 17:

                try {
                    // A rejected priority change is ignored; the task in arg runs either way.
                    android.os.Process.setThreadPriority(((PriorityThreadFactory) owner).priority);
                } catch (Throwable t) {

                }
                ((Runnable) arg).run();
                return;

            // Case 18 reports ThrottlingProducer as finished for the context, then hands the
            // request to the input producer through a new ThrottlerConsumer that wraps the
            // original consumer.
            case 18:
            {
                final ThrottlingProducer throttlingProducer = ((ThrottlingProducer.ThrottlerConsumer) owner).throttlingProducer;

                // The pair holds the consumer first and the producer context second.
                final Pair pair = (Pair) arg;
                final Consumer consumer = (Consumer) pair.first;
                final ProducerContext context = (ProducerContext) pair.second;
                throttlingProducer.getClass();
                ((BaseProducerContext) context).producerListener.onProducerFinishWithSuccess(context, "ThrottlingProducer", null);
                // The success report comes before produceResults, so the listener sees this stage
                // end before the next one starts.
                final ThrottlingProducer.ThrottlerConsumer valueConsumer = new ThrottlingProducer.ThrottlerConsumer(throttlingProducer, consumer);
                // The context is passed on unchanged, so the downstream producer reports to the
                // same listener.
                throttlingProducer.inputProducer.produceResults(valueConsumer, context);
                return;
            }

            // Case 19 handles the connection result for one registered API client. resolving is
            // set before the sign-in branch, so a sign-in response handled later by case 20 can
            // call getRemoteService.
            case 19:
            {
                final AccountResolver accountResolver = (AccountResolver) owner;
                // The holder is looked up by clientKey each time, so a client removed in the
                // meantime ends the job early.
                final ClientHolder clientHolder = accountResolver.manager.clients.get(accountResolver.clientKey);
                // Does nothing once the client is no longer registered under this key.
                if (clientHolder != null) {
                    final ConnectionResult connectionResult = (ConnectionResult) arg;
                    // A zero code is success. Any other result goes straight to the client holder.
                    if (connectionResult.statusCode == 0) {
                        accountResolver.resolving = true;
                        // When requiresSignIn() is true, getRemoteService is called only if an account
                        // accessor has already been stored; otherwise it gets a null accessor and the
                        // scopes for a connection without sign-in.
                        if (accountResolver.client.requiresSignIn()) {
                            if (accountResolver.resolving) {
                                final IAccountAccessor accountAccessor = accountResolver.accountAccessor;
                                // Without a stored accessor, nothing is requested here; case 20
                                // makes the request when it stores one, because resolving is then
                                // true.
                                if (accountAccessor != null) {
                                    accountResolver.client.getRemoteService(accountAccessor, accountResolver.scopes);
                                }
                            }
                        } else {
                            try {
                                final com.google.android.gms.common.api.Api.Client apiClient = accountResolver.client;
                                apiClient.getRemoteService(null, apiClient.getScopesForConnectionlessNonSignIn());
                            } catch (SecurityException unused) {
                                // A SecurityException from the broker disconnects the client and
                                // reports a ConnectionResult with code 10 to the holder.
                                accountResolver.client.disconnect("Failed to get service from broker.");
                                clientHolder.deliverResult(new ConnectionResult(10), null);
                            }
                        }
                    } else {
                        clientHolder.deliverResult(connectionResult, null);
                    }
                }
                return;
            }

            // Case 20 processes a sign-in response. On success, it turns the returned binder into
            // an account accessor and stores it on the resolver together with the handler's
            // scopes.
            case 20:
            {
                final SignInHandler signInHandler = (SignInHandler) owner;
                final zak signResponse = (zak) arg;
                final ConnectionResult signInResult = signResponse.connectionResult;
                // Sign-in must succeed, and so must the account resolution it carries, before an
                // accessor is looked for.
                if (signInResult.statusCode == 0) {

                    final zav resolveAccountResponse = signResponse.resolveAccountResponse;
                    Toasts.checkNotNull(resolveAccountResponse);

                    final ConnectionResult connectionResult = resolveAccountResponse.connectionResult;
                    if (connectionResult.statusCode != 0) {
                        final String valueOf = String.valueOf(connectionResult);
                        new Exception();
                        final String str = "Sign-in succeeded with resolve account failure: ".concat(valueOf);
                        // On this path the resolver fails with the inner resolve result, not the
                        // outer sign-in result, and the dispatcher is finished before the early
                        // return.
                        signInHandler.resolver.fail(connectionResult);
                        signInHandler.dispatcher.finish();
                        return;
                    }

                    final AccountResolver resolver = signInHandler.resolver;
                    final IBinder accountAccessorBinder = resolveAccountResponse.accountAccessorBinder;
                    IAccountAccessor accountAccessor = null;
                    if (accountAccessorBinder != null) {
                        // The binder gives back its own accessor when it has one in this process;
                        // otherwise it is wrapped in a proxy.
                        final IInterface queryLocalInterface = accountAccessorBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (queryLocalInterface instanceof IAccountAccessor) {
                            accountAccessor = (IAccountAccessor) queryLocalInterface;
                        } else {
                            accountAccessor = new AccountAccessorProxy(accountAccessorBinder);
                        }
                    }

                    resolver.getClass();
                    final Set scopes;
                    // Both an accessor and scopes are needed; they are stored either way, but
                    // getRemoteService is called only while resolving.
                    if ((accountAccessor != null) && ((scopes = signInHandler.scopes) != null)) {
                        resolver.accountAccessor = accountAccessor;
                        resolver.scopes = scopes;
                        if (resolver.resolving) {
                            resolver.client.getRemoteService(accountAccessor, scopes);
                        }
                    } else {
                        new Exception();
                        // A missing accessor or a missing scope set fails the resolver with a
                        // ConnectionResult of code 4.
                        resolver.fail(new ConnectionResult(4));
                    }

                } else {
                    signInHandler.resolver.fail(signInResult);
                }
                // The dispatcher is finished on every path, including the early return above.
                signInHandler.dispatcher.finish();
                return;
            }

            case 21:
                ((ClientStub) owner).getClass();
                return;

            // Kinds from 22 upward, and negative kinds, land here and need a ListenerHolder owner
            // and a ListenerEvent arg.
            default:
                // Delivered under the holder lock; when no listener is set, the event is dropped.
                synchronized (((ListenerHolder) owner).lock) {
                    final ListenerCallback listener = ((ListenerHolder) owner).listener;
                    if (listener != null) {
                        // onEvent runs while the lock is held, so a listener that blocks delays
                        // any other access guarded by that lock.
                        listener.onEvent((ListenerEvent) arg);
                    }
                    return;
                }
        }
    }

    /**
     * Takes arg first and kind last; TwoArgRunnable(int, Object, Object) puts kind first.
     */
    public TwoArgRunnable(Object arg, Object owner, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.owner = owner;
    }

    /**
     * Kind 15, with the activity held only through a WeakReference.
     */
    public TwoArgRunnable(BaseActivity activity) {
        kind = 15;
        arg = "askUserAgreementToSendCrashReport";
        // Because the activity is held weakly, this runnable does not keep it alive during the
        // 30-second wait in case 15.
        owner = new WeakReference<>(activity);
    }
}
