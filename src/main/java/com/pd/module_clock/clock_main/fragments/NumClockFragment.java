/*
 * Shows the time as one line of digital-font text over a skin image, refreshed once a second by an
 * RxJava interval. Live mode adds a date line and a quotation; preview mode adds a header and
 * confirm footer instead. onCreateView finds the views, loads settings and registers on the
 * EventBus. onResume starts the interval and reloads the 12/24-hour setting, and onPause disposes
 * the interval. mIs24 and mHideSecPointer are written by EventBus handlers and read by the
 * per-tick pattern step, so a setting change shows on the next tick without restarting the timer.
 */
package com.pd.module_clock.clock_main.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.pd.module_clock.R;
import com.obtarex.yz.event.bottom_sheet.BottomSheetDismissEvent;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.obtarex.yz.event.clock.ChangeBGEvent;
import com.obtarex.yz.event.clock.Hour24Event;
import com.obtarex.yz.event.clock.ShowQuotationEvent;
import com.obtarex.yz.event.clock.ShowSecPointerEvent;
import com.obtarex.yz.event.preview.PreviewConfirmEvent;
import com.obtarex.yz.sp.SPManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NumClockFragment extends BaseClockFragment {

    private static final String TAG = "NumClockFragment";

    private TextView mTvText;
    private ImageView mIvBg;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private Button mBtnConfirm;
    private TextView mTvQuotation;

    private RelativeLayout mRlHeader;
    private RelativeLayout mRlFooter;

    private RelativeLayout mRlDate;
    private TextView mTvDate;

    /**
     * Set in onSubscribe on each listen() run and disposed by stopListen; each resume replaces it
     * with a new subscription.
     */
    private Disposable mTimerDisposable;

    // 是否是预览
    private boolean mIsPreview;
    /**
     * Picks HH versus hh; loaded from SPManager on each resume and overwritten by Hour24Event in
     * between.
     */
    private boolean mIs24;
    /**
     * When true the pattern drops the :ss part; read from SPManager only in initData and
     * afterwards changed only by ShowSecPointerEvent.
     */
    private boolean mHideSecPointer;

    /**
     * The flag travels in the arguments Bundle so it survives fragment re-creation; initData reads
     * it back.
     */
    public static NumClockFragment newInstance(boolean isPreview) {
        Bundle args = new Bundle();
        args.putBoolean("key_is_preview", isPreview);
        NumClockFragment fragment = new NumClockFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_num_clock, container, false);

        initViews(mRoot);
        initData();

        // Registered only after the views exist, so no handler can touch a null view.
        EventBus.getDefault().register(this);

        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The interval's first tick fires with no delay, so the text is filled as soon as the
        // fragment resumes.
        listen();
        init24();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Disposing stops the per-second updates while off screen; onResume subscribes a fresh
        // interval.
        stopListen();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initViews(View view) {
        mTvText = view.findViewById(R.id.tv_fnc_text);
        mIvBg = view.findViewById(R.id.iv_fnc_bg);
        mTvQuotation = view.findViewById(R.id.tv_fnc_quotation);
        mRlHeader = view.findViewById(R.id.rl_hc_container);
        mRlFooter = view.findViewById(R.id.rl_fp_container);
        mIvBack = view.findViewById(R.id.iv_hc_back);

        mTvTitle = view.findViewById(R.id.tv_hc_title);
        mBtnConfirm = view.findViewById(R.id.btn_fp_confirm);

        mRlDate = view.findViewById(R.id.rl_fpc_date);
        mTvDate = view.findViewById(R.id.tv_fpc_date);

        initClicks();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // Read before the first tick so the first pattern already respects the stored setting.
        mHideSecPointer = SPManager.INSTANCE.isHideSecPointer();

        // 设置字体
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Digital_Dismay.otf");
        mTvText.setTypeface(typeface);
        mTvText.setShadowLayer(10, 10, 10, ColorUtils.getColor(R.color.trans_black_25));

        Typeface typefaceQuotation = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Medium-6.otf");
        mTvQuotation.setTypeface(typefaceQuotation);

        mTvTitle.setText(R.string.preview_title);
        mIsPreview = getArguments().getBoolean("key_is_preview");

        // Live mode shows the quotation and date text and hides the preview header and footer;
        // preview mode is the reverse.
        if (!mIsPreview) {
            mRlFooter.setVisibility(View.GONE);
            mRlHeader.setVisibility(View.GONE);
            mTvQuotation.setVisibility(View.VISIBLE);
            mTvDate.setVisibility(View.VISIBLE);
        } else {
            mRlFooter.setVisibility(View.VISIBLE);
            mRlHeader.setVisibility(View.VISIBLE);
            mTvQuotation.setVisibility(View.GONE);
            mTvDate.setVisibility(View.GONE);
        }

        initQuotation(mTvQuotation, mIsPreview);
        initBackground();
        initDateWeek();
    }

    @SuppressLint("CheckResult")
    private void initClicks() {
        // Widens the back icon's touch area by 50 and debounces it, so a double tap finishes the
        // activity only once.
        ClickUtils.expandClickArea(mIvBack, 50);
        ClickUtils.applySingleDebouncing(mIvBack, view -> getActivity().finish());

        // Confirm only posts PreviewConfirmEvent(true); its subscribers decide what confirming
        // does.
        ClickUtils.applySingleDebouncing(mBtnConfirm, view -> EventBus.getDefault().post(PreviewConfirmEvent.newInstance(true)));
    }

    private void init24() {
        // Runs on every resume, so a change saved on another screen is picked up when returning
        // here.
        mIs24 = SPManager.INSTANCE.is24Hour();

        Log.d(TAG, "init24: " + mIs24);
    }

    private void initDateWeek() {
        // Called on every tick, so the date line is rewritten once a second and turns over within
        // a second of midnight.
        String date = TimeUtils.millis2String(System.currentTimeMillis(), "MM月dd日");
        String week = com.obtarex.yz.utils.TimeUtils.INSTANCE.getWeekZH();
        mTvDate.setText(date + " " + week);
    }

    private void initBackground() {
        // Preview shows the skin being tried (getPreviewSkin); live mode shows the saved one
        // (getSkinUrl).
        String url = mIsPreview ? SPManager.INSTANCE.getPreviewSkin() : SPManager.INSTANCE.getSkinUrl();

        Log.d(TAG, "initBackground: " + url);

        loadBackground(url);
    }

    private void loadBackground(String url) {
        // Uses the application context, so the load is not tied to this fragment's lifecycle; a
        // failed URL falls back to the default skin mipmap.
        Glide.with(Utils.getApp())
                .load(url)
                .error(R.mipmap.bg_skin_default)
                .centerCrop()
                .into(mIvBg);
    }

    private void listen() {

        // The emitted count is ignored; map turns each tick into a format pattern, and observeOn
        // moves the formatting and view update to the main thread.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Throwable {
                        // Picks one of four patterns from the two flags read on this tick. At
                        // 21:05:07, 24-hour with seconds gives 21:05:07; 12-hour without seconds
                        // gives 09:05.
                        if (mHideSecPointer) {
                            return mIs24 ? "HH:mm" : "hh:mm";
                        } else {
                            return mIs24 ? "HH:mm:ss" : "hh:mm:ss";
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so stopListen can end this subscription.
                        mTimerDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull String pattern) {
                        // Formats the current time rather than the tick count, so a late tick
                        // still shows the right time.
                        String timeStr = TimeUtils.millis2String(System.currentTimeMillis(), pattern);
                        SpannableString spannableString = new SpannableString(timeStr);

                        // The first five characters (hours, colon, minutes) are drawn 2.55 times
                        // the text size; in 21:05:07 that is 21:05, while the seconds part keeps
                        // the normal size.
                        RelativeSizeSpan relativeSizeMain = new RelativeSizeSpan(2.55f);
                        RelativeSizeSpan relativeSizeSec = new RelativeSizeSpan(1f);
                        spannableString.setSpan(relativeSizeMain, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // Without seconds the string is only 5 chars long, and a span ending at 7
                        // would throw IndexOutOfBoundsException. The string's length decides, as
                        // mHideSecPointer may have changed since the pattern was chosen.
                        if (timeStr.length() > 5) {
                            spannableString.setSpan(relativeSizeSec, 5, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }

                        mTvText.setText(spannableString);
                        initDateWeek();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void stopListen() {
        // Null before the first listen(); the isDisposed check skips a second dispose.
        if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
            mTimerDisposable.dispose();
        }
    }

    /*
     * ==================================================
     * 底部弹窗展示的附加逻辑
     * ==================================================
     * */

    @Subscribe
    public void onEventChangeBG(ChangeBGEvent event) {
        Log.d(TAG, "onEventChangeBG: " + event.getSkinUrl());

        // Only displays the event's URL; nothing is written to SPManager here.
        loadBackground(event.getSkinUrl());
    }

    @Subscribe
    public void onEvent24(Hour24Event event) {
        Log.d(TAG, "onEvent24: " + event.is24());
        // Shows on the next tick because the pattern is chosen per tick. It is not saved here, and
        // init24 replaces it with the stored value on the next resume.
        mIs24 = event.is24();
    }

    @Subscribe
    public void onEventBottomShow(BottomSheetShowEvent event) {
        Log.d(TAG, "onEventBottomShow: " + event);

        // The header is reused to show the sheet's title with its back icon hidden.
        mRlHeader.setVisibility(View.VISIBLE);
        mIvBack.setVisibility(View.GONE);

        mTvTitle.setText(event.getTitle());
    }

    @Subscribe
    public void onEventBottomDismiss(BottomSheetDismissEvent event) {
        Log.d(TAG, "onEventBottomDismiss: " + event);

        // Hides the header in both modes, including preview where initData had shown it.
        mRlHeader.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEventShowQuotation(ShowQuotationEvent event) {
        Log.d(TAG, "onEventShowQuotation: " + event);

        // initQuotation runs again only when the view is GONE, so a repeated show event leaves a
        // visible quotation as it is.
        if (event.isShow() && mTvQuotation.getVisibility() == View.GONE) {
            initQuotation(mTvQuotation, mIsPreview);
        } else if (!event.isShow()) {
            mTvQuotation.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventShowSecPointer(ShowSecPointerEvent event) {
        Log.d(TAG, "onEventShowSecPointer: " + event.isShow());

        // Inverted because the field stores "hidden" while the event carries "show"; like mIs24,
        // it takes effect on the next tick.
        mHideSecPointer = !event.isShow();
    }
}
