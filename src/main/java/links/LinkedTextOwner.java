package links;

/**
 * Owner of a message whose links open through its LinkSpans.
 */
public interface LinkedTextOwner {
}
