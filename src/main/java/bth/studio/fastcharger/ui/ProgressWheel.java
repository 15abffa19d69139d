/*
 * Draws a progress ring whose state is two public fields. incrementProgress and setText change
 * those fields and ask for a redraw, and onDraw works out all geometry from the current size on
 * every pass.
 */
package bth.studio.fastcharger.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with its progress in degrees, with a text in its middle.
 */
public class ProgressWheel extends View {

    public int progress;
    public String text = "Optimize";
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF bounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void incrementProgress() {
        progress++;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width and the arc is inset by it: on a 120 px wide view
        // the stroke is 10 px and the ring spans 10 to 110.
        float stroke = getWidth() / 12f;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFE0E0E0);
        // The full grey track is drawn first, then the green arc over it.
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(0xFF43A047);
        // The arc starts at the top (-90 degrees). Progress counts degrees, so 90 draws a quarter
        // and 360 or more draws a full ring.
        canvas.drawArc(bounds, -90, progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF66BB6A);
        paint.setTextSize(getHeight() / 7f);
        // The baseline sits a quarter of the text size below the centre, so the glyphs fall near
        // the middle.
        canvas.drawText(text, getWidth() / 2f, (getHeight() + paint.getTextSize() / 2) / 2, paint);
    }
}
