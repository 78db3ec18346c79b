/*
 * The state that subclasses fill in, mainly by setting connection; the fields are public so the
 * binding code can read them directly.
 */
package binding;

import android.content.ComponentName;
import android.content.ServiceConnection;

import core.ServiceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bound service: the component it binds, the connection, the connected service (null until
 * connected) and the listeners told once it is connected.
 */
public abstract class ServiceConnectionHolder {

    public final ComponentName componentName;

    /**
     * The list is synchronized, but iterating over it still needs a lock on the list itself.
     */
    public final List<ServiceListener> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * volatile, so a service set in the connection callback is seen by other threads without
     * locking.
     */
    public volatile Object service;

    public ServiceConnection connection;

    public ServiceConnectionHolder(ComponentName componentName) {
        this.componentName = componentName;
    }
}
