/*
 * Hosts the app's screens and keeps the battery relay registered for as long as it lives. onCreate
 * wires the drawer list to ItemClickListener and the About dialog's close button to
 * DismissClickListener. It then registers the relay for both the system battery action and the
 * app's request action. selectItem is the one switch for drawer choices, and onDestroy unregisters
 * the relay.
 */
package bth.studio.fastcharger;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

/**
 * The start of the app: a drawer with Home, Quick charge and About over a content frame. While it
 * lives it registers the battery relay that the two screens ask for updates.
 */
public class MainActivity extends FragmentActivity {

    Dialog dialog;
    DrawerLayout drawerLayout;
    ListView drawerList;
    /**
     * There is one relay per activity, and the same object must be passed to unregisterReceiver in
     * onDestroy.
     */
    BroadcastProcess batteryProcess = new BroadcastProcess();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setOnItemClickListener(new ItemClickListener(this));

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.about);
        dialog.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(this));

        // The battery action is sticky, so registering for it delivers the current reading at once
        // and the relay broadcasts before any screen asks.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("ACTION_BATTERY_NEED_UPDATE2");
        registerReceiver(batteryProcess, filter);

        // This runs only on a first start; after re-creation the fragment manager restores the
        // screen that was shown.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }

    /**
     * 0 shows the battery screen, 1 the quick-charge screen, 2 the About dialog.
     */
    void selectItem(int position) {
        if (position == 2) {
            dialog.show();
        } else {
            // Each pick creates a new fragment. Every position other than 0 and 2 gives the
            // quick-charge screen.
            Fragment fragment = position == 0 ? new HomeFragment() : new QuickChargeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        // The drawer closes for every position, including the dialog.
        drawerLayout.closeDrawer(drawerList);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryProcess);
        super.onDestroy();
    }
}
