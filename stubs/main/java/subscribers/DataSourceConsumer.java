// Stand-in for Fresco's DataSubscriber under an obfuscated name (subscribe = notified of the data source's new state).
package subscribers;

import com.facebook.datasource.AbstractDataSource;

public interface DataSourceConsumer {
    void subscribe(AbstractDataSource dataSource);
}
