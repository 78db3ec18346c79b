// Stand-in for the Seldelin Licence app (another app, not rebuilt here): its bound service takes
// the licence request and always answers "not licensed", as the licensing server refusing.
package com.seldelin.host;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public final class LicenseApp {
    public static final String PACKAGE = "com.seldelin.license";
    public static final String SERVICE = "com.seldelin.license.LicenseService";

    private LicenseApp() {
    }

    /** The service's Messenger: request what=1 is answered by the result broadcast. */
    public static Messenger service(Context context) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    Intent answer = new Intent("com.seldelin.intent.action.license.check.result");
                    answer.putExtra("com.seldelin.intent.extra.license.check.result", 1);
                    answer.putExtra("com.seldelin.intent.extra.license.check.result.code", 1);
                    context.sendBroadcast(answer);
                }
            }
        });
    }
}
