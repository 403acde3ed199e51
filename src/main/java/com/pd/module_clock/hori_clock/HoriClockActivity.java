package com.pd.module_clock.hori_clock;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.yz.base.BaseActivity;
import com.obtarex.yz.sp.SPManager;
import com.pd.module_clock.R;
import com.pd.module_clock.clock_main.fragments.ClockFragFactory;
import com.pd.module_clock.clock_main.fragments.ClockType;

/**
 * The saved clock face full screen, sideways and upright: reverse landscape when the
 * "key_hori_landscape" extra is true (the device's left side up, 72–108 degrees), landscape when
 * it is false (right side up). Back returns to the main screen.
 */
public class HoriClockActivity extends BaseActivity {
    private static final String TAG = "HoriClockActivity";

    private FrameLayout mFlContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean landscape = getIntent().getBooleanExtra("key_hori_landscape", true);
        setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hori_clock;
    }

    @Override
    protected void initViews() {
        mFlContainer = findViewById(R.id.fl_ahc_container);
    }

    @Override
    protected void initData() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(mFlContainer.getId(),
                        ClockFragFactory.create(ClockType.convert(SPManager.INSTANCE.getClockType()), false))
                .commit();
    }
}
