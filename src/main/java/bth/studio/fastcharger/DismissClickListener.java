/*
 * Closes MainActivity's current dialog when the view it listens to is clicked.
 */
package bth.studio.fastcharger;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final MainActivity activity;

    DismissClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
