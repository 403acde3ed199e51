/*
 * Draws an analog clock on a canvas centred in the view and sized to its shorter side, with hour,
 * minute and optional second hands read from the system clock on each draw. While the view is
 * attached, a posted Runnable invalidates it and reschedules itself for the next whole second;
 * detaching removes it. Subclasses change the look by overriding dialColor, markColor and
 * drawDial, while onDraw fixes the order: disc, marks, hands, then a centre dot.
 */
package com.obtarex.yz.widget.clock_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * 深色指针表盘:时针、分针、秒针跟随当前时间,附着在窗口期间每秒重绘。
 * ClockView1 / ClockView2 只换表盘颜色和刻度(drawDial)。
 */
public class ClockView extends View {

    private static final int SEC_COLOR = 0xFFF5A623;
    /**
     * Shared by every draw step and by subclasses; its colour and stroke width change from step to
     * step, so each step sets what it needs before drawing.
     */
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every frame; onDraw resets its time before reading any field.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private boolean mShowSec = true;
    /**
     * Each run redraws, then posts itself again for the next second boundary, e.g. at 250 ms past
     * a second it waits 750 ms.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // 对齐到下一整秒
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void showSecPointer(boolean show) {
        mShowSec = show;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mTicker);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback ends the self-rescheduling loop; without it the view would keep
        // invalidating after detach.
        removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }

    protected int dialColor() {
        return 0xFF1C1C1E;
    }

    /** 刻度、数字和时针分针的颜色 */
    protected int markColor() {
        return Color.WHITE;
    }

    /** 画刻度:12 道整点刻度。画布原点在表盘中心,r 为表盘半径。 */
    protected void drawDial(Canvas canvas, float r) {
        for (int i = 0; i < 12; i++) {
            canvas.drawLine(0, -r * 0.9f, 0, -r * 0.78f, mPaint);
            // Twelve 30-degree turns add up to 360, so the canvas ends where it started before the
            // hands are drawn.
            canvas.rotate(30);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        mPaint.setColor(dialColor());
        canvas.drawCircle(0, 0, r, mPaint);
        mPaint.setColor(markColor());
        mPaint.setStrokeWidth(r * 0.02f);
        drawDial(canvas, r);

        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int sec = mCalendar.get(Calendar.SECOND);
        float min = mCalendar.get(Calendar.MINUTE) + sec / 60f;
        // HOUR is 0 to 11, so hour*30 covers the full circle; e.g. 3:30:00 gives hour 3.5, which
        // is 105 degrees, and minute 30, which is 180 degrees.
        float hour = mCalendar.get(Calendar.HOUR) + min / 60f;
        drawHand(canvas, hour * 30, r * 0.5f, r * 0.05f);
        drawHand(canvas, min * 6, r * 0.72f, r * 0.035f);
        if (mShowSec) {
            mPaint.setColor(SEC_COLOR);
            // Uses whole seconds only, so the second hand jumps once per tick.
            drawHand(canvas, sec * 6, r * 0.85f, r * 0.015f);
        }
        // The dot takes the second-hand colour when that hand is shown, and markColor otherwise.
        canvas.drawCircle(0, 0, r * 0.04f, mPaint);
        canvas.restore();
    }

    /** 从中心画一根指针,degrees 为自 12 点顺时针的角度 */
    private void drawHand(Canvas canvas, float degrees, float length, float width) {
        double rad = Math.toRadians(degrees);
        mPaint.setStrokeWidth(width);
        // x uses sin and y uses negative cos because canvas y grows downward and 0 degrees points
        // to 12; e.g. 90 degrees gives (length, 0), the 3 o'clock direction.
        canvas.drawLine(0, 0, (float) (length * Math.sin(rad)), (float) (-length * Math.cos(rad)), mPaint);
    }
}
