/*
 * An activity listing three widget previews; tapping one asks AppWidgetManager to pin that
 * provider, and on entry it reports a page visit through UMUtils. Below API 26, when the launcher
 * cannot pin, or when the request is refused, it shows a toast instead. Back finishes the
 * activity.
 */
package com.pd.module_clock.remote_views;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obtarex.yz.base.BaseActivity;
import com.obtarex.yz.utils.youmeng.UMUtils;
import com.pd.module_clock.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the three home-screen widgets with a preview each; a tap asks the launcher to pin that
 * widget, or explains how to add it by hand where the launcher can't pin.
 */
public class RemoteViewSelectActivity extends BaseActivity {

    private static final String TAG = "RemoteViewSelectActivity";

    private View mTvBack;
    private View mLlDark;
    private View mLlBlue;
    private View mLlDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_view_select;
    }

    @Override
    protected void initViews() {
        mTvBack = findViewById(R.id.tv_arvs_back);
        mLlDark = findViewById(R.id.ll_arvs_dark);
        mLlBlue = findViewById(R.id.ll_arvs_blue);
        mLlDay = findViewById(R.id.ll_arvs_day);

        ClickUtils.applySingleDebouncing(mTvBack, v -> finish());
        // Debounced, so a fast double tap does not send two pin requests.
        ClickUtils.applySingleDebouncing(mLlDark, v -> requestPin(RemoteViewTimeDark.class));
        ClickUtils.applySingleDebouncing(mLlBlue, v -> requestPin(RemoteViewTimeBlue.class));
        ClickUtils.applySingleDebouncing(mLlDay, v -> requestPin(RemoteViewDayGreen.class));
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("XiaoZuJianYe", "进入");
        UMUtils.getInstance(this).pagesNum(map);
    }

    private void requestPin(Class<? extends AppWidgetProvider> provider) {
        Log.d(TAG, "requestPin: " + provider.getSimpleName());
        // isRequestPinAppWidgetSupported and requestPinAppWidget exist only from API 26, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            if (manager.isRequestPinAppWidgetSupported()
                    && manager.requestPinAppWidget(new ComponentName(this, provider), null, null)) {
                return;
            }
        }
        // Reached on older APIs, on launchers without pin support, or when the request returns
        // false.
        ToastUtils.showShort(R.string.ws_pin_unsupported);
    }
}
