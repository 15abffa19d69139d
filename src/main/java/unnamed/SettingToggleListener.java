package unnamed;

public interface SettingToggleListener {

    void onStateChanged(SettingToggle controller, boolean isRunning, int icon, boolean isNetworConnected);
}
