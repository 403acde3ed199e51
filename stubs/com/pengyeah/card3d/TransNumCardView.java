/*
 * Stand-in for the flip-card views of the com.pengyeah.card3d library, which no repository serves.
 * Written from the clock faces that use them.
 */
package com.pengyeah.card3d;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 透明翻页卡片:半透明底色的 NumCardView。
 */
public class TransNumCardView extends NumCardView {

    public TransNumCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int cardColor() {
        return 0x40FFFFFF;
    }
}
