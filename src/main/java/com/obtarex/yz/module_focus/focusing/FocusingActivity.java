/*
 * Runs a focus session screen with a wall clock refreshed every second and one of two timers
 * chosen by forward: a CountDownTimer2 counting down from minutes, or an RxJava interval counting
 * up. initData creates the subscriptions container, starts the clock and the chosen timer, and
 * stores a FocusResultEntity stamped with the start time in FocusingVM. The pause, resume and
 * cancel buttons swap visibility and drive whichever timer is active. Cancel, or the countdown
 * reaching zero, calls stopCountDown, which stamps the end time and duration on the stored entity
 * and routes to the result screen. onDestroy disposes the Rx subscriptions and cancels the
 * countdown.
 */
package com.obtarex.yz.module_focus.focusing;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.yz.base.BaseActivity;
import com.obtarex.yz.module_focus.R;
import com.obtarex.yz.module_focus.timer.CountDownTimer2;
import com.obtarex.yz.module_focus.widgets.FocusProgressView;
import com.obtarex.yz.orm.entity.module_focus.FocusResultEntity;
import com.obtarex.yz.router.Router;
import com.obtarex.yz.sp.SPManager;
import com.obtarex.yz.utils.youmeng.UMUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FocusingActivity extends BaseActivity {

    private static final String TAG = "FocusingActivity";

    /**
     * Countdown length in minutes, written by FocusingActivity$$ARouter$$Autowired before initData
     * reads it; it stays 0 if the intent lacks the extra.
     */
    int minutes;

    /**
     * true selects the count-up timer, and false selects the countdown from minutes.
     */
    boolean forward;

    private TextView mTvTime;
    private TextView mTvDate;
    private TextView mTvWeek;

    private FocusProgressView mProgressView;

    private AppCompatButton mBtnPause;
    private AppCompatButton mBtnResume;
    private AppCompatButton mBtnCancel;

    private ImageView mIvMusic;

    /**
     * Seconds counted by the count-up timer. Resuming does not reset it, so after 10 ticks, a
     * pause and a resume, the next tick reports 11.
     */
    private Long mPassedTime = 0L;

    private CountDownTimer2 mTimer;

    /**
     * Replaced on each subscription to the count-up interval; pause disposes it and resume
     * subscribes anew.
     */
    private Disposable mForwardDisposable;

    /**
     * Collects the clock subscriptions that initDateTime adds, so that onDestroy can end them
     * together.
     */
    private CompositeDisposable mCompositeDisposable;

    private FocusingVM mViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews must run first, because the clock, the timers and the click handlers all use
        // the views it looks up.
        initData();
        umEnter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock updates that initDateTime added, and the session's own timer.
        if(mCompositeDisposable != null && !mCompositeDisposable.isDisposed()){
            mCompositeDisposable.dispose();
        }
        if (mForwardDisposable != null) {
            mForwardDisposable.dispose();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

        Window window = getWindow();
        // Keeps the display awake while the session screen is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focusing;
    }

    @Override
    protected void initViews() {
        mTvTime = findViewById(R.id.tv_af_time);
        mTvDate = findViewById(R.id.tv_af_date);
        mTvWeek = findViewById(R.id.tv_af_week);

        mProgressView = findViewById(R.id.fpv_af);

        mBtnPause = findViewById(R.id.btn_af_pause);
        mBtnResume = findViewById(R.id.btn_af_resume);
        mBtnCancel = findViewById(R.id.btn_af_cancel);

        mIvMusic = findViewById(R.id.iv_af_music);
    }

    @Override
    protected void initData() {

        Log.d(TAG, "initData: minutes: " + minutes + " forward: " + forward);

        mViewModel = new ViewModelProvider.NewInstanceFactory().create(FocusingVM.class);

        // Must exist before initDateTime, whose onSubscribe adds to it.
        mCompositeDisposable = new CompositeDisposable();

        initDateTime();
        if (forward) {
            initForwardTimer();
        } else {
            initCountDown();
        }

        // The start timestamp is taken here, once both the clock and the timer are running.
        initEntity();
        initClicks();
    }

    private void initEntity() {

        FocusResultEntity entity = new FocusResultEntity();
        entity.startTs = System.currentTimeMillis();
        mViewModel.setEntity(entity);
    }

    private void initClicks() {
        ClickUtils.applySingleDebouncing(mBtnPause, v -> {
            if (forward) {
                // In count-up mode pausing ends the subscription; resume builds a new one, and
                // mPassedTime carries the count over.
                mForwardDisposable.dispose();
            } else {
                if (mTimer != null) {
                    mTimer.pause();
                }
            }

            mBtnResume.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnPause.setVisibility(View.GONE);

            umFunc("ZanTingJiShi", "ZanTingJiShi");

        });

        ClickUtils.applySingleDebouncing(mBtnResume, v -> {
            if (forward) {
                initForwardTimer();
                initDateTime();
            } else {
                if (mTimer != null) {
                    mTimer.resume();
                }
            }

            mBtnResume.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.GONE);
            mBtnPause.setVisibility(View.VISIBLE);

            umFunc("HuiFuJiShi", "HuiFuJiShi");
        });

        ClickUtils.applySingleDebouncing(mBtnCancel, v -> {
            if (mTimer != null) {
                mTimer.cancel();
            }

            mBtnResume.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.GONE);
            mBtnPause.setVisibility(View.VISIBLE);

            umFunc("TingZhiJiShi", "TingZhiJiShi");

            // The observer in stopCountDown receives the stored entity as soon as it is added
            // while this activity is active, so routing starts before finish runs.
            stopCountDown();
            finish();

        });

        ClickUtils.applySingleDebouncing(mIvMusic, v -> {
            // Router returns the music list, which is cast here so it can be shown as a dialog.
            DialogFragment dialogFragment = (DialogFragment) Router.getInstance().toMusicList(this, null);
            dialogFragment.show(getSupportFragmentManager(), "music");
        });
    }

    private void stopCountDown() {

        // Each call registers a new observer tied to this activity. The entity set in initEntity
        // is delivered to it, and end time and duration are written onto that same object.
        mViewModel.getEntity().observe(this, entity -> {

            entity.endTs = System.currentTimeMillis();
            // Whole seconds, truncated: a start at 10:00:00.000 and an end at 10:25:30.900 give
            // 1530900 / 1000 = 1530 secs, which the result screen shows as 25 minutes.
            entity.secs = (entity.endTs - entity.startTs) / 1000;

            Router.getInstance().toFocusResult(FocusingActivity.this, entity, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {

                }

                @Override
                public void onLost(Postcard postcard) {

                }

                @Override
                public void onArrival(Postcard postcard) {
                    // Closes the session screen only once the result screen has been reached.
                    FocusingActivity.this.finish();
                }

                @Override
                public void onInterrupt(Postcard postcard) {

                }
            });
        });
    }

    private void initCountDown() {
        (mTimer = new CountDownTimer2(minutes * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Passes the remaining whole seconds: 90,500 ms left gives 90.
                mProgressView.tick(0, millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                mProgressView.end(0, 0);
                // 专注结束提示音: the system's default notification sound, once, when one can be had.
                if (SPManager.INSTANCE.focusEndSound()) {
                    Ringtone ringtone = RingtoneManager.getRingtone(FocusingActivity.this,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    if (ringtone != null) {
                        ringtone.play();
                    }
                }
                // The countdown running out ends the session the same way as the cancel button.
                stopCountDown();
            }
        }).start();

        // The progress view is told the full length in seconds, the value that onTick counts down
        // from.
        mProgressView.start(minutes * 60);
    }

    private void initForwardTimer() {
        // The first value arrives at once, then one each second; values are delivered on the main
        // thread so the handlers can update views.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {
                        Log.d(TAG, "accept: doOnSubscribe ");
                        // Runs on every subscription, resume included, and puts the progress view
                        // into its count-up state.
                        mProgressView.start(0);
                        mProgressView.setFullFG(true);
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mForwardDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // aLong restarts at 0 with each new subscription, so the running total is
                        // kept in mPassedTime instead.
                        mPassedTime++;
                        mProgressView.tick(aLong, mPassedTime);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initDateTime() {
        // Refreshes the wall clock right away and then every second, on the main thread.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {

                        long currentTimeMillis = System.currentTimeMillis();

                        String time = TimeUtils.millis2String(currentTimeMillis, "HH:mm");
                        String date = TimeUtils.millis2String(currentTimeMillis, "MM月dd日");
                        // Uses the app's own TimeUtils for the weekday name, not the Blankj
                        // TimeUtils used on the lines above.
                        String week = com.obtarex.yz.utils.TimeUtils.INSTANCE.getWeekZH();

                        mTvTime.setText(time);
                        mTvDate.setText(date);
                        mTvWeek.setText(week);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Leaving by back stops the countdown without calling stopCountDown, so no result screen
        // opens.
        if(mTimer != null){
            if(!mTimer.cancelled()){
                mTimer.cancel();
            }
        }

        super.onBackPressed();
    }

    /**
     * 友盟事件统计
     */
    private void umEnter() {
        Map<String, String> params = new HashMap<>();
        String name = "ZhuanZhuZhongYe";
        String value = "进入";
        params.put(name, value);
        UMUtils.getInstance(this)
                .pagesNum(params);
    }

    /**
     * Reports a single click event to UMUtils, with key as the map key and name as its value.
     */
    private void umFunc(String key, String name){
        Map<String, String> params = new HashMap<>();
        params.put(key, name);
        UMUtils.getInstance(this)
                .funcNum(params);
    }
}
