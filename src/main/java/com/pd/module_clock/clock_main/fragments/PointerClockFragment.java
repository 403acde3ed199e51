/*
 * Shows the ClockView analog face together with four digit views for hours and minutes, over a
 * background image with a date line and a quotation, or with a header and a confirm footer in
 * preview mode. newInstance stores the preview flag in the arguments. initViews finds the views,
 * initData then applies the flag, the stored settings and the background, and only after that does
 * onCreateView register with EventBus; onDestroyView unregisters. While the fragment is resumed, a
 * one-second RxJava interval writes the current time into the digits and rebuilds the date.
 * onPause disposes that interval through the stored Disposable, and the next onResume starts a new
 * one.
 */
package com.pd.module_clock.clock_main.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.pd.module_clock.R;
import com.obtarex.yz.event.bottom_sheet.BottomSheetDismissEvent;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.obtarex.yz.event.clock.ChangeBGEvent;
import com.obtarex.yz.event.clock.ShowQuotationEvent;
import com.obtarex.yz.event.clock.ShowSecPointerEvent;
import com.obtarex.yz.event.preview.PreviewConfirmEvent;
import com.obtarex.yz.sp.SPManager;
import com.obtarex.yz.widget.clock_view.ClockView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 指针表盘页面
 */
public class PointerClockFragment extends BaseClockFragment {

    private static final String TAG = "PointerClockFragment";
    private ImageView mIvBG;
    private TextView mTvQuotation;
    /**
     * One view per character of the "HHmm" string: hour tens, hour units, minute tens, minute
     * units.
     */
    private TextView mTvH0, mTvH1, mTvM0, mTvM1;
    private ClockView mClockView;
    private RelativeLayout mRlHeader;
    private RelativeLayout mRlFooter;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private AppCompatButton mBtnConfirm;
    private RelativeLayout mRlDate;
    private TextView mTvDate;
    /**
     * 是否显示FooterBar
     */
    private boolean mIsPreview;
    /**
     * Handle of the running tick stream; assigned in onSubscribe, disposed in stopListen, and null
     * before the first onResume.
     */
    private Disposable mTimeDisposable;

    public PointerClockFragment() {
        // Required empty public constructor
    }
    /**
     * The flag is kept in the arguments so it survives recreation; initData reads the same key.
     */
    public static PointerClockFragment newInstance(boolean isPreview) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_preview", isPreview);
        PointerClockFragment fragment = new PointerClockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited mRoot field, then searched by initViews.
        mRoot = inflater.inflate(R.layout.fragment_pointer_clock, container, false);

        initViews(mRoot);
        initData();

        // Registered only after the view fields are assigned, since every handler uses them.
        EventBus.getDefault().register(this);

        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Keeps registration tied to the view's lifetime; a later onCreateView registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ticking runs only between onResume and onPause, so no timer runs while the fragment is
        // not in the foreground.
        listen();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with listen in onResume; otherwise every resume would add another stream
        // writing to the same views.
        stopListen();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initViews(View root) {
        mIvBG = root.findViewById(R.id.iv_fpc_bg);
        mTvQuotation = root.findViewById(R.id.tv_fpc_quotation);
        mTvH0 = root.findViewById(R.id.tv_time_h0);
        mTvH1 = root.findViewById(R.id.tv_time_h1);
        mTvM0 = root.findViewById(R.id.tv_time_m0);
        mTvM1 = root.findViewById(R.id.tv_time_m1);
        mClockView = root.findViewById(R.id.cv);
        mRlHeader = root.findViewById(R.id.rl_hc_container);
        mRlFooter = root.findViewById(R.id.rl_fp_container);
        mIvBack = root.findViewById(R.id.iv_hc_back);
        mTvTitle = root.findViewById(R.id.tv_hc_title);
        mBtnConfirm = root.findViewById(R.id.btn_fp_confirm);
        mRlDate = root.findViewById(R.id.rl_fpc_date);
        mTvDate = root.findViewById(R.id.tv_fpc_date);

        // Read from assets on every view creation and applied to the quotation text only.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Medium-6.otf");
        mTvQuotation.setTypeface(tf);

        initClicks();
    }

    @Override
    protected void initData() {
        // 初始化设置秒指针是否显示
        boolean hideSecPointer = SPManager.INSTANCE.isHideSecPointer();
        // The stored value is a hide flag, hence the negation.
        mClockView.showSecPointer(!hideSecPointer);

        mTvTitle.setText(R.string.preview_title);
        // Throws if the fragment was not created through newInstance, because getArguments() is
        // then null.
        mIsPreview = getArguments().getBoolean("key_is_preview");
        // Normal mode shows the date and the quotation with both bars gone, and preview mode swaps
        // all four.
        if (!mIsPreview) {
            mRlFooter.setVisibility(View.GONE);
            mRlHeader.setVisibility(View.GONE);
            mRlDate.setVisibility(View.VISIBLE);
            mTvQuotation.setVisibility(View.VISIBLE);
        } else {
            mRlFooter.setVisibility(View.VISIBLE);
            mRlHeader.setVisibility(View.VISIBLE);
            mRlDate.setVisibility(View.GONE);
            mTvQuotation.setVisibility(View.GONE);
        }

        // Called after the visibility above is set, with the same preview flag.
        initQuotation(mTvQuotation, mIsPreview);

        initBackground();

        initDateWeek();
    }

