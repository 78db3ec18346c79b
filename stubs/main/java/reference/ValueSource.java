// Stand-in for Fresco's Supplier under the name the copied suppliers use; the real interface underneath.
package reference;

import com.facebook.common.internal.Supplier;

public interface ValueSource extends Supplier<Object> {
}
