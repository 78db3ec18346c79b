// Stand-in for kotlinx-coroutines' event-loop symbols (CLOSED_EMPTY) under the name the copied event loop uses.
package common;

public final class Markers {
    /** Marks an event-loop queue that was closed. */
    public static final Object CLOSED = new Object() {
        @Override
        public String toString() {
            // kotlinx-coroutines' Symbol prints this in angle brackets, as <CLOSED_EMPTY>.
            return "CLOSED_EMPTY";
        }
    };

    private Markers() {
    }
}
