/*
 * Receives each toggle's state, matching icon and network connection from notifyListener.
 */
package unnamed;

public interface SettingToggleListener {

    void onStateChanged(SettingToggle controller, boolean isEnabled, int icon, boolean isNetworkConnected);
}
