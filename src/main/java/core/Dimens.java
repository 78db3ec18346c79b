/*
 * Copies dimension ids from the generated R into static fields for other packages.
 */
package core;

import com.seldelin.messages.R;

/**
 * The dimen resources that the shared code reads, taken from the generated R.
 */
public abstract class Dimens {
    public static int default_plus_text_title_size = R.dimen.default_plus_text_title_size;
    public static int panel_padding_ten_tenth = R.dimen.panel_padding_ten_tenth;
}
