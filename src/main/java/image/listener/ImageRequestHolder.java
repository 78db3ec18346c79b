package image.listener;

/**
 * The image request an ImageRequestListener callback is about.
 */
public class ImageRequestHolder {
}
