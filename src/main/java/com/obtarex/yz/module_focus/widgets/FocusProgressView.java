/*
 * Text view that writes seconds as mm:ss over a ring: a faint full circle plus a rounded arc that
 * starts at twelve o'clock and sweeps clockwise by the share of shown seconds over the total.
 * start sets the total and the first value, tick and end update the shown value, and setFullFG
 * forces the whole arc.
 */
package com.obtarex.yz.module_focus.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obtarex.yz.module_focus.R;

import java.util.Locale;

/**
 * Shows the seconds as mm:ss inside a ring whose coloured arc is the share of the total left, or
 * the whole ring when set full (counting up).
 */
public class FocusProgressView extends AppCompatTextView {

    private static final String TAG = "FocusProgressView";

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * Set to 0 when counting up; the arc then stays empty unless full mode is on.
     */
    private long mTotalSecs;
    private long mSecs;
    private boolean mFullFG;

    public FocusProgressView(Context context) {
        this(context, null);
    }

    public FocusProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = SizeUtils.dp2px(6);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        // White at about a quarter opacity (64 of 255).
        mBgPaint.setColor(Color.argb(64, 255, 255, 255));
        mFgPaint.setStyle(Paint.Style.STROKE);
        mFgPaint.setStrokeWidth(stroke);
        mFgPaint.setStrokeCap(Paint.Cap.ROUND);
        mFgPaint.setColor(ColorUtils.getColor(R.color.select_decor));
        setGravity(Gravity.CENTER);
    }

    /** Begins a session of totalSecs seconds (0 when counting up). */
    public void start(long totalSecs) {
        mTotalSecs = totalSecs;
        show(totalSecs);
    }

    /** n is the tick's number; secs the seconds to show. */
    public void tick(long n, long secs) {
        show(secs);
    }

    public void end(long n, long secs) {
        show(secs);
    }

    public void setFullFG(boolean fullFG) {
        mFullFG = fullFG;
        invalidate();
    }

    private void show(long secs) {
        mSecs = secs;
        // Minutes are not capped at 59, so 3725 seconds shows 62:05.
        setText(String.format(Locale.US, "%02d:%02d", secs / 60, secs % 60));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width is inset so the thick line stays inside the view. The ring uses
        // the largest centred square: a 300 by 200 view gives a 200 square offset 50 across.
        float inset = mBgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(mRect, mBgPaint);
        // For example, 900 of 1500 seconds gives a share of 0.6 and a 216-degree sweep.
        float share = mFullFG ? 1f : (mTotalSecs > 0 ? (float) mSecs / mTotalSecs : 0f);
        canvas.drawArc(mRect, -90, 360 * share, false, mFgPaint);
        super.onDraw(canvas);
    }
}
