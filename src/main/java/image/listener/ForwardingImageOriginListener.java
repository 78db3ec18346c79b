/*
 * Fans one image-load callback out to many listeners. The listeners are fixed when the object is
 * built. Each is called under the object's monitor, and a listener that throws is logged, so it
 * cannot keep the later listeners from being called.
 */
package image.listener;

import com.facebook.common.logging.FLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Forwards each call to every listener passed to the constructor, in the order given.
 */
public final class ForwardingImageOriginListener implements ImageOriginListener {

    /**
     * A raw list, filled once by the constructor and read by index on every dispatch.
     */
    public final ArrayList listeners;

    /**
     * Null entries are kept but skipped when dispatching.
     */
    public ForwardingImageOriginListener(final ImageOriginListener... all) {

        // The list is sized to the array so that filling it does not need to grow it. The array's
        // order becomes the dispatch order.
        listeners = new ArrayList(all.length);
        Collections.addAll(listeners, all);
    }

    @Override
    public final synchronized void onImageLoaded(int imageSource, String str, String cacheKey, boolean isPlaceholderImage) {

        // The size is read once. Dispatch also holds this object's lock, so one load's callbacks
        // are never interleaved with another's.
        final int size = listeners.size();
        for (int i = 0; i < size; i++) {

            final ImageOriginListener listener = (ImageOriginListener) listeners.get(i);
            if (listener != null) {

                // Only Exception is caught and logged. An Error from a listener still ends the
                // dispatch.
                try {

                    listener.onImageLoaded(imageSource, str, cacheKey, isPlaceholderImage);
                }
                catch (Exception exception) {

                    FLog.e("ForwardingImageOriginListener", "InternalListener exception in onImageLoaded", exception);
                }
            }
        }
    }
}
