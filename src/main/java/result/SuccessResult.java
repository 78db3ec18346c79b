package result;

/**
 * The result handed to ImageRequestListener.onSuccess.
 */
public class SuccessResult {
}
