/*
 * Reads and switches the default Bluetooth adapter and follows its state-change broadcasts.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import bth.studio.fastcharger.R;

public class BluetoothToggle extends SettingToggle {

    private static BluetoothToggle instance;
    /**
     * The adapter is taken once, when the instance is built.
     */
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    BluetoothToggle(Context context) {
        super(context, BluetoothAdapter.ACTION_STATE_CHANGED, R.drawable.bluetooth, R.drawable.bluetooth_c);
    }

    public static BluetoothToggle getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothToggle(context);
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    public void setEnabled(boolean enabled, boolean unused) {
        // enable and disable only start the change. The listener is told at once, possibly with
        // the old state, and again when ACTION_STATE_CHANGED arrives.
        if (enabled) {
            adapter.enable();
        } else {
            adapter.disable();
        }
        notifyListener();
    }
}
