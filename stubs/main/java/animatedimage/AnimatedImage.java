// Stand-in for Fresco's AnimatedImageResult under the name the copied frame renderer uses: a decoded animated image.
package animatedimage;

public class AnimatedImage {
    public final AnimatedImageInfo info;

    public AnimatedImage(AnimatedImageInfo info) {
        this.info = info;
    }
}
