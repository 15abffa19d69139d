/*
 * Writes the given brightness under the "brightness" key of the default shared preferences; commit
 * writes synchronously before it returns.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the user's brightness in the app's preferences before the app changes it.
 */
public class BrightnessUtils {

    public static void saveBrightness(Context context, int brightness) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("brightness", brightness).commit();
    }
}
