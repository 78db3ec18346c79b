package android.support.v4.media;

import android.net.Uri;

import app.gmail.tasks.FolderWatcher;
import app.home.provider.HomeProviderSettings;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Two small holders of the app under one name: a key of the Home app's provider (c = the key,
 * d_3 = its content URI), and the stop signal of a folder watcher (c = a weak reference to the
 * watcher, d_3 = the account it syncs).
 */
public final class HomeProviderKey {
    public Object c;
    public Object d_3;

    public HomeProviderKey(String key) {
        this.c = key;
        this.d_3 = Uri.withAppendedPath(HomeProviderSettings.homeUri, key);
    }

    public HomeProviderKey(FolderWatcher watcher) {
        this.c = new WeakReference<>(watcher);
    }

    /** Whether the sync must stop: the watcher is gone or interrupted, or its account is no longer the selected one. */
    public synchronized boolean x() {
        FolderWatcher watcher = c instanceof Reference ? (FolderWatcher) ((Reference<?>) c).get() : null;
        if (watcher == null || watcher.isInterrupted()) {
            return true;
        }
        return d_3 != null && !com.facebook.imagepipeline.nativecode.c_2.C((String) d_3);
    }
}
