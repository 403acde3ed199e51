/*
 * Builds a horizontal row of five equal-width white labels in code and maps each debounced tap, by
 * its position, to one ItemClickListener callback. The listener is attached later through
 * setItemClickListener, and taps made before that are dropped.
 */
package com.obtarex.yz.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;

/**
 * The main screen's bottom menu: five labelled items, each reported to the ItemClickListener.
 */
public class BottomMenuView extends LinearLayout {

    /**
     * The order matters: onItemClick maps indexes 0 to 4 onto these labels, so reordering here
     * needs the same change in its switch.
     */
    private static final String[] LABELS = {"专注", "纪念日", "皮肤", "音乐", "更多"};

    private ItemClickListener mListener;

    public interface ItemClickListener {
        void onClickFocus();

        void onClickDay();

        void onClickSkin();

        void onClickMusic();

        void onClickMore();
    }

    public BottomMenuView(Context context) {
        this(context, null);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            item.setTextColor(Color.WHITE);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            // Copied into an effectively final local so each lambda captures its own position and
            // not the loop counter.
            int index = i;
            ClickUtils.applySingleDebouncing(item, v -> onItemClick(index));
            // Width 0 with weight 1 splits the row equally among the five items.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    private void onItemClick(int index) {
        if (mListener == null) return;
        switch (index) {
            case 0:
                mListener.onClickFocus();
                break;
            case 1:
                mListener.onClickDay();
                break;
            case 2:
                mListener.onClickSkin();
                break;
            case 3:
                mListener.onClickMusic();
                break;
            // Index 4, and any index beyond it, falls through to onClickMore.
            default:
                mListener.onClickMore();
                break;
        }
    }
}
