// Stand-in for kotlinx-coroutines-android's HandlerContext: posts tasks to a Handler; its alternate is the immediate
// form, which runs a task at once on the handler's thread.
package main;

import android.os.Handler;
import android.os.Looper;

import coroutines.dispatch.UnconfinedDispatcher;

public final class HandlerContext extends UnconfinedDispatcher {
    public final Handler handler;
    public final boolean immediate;
    public final HandlerContext alternate;

    public HandlerContext(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
        this.alternate = new HandlerContext(handler, !immediate, this);
    }

    private HandlerContext(Handler handler, boolean immediate, HandlerContext alternate) {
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
        // Ignores a refused post; kotlinx-coroutines then cancels the job in context.
        handler.post(block);
    }
}
