/*
 * Copies a style id from the generated R into a static field.
 */
package core;

import com.seldelin.messages.R;

/**
 * The style resources that the shared code reads, taken from the generated R.
 */
public abstract class StyleResources {
    public static int com_seldelin_theme_CustomDialogTheme = R.style.com_seldelin_theme_CustomDialogTheme;
}
