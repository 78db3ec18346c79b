/*
 * A stateless, non-instantiable helper that renders a CharSequence as HTML.
 */
package text;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * Turns a text, with its spans (links), into HTML for a mail body.
 */
public final class HtmlFormatter {

    private HtmlFormatter() {
    }

    /**
     * Html.toHtml of the text, with the given Html.TO_HTML_* option; a text without spans is
     * escaped as it is.
     */
    public static String format(CharSequence text, int option) {
        // Html.toHtml takes only Spanned, so plain text is wrapped in a SpannableString first and
        // null is treated as empty text.
        Spanned spanned = text instanceof Spanned ? (Spanned) text : new SpannableString(text == null ? "" : text);
        return Html.toHtml(spanned, option);
    }
}
