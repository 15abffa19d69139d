/*
 * Shares the latest battery state between the relay and the screens through two static fields,
 * with no locking.
 */
package bth.studio.fastcharger.quickcharger;

import bth.studio.fastcharger.ui.BatteryInfo;

/**
 * The last battery state: battery as the quick-charge screen took it from the battery intent,
 * details as the battery relay last sent it (null until then).
 */
public class BatteryStore {

    public static Battery battery = new Battery();
    public static BatteryInfo details;
}
