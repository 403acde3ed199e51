/*
 * A white dial with dark marks: 60 ticks 6 degrees apart, every fifth reaching further in as an
 * hour mark.
 */
package com.obtarex.yz.widget.clock_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 白色刻度指针表盘:60 道刻度,整点刻度更长。
 */
public class ClockView1 extends ClockView {

    public ClockView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int dialColor() {
        return Color.WHITE;
    }

    @Override
    protected int markColor() {
        return 0xFF222222;
    }

    @Override
    protected void drawDial(Canvas canvas, float r) {
        for (int i = 0; i < 60; i++) {
            // i % 5 == 0 picks 0, 5, 10 and so on, giving 12 longer ticks; sixty 6-degree turns
            // return the canvas to its start.
            canvas.drawLine(0, -r * 0.92f, 0, -r * (i % 5 == 0 ? 0.8f : 0.86f), mPaint);
            canvas.rotate(6);
        }
    }
}
