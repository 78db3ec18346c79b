package changes;

import views.ViewProvider;

/**
 * The contacts selector's view callback for its delayed content observer.
 */
public interface ContentObserverCallback extends ViewProvider {
}
