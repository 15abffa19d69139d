/*
 * Saves the current screen brightness through BrightnessUtils on a background thread, then
 * switches the system to automatic brightness mode on the UI thread.
 */
package bth.studio.fastcharger;

import android.os.AsyncTask;
import android.provider.Settings;

import unnamed.BrightnessUtils;

class BrightnessTask extends AsyncTask<Void, Void, Void> {

    final HomeFragment fragment;

    BrightnessTask(HomeFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Both the read and the save go through the fragment's activity, so the fragment must
            // stay attached while the task runs. A missing setting is only logged, and nothing is
            // saved.
            int brightness = Settings.System.getInt(fragment.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            BrightnessUtils.saveBrightness(fragment.getActivity().getApplicationContext(), brightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void params) {
        // Runs even when saving failed. Writing this system setting needs the grant that
        // HomeFragment checks before it starts the task.
        Settings.System.putInt(fragment.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }
}
