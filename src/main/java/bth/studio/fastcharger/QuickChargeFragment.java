/*
 * Drives a quick-charge screen. It has a wave gauge and three stage icons that follow the battery
 * level, a progress wheel animated by ChargeProgressTask, and tiles that switch Wi-Fi, sound,
 * Bluetooth, brightness, GPS, mobile data, airplane mode and the camera torch. QuickChargeReceiver
 * writes battery values into this fragment's fields and into BatteryStore, then calls
 * updateChargeProgress to redraw. Each toggle object reports back through onStateChanged, which
 * swaps the matching tile icon. The camera is opened on the first flash tap and released in
 * onStop.
 */
package bth.studio.fastcharger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bth.studio.fastcharger.quickcharger.BatteryStore;
import bth.studio.fastcharger.ui.ProgressWheel;
import bth.studio.fastcharger.ui.WaveLoadingView;

import unnamed.AirplaneModeToggle;
import unnamed.BluetoothToggle;
import unnamed.BrightnessToggle;
import unnamed.GpsToggle;
import unnamed.MobileDataToggle;
import unnamed.SettingToggle;
import unnamed.SettingToggleListener;
import unnamed.SoundToggle;
import unnamed.WifiToggle;

public class QuickChargeFragment extends Fragment implements View.OnClickListener, SettingToggleListener, Runnable {

    TextView fastText;
    TextView trickText;
    TextView continuityText;

    /**
     * Stage icons for fast, full and trickle charging. updateChargeProgress selects at most one of
     * them and makes it blink.
     */
    private ImageView fastChargeIcon;
    private ImageView fullChargeIcon;
    private ImageView trickleChargeIcon;

    /**
     * Package-visible so ChargeProgressTask can advance it and change its text from the UI thread.
     */
    ProgressWheel progressWheel;

    WaveLoadingView waveLoadingView;

    /**
     * When true, onResume tries to light the torch again.
     */
    private boolean resumeWithFlash;
    /**
     * Tracks whether the torch is lit. turnOnFlash and turnOffFlash test it first, so each one
     * acts only on a real change.
     */
    private boolean flashOn;

    RelativeLayout wifiLayout;
    RelativeLayout soundLayout;
    RelativeLayout flashLayout;
    RelativeLayout bluetoothLayout;
    RelativeLayout screenLayout;
    RelativeLayout gpsLayout;
    RelativeLayout dataLayout;
    RelativeLayout airLayout;
    WifiToggle wifiToggle;
    SoundToggle soundToggle;
    BluetoothToggle bluetoothToggle;
    BrightnessToggle screenToggle;
    GpsToggle gpsToggle;
    MobileDataToggle dataToggle;
    AirplaneModeToggle airToggle;
    ImageView flashImage;
    ImageView screenImage;
    ImageView gpsImage;
    ImageView dataImage;
    ImageView airImage;
    ImageView bluetoothImage;
    /**
     * QuickChargeReceiver writes these on each broadcast. displayLevel mirrors level and chooses
     * between the full and trickle stages. That receiver does not write voltage or temperature.
     */
    int level = 0;
    int displayLevel;
    int health;
    int smallIcon;
    int plugged;
    boolean present;
    int status;
    int scale;
    int voltage;
    int temperature;

    /**
     * Set by openCamera and released in onStop. It is null while no camera is held.
     */
    private Camera camera;
    /**
     * Read when the camera opens. Both flash methods fetch them again before each change.
     */
    Camera.Parameters cameraParams;
    private ProgressDialog progressDialog = null;
    /**
     * The last toast made, kept so that showToast can cancel or reuse it.
     */
    private Toast toast = null;
    /**
     * Created with the fragment and registered with different filters in onStart and in onResume.
     * onDestroy is the only place it is unregistered.
     */
    private BroadcastReceiver chargeReceiver = new QuickChargeReceiver(this);
    /**
     * Set on the first wheel tap and not cleared in this class, so the wheel animation runs once
     * per fragment instance.
     */
    ChargeProgressTask progressTask;
    View rootView;
    /**
     * Reloaded on every updateChargeProgress call and attached to the selected stage icon.
     */
    Animation blinkAnimation;

    @Override
    public void run() {

    }

    /**
     * Cancels any toast still showing. It then reuses that toast with the new text when the toast
     * has a view, or builds a fresh one, so quick messages replace each other instead of queueing.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        if (toast == null) {
            toast = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else if (toast.getView() == null) {
            toast = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }

        toast.show();
    }

    /**
     * Mobile data takes its icon from the on/off flag: true gives internet_c and false gives
     * internet. The view is looked up again on each call.
     */
    private void updateDataIcon(boolean enable) {
        int icon = enable ? R.drawable.internet_c : R.drawable.internet;
        dataImage = (ImageView) rootView.findViewById(R.id.im_data);
        dataImage.setImageResource(icon);
    }

