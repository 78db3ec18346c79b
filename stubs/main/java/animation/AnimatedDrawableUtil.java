// Stand-in for Fresco's AnimatedDrawableUtil (the copied frame renderer only holds one).
package animation;

public class AnimatedDrawableUtil {
}
