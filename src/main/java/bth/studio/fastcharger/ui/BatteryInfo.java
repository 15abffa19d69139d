/*
 * Reduces a battery intent to three ints and carries them through a Parcel. The intent constructor
 * scales the level. The Parcel constructor and writeToParcel must use the same field order, and
 * CREATOR rebuilds the object, for instance from the relay's "battery_info" extra.
 */
package bth.studio.fastcharger.ui;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The battery figures that the screens show, taken from a battery intent: level in percent,
 * temperature in tenths of a degree Celsius and voltage in millivolts, as the intent gives them.
 */
public class BatteryInfo implements Parcelable {

    public int level;
    public int temperature;
    public int voltage;

    public BatteryInfo(Intent battery) {
        // Gives an integer percent, rounded down: level 45 of scale 50 gives 4500 / 50 = 90. A
        // missing level gives 0, and a scale extra of 0 throws ArithmeticException.
        level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        voltage = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }

    /**
     * Reads fields in the order writeToParcel writes them: level, temperature, voltage.
     */
    BatteryInfo(Parcel in) {
        level = in.readInt();
        temperature = in.readInt();
        voltage = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(level);
        out.writeInt(temperature);
        out.writeInt(voltage);
    }

    public static final Creator<BatteryInfo> CREATOR = new Creator<BatteryInfo>() {
        @Override
        public BatteryInfo createFromParcel(Parcel in) {
            return new BatteryInfo(in);
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return new BatteryInfo[size];
        }
    };
}
