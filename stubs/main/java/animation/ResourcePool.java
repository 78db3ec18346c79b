// Stand-in for Fresco's AnimatedDrawableUtil under the name the copied frame renderer uses (it only holds one).
package animation;

public class ResourcePool {
}
