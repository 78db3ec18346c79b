/*
 * Pairs two untyped fields whose meaning depends on which constructor is used. One form holds a
 * provider key with its content URI; the other holds a weak watcher reference that shouldStop
 * checks.
 */
package android.support.v4.media;

import android.net.Uri;

import app.gmail.tasks.FolderWatcher;
import app.home.provider.HomeProviderSettings;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Two small holders of the app under one name: a key of the Home app's provider (name = the key,
 * uri = its content URI), and the stop signal of a folder watcher (name = a weak reference to the
 * watcher, uri = the account it syncs).
 */
public final class HomeProviderKey {
    public Object name;
    public Object uri;

    public HomeProviderKey(String key) {
        this.name = key;
        this.uri = Uri.withAppendedPath(HomeProviderSettings.homeUri, key);
    }

    public HomeProviderKey(FolderWatcher watcher) {
        // uri stays null here, so shouldStop skips the account check until a caller assigns it.
        this.name = new WeakReference<>(watcher);
    }

    /** Whether the sync must stop: the watcher is gone or interrupted, or its account is no longer the selected one. */
    public synchronized boolean shouldStop() {
        // A name that is not a Reference, such as a String key, gives a null watcher and therefore
        // a stop.
        FolderWatcher watcher = name instanceof Reference ? (FolderWatcher) ((Reference<?>) name).get() : null;
        if (watcher == null || watcher.isInterrupted()) {
            return true;
        }
        return uri != null && !util.DeviceUtils.isSelectedAccount((String) uri);
    }
}
