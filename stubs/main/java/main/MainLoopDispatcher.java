// Stand-in for kotlinx-coroutines-android's HandlerContext under the name the copied dispatcher config uses:
// posts tasks to a Handler; its alternate is the immediate form, which runs a task at once on the handler's thread.
package main;

import android.os.Handler;
import android.os.Looper;

import coroutines.dispatch.UnconfinedDispatcher;

public final class MainLoopDispatcher extends UnconfinedDispatcher {
    public final Handler handler;
    public final boolean immediate;
    public final MainLoopDispatcher alternate;

    public MainLoopDispatcher(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
        this.alternate = new MainLoopDispatcher(handler, !immediate, this);
    }

    private MainLoopDispatcher(Handler handler, boolean immediate, MainLoopDispatcher alternate) {
        this.handler = handler;
        this.immediate = immediate;
        this.alternate = alternate;
    }

    @Override
    public boolean isDispatchNeeded() {
        return !immediate || Looper.myLooper() != handler.getLooper();
    }

    @Override
    public void dispatch(kotlin.coroutines.CoroutineContext context, Runnable block) {
        handler.post(block);
    }
}
