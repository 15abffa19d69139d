/*
 * Sends one app broadcast with the current battery state for any intent it receives. onReceive
 * uses the intent itself when it is a system battery change, and otherwise reads the sticky
 * battery intent. It stores a new BatteryInfo in BatteryStore.details before sending, so the store
 * and the broadcast carry the same figures.
 */
package bth.studio.fastcharger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import ads.AdBanner;
import bth.studio.fastcharger.quickcharger.BatteryStore;
import bth.studio.fastcharger.ui.BatteryInfo;

/**
 * The battery relay: answers a system battery change, or an "ACTION_BATTERY_NEED_UPDATE2" request
 * with the sticky battery intent, by sending "ACTION_BATTERY_CHANGED_SEND2" with the battery
 * intent's extras and its BatteryInfo under "battery_info".
 */
public class BroadcastProcess extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent battery = intent;
        // A request action carries no battery extras. Registering a null receiver only returns the
        // last sticky battery broadcast.
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // This is null when no battery broadcast has been posted yet; then nothing is stored or
        // sent.
        if (battery == null) {
            return;
        }
        BatteryStore.details = new BatteryInfo(battery);
        Intent send = new Intent("ACTION_BATTERY_CHANGED_SEND2");
        // Copies all raw extras, so receivers can read level, scale and status as they would from
        // the system intent.
        send.putExtras(battery);
        send.putExtra("battery_info", BatteryStore.details);
        context.sendBroadcast(send);
    }

    /**
     * The container must be a ViewGroup or the cast throws; the banner takes the full width and
     * its own height.
     */
    public static void loadAds(View container, Activity activity) {
        ((ViewGroup) container).addView(new AdBanner(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
