/*
 * Edits the quotation text kept by SPManager. onCreate looks up the views and wires the buttons,
 * then initData fills the editor with the stored quotation and focuses it. Save writes the text
 * back and closes the screen, Cancel only closes it, and the system bars are hidden again on each
 * resume.
 */
package com.obtarex.yz.module_setting.pages.quotations;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.yz.base.BaseActivity;
import com.obtarex.yz.module_setting.R;
import com.obtarex.yz.sp.SPManager;

public class QuotationsActivity extends BaseActivity {

    private static final String TAG = "QuotationsActivity";
    private EditText mEditText;
    private Button mBtnSave;
    private Button mBtnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order is required because initData writes into mEditText, which initViews assigns.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quotations;
    }

    @Override
    protected void initViews() {
        mEditText = findViewById(R.id.et_aq);
        mBtnSave = findViewById(R.id.btn_aq_save);
        mBtnCancel = findViewById(R.id.btn_aq_cancel);
        initClicks();
    }

    private void initClicks() {
        ClickUtils.applySingleDebouncing(mBtnSave, v -> {
            String content = mEditText.getText().toString();
            // The limit counts Java chars. A 20-character entry is saved, while 21 characters
            // shows the toast and keeps the screen open with nothing stored.
            if (content.length() > 20) {
                //字数太多
                ToastUtils.showLong("不能大于20个字");
                return;
            }
            // Empty text passes the length check and is stored as it is.
            SPManager.INSTANCE.setQuotation(content);
            finish();
        });

        ClickUtils.applySingleDebouncing(mBtnCancel, v -> finish());
    }

    @Override
    protected void initData() {
        String quotation = SPManager.INSTANCE.getQuotation();
        mEditText.setText(quotation);
        mEditText.requestFocus();
    }
}
