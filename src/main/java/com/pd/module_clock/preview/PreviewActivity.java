/*
 * Full-screen preview of one clock face with one skin. The activity reads a clock type and a skin
 * URL, and shows the matching clock fragment from ClockFragFactory in its container. When a
 * PreviewConfirmEvent arrives, it saves both values to SPManager, posts clock-type and background
 * change events over EventBus, records an analytics count, shows a progress dialog and finishes
 * one second later. The activity is registered with EventBus only between onResume and onPause, so
 * a confirm event posted while it is paused does not reach it.
 */
package com.pd.module_clock.preview;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pd.module_clock.R;
import com.pd.module_clock.clock_main.fragments.ClockFragFactory;
import com.pd.module_clock.clock_main.fragments.ClockType;
import com.obtarex.yz.base.BaseActivity;
import com.obtarex.yz.event.clock.ChangeBGEvent;
import com.obtarex.yz.event.clock.ChangeClockTypeEvent;
import com.obtarex.yz.event.preview.PreviewConfirmEvent;
import com.obtarex.yz.sp.SPManager;
import com.obtarex.yz.utils.youmeng.UMUtils;
import com.obtarex.yz.widget.dialog.ProgressDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PreviewActivity extends BaseActivity {

    // region Static Var Field
    private static final String TAG = "PreviewActivity";
    // endregion

    // Filled from the intent by PreviewActivity$$ARouter$$Autowired
    int mClockType;
    /**
     * Read from the key_skin_type extra, but saved and posted as a skin URL on confirm; it stays
     * null when no extra supplies it.
     */
    String mSkinUrl;

    // region View Field
    private FrameLayout mFlContainer;
    // endregion

    private PreviewVM mViewModel;

    // region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initData();

        // Logs one page-entry count each time onCreate runs, so a recreated activity logs again.
        umEnter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // FLAG_HIDE_BAR hides both the status bar and the navigation bar; it is applied again on
        // each resume so the preview comes back full screen.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

        // Must stay paired with the unregister in onPause, because EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

    }
    // endregion

    // region Init Method

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initViews() {
        mFlContainer = findViewById(R.id.fl_ap_container);
    }

    @Override
    protected void initData() {

        Log.d(TAG, "initData: clockType: " + mClockType + " skinType: " + mSkinUrl);


        // NewInstanceFactory.create only instantiates the class, so each initData gets a new
        // PreviewVM that no ViewModelStore keeps across configuration changes.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(PreviewVM.class);

        ClockType ct = ClockType.convert(mClockType);
        Fragment fragment = ClockFragFactory.create(ct, true);

        // replace removes any fragment already in fl_ap_container, such as one the fragment
        // manager restored after recreation, so only one clock face is shown.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_ap_container, fragment)
                .commit();
    }


    // endregion


    // region Event Bus
    @Subscribe
    public void onEventPreviewConfirm(PreviewConfirmEvent event) {

        // Runs in EventBus's default POSTING mode, on whichever thread posted the confirm event.
        // The clock type saved here is also what each widget's click intent reads back from
        // SPManager.
        SPManager.INSTANCE.setClockType(mClockType);
        SPManager.INSTANCE.setSkinUrl(mSkinUrl);

        // Other registered subscribers receive the new clock type and background through these two
        // events, which are posted only after both values are saved.
        EventBus.getDefault().post(ChangeClockTypeEvent.newInstance(mClockType));
        EventBus.getDefault().post(ChangeBGEvent.newInstance(mSkinUrl));

        umFunc("ShiYongXinPiFu", mSkinUrl + " clockType: " + mClockType);

        // Cancelling only dismisses the dialog; the timer below still finishes the activity.
        ProgressDialog dialog = ProgressDialog.newInstance("正在应用新皮肤", new ProgressDialog.CancelListener() {
            @Override
            public void onCancel(ProgressDialog dialog) {
                dialog.dismiss();
            }
        });
        // The progress is set once to 50 and never advanced; the dialog only marks the one-second
        // wait.
        dialog.setProgress(50);
        dialog.show(getSupportFragmentManager(), "progress");
        // Emits a single value after 1000 ms. observeOn moves the callbacks to the main thread so
        // that finish and dismiss run on the UI thread.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.d(TAG, "accept: ");
                        // The success path finishes without dismissing; the dialog belongs to this
                        // activity's fragment manager and goes away with the activity.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the dialog is dismissed explicitly before finishing, so the
                        // activity closes on both paths.
                        Log.d(TAG, "accept: " + e.getLocalizedMessage());
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    // endregion


    private void umEnter() {
        Map<String, String> map = new HashMap<>();
        map.put("YuLanYe", "进入");
        UMUtils.getInstance(this).pagesNum(map);
    }

    private void umFunc(String funcKey, String funcValue) {
        // Sends one key/value pair as a function-use count; onEventPreviewConfirm passes the skin
        // URL and clock type as the value.
        Map<String, String> map = new HashMap<>();
        map.put(funcKey, funcValue);
        UMUtils.getInstance(this).funcNum(map);
    }
}
