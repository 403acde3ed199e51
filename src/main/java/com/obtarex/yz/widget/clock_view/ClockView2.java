/*
 * Keeps ClockView1's white dial and dark colours, but draws the numerals 1 to 12 in place of its
 * ticks.
 */
package com.obtarex.yz.widget.clock_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 白色文字指针表盘:表盘上标 1-12 数字。
 */
public class ClockView2 extends ClockView1 {

    public ClockView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre alignment puts each numeral's horizontal middle on its circle point.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void drawDial(Canvas canvas, float r) {
        mPaint.setTextSize(r * 0.18f);
        // 文字垂直居中于数字所在的圆周
        float dy = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = 1; i <= 12; i++) {
            // Same angle rule as the hands: i*30 degrees from 12 o'clock, so 3 sits at (0.78r,
            // dy).
            double rad = Math.toRadians(i * 30);
            canvas.drawText(String.valueOf(i), (float) (r * 0.78f * Math.sin(rad)),
                    (float) (-r * 0.78f * Math.cos(rad)) + dy, mPaint);
        }
    }
}
