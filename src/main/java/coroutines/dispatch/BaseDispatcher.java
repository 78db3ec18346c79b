package coroutines.dispatch;

import keys.Callback;
import app.util.AppUtils;

/**
 * Subclasses must implement dispatch; the d_2 lookups in get and minusKey are final, so every
 * dispatcher resolves keys the same way.
 */
public abstract class BaseDispatcher extends kotlin.coroutines.a_2 implements kotlin.coroutines.e_2
{
    public static final kotlinx.coroutines.a_2 KEY = new kotlinx.coroutines.a_2();

    public BaseDispatcher() {
        super(Callback.KEY);
    }

    /**
     * Only MainDispatcher instances report false; every other subclass asks to be dispatched.
     */
    public boolean isDispatchNeeded() {
        return !(this instanceof MainDispatcher);
    }

    public abstract void dispatch(final kotlin.coroutines.i_2 context, final Runnable block);

    @Override
    public final kotlin.coroutines.g_2 get(final kotlin.coroutines.h_2 key) {
        return kotlin.coroutines.d_2.get(this, key);
    }

    @Override
    public final kotlin.coroutines.i_2 minusKey(final kotlin.coroutines.h_2 key) {
        return kotlin.coroutines.d_2.minusKey(this, key);
    }

    @Override
    public String toString() {
        // Text is the simple class name, '@', then AppUtils.identityHashHex of this instance, so
        // two instances of one class print differently.
        final StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName());
        sb.append('@');
        sb.append(AppUtils.identityHashHex(this));
        return sb.toString();
    }
}
