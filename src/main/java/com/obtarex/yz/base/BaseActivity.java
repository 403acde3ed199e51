package com.obtarex.yz.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Sets the screen's layout and fills its route extras (through its $$ARouter$$Autowired injector)
 * before the subclass binds views and data.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ARouter.getInstance().inject(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();
}
