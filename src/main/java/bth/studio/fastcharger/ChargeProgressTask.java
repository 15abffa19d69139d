/*
 * Animates QuickChargeFragment's progress wheel. The background loop counts from 1 to 361, one
 * step every 25 ms, which is 9025 ms in all. Each published value advances the wheel and sets its
 * text on the UI thread.
 */
package bth.studio.fastcharger;

import android.os.AsyncTask;
import android.os.SystemClock;

public class ChargeProgressTask extends AsyncTask<Void, Integer, Void> {

    final QuickChargeFragment fragment;
    int progress = 0;

    public ChargeProgressTask(QuickChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        progress = 0;


    }

    @Override
    protected Void doInBackground(Void... params) {

        while (progress < 361) {
            progress++;
            SystemClock.sleep(25);
            publishProgress(progress);
        }

        return null;

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        fragment.progressWheel.incrementProgress();
        fragment.updateProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Void params) {
        super.onPostExecute(params);
    }

}
