/*
 * Reads the mobile data state from the "mobile_data" setting and refreshes it on connectivity
 * broadcasts. It has no setter of its own.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import bth.studio.fastcharger.R;

/**
 * On while the system's mobile data setting is on; it moved from Settings.Secure to Settings.Global
 * in API 17.
 */
public class MobileDataToggle extends SettingToggle {

    private static MobileDataToggle instance;

    MobileDataToggle(Context context) {
        // Connectivity broadcasts are the only signal it hears; a setting change without one
        // leaves the tile as it was.
        super(context, ConnectivityManager.CONNECTIVITY_ACTION, R.drawable.internet, R.drawable.internet_c);
    }

    public static MobileDataToggle getInstance(Context context) {
        if (instance == null) {
            instance = new MobileDataToggle(context);
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        ContentResolver resolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A missing value reads as 1, so the tile shows on unless the setting is explicitly 0.
            return Settings.Global.getInt(resolver, "mobile_data", 1) != 0;
        }
        return Settings.Secure.getInt(resolver, "mobile_data", 1) != 0;
    }
}
