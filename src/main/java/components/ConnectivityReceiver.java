/*
 * A BroadcastReceiver that switches on kind; only kind 2 has a case, and any other kind throws
 * when a broadcast arrives. owner is cast to the type the kind expects, so kind and owner must be
 * paired correctly when the receiver is built.
 */
package components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.seldelin.shared.activity.BaseActivity;

/**
 * The app's broadcast receivers, one per kind.
 * Kind 2: connectivity and Wi-Fi changes of a BaseActivity; the Wi-Fi signal level (0 to 4) is
 * stored in BaseActivity.wifiSignalLevel and the navigation bar's Wi-Fi icon is refreshed.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final Object owner;
    public final int kind;

    public ConnectivityReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 2: {
                BaseActivity activity = (BaseActivity) owner;
                int rssi;
                // An RSSI-change broadcast carries the new value; any other action reads the
                // current connection instead.
                if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                    rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
                } else {
                    // The application context is used for WifiManager, so the service does not
                    // hold on to the activity.
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
                    rssi = info == null ? Integer.MIN_VALUE : info.getRssi();
                }
                // Integer.MIN_VALUE marks "no reading", and in that case the stored level is left
                // as it was.
                if (rssi != Integer.MIN_VALUE) {
                    // The field is static, so every BaseActivity shares one level.
                    BaseActivity.wifiSignalLevel = WifiManager.calculateSignalLevel(rssi, 5);
                }
                // Runs on every broadcast, whether or not a level was read.
                activity.refreshLicenseState();
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
