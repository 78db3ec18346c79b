// Stand-in for Fresco's QualityInfo under the name the copied decoders use; the real interface underneath.
package image;

import com.facebook.imagepipeline.image.QualityInfo;

public interface Quality extends QualityInfo {
}
