/*
 * Draws bars rising from the bottom edge, each as tall as its level times the view height. While
 * playing, every draw rolls new levels and schedules the next draw 120 ms later; when paused, the
 * last levels stay still.
 */
package com.valterel.car;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Equalizer bars of the car home; the levels move while playing. */
public class CarBars extends View {
    public int barCount = 24;
    public int barWidth = 6;
    public int barGap = 4;
    public float minLevel = 0.3f;
    public boolean playing;
    public float[] levels;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CarBars(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF38D6F5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (levels == null || playing) {
            levels = new float[barCount];
            for (int i = 0; i < barCount; i++) {
                // Each level lies in [minLevel, 1): with minLevel 0.3, a random 0.5 gives 0.65.
                levels[i] = minLevel + (float) Math.random() * (1 - minLevel);
            }
        }
        int h = getHeight();
        for (int i = 0; i < barCount; i++) {
            float x = i * (barWidth + barGap);
            canvas.drawRect(x, h - h * levels[i], x + barWidth, h, paint);
        }
        if (playing) {
            postInvalidateDelayed(120);
        }
    }
}
