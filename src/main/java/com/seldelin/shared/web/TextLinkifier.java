/*
 * Wraps plain text in a spannable builder and marks its links so a TextView can make them
 * clickable.
 */
package com.seldelin.shared.web;

import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

/**
 * Turns the web addresses and e-mail addresses of a plain text into URLSpans.
 */
public final class TextLinkifier {

    private TextLinkifier() {
    }

    /**
     * The text as a SpannableStringBuilder, with a URLSpan over each web or e-mail address.
     */
    public static CharSequence linkify(String text) {
        // Null becomes "", so the method never returns null.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // The spans are attached to the builder in place. The boolean result telling whether any
        // link was found is not used.
        Linkify.addLinks(builder, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        return builder;
    }
}
