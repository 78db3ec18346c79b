// Stand-in for kotlinx-coroutines' CoroutineExceptionHandler.Key under the obfuscated name the copied context holder uses.
package handler;

public final class HandlerKey implements kotlin.coroutines.CoroutineContext.Key {
}