    private void initClicks() {
        // Enlarges the back icon's touch area; debouncing stops rapid repeat taps from finishing
        // the activity or posting the confirm event twice.
        ClickUtils.expandClickArea(mIvBack, 50);
        ClickUtils.applySingleDebouncing(mIvBack, v -> getActivity().finish());

        ClickUtils.applySingleDebouncing(mBtnConfirm, v -> EventBus.getDefault().post(PreviewConfirmEvent.newInstance(true)));
    }

    private void initBackground() {
        // The preview skin is used in preview mode and the active skin URL otherwise, both from
        // SPManager.
        String bg = mIsPreview ? SPManager.INSTANCE.getPreviewSkin() : SPManager.INSTANCE.getSkinUrl();
        loadBackground(bg);
    }

    private void loadBackground(String bg) {
        Log.d(TAG, "loadBackground: " + bg);
        // Bound to the application context rather than the fragment; a failed load shows the
        // default skin.
        Glide.with(Utils.getApp())
                .load(bg)
                .error(R.mipmap.bg_skin_default)
                .centerCrop()
                .into(mIvBG);
    }

    private void initDateWeek() {
        // Built with the view and again on each tick, e.g. "08月05日" followed by the weekday text.
        String date = TimeUtils.millis2String(System.currentTimeMillis(), "MM月dd日");
        String week = com.obtarex.yz.utils.TimeUtils.INSTANCE.getWeekZH();
        mTvDate.setText(date + " " + week);
    }

    private void listen() {
        // The zero initial delay makes the first tick fire at once, so the digits are filled on
        // resume rather than one second later. observeOn moves ticks to the main thread because
        // onNext sets text on views.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored so that stopListen can end this stream. Each resume overwrites it
                        // with a new handle, after the previous stream was disposed on pause.
                        mTimeDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long tick) {
                        // 0800
                        String timeStr = TimeUtils.millis2String(System.currentTimeMillis(), "HHmm");
                        char[] chars = timeStr.toCharArray();
                        mTvH0.setText(Character.toString(chars[0]));
                        mTvH1.setText(String.valueOf(chars[1]));
                        mTvM0.setText(String.valueOf(chars[2]));
                        mTvM1.setText(String.valueOf(chars[3]));
                        initDateWeek();
                    }

                    // Nothing is done on error, so a failed stream simply stops updating the
                    // digits and the date.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void stopListen() {
        // The null check covers a pause before any subscription exists, and the isDisposed check
        // makes repeated calls harmless.
        if (mTimeDisposable != null && !mTimeDisposable.isDisposed()) {
            mTimeDisposable.dispose();
        }
    }

    //-----------------------------------------订阅事件-----------------------------------------
    @Subscribe
    public void onEventChangeBG(ChangeBGEvent event) {
        // With no thread mode set, EventBus calls these handlers on the posting thread, so posts
        // must come from the main thread because views are changed. The event's skin is loaded in
        // either mode and is not saved here.
        Log.d(TAG, "onEventChangeBG: " + event.getSkinUrl());
        loadBackground(event.getSkinUrl());
    }

    @Subscribe
    public void onEventShowSecPointer(ShowSecPointerEvent event) {
        Log.d(TAG, "onEventShowSecPointer: " + event.isShow());
        mClockView.showSecPointer(event.isShow());
    }

    @Subscribe
    public void onEventBottomShow(BottomSheetShowEvent event) {
        Log.d(TAG, "onEventBottomShow: " + event);
        // While a bottom sheet is open, the header shows the sheet's title, and the back icon and
        // the date text are hidden.
        mRlHeader.setVisibility(View.VISIBLE);
        mIvBack.setVisibility(View.GONE);
        mTvDate.setVisibility(View.GONE);
        mTvTitle.setText(event.getTitle());
    }

    @Subscribe
    public void onEventBottomDismiss(BottomSheetDismissEvent event) {
        Log.d(TAG, "onEventBottomDismiss: " + event);

        // Restores the date text and hides the header; the back icon stays GONE and the title
        // keeps the sheet's text.
        mRlHeader.setVisibility(View.GONE);
        mTvDate.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventShowQuotation(ShowQuotationEvent event) {
        Log.d(TAG, "onEventShowQuotation: " + event.isShow());
        // A show event calls initQuotation only while the quotation is GONE, so repeated show
        // events do nothing more; a hide event always sets it to GONE.
        if (event.isShow() && mTvQuotation.getVisibility() == View.GONE) {
            initQuotation(mTvQuotation, mIsPreview);
        } else if (!event.isShow()) {
            mTvQuotation.setVisibility(View.GONE);
        }
    }
}
