// Stand-in for kotlin.coroutines.ContinuationInterceptor under the obfuscated name the copied coroutine classes use.
package kotlin.coroutines;

public interface e_2 extends g_2 {
}
