// Stand-in for kotlinx-coroutines' MainDispatcherLoader under the name the copied dispatcher config uses:
// the main dispatcher runs tasks on the main looper.
package internal;

import android.os.Handler;
import android.os.Looper;

import coroutines.dispatch.UnconfinedDispatcher;

import main.HandlerContext;

public final class MainDispatcherLoader {
    /**
     * This is a plain non-async Handler, while kotlinx-coroutines-android uses an async handler on
     * the main looper.
     */
    public static final UnconfinedDispatcher DISPATCHER = new HandlerContext(new Handler(Looper.getMainLooper()), false);

    private MainDispatcherLoader() {
    }
}
