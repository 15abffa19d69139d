/*
 * Forwards list item taps to MainActivity.selectItem, passing only the tapped position. The view
 * and the row id are ignored.
 */
package bth.studio.fastcharger;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.selectItem(position);
    }
}
