// Stand-in for Fresco's BaseProducerContext under an obfuscated name, with its producer listener.
package com.facebook.imagepipeline.producers;

import java.util.Map;

public class c_2 implements e1_2 {
    public final Listener producerListener;

    public c_2(Listener listener) {
        this.producerListener = listener;
    }

    public interface Listener {
        void onProducerFinishWithSuccess(e1_2 context, String producerName, Map<String, String> extraMap);
    }
}
