/*
 * Reports whether the GPS provider is on and follows provider changes. setEnabled can only send
 * the user to the location settings.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import bth.studio.fastcharger.R;

public class GpsToggle extends SettingToggle {

    private static GpsToggle instance;
    final LocationManager locationManager;

    GpsToggle(Context context) {
        super(context, LocationManager.PROVIDERS_CHANGED_ACTION, R.drawable.gps, R.drawable.gps_c);
        // Uses this.context, the application context set by the super constructor, rather than the
        // argument.
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static GpsToggle getInstance(Context context) {
        if (instance == null) {
            instance = new GpsToggle(context);
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Apps cannot switch GPS: the location settings open for the user to do it.
     */
    public void setEnabled(boolean enabled, boolean unused) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an activity. The
        // notify that follows reports the state before the user acts; the providers-changed
        // broadcast brings the new one.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        notifyListener();
    }
}
