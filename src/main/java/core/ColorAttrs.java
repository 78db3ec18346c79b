/*
 * Copies a color attribute id from the generated R into a static field.
 */
package core;

import com.seldelin.messages.R;

/**
 * The attr resources that the shared code reads, taken from the generated R.
 */
public abstract class ColorAttrs {
    public static int colorSecondaryCompat = R.attr.colorSecondaryCompat;
}
