/*
 * Turns a string into Base64 text of its UTF-8 bytes. NO_WRAP keeps the output on one line, and
 * each instance.get() builds a new codec.
 */
package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/**
 * Encodes the settings string saved from the Home app before it is stored.
 */
public final class StringCodec {
    public static final Supplier<StringCodec> instance = StringCodec::new;

    public String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
