// Stand-in for Fresco's ThrottlingProducer, with its input producer and its ThrottlerConsumer (private there).
package producers;

public class ThrottlingProducer {
    public final Producer inputProducer;

    public ThrottlingProducer(Producer inputProducer) {
        this.inputProducer = inputProducer;
    }

    public interface Producer {
        void produceResults(Consumer consumer, ProducerContext context);
    }

    /** Stand-in for its ThrottlerConsumer, with the producer it belongs to. */
    public static class ThrottlerConsumer implements Consumer {
        public final ThrottlingProducer throttlingProducer;
        public final Consumer consumer;

        public ThrottlerConsumer(ThrottlingProducer producer, Consumer consumer) {
            this.throttlingProducer = producer;
            this.consumer = consumer;
        }
    }
}
