/*
 * Pairs a mutable status counter with a fixed kind: countAttachments increments status, and
 * toString prints "Status: n" only for kind 2, with no locale-specific formatting because the
 * locale passed is null.
 */
package gmail;

import java.util.Locale;

public final class MessageStatus {

    public final int kind;
    public int status;

    public MessageStatus(int status, int kind) {
        this.kind = kind;
        this.status = status;
    }

    @Override // java.lang.Object
    public final String toString() {
        switch (this.kind) {
            case 2:
                return String.format((Locale) null, "Status: %d", this.status);
            default:
                return super.toString();
        }
    }

    public MessageStatus() {
        this.kind = 0;
        this.status = 0;
    }
}
