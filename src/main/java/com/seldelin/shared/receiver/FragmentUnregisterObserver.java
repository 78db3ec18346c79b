package com.seldelin.shared.receiver;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.seldelin.shared.activity.BaseActivity;

class FragmentUnregisterObserver implements DefaultLifecycleObserver {

    @Override
    public final void onDestroy(LifecycleOwner source) {
        // Acts only when the lifecycle source is a BaseActivity. Any other source is ignored.
        if (source instanceof BaseActivity) {
            ((BaseActivity) source).unregisterReceiver(null);
        }
    }
}
