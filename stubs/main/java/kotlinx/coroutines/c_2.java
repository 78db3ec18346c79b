// Stand-in for kotlinx-coroutines' ExecutorCoroutineDispatcher.Key (obfuscated as c_2).
package kotlinx.coroutines;

public final class c_2 implements kotlin.coroutines.CoroutineContext.Key {
}
