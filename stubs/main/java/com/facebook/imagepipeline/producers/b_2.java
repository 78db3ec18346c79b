// Stand-in for Fresco's Consumer under an obfuscated name.
package com.facebook.imagepipeline.producers;

public interface b_2 {
}
