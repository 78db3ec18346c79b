// Stand-in for Fresco's BaseProducerContext under an obfuscated name (d = its ProducerListener2, k = onProducerFinishWithSuccess).
package com.facebook.imagepipeline.producers;

import java.util.Map;

public class c_2 implements e1_2 {
    public final Listener d;

    public c_2(Listener listener) {
        this.d = listener;
    }

    public interface Listener {
        void k(e1_2 context, String producerName, Map<String, String> extraMap);
    }
}
