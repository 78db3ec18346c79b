/*
 * Copies an integer resource id from the generated R into a static field.
 */
package core;

import com.seldelin.messages.R;

/**
 * The integer resources that the shared code reads, taken from the generated R.
 */
public abstract class IntegerResources {
    public static int app_bar_elevation_anim_duration = R.integer.app_bar_elevation_anim_duration;
}
