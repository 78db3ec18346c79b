// Stand-in for Fresco's ThrottlingProducer.ThrottlerConsumer under an obfuscated name, with the producer it belongs to.
package com.facebook.imagepipeline.producers;

public class c1_2 implements b_2 {
    public final m1_2 throttlingProducer;
    public final b_2 consumer;

    public c1_2(m1_2 producer, b_2 consumer) {
        this.throttlingProducer = producer;
        this.consumer = consumer;
    }
}
