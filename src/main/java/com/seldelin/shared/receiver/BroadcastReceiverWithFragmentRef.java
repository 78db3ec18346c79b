/*
 * Binds BroadcastReceiverWithRef's type parameter to the settings fragment type F and adds no
 * members; A is bounded by BaseActivity.
 */
package com.seldelin.shared.receiver;

import com.seldelin.shared.activity.BaseActivity;

import app.settings.fragment.BaseSettingsFragment;

public abstract class BroadcastReceiverWithFragmentRef<A extends BaseActivity, F extends BaseSettingsFragment<?>>
        extends BroadcastReceiverWithRef<F> {
}
