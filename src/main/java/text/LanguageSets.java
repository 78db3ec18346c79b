/*
 * A fixed, read-only set of language codes used to test whether a language is written right to
 * left.
 */
package text;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Language codes (Locale.getLanguage()) of the scripts written right to left.
 */
public final class LanguageSets {
    /**
     * The old codes iw and ji sit beside he and yi, since Locale.getLanguage() may report either;
     * the set rejects changes.
     */
    public static final Set<String> rtlLanguages = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "ar", "fa", "he", "iw", "ji", "ur", "yi")));

    private LanguageSets() {
    }
}
