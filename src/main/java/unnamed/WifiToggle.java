/*
 * Reads and switches Wi-Fi through WifiManager and follows its state broadcasts.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import bth.studio.fastcharger.R;

public class WifiToggle extends SettingToggle {

    private static WifiToggle instance;
    final WifiManager wifiManager;

    WifiToggle(Context context) {
        super(context, WifiManager.WIFI_STATE_CHANGED_ACTION, R.drawable.wifi, R.drawable.wifi_c);
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiToggle getInstance(Context context) {
        if (instance == null) {
            instance = new WifiToggle(context);
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void setEnabled(boolean enabled, boolean unused) {
        // The listener is told right after the request; Wi-Fi state broadcasts bring the later
        // states as the radio moves through them.
        wifiManager.setWifiEnabled(enabled);
        notifyListener();
    }
}
