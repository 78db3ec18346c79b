// Stand-in for Fresco's DataSubscriber under an obfuscated name (subscribe = notified of the data source's new state).
package subscribers;

public interface DataSourceConsumer {
    void subscribe(com.facebook.datasource.a_2 dataSource);
}
