/*
 * Wraps the LoaderManager of one screen, which runs a single loader under id 0. LoaderManager
 * needs an object that is both a LifecycleOwner and a ViewModelStoreOwner, so the private Owner
 * joins the screen's lifecycle with a given store. restartLoader replaces the running loader, and
 * pause, destroy and releaseResources each destroy it. Calling one of these after another has
 * destroyed the loader finds no loader with that id.
 */
package loader;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.app.LoaderManager;

/**
 * The loader manager of a screen, for its single loader (id 0): restarting it with new callbacks,
 * and destroying it when the screen pauses or releases its resources.
 */
public final class LoaderManagerState {

    public static final int LOADER_ID = 0;

    public final LoaderManager loaderManager;

    public LoaderManagerState(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
        // The manager is tied to the given lifecycle and store for as long as this object lives.
        // Loaders live in that store, so they last as long as it does.
        loaderManager = LoaderManager.getInstance(new Owner(lifecycleOwner, viewModelStore));
    }

    /** Starts the loader again with these callbacks, dropping the data of a previous run. */
    public <D> void restartLoader(LoaderManager.LoaderCallbacks<D> callbacks) {
        // With null args, the callbacks' onCreateLoader receives no Bundle. Reusing id 0 drops the
        // earlier loader and its data.
        loaderManager.restartLoader(LOADER_ID, null, callbacks);
    }

    /**
     * The loader is destroyed, not just stopped, so the next restartLoader always loads again from
     * scratch.
     */
    public void pause() {
        loaderManager.destroyLoader(LOADER_ID);
    }

    public void destroy() {
        loaderManager.destroyLoader(LOADER_ID);
    }

    public void releaseResources() {
        loaderManager.destroyLoader(LOADER_ID);
    }

    /** The lifecycle of the screen together with the store that keeps its loaders. */
    private static final class Owner implements LifecycleOwner, ViewModelStoreOwner {
        private final LifecycleOwner lifecycleOwner;
        private final ViewModelStore viewModelStore;

        /**
         * Both references are kept as given. getLifecycle reads the owner's lifecycle on each
         * call.
         */
        Owner(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
            this.lifecycleOwner = lifecycleOwner;
            this.viewModelStore = viewModelStore;
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return lifecycleOwner.getLifecycle();
        }

        @NonNull
        @Override
        public ViewModelStore getViewModelStore() {
            return viewModelStore;
        }
    }
}
