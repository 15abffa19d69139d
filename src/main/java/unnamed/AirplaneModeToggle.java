/*
 * Reports airplane mode from the system setting and writes it through Settings.System with a
 * matching broadcast. getInstance lazily creates one instance, which the SettingToggle constructor
 * registers for ACTION_AIRPLANE_MODE_CHANGED, so system changes reach the listener.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import bth.studio.fastcharger.R;

/**
 * On while airplane mode is; the setting moved from Settings.System to Settings.Global in API 17.
 */
public class AirplaneModeToggle extends SettingToggle {

    private static AirplaneModeToggle instance;

    AirplaneModeToggle(Context context) {
        super(context, Intent.ACTION_AIRPLANE_MODE_CHANGED, R.drawable.airplane, R.drawable.airplane_c);
    }

    /**
     * Not synchronised; later calls return the same object whatever context they pass.
     */
    public static AirplaneModeToggle getInstance(Context context) {
        if (instance == null) {
            instance = new AirplaneModeToggle(context);
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        ContentResolver resolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A missing value reads as 0, which is off.
            return Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        return Settings.System.getInt(resolver, Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Only below API 17, where apps may still write the setting; the broadcast tells the system
     * and, through onReceive, the listener.
     */
    public void setEnabled(boolean enabled, boolean unused) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabled ? 1 : 0);
        // The "state" extra carries the new value for other receivers of the action.
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", enabled));
    }
}
