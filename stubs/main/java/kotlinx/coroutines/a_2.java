// Stand-in for kotlinx-coroutines' CoroutineDispatcher.Key (obfuscated as a_2).
package kotlinx.coroutines;

public final class a_2 implements kotlin.coroutines.CoroutineContext.Key {
}
