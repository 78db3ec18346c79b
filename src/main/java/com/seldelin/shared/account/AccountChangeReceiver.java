/*
 * Handles an account-change broadcast. When the intent carries the changed account name, it keeps
 * the broadcast open with goAsync and runs an AccountChangeTask for that name on a one-off
 * single-thread executor, paired with the pending result. Null intents and intents without the
 * name extra are ignored, so no pending result is opened for them.
 */
package com.seldelin.shared.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tasks.PairTask;

import account.AccountChangeTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountChangeReceiver extends BroadcastReceiver {

    public static final int NO_FLAGS = 0;

    @Override
    public final void onReceive(
            Context context,
            Intent intent
    ) {
        if (intent == null) {
            return;
        }

        if (intent.hasExtra(
                "com.seldelin.intent.extra.account.changed.name"
        )) {
            final String username = intent.getStringExtra(
                    "com.seldelin.intent.extra.account.changed.name"
            );

            // goAsync must be called inside onReceive, before it returns. The returned handle
            // travels with the task, so the broadcast stays open until the handle is finished on
            // the worker thread.
            PendingResult pendingResult = goAsync();

            AccountChangeTask task = new AccountChangeTask(
                    username,
                    1
            );

            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(
                    new PairTask(
                            pendingResult,
                            task
                    )
            );
            // The task still runs; the executor's thread then ends instead of idling on.
            executor.shutdown();
        }
    }
}
