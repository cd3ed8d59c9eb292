// Stand-in for the speedometer view library: a gauge arc at speedAt (0..100) with the value and
// its unit in the middle.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float speed;
    private String unit = "";

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getSpeedAt() {
        return speed;
    }

    /** Moves the gauge to the value at once. */
    public void setSpeedAt(float speed) {
        // Stores the value as given; the library's gauge clamps speed to its minimum and maximum
        // speed.
        this.speed = speed;
        invalidate();
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        arc.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, 135, 270, false, paint);
        paint.setColor(Color.rgb(0, 188, 212));
        canvas.drawArc(arc, 135, speed * 2.7f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(size / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText((int) speed + (unit == null ? "" : " " + unit), arc.centerX(), arc.centerY() + size / 18, paint);
    }
}
