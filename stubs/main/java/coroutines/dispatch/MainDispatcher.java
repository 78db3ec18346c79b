// Stand-in for kotlinx-coroutines' Unconfined dispatcher under the name the copied dispatcher classes use:
// it needs no dispatch, so a task runs at once on the thread that hands it over.
package coroutines.dispatch;

public final class MainDispatcher extends BaseDispatcher {
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    public static final MainDispatcher INSTANCE = new MainDispatcher();

    private MainDispatcher() {
    }

    @Override
    public void dispatch(kotlin.coroutines.CoroutineContext context, Runnable block) {
        block.run();
    }
}
