// Stand-in for Fresco's CloseableReference to a frame bitmap under the name the copied frame provider uses.
package closeables;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

import java.io.Closeable;

public final class CloseableFrame implements Closeable {
    public final CloseableReference<Bitmap> reference;

    public CloseableFrame(CloseableReference<Bitmap> reference) {
        this.reference = reference;
    }

    @Override
    public void close() {
        reference.close();
    }
}
