/*
 * Base class for browser clients on the API 21 media browser. The constructor builds the root
 * hints, links the caller's connection callback to this instance and creates the framework
 * MediaBrowser; subclasses supply the rest of the MediaBrowserImpl contract.
 */
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.collection.ArrayMap;

public abstract class MediaBrowserImplApi21 implements MediaBrowserCompat.MediaBrowserImpl {
    /**
     * The handler receives this instance, so the callbacks it carries can be routed back here.
     */
    public final MediaBrowserCompat.CallbackHandler handler = new MediaBrowserCompat.CallbackHandler(this);
    public final ArrayMap subscriptions = new ArrayMap();
    /**
     * serviceBinderWrapper, callbacksMessenger and mediaSessionToken start as null, and this class
     * never assigns them.
     */
    public HomeProviderKey serviceBinderWrapper;
    public Messenger callbacksMessenger;
    public MediaSessionCompat.Token mediaSessionToken;
    public final Context context;
    public final Bundle rootHints;
    public final MediaBrowser browser;

    public MediaBrowserImplApi21(Context context, ComponentName mediaService, MediaBrowserCompat.ConnectionCallback connectionCallback) {
        this.context = context;
        Bundle bundle = new Bundle();
        this.rootHints = bundle;
        // Client version 1 is sent in the hints bundle given to MediaBrowser.
        bundle.putInt("extra_client_version", 1);
        // connectionCallback is pointed back at this object before MediaBrowser is built with its
        // framework callback.
        connectionCallback.internalCallback = this;
        this.browser = new MediaBrowser(context, mediaService, (MediaBrowser.ConnectionCallback) connectionCallback.frameworkCallback, bundle);
    }
}
