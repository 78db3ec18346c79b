// Stand-in for kotlin.coroutines.CoroutineContext.Element.DefaultImpls under the obfuscated name the copied coroutine classes use.
package kotlin.coroutines;

public final class d_2 {
    private d_2() {
    }

    /** The element itself when it has the key, else null. */
    public static g_2 get(g_2 element, h_2 key) {
        return element.getKey() == key ? element : null;
    }

    /** An empty context when the element has the key, else the element. */
    public static i_2 minusKey(g_2 element, h_2 key) {
        return element.getKey() == key ? EMPTY : element;
    }

    private static final i_2 EMPTY = new i_2() {
        @Override
        public g_2 get(h_2 key) {
            return null;
        }

        @Override
        public i_2 minusKey(h_2 key) {
            return this;
        }
    };
}
