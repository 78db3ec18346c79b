package image.listener;

/**
 * Listener of an image request: started, progress, success, error, completion. MailHelper declares
 * the callbacks itself.
 */
public interface ImageRequestListener {
}
