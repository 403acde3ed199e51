/*
 * Shows the outcome of a finished focus session from the FocusResultEntity injected into
 * mFocusResultEntity: its timestamps give the date and the start–end time, and its secs give whole
 * minutes. initData fills the text views that initViews looks up, so onCreate calls them in that
 * order. Confirm closes the screen. Share saves a screenshot to the media store and opens a share
 * chooser for it, or closes the screen if saving fails. Entering the screen reports a page event
 * through UMUtils.
 */
package com.obtarex.yz.module_focus.focus_result;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.yz.base.BaseActivity;
import com.obtarex.yz.module_focus.R;
import com.obtarex.yz.orm.entity.module_focus.FocusResultEntity;
import com.obtarex.yz.utils.youmeng.UMUtils;

import java.util.HashMap;
import java.util.Map;

public class FocusResultActivity extends BaseActivity {

    private static final String TAG = "FocusResultActivity";

    /**
     * Set from the intent by FocusResultActivity$$ARouter$$Autowired, which is why it is
     * package-private; initData reads startTs, endTs and secs from it.
     */
    FocusResultEntity mFocusResultEntity;

    private TextView mTvTime;
    private TextView mTvDate;
    private TextView mTvDuration;
    private AppCompatButton mBtnShare;
    private AppCompatButton mBtnConfirm;

    private FocusResultVM mViewModel;
    private TextView mTvLeft;
    private TextView mTvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initData writes into the text views it looks up.
        initViews();
        initData();
        umEnter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the system bars are hidden again each time the screen
        // returns to the front.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focus_result;
    }

    @Override
    protected void initViews() {
        mTvDate = findViewById(R.id.tv_afr_date);
        mTvTime = findViewById(R.id.tv_afr_time);
        mTvDuration = findViewById(R.id.tv_afr_focus);
        mTvLeft = findViewById(R.id.tv_afr_left_1);
        mTvRight = findViewById(R.id.tv_afr_right_1);

        mBtnConfirm = findViewById(R.id.btn_afr_confirm);
        mBtnShare = findViewById(R.id.btn_afr_share);

        initClicks();
    }

    @Override
    protected void initData() {

        Log.d(TAG, "initData: " + mFocusResultEntity);
        // NewInstanceFactory builds a fresh FocusResultVM that is not held in the activity's
        // ViewModelStore.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(FocusResultVM.class);

        String date = TimeUtils.millis2String(mFocusResultEntity.startTs, "MM月dd日");

        String startTime = TimeUtils.millis2String(mFocusResultEntity.startTs, "HH:mm");
        String endTime = TimeUtils.millis2String(mFocusResultEntity.endTs, "HH:mm");
        String timeRange = startTime + "~" + endTime;

        // Integer division floors the value: secs 119 gives 1, and secs 59 gives 0, which is then
        // shown as 不到1.
        int minutes = (int) (mFocusResultEntity.secs/60);

        String time = String.valueOf(minutes);
        if(minutes == 0){
            time = "不到1";
        }

        mTvDate.setText(date);
        mTvTime.setText(timeRange);
        mTvDuration.setText("刚刚专注了"+ time + "分钟");
        mTvLeft.setText(time + "分钟");
    }

    private void initClicks() {
        ClickUtils.applySingleDebouncing(mBtnConfirm, v -> {
            finish();
        });

        ClickUtils.applySingleDebouncing(mBtnShare, v -> {

            // The true argument leaves the status bar out of the captured bitmap.
            Bitmap screenshot = ScreenUtils.screenShot(this, true);

            // insertImage returns null when the image could not be stored
            String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), screenshot, "shareImg" + System.currentTimeMillis(), null);
            Uri uri = imagePath != null ? Uri.parse(imagePath) : null;

            if (uri != null) {
                startActivity(IntentUtils.getShareImageIntent(uri));
            } else {
                // With no stored image there is nothing to share, so the screen just closes.
                finish();
            }
        });
    }

    /**
     * 友盟事件统计
     */
    private void umEnter() {
        Map<String, String> params = new HashMap<>();
        String name = "ZhuanZhuJieGuoYe";
        String value = "进入";
        params.put(name, value);
        UMUtils.getInstance(this)
                .pagesNum(params);
    }
}
