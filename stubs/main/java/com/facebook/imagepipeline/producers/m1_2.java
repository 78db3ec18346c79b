// Stand-in for Fresco's ThrottlingProducer under an obfuscated name, with its input producer.
package com.facebook.imagepipeline.producers;

public class m1_2 {
    public final Producer inputProducer;

    public m1_2(Producer inputProducer) {
        this.inputProducer = inputProducer;
    }

    public interface Producer {
        void produceResults(b_2 consumer, e1_2 context);
    }
}
