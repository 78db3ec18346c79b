/*
 * Copies attribute ids from the generated R into static fields that other packages read.
 */
package core;

import com.seldelin.messages.R;

/**
 * The attr resources that the shared code reads, taken from the generated R.
 */
public abstract class AttrResources {
    public static int state_liftable = R.attr.state_liftable;
    public static int state_lifted = R.attr.state_lifted;
}
