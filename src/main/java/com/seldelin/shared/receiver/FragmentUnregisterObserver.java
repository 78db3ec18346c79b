package com.seldelin.shared.receiver;

import android.content.BroadcastReceiver;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.seldelin.shared.activity.BaseActivity;

class FragmentUnregisterObserver implements DefaultLifecycleObserver {

    // The receiver that the activity registered and that is unregistered when it is destroyed.
    private final BroadcastReceiver receiver;

    FragmentUnregisterObserver(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onDestroy(LifecycleOwner source) {
        // Acts only when the lifecycle source is a BaseActivity. Any other source is ignored.
        if (source instanceof BaseActivity) {
            ((BaseActivity) source).unregisterReceiver(receiver);
        }
    }
}
