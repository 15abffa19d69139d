/*
 * Stand-in for the ad service's banner, which is not rebuilt: a plain grey strip with the word
 * "Ad". It fetches nothing.
 */
package ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows a grey, centred "Ad" strip at least 50dp tall.
 */
public class AdBanner extends TextView {

    public AdBanner(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(0xFF212121);
        setBackgroundColor(0xFFBDBDBD);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
