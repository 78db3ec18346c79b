package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.media.session.MediaSessionCompat$Token;

import androidx.appcompat.widget.w_2;

public abstract class MediaBrowserImplApi21 implements h_2 {
    public final a_2 d = new a_2(this);
    public final n.b_2 e = new n.b_2();
    public HomeProviderKey f;
    public Messenger g;
    public MediaSessionCompat$Token h;
    public final Context a;
    public final Bundle c;
    public final MediaBrowser b;

    public MediaBrowserImplApi21(Context context, ComponentName mediaService, w_2 w_2Var) {
        this.a = context;
        Bundle bundle = new Bundle();
        this.c = bundle;
        // Client version 1 is sent in the hints bundle given to MediaBrowser.
        bundle.putInt("extra_client_version", 1);
        // w_2Var is pointed back at this object before MediaBrowser is built with w_2Var.a as its
        // connection callback.
        w_2Var.b = this;
        this.b = new MediaBrowser(context, mediaService, (MediaBrowser.ConnectionCallback) w_2Var.a, bundle);
    }
}
