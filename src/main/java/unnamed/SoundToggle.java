/*
 * Maps the ringer mode to a two-state tile and follows ringer mode broadcasts.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import bth.studio.fastcharger.R;

/**
 * On is the normal ringer, off is vibrate.
 */
public class SoundToggle extends SettingToggle {

    private static SoundToggle instance;
    final AudioManager audioManager;

    SoundToggle(Context context) {
        super(context, AudioManager.RINGER_MODE_CHANGED_ACTION, R.drawable.sound, R.drawable.sound_c);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static SoundToggle getInstance(Context context) {
        if (instance == null) {
            instance = new SoundToggle(context);
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        // Silent and vibrate both read as off.
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void setEnabled(boolean enabled, boolean unused) {
        // Turning off always picks vibrate, never silent. The listener hears at once, and again
        // when the ringer mode broadcast arrives.
        audioManager.setRingerMode(enabled ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
        notifyListener();
    }
}
