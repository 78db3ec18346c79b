// Stand-in for Fresco's Consumer, which the copied throttling step hands on.
package producers;

/**
 * Lacks Fresco's callbacks such as onNewResult.
 */
public interface Consumer {
}
