// Stand-in for kotlin.coroutines.AbstractCoroutineContextElement under the obfuscated name the copied coroutine classes use.
package kotlin.coroutines;

public abstract class a_2 implements g_2 {
    private final h_2 key;

    public a_2(h_2 key) {
        this.key = key;
    }

    @Override
    public h_2 getKey() {
        return key;
    }

    @Override
    public g_2 get(h_2 key) {
        return d_2.get(this, key);
    }

    @Override
    public i_2 minusKey(h_2 key) {
        return d_2.minusKey(this, key);
    }
}
