/*
 * Shows a one-button waiting dialog while it asks the AccountManager for a Gmail OAuth2 token and
 * hands the result to a GMailTokenCallback. onCreate sets shared drawable ids in BaseApplication
 * and shows the dialog, and ConnectDismissListener handles its dismissal. onResume runs each time
 * the activity comes to the front and starts the token request, or queues a background task on the
 * callback when no account is selected. The callback is created once, kept in a field, and its
 * currentActivity is rebound to this instance on every resume.
 */
package com.seldelin.messages.oauth2;

import app.auth.ConnectDismissListener;
import app.auth.GMailTokenCallback;
import app.auth.NoAccountFuture;
import app.auth.OAuth2Setup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import app.mail.StringIds;
import app.util.MailHelper;

import com.seldelin.shared.BaseApplication;

import core.BackgroundRunner;
import core.MaterialColorIds;
import app.mail.DrawableIds;
import core.StringResources;

import listeners.CancelClickListener;

public class OAuth2ConnectActivity extends Activity {
   /**
    * Created lazily in onResume and then reused, so every resume drives the same callback object.
    */
   public GMailTokenCallback callback;
   /**
    * Held in a field so code given this activity can reach the dialog after onCreate.
    */
   public Dialog connectDialog;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // These are static fields on BaseApplication, so setting them here changes them for any
      // later reader in the process, not just this activity.
      BaseApplication.primaryDrawableId = DrawableIds.panel_background_messages;
      BaseApplication.secondaryDrawableId = DrawableIds.panel_background_messages_selector;
      this.getResources().getColor(MaterialColorIds.gradient_endColor_messages);
      BaseApplication.initColors();
      getResources().getColor(MaterialColorIds.gradient_startColor_messages);

      TypedValue tv = new TypedValue();
      BaseApplication.instance.getTheme().resolveAttribute(android.R.attr.colorPrimary, tv, true);
      super.onCreate(savedInstanceState);
      this.setContentView(new FrameLayout(this));

      // The single button is labelled with the shared cancel string, and its clicks go to a
      // CancelClickListener built with this activity.
      connectDialog = MailHelper.showOneButtonDialog(this,
            BaseApplication.instance.getString(StringIds.messages_oauth_activity_dialog_title),
            BaseApplication.instance.getString(StringIds.messages_oauth_activity_dialog_message),
            new CancelClickListener(this, 3), getString(StringResources.shared_cancel), true);
      connectDialog.setOnDismissListener(new ConnectDismissListener(this));
      connectDialog.show();
   }

   public void onClick(View v) {
      this.finish();
   }

   @Override
   public final void onNewIntent(Intent intent) {
      // Stores the newest intent, so getIntent() returns it when the activity is relaunched while
      // already running.
      setIntent(intent);
   }

   @Override
   public final void onResume() {
      super.onResume();
      if (callback == null) {
         callback = new GMailTokenCallback(this);
      }
      NoAccountFuture config = OAuth2Setup.emptyFuture;
      // Any failure in the account lookup or the token request is swallowed, so the dialog simply
      // stays up until it is dismissed.
      try {
         // The activity can be recreated while the callback survives in the field, so the callback
         // is pointed at the current instance before any result can arrive.
         callback.currentActivity = this;
         AccountManager manager = AccountManager.get(this);
         Account account = util.DeviceUtils.getSelectedAccount();
         if (account != null) {
            // Passing this activity lets AccountManager launch its own prompt if the user must
            // grant access; the token arrives later and asynchronously at callback.
            manager.getAuthToken(account, "oauth2:https://mail.google.com/", null, this, callback, null);
         } else {
            // With no selected account, the callback is still driven, but off the main thread,
            // through a TargetTask built with code 7.
            tasks.TargetTask noAccountTask = new tasks.TargetTask(callback, 7);
            BackgroundRunner.execute("pool-3-thread-4", noAccountTask, false);
         }
      } catch (Exception e) {
      }
   }

}
