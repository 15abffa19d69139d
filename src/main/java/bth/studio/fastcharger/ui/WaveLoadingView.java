/*
 * Draws a two-colour tank with a label. The setters store the value and call invalidate, and
 * onDraw reads the fields on each pass.
 */
package bth.studio.fastcharger.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tank of water with a title in its middle. The progress value is the empty part in percent, so
 * the water fills (100 - progressValue)% of the height from the bottom.
 */
public class WaveLoadingView extends View {

    public int progressValue = 100;
    public String centerTitle = "";
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressValue(int value) {
        progressValue = value;
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setColor(0xFFE3F2FD);
        // The whole view is first painted as the empty background.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(0xFF64B5F6);
        // The water's top is at progressValue percent of the height. With height 200 and
        // progressValue 30 it starts at y 60 and fills the lower 70%. Values of 100 or more leave
        // no water.
        canvas.drawRect(0, height * progressValue / 100f, width, height, paint);
        paint.setColor(0xFF0D2A4A);
        // The text size is a fifth of the height; the baseline lands a twentieth of the height
        // below the centre.
        paint.setTextSize(height / 5f);
        canvas.drawText(centerTitle, width / 2f, (height + paint.getTextSize() / 2) / 2, paint);
    }
}
