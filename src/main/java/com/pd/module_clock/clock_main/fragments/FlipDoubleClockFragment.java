/*
 * Shows an hours-and-minutes flip clock built from two double-digit cards over a skin background.
 * It runs full screen with date and quotation, or in preview mode with a header and a confirm
 * button. It uses the system's once-a-minute time tick instead of a timer: onResume registers a
 * broadcast receiver, reads the wall clock into both cards and refreshes the date, and onPause
 * unregisters the receiver. Each tick flips the minute card forward and, on wrap, the hour card.
 * EventBus handlers, live from view creation until the view is destroyed, swap the background,
 * toggle header and date around a bottom sheet, and show or hide the quotation.
 */
package com.pd.module_clock.clock_main.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.pd.module_clock.R;
import com.pengyeah.card3d.DoubleNumCardView;
import com.obtarex.yz.event.bottom_sheet.BottomSheetDismissEvent;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.obtarex.yz.event.clock.ChangeBGEvent;
import com.obtarex.yz.event.clock.ShowQuotationEvent;
import com.obtarex.yz.event.preview.PreviewConfirmEvent;
import com.obtarex.yz.sp.SPManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlipDoubleClockFragment extends BaseClockFragment {

    private static final String TAG = "FlipDoubleNumClockFragm";

    private RelativeLayout mRlContainer;
    private RelativeLayout mRlHeader;
    private RelativeLayout mRlFooter;
    private RelativeLayout mRlDate;

    private ImageView mIvBg;
    private ImageView mIvBack;

    private TextView mTvTitle;
    private TextView mTvQuotation;
    private TextView mTvDate;

    /**
     * Each card holds a whole two-digit value, 0 to 23 for hours and 0 to 59 for minutes, rather
     * than one digit.
     */
    private DoubleNumCardView mCardHour;
    private DoubleNumCardView mCardMinute;

    private AppCompatButton mBtnConfirm;

    private boolean mIsPreview;
    /**
     * Built in initData during onCreateView, so it exists before the first onResume registers it.
     */
    private BroadcastReceiver receiver;

    /**
     * The flag is stored under "key_is_preview", the key initData reads back from the arguments.
     */
    public static FlipDoubleClockFragment newInstance(boolean isPreview) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_preview", isPreview);
        FlipDoubleClockFragment fragment = new FlipDoubleClockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up before initData uses them, and EventBus registration comes last so
        // handlers never see unset fields.
        mRoot = inflater.inflate(R.layout.fragment_flip_double_clock, container, false);
        initViews(mRoot);
        initData();
        EventBus.getDefault().register(this);
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so events stop reaching a destroyed view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ticks missed while paused are not replayed. Registering and then calling showText puts
        // the cards back on the wall clock before the next tick advances them.
        listen();
        showText();
        initDateWeek();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListen();
    }

    @Override
    public void initViews(View root) {
        mIvBg = root.findViewById(R.id.iv_ffc_bg);
        mTvQuotation = root.findViewById(R.id.tv_ffc_quotation);
        mCardHour = root.findViewById(R.id.ncv_0);
        mCardMinute = root.findViewById(R.id.ncv_1);
        mRlHeader = root.findViewById(R.id.rl_hc_container);
        mRlFooter = root.findViewById(R.id.rl_fp_container);
        mIvBack = root.findViewById(R.id.iv_hc_back);
        mTvTitle = root.findViewById(R.id.tv_hc_title);
        mBtnConfirm = root.findViewById(R.id.btn_fp_confirm);
        mRlDate = root.findViewById(R.id.rl_ffc_date);
        mTvDate = root.findViewById(R.id.tv_ffc_date);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Medium-6.otf");
        mTvQuotation.setTypeface(typeface);
        initClicks();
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
        // Preview shows the skin being previewed; otherwise the saved skin URL is shown.
        initBackground();
        initDateWeek();
        initQuotation(mTvQuotation, mIsPreview);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The system sends ACTION_TIME_TICK once each minute, and only to receivers
                // registered at runtime.
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    // The minute advances by one from the card's value without re-reading the
                    // time, so accuracy depends on the sync that showText does in onResume.
                    minuteAnimText();
                    initDateWeek();
                }
            }
        };
    }

    private void initClicks() {
        ClickUtils.expandClickArea(mIvBack, 50);
        ClickUtils.applySingleDebouncing(mIvBack, view -> getActivity().finish());
        // Posts a confirmation event with true for other subscribers to handle.
        ClickUtils.applySingleDebouncing(mBtnConfirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(PreviewConfirmEvent.newInstance(true));
            }
        });
    }


    private void initDateWeek() {
        String date = TimeUtils.millis2String(System.currentTimeMillis(), "MM月dd日");
        String zhWeek = com.obtarex.yz.utils.TimeUtils.INSTANCE.getWeekZH();
        mTvDate.setText(date + ' ' + zhWeek);
    }

    private void initBackground() {
        loadBackground(mIsPreview ? SPManager.INSTANCE.getPreviewSkin() : SPManager.INSTANCE.getSkinUrl());
    }

    private void loadBackground(String skinUrl) {
        // Glide is bound to the application context; if loading fails, the default skin drawable
        // appears instead.
        Glide.with(Utils.getApp())
                .load(skinUrl)
                .error(R.mipmap.bg_skin_default)
                .centerCrop()
                .into(mIvBg);
    }

    private void listen() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // The receiver is registered on the host activity, and stopListen unregisters it on that
        // same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    private void stopListen() {
        // Pairs with the registration in listen, since onPause always follows an onResume.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    private void showText() {
        // Gives a zero-padded 24-hour string such as "07:45". Splitting on the colon yields "07"
        // and "45", and parseInt turns them into 7 and 45.
        String nowTime = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm");
        String[] times = nowTime.split(":");
        mCardHour.setCurShowNum(Integer.parseInt(times[0]));
        mCardMinute.setCurShowNum(Integer.parseInt(times[1]));
    }

    private void minuteAnimText() {
        // Minutes wrap from 59 to 0. The hour card changes only when the callback reports 0.
        int nowNum = mCardMinute.getCurShowNum();
        // For example, 45 becomes 46, and 59 becomes 0 and triggers the hour step in the callback.
        int nextNum = nowNum == 59 ? 0 : nowNum + 1;
        mCardMinute.pageDownAnim(nextNum, num -> {
            // The hour changes only after the minute animation reports 0. At 23:59 the hour resets
            // to 0; at 09:59 it goes 9 to 10.
            if (num == 0 && mCardHour.getCurShowNum() == 23) {
                mCardHour.pageDownAnim(0, hour -> {});
            } else if (num == 0) {
                // minutes wrapped, advance the hour
                mCardHour.pageDownAnim(mCardHour.getCurShowNum() + 1, hour -> {});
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
        // The header acts as the bottom sheet's title bar, with the back arrow and date hidden.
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
        // Only a hidden quotation is filled again, so a repeated show does not reload it; a hide
        // event always hides it.
        if (event.isShow() && mTvQuotation.getVisibility() == View.GONE) {
            initQuotation(mTvQuotation, mIsPreview);
        } else if (!event.isShow()) {
            mTvQuotation.setVisibility(View.GONE);
        }
    }
}
