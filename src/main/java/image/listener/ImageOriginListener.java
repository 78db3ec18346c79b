/*
 * The callback for a finished image load. It passes the image source code, a string, the cache key
 * and whether the image is a placeholder.
 */
package image.listener;

/**
 * ForwardingImageOriginListener implements this and forwards each call to a list of implementations.
 */
public interface ImageOriginListener {
    void onImageLoaded(int imageSource, String str, String cacheKey, boolean isPlaceholderImage);
}
