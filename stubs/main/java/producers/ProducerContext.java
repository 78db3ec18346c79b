// Stand-in for Fresco's ProducerContext, which the copied throttling step hands on.
package producers;

public interface ProducerContext {
}
