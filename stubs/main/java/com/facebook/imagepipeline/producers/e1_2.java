// Stand-in for Fresco's ProducerContext under an obfuscated name.
package com.facebook.imagepipeline.producers;

public interface e1_2 {
}
