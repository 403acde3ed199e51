/*
 * Shows the ClockView2 analog face over a background image, with a date line and a quotation in
 * normal mode, or with a header and a confirm footer when opened as a preview. The preview flag
 * travels in the arguments written by newInstance. onCreateView finds the views, then initData
 * applies the flag, the stored second-hand setting and the background, and only after that does
 * the fragment subscribe to EventBus. The handlers later swap the skin, toggle the second hand,
 * reuse the header while a bottom sheet is open, and show or hide the quotation. The subscription
 * ends in onDestroyView, and the date text is refreshed in onResume.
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
import com.obtarex.yz.widget.clock_view.ClockView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PointerClock2Fragment extends BaseClockFragment {

    private static final String TAG = "PointerClock2Fragment";
    private ImageView mIvBG;
    private TextView mTvQuotation;
    private ClockView2 mClockView;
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

    public PointerClock2Fragment() {
        // Required empty public constructor
    }

    /**
     * Storing the flag in arguments rather than a field lets it survive recreation by the system;
     * the key string must match the one read in initData.
     */
    public static PointerClock2Fragment newInstance(boolean isPreview) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_preview", isPreview);
        PointerClock2Fragment fragment = new PointerClock2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view goes into mRoot, a field inherited from the base class, before
        // initViews searches it.
        mRoot = inflater.inflate(R.layout.fragment_pointer_clock2, container, false);

        initViews(mRoot);

        // Needs the view fields assigned by initViews, so the order of these two calls matters.
        initData();

        // Registered after the views exist, because every handler dereferences view fields.
        EventBus.getDefault().register(this);

        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Paired with the register call in onCreateView so events stop reaching views that have
        // been destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the date line each time the fragment returns to the foreground, so a day change
        // while paused shows up.
        initDateWeek();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initViews(View root) {
        mIvBG = root.findViewById(R.id.iv_fpc_bg);
        mTvQuotation = root.findViewById(R.id.tv_fpc_quotation);
        mClockView = root.findViewById(R.id.cv);
        mRlHeader = root.findViewById(R.id.rl_hc_container);
        mRlFooter = root.findViewById(R.id.rl_fp_container);
        mIvBack = root.findViewById(R.id.iv_hc_back);
        mTvTitle = root.findViewById(R.id.tv_hc_title);
        mBtnConfirm = root.findViewById(R.id.btn_fp_confirm);
        mRlDate = root.findViewById(R.id.rl_fpc_date);
        mTvDate = root.findViewById(R.id.tv_fpc_date);

        // The font asset is read each time the view is created and is set on the quotation text
        // only.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Medium-6.otf");
        mTvQuotation.setTypeface(tf);

        initClicks();
    }

    @Override
    protected void initData() {
        // 初始化设置秒指针是否显示
        boolean hideSecPointer = SPManager.INSTANCE.isHideSecPointer();
        // The saved setting is a hide flag, so its inverse is passed to showSecPointer.
        mClockView.showSecPointer(!hideSecPointer);

        mTvTitle.setText(R.string.preview_title);
        // getArguments() is null unless the fragment came from newInstance, so the bare
        // constructor alone would make this line throw.
        mIsPreview = getArguments().getBoolean("key_is_preview");
        // In normal mode the date and the quotation show and both bars are gone; preview mode
        // inverts all four.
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

        // Called after the visibility has been set, with the same preview flag.
        initQuotation(mTvQuotation, mIsPreview);

        initBackground();

        initDateWeek();
    }

    private void initClicks() {
        // Widens the touch target of the back icon; debouncing drops quick repeat taps on both
        // controls, so finish() or the confirm post does not run twice.
        ClickUtils.expandClickArea(mIvBack, 50);
        ClickUtils.applySingleDebouncing(mIvBack, v -> getActivity().finish());

        // Posting a PreviewConfirmEvent with true is all the confirm button does here.
        ClickUtils.applySingleDebouncing(mBtnConfirm, v -> EventBus.getDefault().post(PreviewConfirmEvent.newInstance(true)));
    }

    private void initBackground() {
        // Preview mode reads the preview skin and normal mode reads the active skin URL, both from
        // SPManager.
        String bg = mIsPreview ? SPManager.INSTANCE.getPreviewSkin() : SPManager.INSTANCE.getSkinUrl();
        loadBackground(bg);
    }

    private void loadBackground(String bg) {
        Log.d(TAG, "loadBackground: " + bg);
        // Uses the application context, so the request is not cancelled with this fragment. Unlike
        // the ClockView1 screen, there is no asBitmap call here; failures fall back to the default
        // skin and the image is center-cropped.
        Glide.with(Utils.getApp())
                .load(bg)
                .error(R.mipmap.bg_skin_default)
                .centerCrop()
                .into(mIvBG);
    }

    private void initDateWeek() {
        // Built with the view and again on each resume, e.g. "08月05日" followed by the weekday
        // text.
        String date = TimeUtils.millis2String(System.currentTimeMillis(), "MM月dd日");
        String week = com.obtarex.yz.utils.TimeUtils.INSTANCE.getWeekZH();
        mTvDate.setText(date + " " + week);
    }

    //-----------------------------------------订阅事件-----------------------------------------
    @Subscribe
    public void onEventChangeBG(ChangeBGEvent event) {
        // EventBus runs handlers without a thread mode on the posting thread, and they touch
        // views, so events must come from the main thread. The skin from the event is loaded in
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
        // With a bottom sheet open, the header is shown as a title bar with the sheet's title, and
        // the back icon and the date text are hidden.
        mRlHeader.setVisibility(View.VISIBLE);
        mIvBack.setVisibility(View.GONE);
        mTvDate.setVisibility(View.GONE);
        mTvTitle.setText(event.getTitle());
    }

    @Subscribe
    public void onEventBottomDismiss(BottomSheetDismissEvent event) {
        Log.d(TAG, "onEventBottomDismiss: " + event);
        // Only the header and the date text are restored; the back icon remains GONE and the title
        // keeps the sheet's text.
        mRlHeader.setVisibility(View.GONE);
        mTvDate.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventShowQuotation(ShowQuotationEvent event) {
        Log.d(TAG, "onEventShowQuotation: " + event);
        // A show event rebuilds the quotation only if it is GONE, so a second show event changes
        // nothing; a hide event always sets it to GONE.
        if (event.isShow() && mTvQuotation.getVisibility() == View.GONE) {
            initQuotation(mTvQuotation, mIsPreview);
        } else if (!event.isShow()) {
            mTvQuotation.setVisibility(View.GONE);
        }
    }
}
