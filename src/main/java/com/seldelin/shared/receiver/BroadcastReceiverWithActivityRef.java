/*
 * Binds BroadcastReceiverWithRef's type parameter to a BaseActivity subtype and adds no members.
 */
package com.seldelin.shared.receiver;

import com.seldelin.shared.activity.BaseActivity;

public abstract class BroadcastReceiverWithActivityRef<A extends BaseActivity>
        extends BroadcastReceiverWithRef<A> {
}
