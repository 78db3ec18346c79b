// Stand-in for Fresco's CloseableReferenceFactory (obfuscated as d5.a_2; a = its leak handler).
package d5;

public final class a_2 {
    public final v3.a_2 a;

    public a_2(v3.a_2 leakHandler) {
        this.a = leakHandler;
    }
}
