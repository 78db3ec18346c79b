// Stand-in for kotlinx-coroutines' CoroutineDispatcher.Key; kotlinx-coroutines is not on the class path.
package coroutines.dispatch;

public final class DispatcherKey implements kotlin.coroutines.CoroutineContext.Key {
}
