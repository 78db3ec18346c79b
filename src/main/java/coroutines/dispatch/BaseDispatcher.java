package coroutines.dispatch;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

import app.util.AppUtils;

/**
 * Subclasses must implement dispatch; the element lookups in get and minusKey are final, so every
 * dispatcher resolves keys the same way.
 */
public abstract class BaseDispatcher extends AbstractCoroutineContextElement implements Interceptor
{
    public static final DispatcherKey KEY = new DispatcherKey();

    public BaseDispatcher() {
        super(ContinuationInterceptor.Key);
    }

    /**
     * Only Unconfined instances report false; every other subclass asks to be dispatched.
     */
    public boolean isDispatchNeeded() {
        return !(this instanceof Unconfined);
    }

    public abstract void dispatch(final CoroutineContext context, final Runnable block);

    @Override
    public final CoroutineContext.Element get(final CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public final CoroutineContext minusKey(final CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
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
