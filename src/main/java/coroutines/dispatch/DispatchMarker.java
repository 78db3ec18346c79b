package coroutines.dispatch;

/**
 * Declares no members; implementing it only adds this type to a g_2.
 */
public interface DispatchMarker extends kotlin.coroutines.g_2
{
}
