/*
 * Passes battery readings to HomeFragment. Each matching broadcast carries a BatteryInfo parcel,
 * which is unpacked and handed to updateBatteryInfo on the fragment given at construction.
 */
package bth.studio.fastcharger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bth.studio.fastcharger.ui.BatteryInfo;

class BatteryInfoReceiver extends BroadcastReceiver {
    final HomeFragment fragment;

    BatteryInfoReceiver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the action registered in HomeFragment.onStart is handled, and only with its
        // "battery_info" parcel.
        if (action.equals("ACTION_BATTERY_CHANGED_SEND2") && intent.hasExtra("battery_info")) {
            BatteryInfo battery = intent.getParcelableExtra("battery_info");
            // A receiver registered without a handler runs on the main thread, so the fragment can
            // update its views here directly.
            fragment.updateBatteryInfo(battery);
        }
    }
}
