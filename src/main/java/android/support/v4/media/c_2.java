package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.collection.ArrayMap;

public abstract class c_2 implements MediaBrowserCompat.MediaBrowserImpl {
    public final MediaBrowserCompat.CallbackHandler d = new MediaBrowserCompat.CallbackHandler(this);
    public final ArrayMap e = new ArrayMap();
    public j_2 f;
    public Messenger g;
    public MediaSessionCompat.Token h;
    public final Context a;
    public final Bundle c;
    public final MediaBrowser b;

    public c_2(Context context, ComponentName mediaService, MediaBrowserCompat.ConnectionCallback connectionCallback) {
        this.a = context;
        Bundle bundle = new Bundle();
        this.c = bundle;
        // Client version 1 is sent in the hints bundle given to MediaBrowser.
        bundle.putInt("extra_client_version", 1);
        // connectionCallback is pointed back at this object before MediaBrowser is built with its
        // framework callback.
        connectionCallback.internalCallback = this;
        this.b = new MediaBrowser(context, mediaService, (MediaBrowser.ConnectionCallback) connectionCallback.frameworkCallback, bundle);
    }
}
