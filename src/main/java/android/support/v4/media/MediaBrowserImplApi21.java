package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.media.session.MediaSessionCompat$Token;

import androidx.appcompat.widget.w_2;

public abstract class MediaBrowserImplApi21 implements h_2 {
    public final a_2 handler = new a_2(this);
    public final n.b_2 subscriptions = new n.b_2();
    public HomeProviderKey serviceBinderWrapper;
    public Messenger callbacksMessenger;
    public MediaSessionCompat$Token mediaSessionToken;
    public final Context context;
    public final Bundle rootHints;
    public final MediaBrowser browser;

    public MediaBrowserImplApi21(Context context, ComponentName mediaService, w_2 connectionCallback) {
        this.context = context;
        Bundle bundle = new Bundle();
        this.rootHints = bundle;
        // Client version 1 is sent in the hints bundle given to MediaBrowser.
        bundle.putInt("extra_client_version", 1);
        // connectionCallback is pointed back at this object before MediaBrowser is built with
        // connectionCallback.a as its connection callback.
        connectionCallback.b = this;
        this.browser = new MediaBrowser(context, mediaService, (MediaBrowser.ConnectionCallback) connectionCallback.a, bundle);
    }
}
