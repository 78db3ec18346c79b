package g4;

import com.facebook.common.logging.FLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Forwards each call to every listener passed to the constructor, in the order given.
 */
public final class a_2 implements b_2 {

    public final ArrayList a;

    /**
     * Null entries are kept but skipped when dispatching.
     */
    public a_2(final b_2... all) {

        a = new ArrayList(all.length);
        Collections.addAll(a, all);
    }

    @Override
    public final synchronized void a(int imageSource, String str, String cacheKey, boolean isPlaceholderImage) {

        final int size = a.size();
        for (int i = 0; i < size; i++) {

            final b_2 listener = (b_2) a.get(i);
            if (listener != null) {

                try {

                    listener.a(imageSource, str, cacheKey, isPlaceholderImage);
                }
                catch (Exception exception) {

                    FLog.e("ForwardingImageOriginListener", "InternalListener exception in onImageLoaded", exception);
                }
            }
        }
    }
}
