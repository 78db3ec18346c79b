/*
 * Keeps a Gmail IMAP connection alive as a sticky Android service and reports its state to the
 * rest of the app. The static instance and the cached oauth2Token let receivers and tasks reach
 * the service. onStartCommand takes a token, marks syncState ready and starts a connect task,
 * while reconnect and resyncFolders rebuild the store and the folder watchers on background
 * threads. "Connected" means a live service, a network, a connected store and exactly two running
 * FolderWatchers in folderConnections, and every access to that map locks it. Status changes go
 * out as one broadcast carrying both connected and connecting flags.
 */
package com.seldelin.messages.service;

import compat.NotificationBuilder;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.gmail.tasks.BackoffCounter;
import app.gmail.tasks.ConnectTask;
import app.gmail.tasks.FolderWatcher;
import app.gmail.tasks.GMailConnector;
import app.gmail.tasks.GMailTask;

import app.messages.actions.MessagesTaskRunnable;
import alerts.AlertNotifier;
import app.mail.BackgroundTask;
import app.net.NetworkUtils;
import app.util.OutboxQueueTask;
import app.util.OutboxSendTask;

import com.seldelin.messages.MessagesApplication;
import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import util.DeviceUtils;
import com.sun.mail.imap.IMAPFolder;

import core.BackgroundRunner;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class GMailService extends Service {
	/**
	 * Set when a status broadcast is queued in the background, and cleared each time
	 * broadcastConnectionStatus runs.
	 */
	public static final AtomicBoolean connectionStatusActive = new AtomicBoolean(false);
	/**
	 * This is the token that openConnection passes to ConnectTask; the receivers set it to null to
	 * force a new request.
	 */
	public static String oauth2Token;
	/**
	 * Assigned in onCreate and again in onStartCommand, and never cleared in onDestroy, so the
	 * status checks also consult stopped.
	 */
	public static GMailService instance;
	/**
	 * Set only as the last step of onDestroy.
	 */
	public final AtomicBoolean stopped = new AtomicBoolean(false);
	public final GMailConnector connector = new GMailConnector();
	/**
	 * Every read and write locks the map itself, so size checks and iteration see a consistent set
	 * of watchers.
	 */
	public final Hashtable<GMailFolder, FolderWatcher> folderConnections = new Hashtable<GMailFolder, FolderWatcher>();
	/**
	 * Guarded by synchronizing on itself; while active is true, resyncFolders starts no further
	 * sync.
	 */
	public final BackoffCounter syncState = new BackoffCounter();
	/**
	 * Each of the three single-thread executors runs its tasks one at a time in submission order,
	 * and onDestroy shuts all three down.
	 */
	public final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();
	public final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
	public final ExecutorService watchExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Makes a second reconnect return at once, and counts as "connecting" in isConnecting.
	 */
	public final AtomicBoolean setupInProgress = new AtomicBoolean(false);

	/**
	 * Set when watcher setup is handed to a background task, and also counts as "connecting".
	 */
	public final AtomicBoolean watchersPending = new AtomicBoolean(false);

	/**
	 * When connecting is true, the broadcast is deferred to a background BackgroundTask with code
	 * 2; when it is false, the status is sent at once on the caller's thread.
	 */
	public static void notifyConnectionStatus(boolean connecting) {

		if(connecting) {
			GMailService.connectionStatusActive.set(true);
			BackgroundTask broadcastStatus = new BackgroundTask(2);
			BackgroundRunner.execute("broadcastMailConnectionStatus", broadcastStatus, false);
		}
		else {
			GMailService.broadcastConnectionStatus();
		}

	}

	public static void broadcastConnectionStatus() {

		GMailService.connectionStatusActive.set(false);

		Intent connectionStatus = new Intent("com.seldelin.intent.action.messages.connection.status");

		boolean connected = GMailService.isConnected();

		// Every broadcast that reports "connected" also queues an outbox send, so messages waiting
		// in the outbox go out once the link is back.
		if(connected) {
			OutboxQueueTask sendTask = new OutboxQueueTask();
			OutboxSendTask.submit(sendTask);
		}

		// Receivers get both flags; for example, during setup they see connected false and
		// connecting true.
		connectionStatus.putExtra("com.seldelin.intent.extra.messages.connection.status.state", connected);
		connectionStatus.putExtra("com.seldelin.intent.extra.messages.connection.status.state.connecting", GMailService.isConnecting());
		BaseApplication.instance.sendBroadcast(connectionStatus);
	}

	public static boolean isConnected() {
		// Under what conditions are we currently connected?
		if(GMailService.instance != null &&
				!GMailService.instance.stopped.get() &&
				NetworkUtils.isNetworkConnected() &&
				GMailService.instance.connector.isStoreConnected()) {

			synchronized(GMailService.instance.folderConnections) {
				// Exactly two watchers are required, so a map holding one or three reports "not
				// connected" even if all of them are running.
				if(GMailService.instance.folderConnections.size() != 2) {
					return false;
				}
				for(FolderWatcher watcher : GMailService.instance.folderConnections.values()) {
					if(!watcher.running) {
						return false;
					}
				}
			}

			return true;

		}
		return false;
	}

	public static boolean isConnecting() {

		// Under what conditions are we currently Connecting?
		if(GMailService.instance != null && NetworkUtils.isNetworkConnected()) {

			// These flags take priority, so the service reports "connecting" during setup even
			// while the store is down; stopped is not checked here.
			if((GMailService.instance.setupInProgress.get() || GMailService.instance.watchersPending.get())) {
				return true;
			}

			// A connected store with missing or stopped watchers still counts as "connecting"; a
			// disconnected store with neither flag set counts as neither.
			if(GMailService.instance.connector.isStoreConnected()) {

				synchronized(GMailService.instance.folderConnections) {
					if(GMailService.instance.folderConnections.size() != 2) {
						return true;
					}
					for(FolderWatcher watcher : GMailService.instance.folderConnections.values()) {
						if(!watcher.running) {
							return true;
						}
					}
				}

				return false;

			}
			else {
				return false;
			}
		}

		return false;
	}

	@Override
	public void onCreate() {

		// Published first, so the static status helpers can reach the service before any start
		// command arrives.
		GMailService.instance = this;

		// Create Messages Notification Channels
		MessagesApplication.createNotificationChannels();

		// If Android v8.0 or higher then just go ahead and make it a foreground service.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// FOREGROUND PROCESS NOTIFICATION
			// ********************************
			NotificationBuilder builder = new NotificationBuilder(this, "MESSAGES_SERVICE_CHANNEL_ID");
			builder.contentTitle = NotificationBuilder.limitLength("");
			builder.contentText = NotificationBuilder.limitLength("");

			// Make the service foreground
			this.startForeground(2, builder.build());

			// Dismiss FOREGROUND PROCESS notification
			final NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			if(notificationManager != null) {
				notificationManager.cancel(2);
			}

		}

	}

	/**
	 * Closes every watcher and empties the map under its lock, then disconnects the store after
	 * the lock is released.
	 */
	public final void disconnectFolders() {

		synchronized(folderConnections) {
			for(FolderWatcher worker : folderConnections.values()) {
				worker.closeWatcher();
			}
			folderConnections.clear();
		}

		connector.disconnectStore();

	}

	/**
	 * Synchronized on the service and guarded by setupInProgress, so a call made while setup runs
	 * returns at once. It closes dead watchers, then either opens a new connection when the store
	 * is down or schedules watcher setup when the store is up.
	 */
	public final synchronized void reconnect(boolean force) {

		if(setupInProgress.get()) {
			Thread.currentThread().toString();
			return;
		}

		Thread.currentThread().toString();

		try {

			setupInProgress.set(true);
			GMailService.notifyConnectionStatus(true);

			try {

				synchronized(folderConnections) {

					for(FolderWatcher worker : folderConnections.values()) {

						// Only dead or interrupted watchers are closed, and they stay in the map
						// until disconnectFolders clears it.
						if(!worker.isAlive() || worker.isInterrupted()) {
							worker.closeWatcher();
						}

					}

				}

			}
			catch(Exception exception) {
			}

			final String account = DeviceUtils.getSelectedAccountName();

			// When the store has dropped, every watcher is cleared before a new connection is
			// opened for the selected account.
			if(!connector.isStoreConnected()) {
				disconnectFolders();
				openConnection(account, force);
			}
			else {

				try {

					// Set before the hand-off, so isConnecting keeps reporting true between this
					// point and the background setup.
					watchersPending.set(true);
					android.support.v4.media.TwoArgRunnable setUpFolderWatchers = new android.support.v4.media.TwoArgRunnable(10, this, account);
					BackgroundRunner.execute("GMailService - setupFolderWatchers", setUpFolderWatchers, false);

				}
				finally {

					// The finally block ends setup and re-broadcasts even if scheduling the setup
					// throws.
					setupInProgress.set(false);
					GMailService.notifyConnectionStatus(true);

				}

			}

		}
		catch(Exception e) {
			// Any failure ends setup and sends the status synchronously.
			setupInProgress.set(false);
			GMailService.notifyConnectionStatus(false);
		}

	}

	/**
	 * Returns null when the message maps to no folder or when that folder has no watcher.
	 */
	public final IMAPFolder getFolderForMessage(GMailMessage message) {

		IMAPFolder selectedFolder = null;
		GMailFolder folder = GMailFolder.getGMailFolder(message);

		if(folder == null) {
			return null;
		}

		synchronized(folderConnections) {

			FolderWatcher worker = folderConnections.get(folder);

			if(worker != null) {
				selectedFolder = worker.imapFolder;
			}

		}

		return selectedFolder;

	}

	public final IMAPFolder getFolderByXListName(String xListName) {

		if(xListName == null) {
			return null;
		}

		synchronized(folderConnections) {
			for(FolderWatcher worker : folderConnections.values()) {
				GMailFolder candidateFolder = worker.folder;
				// A watcher whose folder is null never matches.
				if(xListName.equals(candidateFolder == null ? null : candidateFolder.getXListName())) {
					return (worker.imapFolder);
				}
			}
		}

		return (null);

	}

	public final boolean isStopped() {
		return stopped.get();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Uses the token cached at call time, which may be null.
	 */
	public final void openConnection(String account, boolean showAttentionDialog) {
		Thread.currentThread().toString();
		ConnectTask connect = new ConnectTask(this, GMailService.oauth2Token, account, showAttentionDialog);
		BackgroundRunner.execute("GMailService - openConnection", connect, false);
	}

	/**
	 * Returns early when the service is stopped, already connected or already syncing. Otherwise
	 * it marks a sync active and not ready, resets attempts to 0, drops every connection and
	 * queues a GMailTask with code 0 on syncExecutor.
	 */
	public final void resyncFolders(boolean showAttentionDialog) {

		if(isStopped()) {
			return;
		}

		if(isConnected()) {
			return;
		}

		boolean syncActive;

		synchronized(syncState) {
			syncActive = syncState.active;
		}

		if(syncActive) {
			return;
		}

		synchronized(syncState) {
			syncState.active = true;
			syncState.ready = false;
			syncState.attempts = 0;
		}

		disconnectFolders();

		GMailTask newConversationsWorker = new GMailTask(this, showAttentionDialog, 0);
		syncExecutor.submit(newConversationsWorker);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Make sure Notification Channels exist in case they have not been already created
		MessagesApplication.createNotificationChannels();

		// Catch all incoming Service intent exceptions here
		try {

			AlertNotifier.update();

			// Is this a broadcast signal request?
			if((intent != null) && (intent.getAction() != null) && (intent.getAction().equals("com.seldelin.intent.action.messages.connection.request_status"))) {
				GMailService.notifyConnectionStatus(false);
				return Service.START_STICKY;
			}
			// Does this contain the OAUTH Token?
			else if((intent != null) && (intent.hasExtra("com.seldelin.intent.extra.gmail.service.oauth2token"))) {

				final String authToken = intent.getStringExtra("com.seldelin.intent.extra.gmail.service.oauth2token");

				// A null token extra leaves the cached token unchanged, but the connect step below
				// still runs.
				if(authToken != null) {
					// Save latest auth token
					GMailService.oauth2Token = authToken;
				}

				final boolean showAttentionDialog = intent.getBooleanExtra("com.seldelin.intent.extra.gmail.service.uimode", false);

				GMailService.instance = this;

				synchronized(syncState) {
					// Marks syncState ready before the connect task is queued.
					syncState.ready = true;
				}

				// Connect
				MessagesTaskRunnable connect = new MessagesTaskRunnable(this, showAttentionDialog, 2);
				BackgroundRunner.execute("GMailService - connect (start service)", connect, false);

			}

		}
		catch(Exception ex) {
		}

		// START_STICKY asks the system to recreate the service after it is killed; the redelivered
		// intent may then be null, which both branches above tolerate.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {

		// Disconnect folders BEFORE setting stopped
		disconnectFolders();

		// Get rid of service
		super.onDestroy();

		// Cancel Service Foreground notification
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.stopForeground(true);
		}

		// shutdownNow interrupts running tasks and discards queued ones, so these executors accept
		// no further work afterwards.
		networkExecutor.shutdownNow();
		syncExecutor.shutdownNow();
		watchExecutor.shutdownNow();

		setupInProgress.set(false);
		// The "connecting" broadcast is deferred to a background task.
		GMailService.notifyConnectionStatus(true);

		// Set last, so until this line isConnected can still see the service as not stopped,
		// although its folders are already gone.
		stopped.set(true);

	}

	/**
	 * The token extra routes onStartCommand into its connect branch, and uiMode becomes the
	 * attention-dialog flag.
	 */
	public static void startServiceWithToken(String token, boolean uiMode) {
		MessagesApplication.createNotificationChannels();
		BaseApplication application = BaseApplication.instance;
		Intent intent = new Intent(application, GMailService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.seldelin.intent.extra.gmail.service.oauth2token", token);
		intent.putExtra("com.seldelin.intent.extra.gmail.service.uimode", uiMode);
		SeldelinBaseApps.startService(intent, application);
	}

}
