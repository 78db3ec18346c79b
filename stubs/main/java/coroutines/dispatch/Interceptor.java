// Stand-in for kotlin.coroutines.ContinuationInterceptor, whose interceptContinuation the copied dispatchers lack.
package coroutines.dispatch;

public interface Interceptor extends kotlin.coroutines.CoroutineContext.Element {
}
