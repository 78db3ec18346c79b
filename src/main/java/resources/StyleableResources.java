/*
 * Mirrors styleable arrays and attribute indexes from the generated R as non-final statics that
 * are filled when the class loads. Each int[] lists the attribute ids that a custom view passes to
 * obtainStyledAttributes. Each int after it is an index into the TypedArray from that array, so an
 * index means something only with the array named by its prefix.
 */
package resources;

import com.seldelin.messages.R;

/**
 * The styleable resources that the shared code reads, taken from the generated R.
 */
public abstract class StyleableResources {
    /**
     * One index belongs to this array, the one read for the focused-only clear button.
     */
    public static int[] ClearableEditTextLayout = R.styleable.ClearableEditTextLayout;
    public static int ClearableEditTextLayout_clearableEditTextLayout_display_clear_button_only_when_focused = R.styleable.ClearableEditTextLayout_clearableEditTextLayout_display_clear_button_only_when_focused;
    /**
     * Its single index is the content description attribute.
     */
    public static int[] FATextView = R.styleable.FATextView;
    public static int FATextView_faTextView_contentDescription = R.styleable.FATextView_faTextView_contentDescription;
    /**
     * Six indexes follow. Reading textColor, for example, from a TypedArray built with another
     * array gives an unrelated attribute.
     */
    public static int[] FitCenteredTextView = R.styleable.FitCenteredTextView;
    public static int FitCenteredTextView_fitCenteredTextView_maxCharacters = R.styleable.FitCenteredTextView_fitCenteredTextView_maxCharacters;
    public static int FitCenteredTextView_fitCenteredTextView_maxTextSizeFactor = R.styleable.FitCenteredTextView_fitCenteredTextView_maxTextSizeFactor;
    public static int FitCenteredTextView_fitCenteredTextView_shadowRadius = R.styleable.FitCenteredTextView_fitCenteredTextView_shadowRadius;
    public static int FitCenteredTextView_fitCenteredTextView_text = R.styleable.FitCenteredTextView_fitCenteredTextView_text;
    public static int FitCenteredTextView_fitCenteredTextView_textColor = R.styleable.FitCenteredTextView_fitCenteredTextView_textColor;
    public static int FitCenteredTextView_fitCenteredTextView_textLine2 = R.styleable.FitCenteredTextView_fitCenteredTextView_textLine2;
    /**
     * The width and height indexes are read from the same TypedArray built with this array.
     */
    public static int[] FixedAspectRatioFrameLayout = R.styleable.FixedAspectRatioFrameLayout;
    public static int FixedAspectRatioFrameLayout_fixedAspectRatioFrameLayout_aspectRatioHeight = R.styleable.FixedAspectRatioFrameLayout_fixedAspectRatioFrameLayout_aspectRatioHeight;
    public static int FixedAspectRatioFrameLayout_fixedAspectRatioFrameLayout_aspectRatioWidth = R.styleable.FixedAspectRatioFrameLayout_fixedAspectRatioFrameLayout_aspectRatioWidth;
    /**
     * Six indexes follow: the maximum font size, one overall padding and four padding sides, all
     * valid only against this array.
     */
    public static int[] FontFitTextView = R.styleable.FontFitTextView;
    public static int FontFitTextView_fontFitTextView_maxFontSize = R.styleable.FontFitTextView_fontFitTextView_maxFontSize;
    public static int FontFitTextView_fontFitTextView_padding = R.styleable.FontFitTextView_fontFitTextView_padding;
    public static int FontFitTextView_fontFitTextView_padding_bottom = R.styleable.FontFitTextView_fontFitTextView_padding_bottom;
    public static int FontFitTextView_fontFitTextView_padding_end = R.styleable.FontFitTextView_fontFitTextView_padding_end;
    public static int FontFitTextView_fontFitTextView_padding_start = R.styleable.FontFitTextView_fontFitTextView_padding_start;
    public static int FontFitTextView_fontFitTextView_padding_top = R.styleable.FontFitTextView_fontFitTextView_padding_top;
}
