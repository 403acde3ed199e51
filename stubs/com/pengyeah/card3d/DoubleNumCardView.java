/*
 * Stand-in for the flip-card views of the com.pengyeah.card3d library, which no repository serves.
 * Written from the clock faces that use them.
 */
package com.pengyeah.card3d;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * 白色双字翻页卡片:一张卡片显示两位数字,不足两位补 0,如 "07"。
 */
public class DoubleNumCardView extends NumCardView {

    public DoubleNumCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int cardColor() {
        return Color.WHITE;
    }

    @Override
    protected int textColor() {
        return 0xFF222222;
    }

    @Override
    protected String format(int num) {
        return String.format(Locale.US, "%02d", num);
    }
}
