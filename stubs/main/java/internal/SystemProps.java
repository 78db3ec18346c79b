// Stand-in for kotlinx-coroutines' SystemPropsKt under the name the copied dispatcher config uses.
package internal;

public final class SystemProps {
    /** The processors the runtime reports, as kotlinx's AVAILABLE_PROCESSORS. */
    public static final int DEFAULT = Runtime.getRuntime().availableProcessors();

    private SystemProps() {
    }
}
