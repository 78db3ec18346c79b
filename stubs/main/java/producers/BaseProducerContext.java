// Stand-in for Fresco's BaseProducerContext, with its producer listener.
package producers;

import java.util.Map;

public class BaseProducerContext implements ProducerContext {
    public final Listener producerListener;

    public BaseProducerContext(Listener listener) {
        this.producerListener = listener;
    }

    public interface Listener {
        void onProducerFinishWithSuccess(ProducerContext context, String producerName, Map<String, String> extraMap);
    }
}
