/*
 * Copies battery extras from each received intent into QuickChargeFragment's fields and into the
 * shared BatteryStore.battery, then asks the fragment to redraw from the stored level.
 */
package bth.studio.fastcharger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bth.studio.fastcharger.quickcharger.BatteryStore;

class QuickChargeReceiver extends BroadcastReceiver {

    final QuickChargeFragment fragment;

    QuickChargeReceiver(QuickChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to 0, or to false for present.
        fragment.health = intent.getIntExtra("health", 0);
        fragment.smallIcon = intent.getIntExtra("icon-small", 0);
        fragment.plugged = intent.getIntExtra("plugged", 0);
        fragment.present = intent.getBooleanExtra("present", false);
        fragment.level = intent.getIntExtra("level", 0);
        fragment.status = intent.getIntExtra("status", 0);
        fragment.scale = intent.getIntExtra("scale", 0);
        // displayLevel takes the raw level without dividing by scale. For example, level 85 with
        // scale 100 gives 85, which selects the full stage.
        fragment.displayLevel = fragment.level;

        BatteryStore.battery.setHealth(fragment.health);
        BatteryStore.battery.setLevel(fragment.level);
        BatteryStore.battery.setPlugged(fragment.plugged);
        BatteryStore.battery.setScale(fragment.scale);
        BatteryStore.battery.setStatus(fragment.status);
        // Voltage and temperature are passed on from the fragment as they stand, because this
        // method does not read them from the intent.
        BatteryStore.battery.setVoltage(fragment.voltage);
        BatteryStore.battery.setTemperature(fragment.temperature);

        fragment.updateChargeProgress(BatteryStore.battery.getLevel());
    }

}
