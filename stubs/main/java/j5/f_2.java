// Stand-in for Fresco's BitmapPool (obfuscated as j5.f_2); the real interface underneath.
package j5;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.memory.BitmapPool;

import u3.c_2;

public interface f_2 extends BitmapPool, c_2<Bitmap> {
}
