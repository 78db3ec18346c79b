// Stand-in for kotlinx-coroutines' SystemPropsKt; kotlinx-coroutines is not on the class path.
package sysprops;

public final class SystemProps {
    public static final int processorCount = Runtime.getRuntime().availableProcessors();

    private SystemProps() {
    }
}
