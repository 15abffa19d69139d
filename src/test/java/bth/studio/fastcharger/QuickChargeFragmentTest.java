/*
 * Opens the quick-charge screen from the drawer and checks its parts against the system shadows:
 * the charge-stage icons and their blinking, the wave, the optimisation wheel, the flash and each
 * setting tile. setUp clears every toggle's static instance because each test runs on a new
 * application, and a kept toggle would still hold the old context and listener. It then starts
 * MainActivity through MainActivityTest.start and picks position 1.
 */
package bth.studio.fastcharger;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import ads.AdBanner;
import bth.studio.fastcharger.ui.ProgressWheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quick-charge screen as MainActivity shows it from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickChargeFragmentTest {

    /**
     * The application of the current test; the toggles and the relay broadcasts go through it.
     */
    Context context = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    QuickChargeFragment fragment;

    @Before
    public void setUp() throws Exception {
        // The toggles are one a process; each test has an application of its own.
        for (String name : new String[]{"Wifi", "Sound", "Bluetooth", "Brightness", "Gps", "MobileData", "AirplaneMode"}) {
            // Reflection is needed because the field is private. The class names are built from
            // the list, so renaming a toggle breaks this loop.
            Field instance = Class.forName("unnamed." + name + "Toggle").getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        controller = MainActivityTest.start();
        activity = controller.get();
        // Idling after selectItem lets the fragment transaction run before the fragment is looked
        // up.
        activity.selectItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (QuickChargeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    int icon(int id) {
        // The resource the ImageView's drawable was created from, so tests compare resource ids
        // rather than bitmaps.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each stage has its own icon ids. blinking names the one view expected to carry an animation,
     * and 0 means none does.
     */
    void assertStage(int fast, int full, int trickle, int blinking) {
        assertEquals(fast, icon(R.id.imgfastcharge));
        assertEquals(full, icon(R.id.imgfullcharge));
        assertEquals(trickle, icon(R.id.imgtricklecharge));
        for (int id : new int[]{R.id.imgfastcharge, R.id.imgfullcharge, R.id.imgtricklecharge}) {
            assertEquals(id == blinking, activity.findViewById(id).getAnimation() != null);
        }
    }

    @Test
    public void chargeStagesFollowTheBattery() {
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.liner_ads)).getChildAt(0) instanceof AdBanner);
        assertEquals("50%", fragment.waveLoadingView.centerTitle);
        // At 50% and charging, the fast stage is highlighted and blinks.
        assertStage(R.drawable.nhanh_chon, R.drawable.day, R.drawable.giot, R.id.imgfastcharge);
        MainActivityTest.battery(90, BatteryManager.BATTERY_STATUS_CHARGING);
        // At 90% and charging, the highlight and blinking move to the full stage.
        assertStage(R.drawable.nhanh, R.drawable.day_chon, R.drawable.giot, R.id.imgfullcharge);
        MainActivityTest.battery(100, BatteryManager.BATTERY_STATUS_FULL);
        // Status FULL at 100% moves them to the trickle stage.
        assertStage(R.drawable.nhanh, R.drawable.day, R.drawable.giot_chon, R.id.imgtricklecharge);
        MainActivityTest.battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("40%", fragment.waveLoadingView.centerTitle);
        assertEquals(60, fragment.waveLoadingView.progressValue);
        // While discharging no stage is highlighted or blinking, and the wave shows 40% with 60
        // empty.
        assertStage(R.drawable.nhanh, R.drawable.day, R.drawable.giot, 0);
        // A relay broadcast without extras must not change the screen.
        context.sendBroadcast(new Intent("ACTION_BATTERY_CHANGED_SEND2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40%", fragment.waveLoadingView.centerTitle);
    }

    @Test
    public void wheelRunsTheOptimisationOnceOnTheMainThread() throws Exception {
        ProgressWheel wheel = fragment.progressWheel;
        // The first click starts the task; a second click while it runs must not start another.
        wheel.performClick();
        ChargeProgressTask task = fragment.progressTask;
        wheel.performClick();
        assertSame(task, fragment.progressTask);
        // Waits for the background part; the wheel does not move until the main looper runs the
        // posted updates.
        task.get();
        assertEquals(0, wheel.progress);
        // The user leaves the screen before the run's last steps reach it.
        activity.selectItem(0);
        // Runs the replacement now, so the fragment is detached before the task's posted updates
        // are delivered.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // The posted updates still reach the wheel after it has left the screen, ending with the
        // text Complete and progress 361.
        assertEquals("Complete", wheel.text);
        assertEquals(361, wheel.progress);
    }

    @Test
    public void flashAsksForTheCameraAndSwitchesTheTorch() {
        tap(R.id.flash);
        // The first tap has no camera grant, so it asks for CAMERA with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(R.id.flash);
        // With the grant but no camera feature, the tap only shows a toast.
        assertEquals("Flash not found", ShadowToast.getTextOfLatestToast());

        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        tap(R.id.flash);
        // With a camera present, each tap switches the torch and the icon follows.
        assertEquals(R.drawable.flashlight_c, icon(R.id.im_flash));
        tap(R.id.flash);
        assertEquals(R.drawable.flashlight, icon(R.id.im_flash));
        // The torch is on when the activity stops; stopping turns it off and resets the icon, and
        // after resume one tap turns it on again.
        tap(R.id.flash);
        controller.pause().stop();
        assertEquals(R.drawable.flashlight, icon(R.id.im_flash));
        controller.start().resume();
        tap(R.id.flash);
        assertEquals(R.drawable.flashlight_c, icon(R.id.im_flash));
    }

    /** Taps a tile twice: each tap switches the system's state, and the icon follows. */
    void assertTileSwitches(int tile, int image, Callable<Boolean> state, int iconOff, int iconOn) throws Exception {
        // Two rounds check both directions, whichever state the shadow starts in.
        for (int i = 0; i < 2; i++) {
            boolean before = state.call();
            tap(tile);
            assertEquals(!before, state.call());
            // After the tap the icon matches the new state: the off icon if it was on, the on icon
            // otherwise.
            assertEquals(before ? iconOff : iconOn, icon(image));
        }
    }

    @Test
    public void wifiSoundAndBluetoothTilesSwitchTheSystem() throws Exception {
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertTileSwitches(R.id.wifi, R.id.imwifi, wifi::isWifiEnabled, R.drawable.wifi, R.drawable.wifi_c);
        // Sound counts as on for any ringer mode but vibrate, which matches the tile switching
        // between normal and vibrate.
        assertTileSwitches(R.id.rela_sound, R.id.sound, () -> audio.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE,
                R.drawable.sound, R.drawable.sound_c);
        assertTileSwitches(R.id.rela_blutooth, R.id.im_blutooth, BluetoothAdapter.getDefaultAdapter()::isEnabled,
                R.drawable.bluetooth, R.drawable.bluetooth_c);
    }

    @Test
    public void brightnessTileSwitchesAutomaticAndLowBrightness() throws Exception {
        // The tile starts off, because the mode is not automatic.
        assertEquals(R.drawable.brightness, icon(R.id.im_screen));
        tap(R.id.rela_screen);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // Automatic brightness drops the window override.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(R.drawable.brightness_c, icon(R.id.im_screen));
        tap(R.id.rela_screen);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // Turning off writes manual mode with brightness 30, and the window takes 30 / 255.
        assertEquals(30, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30 / 255f, activity.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(R.drawable.brightness, icon(R.id.im_screen));

        MainActivityTest.denyWriteSettings();
        // Without the write-settings grant the tap opens the grant page and the tile stays off.
        tap(R.id.rela_screen);
        MainActivityTest.assertWriteSettingsPageOpened(activity);
        assertEquals(R.drawable.brightness, icon(R.id.im_screen));
    }

    @Test
    public void gpsDataAndAirplaneTilesOpenSettingsAndFollowTheSystem() {
        // GPS starts on in the shadow, so the icon is the on variant.
        assertEquals(R.drawable.gps_c, icon(R.id.im_gps));
        tap(R.id.rela_gps);
        // The tap only opens the location settings; the icon changes only when the provider state
        // changes.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The test relies on this shadow change sending the providers-changed broadcast that the
        // toggle hears.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.gps, icon(R.id.im_gps));

        assertEquals(R.drawable.internet_c, icon(R.id.im_data));
        tap(R.id.rela_data);
        // The data tile opens the wireless settings. The test then writes the setting and sends
        // the connectivity broadcast itself, which makes the toggle read the setting again.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        Settings.Global.putInt(context.getContentResolver(), "mobile_data", 0);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.internet, icon(R.id.im_data));

        assertEquals(R.drawable.airplane, icon(R.id.im_air));
        tap(R.id.rela_air);
        // The airplane tile opens its own settings page, and follows the Global setting once the
        // change broadcast arrives.
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.airplane_c, icon(R.id.im_air));
        // The broadcasts started no further activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
