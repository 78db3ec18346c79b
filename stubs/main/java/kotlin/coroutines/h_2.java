// Stand-in for kotlin.coroutines.CoroutineContext.Key under the obfuscated name the copied coroutine classes use.
package kotlin.coroutines;

public interface h_2 {
}
