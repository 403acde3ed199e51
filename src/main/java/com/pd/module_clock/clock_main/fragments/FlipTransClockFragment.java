/*
 * Shows the time as four flip cards (hour tens, hour ones, minute tens, minute ones) over a skin
 * image, with a date line and a quotation in live mode, or a preview header and confirm footer in
 * preview mode. onCreateView finds the views, sets up state and the tick receiver, then registers
 * on the EventBus. onResume sets the cards from the clock and registers the receiver, and onPause
 * removes it. Each minute tick flips only the minute ones card, and the flip callbacks carry into
 * minute tens and then the hours. Between resumes the cards themselves hold the count. EventBus
 * handlers swap the background, header and quotation while a bottom sheet is in use.
 */
package com.pd.module_clock.clock_main.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.pengyeah.card3d.TransNumCardView;
import com.obtarex.yz.event.bottom_sheet.BottomSheetDismissEvent;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.obtarex.yz.event.clock.ChangeBGEvent;
import com.obtarex.yz.event.clock.ShowQuotationEvent;
import com.obtarex.yz.event.preview.PreviewConfirmEvent;
import com.obtarex.yz.sp.SPManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlipTransClockFragment extends BaseClockFragment {

    private static final String TAG = "TransFlipClockFragment";

    private ImageView mIvBg;
    private TransNumCardView mCardH0;
    private TransNumCardView mCardH1;
    private TransNumCardView mCardM0;
    private TransNumCardView mCardM1;
    private TextView mTvQuotation;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private AppCompatButton mBtnConfirm;

    /**
     * Read once from the "key_is_preview" argument in initData; it picks header and footer versus
     * date and quotation, and which stored skin is loaded.
     */
    private boolean mIsPreview;

    private RelativeLayout mRlHeader;
    private RelativeLayout mRlFooter;
    private RelativeLayout mRlDate;

    private TextView mTvDate;

    /**
     * The flag travels in the arguments Bundle, which Android keeps across fragment re-creation;
     * initData reads it back from there.
     */
    public static FlipTransClockFragment newInstance(boolean isPreview) {
        Bundle args = new Bundle();
        args.putBoolean("key_is_preview", isPreview);
        FlipTransClockFragment fragment = new FlipTransClockFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_trans_flip_clock, container, false);

        initViews(mRoot);
        initData();

        // Registered only after initViews and initData, so no handler can run before the views it
        // changes have been found.
        EventBus.getDefault().register(this);

        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView; EventBus throws if an already registered
        // subscriber is registered again, which would happen when the view is re-created.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ticks stop while the fragment is not in front; onResume registers the same receiver
        // again.
        stopListen();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ticks missed while paused are not replayed, so showText resets all four cards from the
        // current time right after listening restarts.
        listen();
        showText();
        initDateWeek();
    }

    @Override
    public void initViews(View view) {
        Log.d(TAG, "initViews: before: " + System.currentTimeMillis());

        mIvBg = view.findViewById(R.id.iv_ffc_bg);
        mTvQuotation = view.findViewById(R.id.tv_ffc_quotation);
        mCardH0 = view.findViewById(R.id.ncv_0);
        mCardH1 = view.findViewById(R.id.ncv_1);
        mCardM0 = view.findViewById(R.id.ncv_2);
        mCardM1 = view.findViewById(R.id.ncv_3);

        mRlHeader = view.findViewById(R.id.rl_hc_container);
        mRlFooter = view.findViewById(R.id.rl_fp_container);
        mIvBack = view.findViewById(R.id.iv_hc_back);
        mTvTitle = view.findViewById(R.id.tv_hc_title);
        mBtnConfirm = view.findViewById(R.id.btn_fp_confirm);

        mRlDate = view.findViewById(R.id.rl_ffc_date);
        mTvDate = view.findViewById(R.id.tv_ffc_date);

        // 设置字体
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Medium-6.otf");
        mTvQuotation.setTypeface(typeface);

        initClicks();

        Log.d(TAG, "initViews: after: " + System.currentTimeMillis());
    }

    @SuppressLint("CheckResult")
    private void initClicks() {
        // Widens the back icon's touch area by 50 and debounces it, so a quick double tap finishes
        // the activity only once.
        ClickUtils.expandClickArea(mIvBack, 50);
        ClickUtils.applySingleDebouncing(mIvBack, view -> getActivity().finish());

        // Confirm only posts PreviewConfirmEvent(true); whatever subscribes to that event decides
        // what confirming does.
        ClickUtils.applySingleDebouncing(mBtnConfirm, view -> EventBus.getDefault().post(PreviewConfirmEvent.newInstance(true)));
    }

    @Override
    protected void initData() {
        mTvTitle.setText(R.string.preview_title);

        mIsPreview = getArguments().getBoolean("key_is_preview");

        // Live mode shows the date and quotation and hides the preview header and footer; preview
        // mode is the reverse.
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
        initQuotation(mTvQuotation, mIsPreview);

        // Built here but registered only in listen(). ACTION_TIME_TICK is sent once a minute at
        // the minute boundary, so each delivery advances the cards by exactly one minute.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    minuteAnimText();
                    initDateWeek();
                }
            }
        };
    }

    private void initDateWeek() {
        // Worked out again on each resume and minute tick, so the date turns at midnight.
        String date = TimeUtils.millis2String(System.currentTimeMillis(), "MM月dd日");
        String week = com.obtarex.yz.utils.TimeUtils.INSTANCE.getWeekZH();
        mTvDate.setText(date + " " + week);
    }

    private void initBackground() {
        // Preview shows the skin being tried (getPreviewSkin); live mode shows the saved one
        // (getSkinUrl).
        String url = mIsPreview ? SPManager.INSTANCE.getPreviewSkin() : SPManager.INSTANCE.getSkinUrl();
        loadBackground(url);
    }

    private void loadBackground(String url) {
        // Uses the application context, so the load is not tied to this fragment's lifecycle; a
        // failed URL falls back to the default skin mipmap, cropped to fill.
        Glide.with(Utils.getApp())
                .load(url)
                .error(R.mipmap.bg_skin_default)
                .centerCrop()
                .into(mIvBg);
    }

    private BroadcastReceiver receiver;

    private void listen() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        getActivity().registerReceiver(receiver, filter);
    }

    private void stopListen() {
        if (receiver != null) getActivity().unregisterReceiver(receiver);
    }

    private void showText() {
        // HH:mm is always 24-hour and five characters, and this fragment never reads the
        // 12/24-hour setting. For example, 09:05 gives chars 0,9,:,0,5; index 2 is the colon and
        // is skipped, so the cards get 0, 9, 0, 5.
        String curTime = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm");
        char[] chars = curTime.toCharArray();

        mCardH0.setCurShowNum(Integer.parseInt(String.valueOf(chars[0])));
        mCardH1.setCurShowNum(Integer.parseInt(String.valueOf(chars[1])));

        mCardM0.setCurShowNum(Integer.parseInt(String.valueOf(chars[3])));
        mCardM1.setCurShowNum(Integer.parseInt(String.valueOf(chars[4])));
    }

    private void minuteAnimText() {

        // Each carry starts only in the callback of the flip before it, so the cards animate one
        // after another. Trace 12:59: ones goes 9→0, the callback reports 0 with tens at 5, tens
        // flips to 0, and that callback starts hourAnimText.
        int curNum = mCardM1.getCurShowNum();
        int nextNum = curNum == 9 ? 0 : curNum + 1;
        mCardM1.pageUpAnim(nextNum, num -> {
            // Tens below 5 just counts up, e.g. 12:39 becomes 12:40.
            if (num == 0 && mCardM0.getCurShowNum() < 5) {
                int firstNum = mCardM0.getCurShowNum();
                mCardM0.pageUpAnim(firstNum + 1, tens -> {});
            } else if (num == 0 && mCardM0.getCurShowNum() == 5){
                mCardM0.pageUpAnim(0, tens -> {
                    Log.d(TAG, "minuteAnimText: 需要进位到时");

                    hourAnimText();
                });
            }
        });
    }

    private void hourAnimText() {
        // Trace 09:59: hour ones goes 9→0, and with tens at 0 the tens card goes to 1, giving
        // 10:00. At 23:59 ones goes 3→4, so the callback sees 4 with tens at 2 and the second
        // branch runs.
        int hour1 = mCardH1.getCurShowNum();
        int nextNum = hour1 == 9 ? 0 : hour1 + 1;
        mCardH1.pageUpAnim(nextNum, num -> {
            if (num == 0 && mCardH0.getCurShowNum() < 2) {
                int firstNum = mCardH0.getCurShowNum();
                mCardH0.pageUpAnim(firstNum + 1, tens -> {});
            } else if (num == 4 && mCardH0.getCurShowNum() == 2){
                // 24 rolls over to 00
                mCardH1.pageUpAnim(0, ones -> {
                    // Tens is reset only after ones has flipped back to 0, leaving the cards at
                    // 00:00.
                    mCardH0.pageUpAnim(0, tens -> {});
                });
            }
        });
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
    public void onEventBottomShow(BottomSheetShowEvent event) {
        Log.d(TAG, "onEventBottomShow: " + event);

        // The header is reused to show the sheet's title with its back icon hidden, and the date
        // text is hidden while the sheet is open.
        mRlHeader.setVisibility(View.VISIBLE);
        mIvBack.setVisibility(View.GONE);
        mTvDate.setVisibility(View.GONE);

        mTvTitle.setText(event.getTitle());
    }

    @Subscribe
    public void onEventBottomDismiss(BottomSheetDismissEvent event) {
        Log.d(TAG, "onEventBottomDismiss: " + event);

        // Hides the header in both modes, including preview where initData had shown it, and
        // brings the date text back; the back icon stays GONE.
        mRlHeader.setVisibility(View.GONE);
        mTvDate.setVisibility(View.VISIBLE);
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
}
