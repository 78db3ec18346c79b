/*
 * Cache key for one frame of an animated image. It pairs the image's key with a frame index, so
 * two keys are equal only when both parts match.
 */
package image.frames;

import app.util.AndroidHelper;
import cachekey.CacheKey;
import objects.ToStringHelper;

public final class FrameCacheKey implements CacheKey {


    public final CacheKey key;
    public final int frameIndex;

    public FrameCacheKey(CacheKey key, int frameIndex) {
        this.key = key;
        this.frameIndex = frameIndex;
    }


    @Override
    public final boolean isDirect() {
        return false;
    }

    @Override
    public final String getUriString() {
        return null;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof FrameCacheKey)) {
            return false;
        }
        FrameCacheKey other = (FrameCacheKey) object;
        // A null key throws NullPointerException here and in hashCode.
        return frameIndex == other.frameIndex && key.equals(other.key);
    }


    @Override
    public final int hashCode() {
        // Multiplying by 1013 spreads the frames of one image apart: key hash 5 and frame 2 give
        // 5067. Overflow wraps around.
        return (key.hashCode() * 1013) + frameIndex;
    }

    @Override
    public final String toString() {
        ToStringHelper helper = AndroidHelper.getSimpleClassName(this);
        helper.addValue(key, "imageCacheKey");
        helper.addValue(frameIndex, "frameIndex");
        return helper.toString();
    }
}
