// Stand-in for kotlin.coroutines.CoroutineContext under the obfuscated name the copied coroutine classes use.
package kotlin.coroutines;

public interface i_2 {
    g_2 get(h_2 key);

    i_2 minusKey(h_2 key);
}
