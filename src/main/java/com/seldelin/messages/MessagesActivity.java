/*
 * Chooses the first navigation screen from the launch intent's action and sets the messages panel
 * backgrounds and colours on creation. On each resume it sets up the notification channels again.
 * It stops GMailService when a stop was requested and no outbox send is still running. It then
 * either asks AccountManager for a Gmail OAuth2 token or restarts the service with the cached one.
 */
package com.seldelin.messages;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.lifecycle.ViewModelProvider;

import app.auth.NoAccountFuture;
import app.auth.OAuth2Setup;
import app.gmail.tasks.ActivityCallback;
import app.mail.ProgressReporter;
import app.messages.actions.DefaultViewModel;
import app.messages.actions.MessagesCountViewModel;
import app.messages.actions.WriteMessageViewModel;
import app.util.OutboxSendTask;

import com.seldelin.messages.fragments.MessagesInitialFragment;
import com.seldelin.messages.fragments.MessagesSelectContactOrEnterEmailFragment;
import com.seldelin.messages.fragments.MessagesWriteMessageFragment;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.navigation.NavigationItem;
import util.DeviceUtils;

import app.mail.DrawableIds;
import core.MaterialColorIds;

import java.util.concurrent.Future;

import logging.AppLog;

public class MessagesActivity extends BaseActivity
{
	@Override
	public void addFragments() {
		final Intent intent = getIntent();
		// The action is compared as the argument of a literal's equals, so a null action never
		// matches and falls to the final branch, which opens MessagesInitialFragment.
		if ("com.seldelin.intent.action.messages.send.photo".equals(intent.getAction())) {
			// ViewModelProvider creates or returns the activity-scoped view model, so it exists
			// before the navigation item is added.
			new ViewModelProvider(this).get(DefaultViewModel.class);
			navigationModel.addItem(new NavigationItem(DrawableIds.navbar_button_icon_write_message, MessagesSelectContactOrEnterEmailFragment.class.getName(), true));
		}
		else if ("com.seldelin.intent.action.messages.write.to".equals(intent.getAction())) {
			new ViewModelProvider(this).get(WriteMessageViewModel.class).outboxMessage = null;
			// The WriteMessageViewModel just cleared holds no outboxMessage, so the write fragment
			// starts without one.
			navigationModel.addItem(new NavigationItem(DrawableIds.navbar_button_icon_write_message, MessagesWriteMessageFragment.class.getName(), true));
		}
		else {
			new ViewModelProvider(this).get(MessagesCountViewModel.class);
			navigationModel.addItem(new NavigationItem(DrawableIds.navbar_button_icon_mail, MessagesInitialFragment.class.getName(), true));
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		AppLog.init();
		// AppLog.init is called before super.onCreate, so it runs before any of the base
		// activity's setup.
		super.onCreate(savedInstanceState);

		// Both drawable ids are set before BaseApplication.initColors runs below.
		BaseApplication.primaryDrawableId = DrawableIds.panel_background_messages;
		BaseApplication.secondaryDrawableId = DrawableIds.panel_background_messages_selector;

		getResources().getColor(MaterialColorIds.gradient_endColor_messages);

		BaseApplication.initColors();

		getResources().getColor(MaterialColorIds.gradient_startColor_messages);
		final TypedValue typedValue = new TypedValue();
		BaseApplication.instance.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
	}

	@Override
	public final void onDestroy() {
        MessagesApplication.destroyed = true;
        super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MessagesApplication.createNotificationChannels();

		boolean concurrentSendActive = false;
		// The scan holds the sendFutures lock and casts each element to Future. For example, with
		// one finished and one pending future, concurrentSendActive becomes true and the service
		// keeps running.
		synchronized(OutboxSendTask.sendFutures) {
			for (final Object future : OutboxSendTask.sendFutures) {
                if (!((Future<?>) future).isDone()) {
                    concurrentSendActive = true;
                    break;
                }
			}
		}
		// The service is stopped only when both conditions hold: a stop was requested and no send
		// is unfinished.
		if (!concurrentSendActive && ProgressReporter.stopRequested.get()) {
			MessagesApplication.createNotificationChannels();
			final Context context = BaseApplication.instance;
			context.stopService(new Intent(context, GMailService.class));
		}
		// The static token is read once, so the null check and the call below see the same value.
		final String oauth2Token = GMailService.oauth2Token;
		if (oauth2Token == null) {
			MessagesApplication.createNotificationChannels();
			final ActivityCallback callback = new ActivityCallback(true);
			final NoAccountFuture noAccount = OAuth2Setup.emptyFuture;
			try {
				// With a null Handler, AccountManager runs the callback on the main thread.
				// Passing false for notifyAuthFailure asks for no failure notification. Any
				// exception from the request is caught and onResume returns normally.
				AccountManager.get(BaseApplication.instance)
						.getAuthToken(DeviceUtils.getSelectedAccount(), "oauth2:https://mail.google.com/", null, false, callback, null);
			}
			catch (final Exception e) {}
		}
		else {
            GMailService.startServiceWithToken(oauth2Token, true);
		}
	}
}
