// Stand-in for Fresco's AnimatedFactoryV2Impl$1 (the animated-drawable backend provider) under the name the copied
// decoders use: the factory it serves and the kind of backend.
package factorycallbacks;

public final class FactoryCallback {
    public final AnimatedFactoryV2Impl factory;
    public final int kind;

    public FactoryCallback(AnimatedFactoryV2Impl factory, int kind) {
        this.factory = factory;
        this.kind = kind;
    }
}
