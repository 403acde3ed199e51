package com.obtarex.yz.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * Stands in for the ad SDK's popup: a plain coloured box with the word 广告 and a 关闭 control
 * that dismisses it. No ad is loaded.
 */
public class ADDialog extends BasePopupWindow {
    private static final String TAG = "ADDialog";

    public ADDialog(Context context) {
        super(context);
        int padding = SizeUtils.dp2px(24);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(Color.parseColor("#FF4A90E2"));

        TextView ad = new TextView(context);
        ad.setText("广告");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(28);
        box.addView(ad);

        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setTextSize(16);
        close.setPadding(0, padding, 0, 0);
        close.setOnClickListener(v -> dismiss());
        box.addView(close);

        setContentView(box);
    }
}
