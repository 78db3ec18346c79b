/*
 * Static string helpers: null-tolerant emptiness and blankness tests, concatenation of any
 * objects, stripping of combining marks, replacement of characters barred from file names, and
 * per-word capitalisation. Most transforming methods return null for null input rather than
 * throwing.
 */
package text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Locale;

/**
 * Text helpers: emptiness tests, joining, accent removal and capitalisation.
 */
public final class TextHelpers {
    public static final Charset charset = StandardCharsets.UTF_8;

    private TextHelpers() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        // Blank means empty after trim(), which strips only characters up to U+0020, so a text of
        // non-breaking spaces counts as having text.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // append(Object) writes a null part as the letters null, so concat("a", null) gives
            // "anull".
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concatAll(Object... parts) {
        return concat(parts);
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String formatCount(String prefix, String count) {
        return prefix + count;
    }

    /** The label followed by its value. */
    public static String formatLabel(String label, String value) {
        return label + value;
    }

    public static String replaceInLabel(String label, String target, String replacement) {
        return label.replace(target, replacement);
    }

    /** The text without diacritics. */
    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        // NFD splits an accented letter into its base letter plus combining marks (category M),
        // which the regex drops: "café" becomes "cafe". A letter with no decomposition, such as ø,
        // stays.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }

    /** Lower case and without accents, for comparisons. */
    public static String normalize(String text) {
        return text == null ? null : removeAccents(text).toLowerCase(Locale.ROOT);
    }

    /** The name with characters that a file name cannot hold replaced. */
    public static String sanitize(String text) {
        // Each backslash, slash, colon, star, question mark, quote, angle bracket, pipe or control
        // character becomes one underscore, so the length is kept: "a/b:c" becomes "a_b_c".
        return text == null ? null : text.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    public static String capitalize(String text) {
        if (isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }

    /** Each word capitalised, as a display name made from an address's local part. */
    public static String toDisplayName(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Splitting the trimmed text on runs of whitespace leaves no empty words, except that an
        // all-blank text yields one empty word and so an empty result. For example, "jOHN   smith"
        // becomes "John Smith".
        for (String word : text.trim().split("\\s+")) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(capitalize(word.toLowerCase(Locale.ROOT)));
        }
        return builder.toString();
    }
}
