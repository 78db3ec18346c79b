// Stand-in for Fresco's ThrottlingProducer under an obfuscated name (a = its input producer, whose a = produceResults).
package com.facebook.imagepipeline.producers;

public class m1_2 {
    public final Producer a;

    public m1_2(Producer inputProducer) {
        this.a = inputProducer;
    }

    public interface Producer {
        void a(b_2 consumer, e1_2 context);
    }
}
