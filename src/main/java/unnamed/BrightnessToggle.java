/*
 * Treats automatic brightness as on and a fixed low manual level as off, reading and writing
 * Settings.System. There is no action to listen to, so the listener hears only the initial state
 * and the calls that toggle makes. toggle needs the caller's Window, because the window override
 * is what changes the screen immediately.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import bth.studio.fastcharger.R;

/**
 * On is automatic brightness, off a low manual brightness. The system sends no broadcast for it.
 */
public class BrightnessToggle extends SettingToggle {

    /**
     * This is on the settings scale of 0 to 255; the window value is this number divided by 255.
     */
    static final int LOW_BRIGHTNESS = 30;
    private static BrightnessToggle instance;

    BrightnessToggle(Context context) {
        super(context, null, R.drawable.brightness, R.drawable.brightness_c);
    }

    public static BrightnessToggle getInstance(Context context) {
        if (instance == null) {
            instance = new BrightnessToggle(context);
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        // A missing mode reads as manual, so the tile then shows off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * Switches the setting and the window's own brightness, so that the change shows at once.
     */
    public void toggle(Window window) {
        ContentResolver resolver = context.getContentResolver();
        WindowManager.LayoutParams params = window.getAttributes();
        // The current mode decides the direction: automatic becomes manual at the low level, and
        // anything else becomes automatic.
        if (isEnabled()) {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, LOW_BRIGHTNESS);
            // 30 / 255 is about 0.118 of full brightness for this window.
            params.screenBrightness = LOW_BRIGHTNESS / 255f;
        } else {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            // Drops the window override, so the window follows the system's automatic level again.
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        window.setAttributes(params);
        // Called after the writes, so the listener reads the mode just set.
        notifyListener();
    }
}