    /**
     * Finds the tiles and stage views inside rootView and makes this fragment their click
     * listener, so rootView must already be inflated. The screen, GPS, data, air and Bluetooth
     * images are looked up later by their update methods.
     */
    private void bindViews() {
        waveLoadingView = (WaveLoadingView) rootView.findViewById(R.id.waveLoadingView);
        wifiLayout = (RelativeLayout) rootView.findViewById(R.id.wifi);
        wifiLayout.setOnClickListener(this);

        soundLayout = (RelativeLayout) rootView.findViewById(R.id.rela_sound);
        soundLayout.setOnClickListener(this);

        flashLayout = (RelativeLayout) rootView.findViewById(R.id.flash);
        flashLayout.setOnClickListener(this);

        bluetoothLayout = (RelativeLayout) rootView.findViewById(R.id.rela_blutooth);
        bluetoothLayout.setOnClickListener(this);

        screenLayout = (RelativeLayout) rootView.findViewById(R.id.rela_screen);
        screenLayout.setOnClickListener(this);

        gpsLayout = (RelativeLayout) rootView.findViewById(R.id.rela_gps);
        gpsLayout.setOnClickListener(this);

        dataLayout = (RelativeLayout) rootView.findViewById(R.id.rela_data);
        dataLayout.setOnClickListener(this);

        airLayout = (RelativeLayout) rootView.findViewById(R.id.rela_air);
        airLayout.setOnClickListener(this);

        flashImage = (ImageView) rootView.findViewById(R.id.im_flash);

        fastChargeIcon = (ImageView) rootView.findViewById(R.id.imgfastcharge);

        fullChargeIcon = (ImageView) rootView.findViewById(R.id.imgfullcharge);

        trickleChargeIcon = (ImageView) rootView.findViewById(R.id.imgtricklecharge);

        fastText = (TextView) rootView.findViewById(R.id.tv_fast);
        continuityText = (TextView) rootView.findViewById(R.id.tv_continuty);
        trickText = (TextView) rootView.findViewById(R.id.tv_trick);


    }

