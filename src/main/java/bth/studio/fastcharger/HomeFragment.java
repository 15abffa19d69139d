/*
 * Shows the battery level as a wave gauge with four time readings, plus a start/stop button.
 * Battery parcels arrive through a BatteryInfoReceiver, which is live between onStart and onStop,
 * and each parcel goes to updateBatteryInfo. The button flips the running flag. Starting saves the
 * current screen brightness through BrightnessTask, then sets automatic brightness mode. Stopping
 * sets automatic mode directly. From API 23 on, both paths need the write-settings grant first.
 */
package bth.studio.fastcharger;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import bth.studio.fastcharger.ui.BatteryInfo;
import bth.studio.fastcharger.ui.MyBatteryInfoDetails;
import bth.studio.fastcharger.ui.WaveLoadingView;

import com.google.android.gms.plus.PlusOneButton;

public class HomeFragment extends Fragment implements View.OnClickListener, Runnable {

    WaveLoadingView waveLoadingView;
    private PlusOneButton plusOneButton;
    private TextView callTimeText;
    private TextView smsTimeText;
    private TextView internetTimeText;
    private TextView musicTimeText;

    /**
     * True between a start tap and a stop tap. It decides the button face and what the next tap
     * does.
     */
    private boolean running;

    MyBatteryInfoDetails batteryInfoDetails;

    /**
     * Registered in onStart and unregistered in onStop, so battery updates reach the views only
     * while the fragment is started.
     */
    BroadcastReceiver batteryReceiver = new BatteryInfoReceiver(this);

    private Button toggleButton;

    @Override
    public void run() {

    }

    /**
     * Treats percent times ratio as seconds and splits the result into hours and minutes. For
     * example, 50% with ratio 300 gives 15000 s, shown as "4 : 10". Minutes are zero-padded and
     * hours are not.
     */
    public static String formatTime(int percent, int ratio) {
        int n = percent * ratio;
        int hour = n / 3600;
        int minutes = (n / 60) % 60;
        return hour + " : " + String.format("%02d", minutes);
    }

    /**
     * The running flag flips at once, while the brightness save and the mode change finish later
     * on the task's threads.
     */
    private void startCharging() {
        running = true;
        new BrightnessTask(this).execute();
    }

    /**
     * Only the details panel is null-checked, so the other views must already be bound by
     * onCreateView. The gauge gets 100 minus the level, so 70% sets 30.
     */
    final void updateBatteryInfo(BatteryInfo battery) {
        if (batteryInfoDetails != null) {
            batteryInfoDetails.update(battery);
        }
        // Each ratio is seconds per percent. At 20% the four readings are 1 : 40, 2 : 46, 1 : 10
        // and 2 : 13.
        callTimeText.setText(formatTime(battery.level, 300));
        smsTimeText.setText(formatTime(battery.level, 500));
        internetTimeText.setText(formatTime(battery.level, 210));
        musicTimeText.setText(formatTime(battery.level, 400));
        waveLoadingView.setProgressValue(100 - battery.level);
        waveLoadingView.setCenterTitle(battery.level + "%");
    }

    /**
     * Sets automatic brightness mode on the calling thread, without waiting for any task.
     */
    private void stopCharging() {
        running = false;
        updateButton();
        Settings.System.putInt(this.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    private void updateButton() {
        if (running) {
            toggleButton.setBackgroundResource(R.drawable.stop);
            toggleButton.setText("Stop");
        } else {
            toggleButton.setBackgroundResource(R.drawable.start);
            toggleButton.setText("Start");
        }
    }

    /**
     * On API 23 and up, an app without the grant is sent to the write-settings screen for its
     * package, and the running state stays unchanged. Otherwise the tap flips between start and
     * stop and redraws the button.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Writing system settings needs an explicit grant from API 23 on
            if (Settings.System.canWrite(getContext())) {
                if (running) {
                    stopCharging();
                    updateButton();
                } else {
                    startCharging();
                    updateButton();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            if (running) {
                stopCharging();
                updateButton();
            } else {
                startCharging();
                updateButton();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);



        waveLoadingView = (WaveLoadingView) rootView.findViewById(R.id.waveLoadingView);

        callTimeText = (TextView) rootView.findViewById(R.id.tv_time_call);
        smsTimeText = (TextView) rootView.findViewById(R.id.tv_time_sms);
        musicTimeText = (TextView) rootView.findViewById(R.id.tv_time_nhac);
        internetTimeText = (TextView) rootView.findViewById(R.id.tv_time_internet);
        plusOneButton = (PlusOneButton) rootView.findViewById(R.id.plus_one_button);

        toggleButton = (Button) rootView.findViewById(R.id.btn_otimus);
        toggleButton.setOnClickListener(this);
        batteryInfoDetails = (MyBatteryInfoDetails) rootView.findViewById(R.id.home_mid_area);

        updateButton();

        return rootView;
    }


    @Override
    public void onResume() {
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName(), 0);
        // onStart has already registered batteryReceiver when this update request goes out.
        Intent intent = new Intent();
        intent.setAction("ACTION_BATTERY_NEED_UPDATE2");
        getActivity().sendBroadcast(intent);
        super.onResume();
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BATTERY_CHANGED_SEND2");
        getActivity().registerReceiver(batteryReceiver, filter);
        super.onStart();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(batteryReceiver);
        super.onStop();
    }
}
