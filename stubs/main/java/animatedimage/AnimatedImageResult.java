// Stand-in for Fresco's AnimatedImageResult: a decoded animated image.
package animatedimage;

public class AnimatedImageResult {
    public final AnimatedImage info;

    public AnimatedImageResult(AnimatedImage info) {
        this.info = info;
    }
}
