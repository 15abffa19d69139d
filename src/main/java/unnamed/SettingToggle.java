/*
 * Each toggle is also its own BroadcastReceiver, which the constructor registers on the
 * application context for one action. Every broadcast, setListener call and setter call goes
 * through notifyListener. notifyListener reads the live state and passes the matching icon and the
 * current connection status. Subclasses supply isEnabled, and the listener is a single slot.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Base of the setting tiles, one instance a type on the application context. The listener hears the
 * state when it is set, after every change the toggle makes, and whenever the system broadcasts the
 * toggle's action. The second argument of the toggles' setEnabled is not used.
 */
public abstract class SettingToggle extends BroadcastReceiver {

    final Context context;
    final int iconOff;
    final int iconOn;
    SettingToggleListener listener;

    SettingToggle(Context context, String action, int iconOff, int iconOn) {
        // Stored and registered on the application context, which lives as long as the process,
        // like the static instances.
        this.context = context.getApplicationContext();
        this.iconOff = iconOff;
        this.iconOn = iconOn;
        // A null action skips registration, as BrightnessToggle uses.
        if (action != null) {
            this.context.registerReceiver(this, new IntentFilter(action));
        }
    }

    public abstract boolean isEnabled();

    /**
     * A second call replaces the first listener; passing null stops the calls.
     */
    public void setListener(SettingToggleListener listener) {
        this.listener = listener;
        notifyListener();
    }

    void notifyListener() {
        if (listener != null) {
            boolean enabled = isEnabled();
            // Network status is looked up on every notify; a null active network reports not
            // connected.
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            listener.onStateChanged(this, enabled, enabled ? iconOn : iconOff, network != null && network.isConnected());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyListener();
    }
}
