// Stand-in for kotlinx-coroutines' ExecutorCoroutineDispatcher.Key; kotlinx-coroutines is not on the class path.
package coroutines.dispatch;

public final class ExecutorDispatcherKey implements kotlin.coroutines.CoroutineContext.Key {
}