    /**
     * Redraws the gauge and the stage icons for a level in percent. A level of zero is skipped, so
     * the gauge keeps its last picture. The gauge gets 100 minus the level, so 35% sets 65. Stage
     * icons change only when BatteryStore holds both battery and details.
     */
    final void updateChargeProgress(int percent) {
        blinkAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.ani);
        if (percent != 0) {
            waveLoadingView.setCenterTitle(percent + "%");
            waveLoadingView.setProgressValue(100 - percent);
            if (BatteryStore.battery != null && BatteryStore.details != null) {
                // Charge states 0 and discharging clear every highlight; any other state selects a
                // stage.
                if (BatteryStore.battery.getChargeState() != 0 && BatteryStore.battery.getChargeState() != BatteryManager.BATTERY_STATUS_DISCHARGING) {
                    // Up to 80%, the fast-charge icon is selected and blinks. For example, 64%
                    // picks fast.
                    if (percent <= 80) {
                        trickleChargeIcon.setAnimation(null);
                        fastChargeIcon.setAnimation(blinkAnimation);
                        fullChargeIcon.setAnimation(null);
                        fastChargeIcon.setImageResource(R.drawable.nhanh_chon);
                        fullChargeIcon.setImageResource(R.drawable.day);
                        trickleChargeIcon.setImageResource(R.drawable.giot);
                    } else if (displayLevel < 100) {
                        trickleChargeIcon.setAnimation(null);
                        fastChargeIcon.setAnimation(null);
                        fullChargeIcon.setAnimation(blinkAnimation);
                        fastChargeIcon.setImageResource(R.drawable.nhanh);
                        fullChargeIcon.setImageResource(R.drawable.day_chon);
                        trickleChargeIcon.setImageResource(R.drawable.giot);
                    } else if (displayLevel == 100) {
                        trickleChargeIcon.setAnimation(blinkAnimation);
                        fastChargeIcon.setAnimation(null);
                        fullChargeIcon.setAnimation(null);
                        fastChargeIcon.setImageResource(R.drawable.nhanh);
                        fullChargeIcon.setImageResource(R.drawable.day);
                        trickleChargeIcon.setImageResource(R.drawable.giot_chon);
                    }
                } else {
                    trickleChargeIcon.setAnimation(null);
                    fastChargeIcon.setAnimation(null);
                    fullChargeIcon.setAnimation(null);
                    fastChargeIcon.setImageResource(R.drawable.nhanh);
                    fullChargeIcon.setImageResource(R.drawable.day);
                    trickleChargeIcon.setImageResource(R.drawable.giot);
                }
            }
        }
    }

    /**
     * Opens the camera at most once and keeps it until onStop. If Camera.open throws, camera stays
     * null, a toast says so, and the flash calls below do nothing.
     */
    private void openCamera() {

        // A device without the camera feature gets only a toast. Otherwise the camera is opened
        // only when none is held.
        PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            showToast("Flash not found");
        } else if (camera == null) {

            try {
                camera = Camera.open();
                cameraParams = camera.getParameters();
            } catch (RuntimeException e) {
                showToast("Camera not available");
            }
        }
    }

    /**
     * Like the other tile updaters, this looks the image up in rootView on each call and shows the
     * resource id that the toggle reported.
     */
    private void updateAirIcon(int icon) {
        airImage = (ImageView) rootView.findViewById(R.id.im_air);
        airImage.setImageResource(icon);
    }

    /**
     * Acts only when the torch is off and openCamera left both camera and cameraParams set;
     * otherwise the call is ignored. flashOn and the icon change only after the camera has
     * accepted the new mode.
     */
    private void turnOnFlash() {
        if (!flashOn && camera != null && cameraParams != null) {
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode("torch");
            camera.setParameters(cameraParams);
            camera.startPreview();
            flashOn = true;
            updateFlashIcon();
        }
    }

    private void updateGpsIcon(int icon) {
        gpsImage = (ImageView) rootView.findViewById(R.id.im_gps);
        gpsImage.setImageResource(icon);
    }

    /**
     * Mirrors turnOnFlash: it acts only while the torch is on, sets the mode to off, stops the
     * preview and redraws the icon. With no camera held it does nothing, which onStop relies on.
     */
    private void turnOffFlash() {
        if (flashOn && camera != null && cameraParams != null) {
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode("off");
            camera.setParameters(cameraParams);
            camera.stopPreview();
            flashOn = false;
            updateFlashIcon();
        }
    }


    private void updateScreenIcon(int icon) {
        screenImage = (ImageView) rootView.findViewById(R.id.im_screen);
        screenImage.setImageResource(icon);

    }

    /**
     * Needs flashImage, so it must run after bindViews.
     */
    private void updateFlashIcon() {

        if (flashOn) {
            flashImage.setImageResource(R.drawable.flashlight_c);
        } else {
            flashImage.setImageResource(R.drawable.flashlight);
        }
    }

    private void updateBluetoothIcon(int icon) {
        bluetoothImage = (ImageView) rootView.findViewById(R.id.im_blutooth);
        bluetoothImage.setImageResource(icon);
    }

    private void updateSoundIcon(int icon) {
        ((ImageView) rootView.findViewById(R.id.sound)).setImageResource(icon);
    }

    private void updateWifiIcon(int icon) {
        ((ImageView) rootView.findViewById(R.id.imwifi)).setImageResource(icon);
    }

    /**
     * Gets each toggle through getInstance with the activity and registers this fragment as its
     * listener, so state changes come back through onStateChanged. It must run before any tile
     * tap, because onClick uses these fields without null checks.
     */
    void initControllers() {
        wifiToggle = WifiToggle.getInstance(getActivity());
        wifiToggle.setListener(this);
        soundToggle = SoundToggle.getInstance(getActivity());
        soundToggle.setListener(this);
        bluetoothToggle = BluetoothToggle.getInstance(getActivity());
        bluetoothToggle.setListener(this);
        screenToggle = BrightnessToggle.getInstance(getActivity());
        screenToggle.setListener(this);
        gpsToggle = GpsToggle.getInstance(getActivity());
        gpsToggle.setListener(this);
        dataToggle = MobileDataToggle.getInstance(getActivity());
        dataToggle.setListener(this);
        airToggle = AirplaneModeToggle.getInstance(getActivity());
        airToggle.setListener(this);
    }

    /**
     * Receives each value ChargeProgressTask publishes, from 1 through 361. Values below 360 show
     * Running and 360 shows Complete. The last value, 361, matches neither test, so Complete
     * stays.
     */
    public void updateProgress(int p) {
        if (p == 360) {
            progressWheel.setText("Complete");
        }

        if (p < 360) {
            progressWheel.setText("Running");
        }
    }

    /**
     * Below API 23 the camera permission comes with installation. From 23 on, the flash switches
     * only once it is granted; otherwise this tap asks for it with request code 1 and the flash
     * stays as it is.
     */
    public final void toggleFlash(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
            if (flashOn) {
                turnOffFlash();
            } else {
                turnOnFlash();
            }
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            openCamera();
            if (flashOn) {
                turnOffFlash();
            } else {
                turnOnFlash();
            }
            return;
        }
        // The answer goes to the activity's permission callback with request code 1. This method
        // does not retry the toggle after a grant.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 1);
    }

    @Override
    public void onStateChanged(SettingToggle controller, boolean isEnabled, int icon, boolean isNetworkConnected) {
        // The first matching toggle type wins; mobile data draws its icon from isEnabled instead
        // of icon.
        if (controller instanceof WifiToggle) {
            updateWifiIcon(icon);
            return;
        }
        if (controller instanceof SoundToggle) {
            updateSoundIcon(icon);
            return;
        }
        if (controller instanceof BluetoothToggle) {
            updateBluetoothIcon(icon);
            return;
        }
        if (controller instanceof BrightnessToggle) {
            updateScreenIcon(icon);
            return;
        }
        if (controller instanceof GpsToggle) {
            updateGpsIcon(icon);
            return;
        }
        if (controller instanceof MobileDataToggle) {
            updateDataIcon(isEnabled);
            return;
        }
        if (controller instanceof AirplaneModeToggle) {
            updateAirIcon(icon);
            return;
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {

        // Each switch tile reads its current state and asks for the opposite one.
        boolean enabled = true;
        switch (view.getId()) {
            // The first tap on the wheel starts the task. Once progressTask is set, later taps
            // reach break and do nothing.
            case R.id.pw_toiuu:
                if (progressTask == null) {
                    progressTask = new ChargeProgressTask(this);
                    progressTask.execute();
                    return;
                }
                break;
            case R.id.wifi:
                enabled = wifiToggle.isEnabled();
                wifiToggle.setEnabled(!enabled, false);
                return;
            case R.id.rela_sound:
                enabled = soundToggle.isEnabled();
                soundToggle.setEnabled(!enabled, false);
                return;
            case R.id.flash:
                toggleFlash(getActivity());
                return;
            case R.id.rela_blutooth:
                enabled = bluetoothToggle.isEnabled();
                bluetoothToggle.setEnabled(!enabled, false);
                return;
            case R.id.rela_screen:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Writing system settings needs an explicit grant from API 23 on
                    if (Settings.System.canWrite(getContext())) {
                        screenToggle.toggle(getActivity().getWindow());
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    screenToggle.toggle(getActivity().getWindow());
                }

                return;
            case R.id.rela_gps:
                enabled = gpsToggle.isEnabled();
                gpsToggle.setEnabled(!enabled, false);
                return;
            case R.id.rela_data:
                // Mobile data is not switched directly; the tap opens the wireless settings
                // screen.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                return;
            case R.id.rela_air:
                // From API 17 on, the airplane mode setting lives in Settings.Global, which
                // ordinary apps cannot write, so the system screen is opened. Older versions flip
                // it through airToggle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
                } else {
                    enabled = airToggle.isEnabled();
                    airToggle.setEnabled(!enabled, false);
                }
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set first, because bindViews and every icon updater search inside it.
        rootView = inflater.inflate(R.layout.quickcharge_fragment, container, false);
        BroadcastProcess.loadAds(rootView.findViewById(R.id.liner_ads), getActivity());

        // The wheel also acts as the start control, handled by the pw_toiuu case in onClick.
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.pw_toiuu);
        progressWheel.setOnClickListener(this);

        bindViews();
        initControllers();
        // Runs after bindViews so flashImage exists, and draws the icon for the current flashOn
        // value.
        updateFlashIcon();

        return rootView;
    }


    @Override
    public void onDestroy() {
        if (chargeReceiver != null) {
            getActivity().unregisterReceiver(chargeReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Draws the stored level before any new broadcast arrives. BatteryStore.battery is read
        // here without a null check, so it must already be set.
        updateChargeProgress(BatteryStore.battery.getLevel());
        // BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
        // intent right away and QuickChargeReceiver redraws with fresh values.
        getActivity().registerReceiver(chargeReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        // onStart has already added the ACTION_BATTERY_CHANGED_SEND2 filter when this request goes
        // out.
        Intent intent = new Intent();
        intent.setAction("ACTION_BATTERY_NEED_UPDATE2");
        getActivity().sendBroadcast(intent);
        super.onResume();
        // After onStop has released the camera, the field is null, so this call does nothing until
        // a flash tap reopens the camera.
        if (resumeWithFlash) {
            turnOnFlash();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BATTERY_CHANGED_SEND2");
        // The same receiver reads the same extras from these app intents, falling back to 0 or
        // false where an extra is missing.
        getActivity().registerReceiver(chargeReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The torch is turned off first so that flashOn and the icon return to off. Releasing
        // frees the camera for other apps, and clearing the field lets openCamera reopen it on the
        // next flash tap.
        turnOffFlash();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

}
