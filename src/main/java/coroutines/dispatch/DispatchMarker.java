package coroutines.dispatch;

/**
 * Declares no members; implementing it only adds this type to a coroutine context element.
 */
public interface DispatchMarker extends kotlin.coroutines.CoroutineContext.Element
{
}
