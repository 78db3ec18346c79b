// Stand-in for Fresco's ResourceReleaser under the name the copied releasers use; the real interface underneath.
package release;

import com.facebook.common.references.ResourceReleaser;

public interface Releaser extends ResourceReleaser<Object> {
}
