/*
 * Runs startup initializers for the application once per process-wide instance. The initialize
 * method scans manifest metadata for keys whose value matches the startup string, loads those
 * classes and keeps the ones that are Initializer types. doInitialize then creates each one after
 * its declared dependencies, caches each result, and detects dependency cycles with a set of
 * components still in progress.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class StartupInitializer {
    public static final Object lock = new Object();
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile StartupInitializer instance;

    /**
     * The application Context.
     */
    public final Context appContext;
    /**
     * The discovered {@link ComponentInitializer}s.
     */
    public final HashSet discoveredClasses;
    /**
     * {@link ComponentInitializer}s that are discovered and initialized.
     */
    public final HashMap initialized;

    public StartupInitializer(Context context) {
        // Keeps the application context rather than the caller's context, so the singleton does
        // not hold the caller's context.
        this.appContext = context.getApplicationContext();
        this.discoveredClasses = new HashSet();
        this.initialized = new HashMap();
    }

    public static StartupInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StartupInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Initializes all the {@link ComponentInitializer}s named in the metadata.
     *
     * @param metadata The metadata whose keys name the components to initialize.
     */
    public final void initialize(Bundle metadata) {
        String startup = appContext.getString(StartupResources.androidx_startup);
        if (metadata != null) {
            try {
                // The in-progress set is shared by every recursive call in this pass and is used
                // to detect cycles.
                HashSet components = new HashSet();
                Iterator itr = metadata.keySet().iterator();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    String value = metadata.getString(key, null);
                    // Only keys whose value equals the startup string are loaded, and loaded
                    // classes that are not Initializer types are skipped.
                    if (startup.equals(value)) {
                        Class clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            discoveredClasses.add(clazz);
                        }
                    }
                }
                // The discovered set is a field, so classes found by earlier calls run again here,
                // but already initialized ones return their cached result.
                Iterator iterator = discoveredClasses.iterator();
                while (iterator.hasNext()) {
                    doInitialize((Class) iterator.next(), components);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupException(exception);
            }
        }
    }

    /**
     * Synchronized so that creating a component and caching its result are not interleaved with
     * another thread. Example of a cycle where A depends on B and B depends on A: A is marked, B
     * is marked, B's dependency A is found in progress and the IllegalStateException is thrown.
     * The enclosing calls then wrap it in StartupException.
     */
    public final synchronized Object doInitialize(
            Class component,
            HashSet initializing) {
        if (Trace.isEnabled()) {
            // The trace section is named after the component, and the finally block closes it.
            Trace.beginSection(component.getSimpleName());
        }

        try {
            if (initializing.contains(component)) {
                String message = String.format(
                        "Cannot initialize %s. Cycle detected.", component.getName()
                );
                throw new IllegalStateException(message);
            }

            Object result;
            if (!initialized.containsKey(component)) {
                result = null;
                initializing.add(component);

                try {
                    // Implementations of ComponentInitializer are created through their no-arg constructor.
                    @SuppressWarnings("unchecked")
                    Initializer initializer =
                            (Initializer) component.getDeclaredConstructor().newInstance();

                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class iteration : (List<Class>) dependencies) {
                            if (!initialized.containsKey(iteration)) {
                                // Dependencies are created first and their results are cached, but
                                // those results are not passed to this initializer.
                                doInitialize(iteration, initializing);
                            }
                        }
                    }

                    result = initializer.create(appContext);
                    // The component leaves the in-progress set only after create succeeds, and
                    // then its result is cached.
                    initializing.remove(component);
                    initialized.put(
                            component,
                            result
                    );
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                // Each component is created at most once per instance, and later requests get the
                // cached result.
                result = initialized.get(component);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }
}
