package com.obtarex.yz.module_setting.pages.web;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.obtarex.yz.base.BaseActivity;
import com.obtarex.yz.module_setting.R;

/**
 * Shows one web page (about, agreement, policy, widget help) under a header with its title and a
 * back control. The URL and title come in the extras key_web_url and key_web_title.
 */
public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";

    private TextView mTvBack;
    private TextView mTvTitle;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {
        mTvBack = findViewById(R.id.tv_awv_back);
        mTvTitle = findViewById(R.id.tv_awv_title);
        mWebView = findViewById(R.id.wv_awv);
        // Links open inside this screen rather than in an outside browser.
        mWebView.setWebViewClient(new WebViewClient());

        ClickUtils.applySingleDebouncing(mTvBack, v -> finish());
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("key_web_url");
        String title = getIntent().getStringExtra("key_web_title");
        Log.d(TAG, "initData: " + title + " " + url);

        mTvTitle.setText(title);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
