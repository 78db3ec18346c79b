// Stand-in for Fresco's CloseableStaticBitmap: a still bitmap, kept open while the image is, with its quality,
// rotation and EXIF orientation.
package image;

import com.facebook.imagepipeline.image.QualityInfo;

import reference.CloseableFrame;

public final class CloseableStaticBitmap extends CloseableImage {
    public final CloseableFrame bitmap;
    public final QualityInfo quality;
    public final int rotationAngle;
    public final int exifOrientation;

    public CloseableStaticBitmap(CloseableFrame bitmap, QualityInfo quality, int rotationAngle, int exifOrientation) {
        this.bitmap = bitmap.cloneFrame();
        this.quality = quality;
        this.rotationAngle = rotationAngle;
        this.exifOrientation = exifOrientation;
    }
}
