/*
 * Shows a six-card flip clock for hours, minutes and seconds over a skin background. It runs
 * either full screen with date and quotation, or in preview mode with a header and a confirm
 * button. An RxJava interval, started in onResume and disposed in onPause, drives the cards. Its
 * first tick reads the wall clock into all six digits, and each later tick flips the seconds ones
 * card, with carries passing from seconds to minutes to hours through animation callbacks.
 * EventBus handlers, registered from view creation until the view is destroyed, swap the
 * background, toggle the header and date while a bottom sheet is open, and show or hide the
 * quotation.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.pd.module_clock.R;
import com.pengyeah.card3d.NumCardView;
import com.obtarex.yz.event.bottom_sheet.BottomSheetDismissEvent;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.obtarex.yz.event.clock.ChangeBGEvent;
import com.obtarex.yz.event.clock.ShowQuotationEvent;
import com.obtarex.yz.event.preview.PreviewConfirmEvent;
import com.obtarex.yz.sp.SPManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlipClockFragment extends BaseClockFragment {

    private static final String TAG = "flipClockFragment";

    private RelativeLayout mRlContainer;
    private RelativeLayout mRlHeader;
    private RelativeLayout mRlFooter;
    private RelativeLayout mRlDate;

    private ImageView mIvBg;
    private ImageView mIvBack;

    private NumCardView mCardH0;
    private NumCardView mCardH1;
    private NumCardView mCardM0;
    private NumCardView mCardM1;
    private NumCardView mCardS0;
    private NumCardView mCardS1;

    private TextView mTvTitle;
    private TextView mTvQuotation;
    private TextView mTvDate;

    private AppCompatButton mBtnConfirm;

    /**
     * Read from the arguments in initData; it picks which skin is loaded and which of header,
     * footer, date and quotation are visible.
     */
    private boolean mIsPreview;

    /**
     * Set in onSubscribe so stopListen can cancel the running interval; each onResume replaces it
     * with a new subscription.
     */
    private Disposable mTimerDisposable;

    /**
     * The flag is stored in the arguments under "key_is_preview", the same key initData reads
     * back, so this factory is the expected way to build the fragment.
     */
    public static FlipClockFragment newInstance(boolean isPreview) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_preview", isPreview);
        FlipClockFragment fragment = new FlipClockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRoot is the inherited root field. Views must be looked up before initData touches them,
        // and EventBus registration comes last so no handler runs against unset fields.
        mRoot = inflater.inflate(R.layout.fragment_flip_clock, container, false);
        initViews(mRoot);
        initData();
        EventBus.getDefault().register(this);
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so EventBus no longer delivers events to a
        // torn-down view hierarchy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // No flips run while paused. On resume, listen starts again at tick 0, which re-reads the
        // wall clock and so covers the time that passed.
        stopListen();
    }

    @Override
    public void onResume() {
        super.onResume();
        listen();
    }

    @Override
    public void initViews(View root) {
        Log.d(TAG, "initViews: before: " + System.currentTimeMillis());
        mIvBg = root.findViewById(R.id.iv_ffc_bg);
        mRlContainer = root.findViewById(R.id.rl_ffc_container);
        mTvQuotation = root.findViewById(R.id.tv_ffc_quotation);
        mCardH0 = root.findViewById(R.id.ncv_0);
        mCardH1 = root.findViewById(R.id.ncv_1);
        mCardM0 = root.findViewById(R.id.ncv_2);
        mCardM1 = root.findViewById(R.id.ncv_3);
        mCardS0 = root.findViewById(R.id.ncv_4);
        mCardS1 = root.findViewById(R.id.ncv_5);
        mRlHeader = root.findViewById(R.id.rl_hc_container);
        mRlFooter = root.findViewById(R.id.rl_fp_container);
        mIvBack = root.findViewById(R.id.iv_hc_back);
        mTvTitle = root.findViewById(R.id.tv_hc_title);
        mBtnConfirm = root.findViewById(R.id.btn_fp_confirm);
        mRlDate = root.findViewById(R.id.rl_ffc_date);
        mTvDate = root.findViewById(R.id.tv_ffc_date);
        // The custom serif font is loaded from assets on every view creation and applied only to
        // the quotation.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Medium-6.otf");
        mTvQuotation.setTypeface(typeface);
        initClicks();
        Log.d(TAG, "initViews: after: " + System.currentTimeMillis());
    }

    private void initClicks() {
        ClickUtils.expandClickArea(mIvBack, 50);
        // Debouncing drops quick repeated taps, so finish is not called twice.
        ClickUtils.applySingleDebouncing(mIvBack, view -> getActivity().finish());
        ClickUtils.applySingleDebouncing(mBtnConfirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a confirmation event with true for other subscribers; the fragment itself
                // does nothing else on confirm.
                EventBus.getDefault().post(PreviewConfirmEvent.newInstance(true));
            }
        });
    }

    @Override
    protected void initData() {
        mTvTitle.setText(R.string.preview_title);
        // getArguments is assumed non-null, which holds when the fragment comes from newInstance.
        mIsPreview = getArguments().getBoolean("key_is_preview");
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
        initBackground();
        initDateWeek();
        // initQuotation belongs to BaseClockFragment and is given the preview flag to decide how
        // to fill the quotation view.
        initQuotation(mTvQuotation, mIsPreview);
    }

    private void initDateWeek() {
        // Formatted on each tick, as two-digit month and day followed by the weekday.
        String date = TimeUtils.millis2String(System.currentTimeMillis(), "MM月dd日");
        String zhWeek = com.obtarex.yz.utils.TimeUtils.INSTANCE.getWeekZH();
        mTvDate.setText(date + ' ' + zhWeek);
    }

    private void initBackground() {
        // Preview shows the skin being previewed; normal mode shows the saved skin URL.
        loadBackground(mIsPreview ? SPManager.INSTANCE.getPreviewSkin() : SPManager.INSTANCE.getSkinUrl());
    }

    private void loadBackground(String skinUrl) {
        // Glide is bound to the application context rather than the fragment; if loading fails,
        // the default skin drawable is shown instead.
        Glide.with(Utils.getApp())
                .load(skinUrl)
                .error(R.mipmap.bg_skin_default)
                .centerCrop()
                .into(mIvBg);
    }

    private void listen() {
        // interval(0, 1000) emits tick 0 at once and then 1, 2, 3 each second. Ticks are produced
        // on the io scheduler and delivered on the main thread, where the card views are updated.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mTimerDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long tick) {
                        // Only tick 0 reads the real time. Later ticks advance one second from
                        // what the cards currently show, so the cards count seconds rather than
                        // re-syncing.
                        if (tick == 0)
                            showText();
                        else
                            secAnimText();
                        // Refreshing the date each second lets it roll over at midnight without a
                        // restart.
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
        // The guard skips the dispose call when no subscription was made or it is already
        // disposed.
        if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
            mTimerDisposable.dispose();
        }
    }

    private void showText() {
        // Gives a zero-padded 24-hour string, such as "09:05:47". Indices 0,1,3,4,6,7 then hold
        // 0,9,0,5,4,7, while indices 2 and 5 are the colons.
        String nowTime = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm:ss");
        char[] chars = nowTime.toCharArray();
        mCardH0.setCurShowNum(Integer.parseInt(String.valueOf(chars[0])));
        mCardH1.setCurShowNum(Integer.parseInt(String.valueOf(chars[1])));
        mCardM0.setCurShowNum(Integer.parseInt(String.valueOf(chars[3])));
        mCardM1.setCurShowNum(Integer.parseInt(String.valueOf(chars[4])));
        mCardS0.setCurShowNum(Integer.parseInt(String.valueOf(chars[6])));
        mCardS1.setCurShowNum(Integer.parseInt(String.valueOf(chars[7])));
    }

    private void secAnimText() {
        // The ones digit of seconds wraps from 9 to 0. The tens card is touched only when the
        // animation callback reports 0.
        int nowNum = mCardS1.getCurShowNum();
        int nextNum = nowNum == 9 ? 0 : nowNum + 1;
        mCardS1.pageUpAnim(nextNum, num -> {
            // The tens card waits for the ones animation to report its value, so the cards flip in
            // sequence. For example, at :29 the ones card goes to 0 and tens 2 becomes 3, while at
            // :59 tens 5 flips to 0 and then minutes advance.
            if (num == 0 && mCardS0.getCurShowNum() < 5) {
                mCardS0.pageUpAnim(mCardS0.getCurShowNum() + 1, tens -> {});
            } else if (num == 0 && mCardS0.getCurShowNum() == 5) { // 59 seconds wrapped, carry into minutes
                mCardS0.pageUpAnim(0, tens -> {
                    Log.d(TAG, "animText: 需要进位到分");
                    minuteAnimText();
                });
            }
        });
    }

    /**
     * Reached only from the seconds carry. It mirrors the seconds logic: at 12:59:59 minute ones
     * goes 9 to 0, minute tens 5 to 0, and then hourAnimText runs.
     */
    private void minuteAnimText() {
        int nowNum = mCardM1.getCurShowNum();
        int nextNum = nowNum == 9 ? 0 : nowNum + 1;
        mCardM1.pageUpAnim(nextNum, num -> {
            if (num == 0 && mCardM0.getCurShowNum() < 5) {
                mCardM0.pageUpAnim(mCardM0.getCurShowNum() + 1, tens -> {});
            } else if (num == 0 && mCardM0.getCurShowNum() == 5) { // 59 minutes wrapped, carry into hours
                mCardM0.pageUpAnim(0, tens -> {
                    Log.d(TAG, "minuteAnimText: 需要进位到时");
                    hourAnimText();
                });
            }
        });
    }

    private void hourAnimText() {
        // Hours carry differently. The tens card grows when the ones card reports 0 while below 2,
        // and 24 is caught as 4 with tens at 2.
        int nowNum = mCardH1.getCurShowNum();
        // Ones going 9 to 0 only occurs with tens 0 or 1, as in 09 to 10 or 19 to 20, since tens 2
        // stops at 23.
        int nextNum = nowNum == 9 ? 0 : nowNum + 1;
        mCardH1.pageUpAnim(nextNum, num -> {
            // For example, 19:59:59 reaches 20 via 0. At 23:59:59 the ones card first shows
            // 4, then ones and tens flip back to 0 in turn.
            if (num == 0 && mCardH0.getCurShowNum() < 2) {
                mCardH0.pageUpAnim(mCardH0.getCurShowNum() + 1, tens -> {});
            } else if (num == 4 && mCardH0.getCurShowNum() == 2) { // 24 wraps to 00
                // Nesting the tens flip inside the ones callback makes the two cards reset one
                // after the other rather than together.
                mCardH1.pageUpAnim(0, ones -> mCardH0.pageUpAnim(0, tens -> {}));
            }
        });
    }

    @Subscribe
    public void onEventChangeBG(ChangeBGEvent event) {
        Log.d(TAG, "onEventChangeBG: " + event.getSkinUrl());
        // The new skin is loaded straight away.
        loadBackground(event.getSkinUrl());
    }

    @Subscribe
    public void onEventBottomShow(BottomSheetShowEvent event) {
        Log.d(TAG, "onEventBottomShow: " + event);
        // The header serves as a title bar for the bottom sheet, with the back arrow and date
        // hidden and the sheet's title shown.
        mRlHeader.setVisibility(View.VISIBLE);
        mIvBack.setVisibility(View.GONE);
        mTvDate.setVisibility(View.GONE);
        mTvTitle.setText(event.getTitle());
    }

    @Subscribe
    public void onEventBottomDismiss(BottomSheetDismissEvent event) {
        Log.d(TAG, "onEventBottomDismiss: " + event);
        mRlHeader.setVisibility(View.GONE);
        mTvDate.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventShowQuotation(ShowQuotationEvent event) {
        Log.d(TAG, "onEventShowQuotation: " + event);
        // Only a hidden quotation is filled again, so a repeated show event does not reload it; a
        // hide event always hides it.
        if (event.isShow() && mTvQuotation.getVisibility() == View.GONE) {
            initQuotation(mTvQuotation, mIsPreview);
        } else if (!event.isShow()) {
            mTvQuotation.setVisibility(View.GONE);
        }
    }
}
