/*
 * Tests an object against the stored suffix string, with the check chosen by kind. Kinds 0, 2 and
 * 4 cast the object to Audio, Image or Video and pass it to that type's static extension check.
 * Every other kind casts it to String and returns whether the stored suffix ends with it. An
 * object of the wrong type for its kind throws ClassCastException.
 */
package app.format;

import com.seldelin.shared.io.format.Audio;
import com.seldelin.shared.io.format.Image;
import com.seldelin.shared.io.format.Video;

import java.util.function.Predicate;

public final class FormatFilterPredicate implements Predicate {
    public final int kind;
    public final String suffix;

    public FormatFilterPredicate(String suffix, int kind) {
        this.kind = kind;
        this.suffix = suffix;
    }

    @Override
    public final boolean test(Object object) {
        int kind = this.kind;
        String suffix = this.suffix;
        switch (kind) {
            case 0:
                return Audio.matchesExtension(suffix, (Audio) object);
            case 1:
                // Example: with suffix "clip.mp3", the object "mp3" gives true and "wav" gives
                // false.
                return suffix.endsWith((String) object);
            case 2:
                return Image.matchesExtension(suffix, (Image) object);
            case 3:
                return suffix.endsWith((String) object);
            case 4:
                return Video.hasExtension(suffix, (Video) object);
            default:
                return suffix.endsWith((String) object);
        }
    }
}
