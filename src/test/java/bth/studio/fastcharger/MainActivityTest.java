/*
 * Drives MainActivity under Robolectric and checks what the user sees. The static helpers are
 * shared with the other tests. battery posts a sticky battery broadcast and drains the main
 * looper. start resets BatteryStore and builds the activity after a 50% charging reading.
 * denyWriteSettings and assertWriteSettingsPageOpened cover the write-settings grant.
 */
package bth.studio.fastcharger;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import bth.studio.fastcharger.quickcharger.Battery;
import bth.studio.fastcharger.quickcharger.BatteryStore;
import bth.studio.fastcharger.ui.WaveLoadingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the drawer and the battery screen, as MainActivity joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set in setUp, so each test gets a fresh activity.
     */
    MainActivity activity;

    /** The device's part: a battery broadcast, sticky as the system's. */
    static void battery(int level, int status) {
        // The broadcast is sticky, so a receiver registered later still gets the last reading, as
        // the relay does when MainActivity registers. Voltage is 4105 plus the level, so each
        // reading differs: level 50 gives 4155 mV.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4105 + level));
        // Delivery is posted to the main looper; idling runs the relay and the screens' receivers
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> start() {
        // The store is static and would otherwise carry readings from an earlier test.
        BatteryStore.battery = new Battery();
        BatteryStore.details = null;
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        // setup takes the activity through create, start and resume and makes it visible; the
        // first test expects the battery screen to be in place when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Before
    public void setUp() {
        activity = start().get();
    }

    void pick(int position) {
        ListView list = activity.drawerList;
        // Uses the child view at the position, so the item must already be laid out. The click
        // reaches the list's OnItemClickListener like a real tap.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    Object screen() {
        // Returns the fragment that selectItem last put in the content frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnTheBatteryScreenFilledFromTheBattery() {
        assertTrue(screen() instanceof HomeFragment);
        WaveLoadingView wave = (WaveLoadingView) activity.findViewById(R.id.waveLoadingView);
        // The reading is 50 of scale 100, so the title is 50% and progressValue, the empty part,
        // is 100 - 50 = 50.
        assertEquals("50%", wave.centerTitle);
        assertEquals(50, wave.progressValue);
        // These time estimates are what the battery screen is expected to show at 50%.
        assertEquals("4 : 10", text(R.id.tv_time_call));
        assertEquals("6 : 56", text(R.id.tv_time_sms));
        assertEquals("2 : 55", text(R.id.tv_time_internet));
        assertEquals("5 : 33", text(R.id.tv_time_nhac));
        // 312 tenths shows as 31.2 °C and 4155 mV as 4.16 V.
        assertEquals("Temperature: 31.2 °C\nVoltage: 4.16 V", text(R.id.home_mid_area));
        assertEquals("https://play.google.com/store/apps/details?id=bth.studio.fastcharger",
                ((com.google.android.gms.plus.PlusOneButton) activity.findViewById(R.id.plus_one_button)).url);

        // A new sticky reading at 30% reaches the screen through the relay: the empty part is 70
        // and 4135 mV shows as 4.14 V.
        battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("30%", wave.centerTitle);
        assertEquals(70, wave.progressValue);
        assertEquals("2 : 30", text(R.id.tv_time_call));
        assertEquals("Temperature: 31.2 °C\nVoltage: 4.14 V", text(R.id.home_mid_area));
        // A bare relay broadcast with no extras must leave the screen as it was.
        activity.sendBroadcast(new Intent("ACTION_BATTERY_CHANGED_SEND2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30%", wave.centerTitle);
    }

    @Test
    public void drawerSwitchesScreensAndShowsAbout() {
        // Position 1 is the quick-charge screen, 0 the battery screen and 2 the About dialog shown
        // over them.
        pick(1);
        assertTrue(screen() instanceof QuickChargeFragment);
        pick(0);
        assertTrue(screen() instanceof HomeFragment);

        pick(2);
        Dialog dialog = activity.dialog;
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startStopSavesBrightnessAndTurnsOnAutomaticBrightness() throws Exception {
        // Runs AsyncTask work inline, so the Start button's work is done once the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Context context = RuntimeEnvironment.getApplication();
        // Brightness 77 in manual mode is the state that the Start button must save and change.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Button button = (Button) activity.findViewById(R.id.btn_otimus);
        assertEquals("Start", button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stop", button.getText().toString());
        // Start saved the brightness it found under the "brightness" preference.
        assertEquals(77, PreferenceManager.getDefaultSharedPreferences(context).getInt("brightness", 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

        // Mode is reset to manual so the Stop click's effect shows: Stop also leaves automatic
        // brightness on.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        button.performClick();
        assertEquals("Start", button.getText().toString());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    /** Takes away the write-settings grant, as the user can in the system's settings. */
    static void denyWriteSettings() {
        // Applies only to this app's uid and package; MODE_ERRORED makes checks of that op fail.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(23, android.os.Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    static void assertWriteSettingsPageOpened(MainActivity activity) {
        // Takes the next activity the app started; it is null if none was started, and then
        // getAction fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // The page must be opened for this app's package.
        assertEquals("package:bth.studio.fastcharger", intent.getDataString());
    }

    @Test
    public void startWithoutTheGrantOpensTheWriteSettingsPage() {
        denyWriteSettings();
        Button button = (Button) activity.findViewById(R.id.btn_otimus);
        // Without the grant the button must open the settings page and stay at Start.
        button.performClick();
        assertWriteSettingsPageOpened(activity);
        assertEquals("Start", button.getText().toString());
    }
}
