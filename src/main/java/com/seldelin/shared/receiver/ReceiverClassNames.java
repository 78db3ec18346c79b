/*
 * Holds fully qualified receiver class names, each built by appending a fixed class path to the
 * package name of an app from SeldelinBaseApps.
 */
package com.seldelin.shared.receiver;

import com.seldelin.shared.SeldelinBaseApps;

public abstract class ReceiverClassNames {
    public static final String APPLICATIONS_RECEIVER_CLASS = SeldelinBaseApps.APPLICATIONS.getPackageName() + ".receiver.ApplicationsReceiver";
    public static final String LEISURES_RECEIVER_CLASS = SeldelinBaseApps.LEISURES.getPackageName() + ".receiver.MediaPlayerReceiver";
}
