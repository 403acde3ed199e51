/*
 * Stand-in for the flip-card views of the com.pengyeah.card3d library, which no repository serves.
 * Written from the clock faces that use them.
 */
package com.pengyeah.card3d;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 黑色翻页卡片,显示一个数字;翻页时卡片合上再打开,显示新数字后回调。
 */
public class NumCardView extends View {

    /** 翻页结束时收到卡片此时显示的数字 */
    public interface Callback {
        void onFlipEnd(int num);
    }

    private static final long FLIP_MS = 400;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurShowNum;
    private int mNextNum;
    private boolean mUp;
    /** 0 静止;0..1 翻页进度 */
    private float mFraction;
    private ValueAnimator mAnim;

    public NumCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurShowNum(int num) {
        mCurShowNum = num;
        invalidate();
    }

    public int getCurShowNum() {
        return mCurShowNum;
    }

    public void pageUpAnim(int num, Callback cb) {
        flip(num, true, cb);
    }

    public void pageDownAnim(int num, Callback cb) {
        flip(num, false, cb);
    }

    private void flip(int num, boolean up, Callback cb) {
        // 上一次翻页未完就先让它走完(含其回调)
        if (mAnim != null) mAnim.end();
        mNextNum = num;
        mUp = up;
        mAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(FLIP_MS);
        mAnim.addUpdateListener(a -> {
            mFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnim = null;
                mFraction = 0;
                setCurShowNum(num);
                cb.onFlipEnd(num);
            }
        });
        mAnim.start();
    }

    protected int cardColor() {
        return 0xFF2B2B2B;
    }

    protected int textColor() {
        return Color.WHITE;
    }

    protected String format(int num) {
        return String.valueOf(num);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        canvas.save();
        // 前半程旧数字折向上(下)边,后半程新数字从那里展开
        canvas.scale(1, Math.abs(1 - 2 * mFraction), w / 2, mUp ? 0 : h);
        mPaint.setColor(cardColor());
        canvas.drawRoundRect(0, 0, w, h, w * 0.1f, w * 0.1f, mPaint);
        String text = format(mFraction < 0.5f ? mCurShowNum : mNextNum);
        mPaint.setColor(textColor());
        mPaint.setTextSize(Math.min(h * 0.7f, w * 1.1f / text.length()));
        canvas.drawText(text, w / 2, h / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        canvas.restore();
        // 卡片中缝
        mPaint.setColor(0x66000000);
        canvas.drawLine(0, h / 2, w, h / 2, mPaint);
    }
}
