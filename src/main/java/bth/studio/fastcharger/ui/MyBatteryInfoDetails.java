/*
 * Shows a BatteryInfo as two lines of text, converting the intent's raw units for display.
 */
package bth.studio.fastcharger.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The details panel of the battery screen: temperature and voltage.
 */
public class MyBatteryInfoDetails extends TextView {

    public MyBatteryInfoDetails(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(BatteryInfo battery) {
        // 312 tenths becomes 31.2 °C and 4155 mV becomes 4.16 V. String.format uses the default
        // locale, so the decimal mark can differ.
        setText(String.format("Temperature: %.1f °C\nVoltage: %.2f V", battery.temperature / 10f, battery.voltage / 1000f));
    }
}
