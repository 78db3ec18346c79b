// Stand-in for kotlin.coroutines.CoroutineContext.Element under the obfuscated name the copied coroutine classes use.
package kotlin.coroutines;

public interface g_2 extends i_2 {
    h_2 getKey();
}
