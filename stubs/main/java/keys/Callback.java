// Stand-in for kotlin.coroutines.ContinuationInterceptor.Key under the obfuscated name the copied dispatcher uses.
package keys;

public final class Callback implements kotlin.coroutines.h_2 {
    public static final Callback KEY = new Callback();

    private Callback() {
    }
}
