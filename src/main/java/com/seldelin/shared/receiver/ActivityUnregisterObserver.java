package com.seldelin.shared.receiver;

import androidx.lifecycle.e_2;
import androidx.lifecycle.q_2;

import com.seldelin.shared.activity.BaseActivity;

class ActivityUnregisterObserver implements e_2 {

    @Override
    public final void b(q_2 source) {
        // Acts only when the lifecycle source is a BaseActivity. Any other source is ignored.
        if (source instanceof BaseActivity) {
            ((BaseActivity) source).unregisterReceiver(null);
        }
    }
}
