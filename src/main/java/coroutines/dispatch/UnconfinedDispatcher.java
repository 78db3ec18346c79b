package coroutines.dispatch;

/**
 * Adds nothing, so isDispatchNeeded returns true unless a subclass is also Unconfined.
 */
public abstract class UnconfinedDispatcher extends BaseDispatcher
{
}
