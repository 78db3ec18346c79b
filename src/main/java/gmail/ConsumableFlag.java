/*
 * A mutable flag that starts false, is set directly through found, and is reported by isCancelled.
 */
package gmail;

import app.util.AttachmentCallback;

public final class ConsumableFlag implements AttachmentCallback {
    public boolean found;

    /**
     * The argument is neither stored nor read.
     */
    public ConsumableFlag(Object ignored) {
        found = false;
    }

    @Override
    public final boolean isCancelled() {
        return found;
    }
}
