/*
 * Renders the app's first screen to a PNG for inspection and asserts nothing. System properties
 * choose the battery level, status and screen. The sticky battery broadcast is posted before the
 * activity is built, so the relay's registration receives it. The main looper is drained before
 * drawing so pending fragment work and broadcasts are done, and NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package bth.studio.fastcharger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app in its host, Robolectric: the device posts its battery state (-Dlevel,
 * -Dstatus), MainActivity starts, and the window is written to target/app-start.png.
 * -Dscreen=1 picks the quick-charge screen from the drawer, 2 the About dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivityTest.battery(Integer.getInteger("level", 50), Integer.getInteger("status", BatteryManager.BATTERY_STATUS_CHARGING));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectItem(Integer.getInteger("screen", 0));
        shadowOf(Looper.getMainLooper()).idle();

        // When the About dialog is up it has its own window, so that window is drawn instead of
        // the activity's.
        View window = (activity.dialog.isShowing() ? activity.dialog.getWindow() : activity.getWindow()).getDecorView();
        // The bitmap takes the decor view's laid-out size, and drawing the view into a Canvas over
        // it captures the whole view tree.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/app-start.png");
        FileOutputStream out = new FileOutputStream(file);
        // The quality argument is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The path is relative to the working directory; the target folder must exist or
        // FileOutputStream throws.
        System.out.println("The app's window: " + file.getAbsolutePath());
    }
}
