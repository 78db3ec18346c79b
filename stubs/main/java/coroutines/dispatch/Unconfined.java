// Stand-in for kotlinx-coroutines' Unconfined dispatcher: it needs no dispatch, so a task runs at once on the thread
// that hands it over.
package coroutines.dispatch;

public final class Unconfined extends BaseDispatcher {
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    public static final Unconfined INSTANCE = new Unconfined();

    private Unconfined() {
    }

    @Override
    public void dispatch(kotlin.coroutines.CoroutineContext context, Runnable block) {
        // This runs the block, while kotlinx-coroutines' Unconfined.dispatch throws
        // UnsupportedOperationException when not called from yield.
        block.run();
    }
}
