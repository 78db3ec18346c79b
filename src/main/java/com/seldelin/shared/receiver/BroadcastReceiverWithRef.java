/*
 * Abstract BroadcastReceiver base with a type parameter T for subclasses; onReceive is final, so
 * no subclass can override it.
 */
package com.seldelin.shared.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BroadcastReceiverWithRef<T> extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        throw null;
    }
}
