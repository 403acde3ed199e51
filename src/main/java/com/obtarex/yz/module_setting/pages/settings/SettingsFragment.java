/*
 * Shows the settings page as a bottom sheet. Each row is an included layout holding a title plus a
 * switch or a plain item, and it leads to a stored preference, a screen opened through Router, or
 * an outside app. When the view is created it looks up the rows, sets their titles, creates the
 * view model and posts that the sheet is showing. Switch states are re-read from SPManager on
 * every resume. Toggling a switch saves the value, posts an EventBus event where one exists, and
 * reports through UMUtils. When the view is destroyed it posts the dismissal and the final
 * quotation switch state.
 */
package com.obtarex.yz.module_setting.pages.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dotools.dtcommon.privacy.ICPActivity;
import com.dotools.dtcommon.utils.ChannelMgr;
import com.dotools.dtcommon.utils.Utils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.yz.base.BaseBottomSheet;
import com.obtarex.yz.event.bottom_sheet.BottomSheetDismissEvent;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.obtarex.yz.event.clock.Hour24Event;
import com.obtarex.yz.event.clock.ShowQuotationEvent;
import com.obtarex.yz.event.clock.ShowSecPointerEvent;
import com.obtarex.yz.module_setting.R;
import com.obtarex.yz.router.Router;
import com.obtarex.yz.sp.SPManager;
import com.obtarex.yz.utils.youmeng.UMUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingsFragment extends BaseBottomSheet {

    private static final String TAG = "SettingsFragment";
    private View mRoot;
    private RelativeLayout mRl24;
    private RelativeLayout mRlSentence;
    private RelativeLayout mRlSound;
    private RelativeLayout mRlSecondPointer;
    private RelativeLayout mRlFeedBack;
    private RelativeLayout mRlPraise;
    private RelativeLayout mRlAbout;
    private RelativeLayout mRlAgreement;
    private RelativeLayout mRlPolicy;

    private TextView mTv24;
    private TextView mTvSentence;
    private TextView mTvSound;
    private TextView mTvSecondPointer;
    private TextView mTvFeedBack;
    private TextView mTvPraise;
    private TextView mTvAbout;
    private TextView mTvAgreement;
    private TextView mTvPolicy;

    private SwitchCompat mSwitch24;
    private SwitchCompat mSwitchSentence;
    private SwitchCompat mSwitchSound;
    private SwitchCompat mSwitchSecondPointer;
    private ImageView mIvHelp;
    private ImageView mIvRemoteView;
    private TextView icpTxt;
    private SettingsVM mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_settings, container, false);
        // initViews has to run first, because initSettingItems, called from initData, sets text on
        // the title views that initViews looks up.
        initViews(mRoot);
        initData();

        // Paired with the BottomSheetDismissEvent posted in onDestroyView.
        EventBus.getDefault().post(new BottomSheetShowEvent("设置"));
        umEnter();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().post(new BottomSheetDismissEvent());
        // The quotation switch listener only saves the preference. The visibility event is sent
        // once here, carrying the switch state at the moment the sheet closes.
        EventBus.getDefault().post(ShowQuotationEvent.newInstance(mSwitchSentence.isChecked()));
        // Hides the system bars of the host activity again as the sheet goes away.
        ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_BAR).init();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the preferences on each resume picks up values changed elsewhere, such as by
        // the quotation screen. The listeners are already attached by then, so a setChecked that
        // changes a switch runs its listener, which saves the same value back, posts its event and
        // reports again.
        initSwitchStatus();
    }

    @Override
    protected void initViews(View view) {
        mRl24 = view.findViewById(R.id.siv_fs_24);
        mRlSentence = view.findViewById(R.id.siv_fs_sentence);
        mRlSound = view.findViewById(R.id.siv_fs_sound);
        mRlSecondPointer = view.findViewById(R.id.siv_fs_hide_second_point);
        mRlFeedBack = view.findViewById(R.id.siv_fs_feedback);
        mRlPraise = view.findViewById(R.id.siv_fs_praise);
        mRlAbout = view.findViewById(R.id.siv_fs_about);
        mRlAgreement = view.findViewById(R.id.siv_fs_agreement);
        mRlPolicy = view.findViewById(R.id.siv_fs_policy);

        // All rows reuse the same child ids: switch rows use tv_vss_title and sw_vss, and plain
        // rows use tv_vsm_title. Each lookup is therefore scoped to its own row, not to the root.
        mTv24 = mRl24.findViewById(R.id.tv_vss_title);
        mTvSentence = mRlSentence.findViewById(R.id.tv_vss_title);
        mSwitchSentence = mRlSentence.findViewById(R.id.sw_vss);

        mTvAgreement = mRlAgreement.findViewById(R.id.tv_vsm_title);
        mTvPolicy = mRlPolicy.findViewById(R.id.tv_vsm_title);

        mTvSound = mRlSound.findViewById(R.id.tv_vss_title);
        mTvSecondPointer = mRlSecondPointer.findViewById(R.id.tv_vss_title);
        mTvFeedBack = mRlFeedBack.findViewById(R.id.tv_vsm_title);
        mTvPraise = mRlPraise.findViewById(R.id.tv_vsm_title);
        mTvAbout = mRlAbout.findViewById(R.id.tv_vsm_title);

        mSwitch24 = mRl24.findViewById(R.id.sw_vss);
        mSwitchSound = mRlSound.findViewById(R.id.sw_vss);
        mSwitchSecondPointer = mRlSecondPointer.findViewById(R.id.sw_vss);

        mIvHelp = view.findViewById(R.id.iv_fs_help);
        icpTxt = view.findViewById(R.id.icpTxt);

        //honor渠道隐藏评分选项
        String umengChannel = ChannelMgr.getUmengChannel(requireContext());
        // This is an exact, case-sensitive match on the channel string. For that one channel the
        // rating row is removed from the layout, and for any other it is shown.
        if (umengChannel.equals("honor")) {
            mRlPraise.setVisibility(View.GONE);
        } else {
            mRlPraise.setVisibility(View.VISIBLE);
        }

        // Html.fromHtml turns the u tags into an underline span, so the text looks like a link
        // that leads to ICPActivity.
        icpTxt.setText(Html.fromHtml("<u>黔ICP备2024042642号</u>"));
        mIvRemoteView = view.findViewById(R.id.iv_fs_dm);

        initClicks();
    }

    @Override
    protected void initData() {
        // NewInstanceFactory builds a fresh SettingsVM through its no-arg constructor. The
        // instance is not held in a ViewModelStore, so a new one is made whenever the view is
        // rebuilt.
        ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
        mViewModel = factory.create(SettingsVM.class);
        initSettingItems();
    }

    private void initClicks() {
        // Each switch listener saves first and notifies afterwards, so any subscriber that reads
        // SPManager in response to the event already sees the new value.
        mSwitch24.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.INSTANCE.set24Hour(isChecked);
            EventBus.getDefault().post(Hour24Event.newInstance(isChecked));
            umFunc("24XiaoShiZhi", isChecked ? "开启" : "关闭");
        });

        mSwitchSound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.INSTANCE.setFocusEndSound(isChecked);
            umFunc("TiShiYin", isChecked ? "开启" : "关闭");
        });

        mSwitchSecondPointer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.INSTANCE.setHideSecPointer(isChecked);
            // The preference stores hide, while the event carries show, so the value is inverted:
            // a checked switch (hide) posts false.
            EventBus.getDefault().post(ShowSecPointerEvent.newInstance(!isChecked));
            umFunc("XianShiMiaoZhen", isChecked ? "开启" : "关闭");
        });

        mSwitchSentence.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.INSTANCE.setQuotationShow(isChecked);
            umFunc("XianShiYuJu", isChecked ? "开启" : "关闭");
        });

        ClickUtils.applySingleDebouncing(mRlSentence, v -> {
            Log.d(TAG, "initClicks: clicked sentence");
            Router.getInstance().toQuotations(getActivity(), null);
        });

        ClickUtils.applySingleDebouncing(mRlFeedBack, v -> {
            Log.d(TAG, "initClicks: clicked feedback");
            // Opens a mail draft to the support address, with the app name in the subject line.
            Utils.INSTANCE.sendEmail(
                    requireContext(),
                    "support@mail.example",
                    getString(R.string.app_name) + ":意见反馈");
        });

        ClickUtils.applySingleDebouncing(mRlPraise, v -> {
            Log.d(TAG, "initClicks: clicked praise");
            navToMarketRate(getActivity());
        });

        ClickUtils.applySingleDebouncing(mRlAbout, v -> {
            Log.d(TAG, "initClicks: clicked about");
            Router.getInstance().toWebView(getActivity(),
                    "https://about.app.example/aboutclock",
                    StringUtils.getString(R.string.about),
                    null);
        });

        ClickUtils.applySingleDebouncing(mRlAgreement, v -> {
            Log.d(TAG, "initClicks: clicked about");
            Router.getInstance().toWebView(getActivity(),
                    Utils.INSTANCE.getAgreementUrl(getActivity()),
                    StringUtils.getString(R.string.agreement),
                    null);
        });

        ClickUtils.applySingleDebouncing(mRlPolicy, v -> {
            Log.d(TAG, "initClicks: clicked about");
            Router.getInstance().toWebView(getActivity(),
                    Utils.INSTANCE.getPrivacyUrl(getActivity()),
                    StringUtils.getString(R.string.policy),
                    null);
        });

        //桌面模组
        ClickUtils.applySingleDebouncing(mIvRemoteView, v -> {
            Router.getInstance().toRemoteViewSelect(getActivity(), null);
        });

        // The help icon gets a touch area 30dp larger than the icon and global debouncing, unlike
        // the rows above, which use single debouncing.
        ClickUtils.expandClickArea(mIvHelp, SizeUtils.dp2px(30));
        ClickUtils.applyGlobalDebouncing(mIvHelp, v -> {
            Router.getInstance().toWebView(getActivity(),
                    "https://about.app.example/aboutclock",
                    "桌面小组件",
                    null);
        });

        ClickUtils.applyGlobalDebouncing(icpTxt, v -> {
            // Starts ICPActivity with an explicit Intent on the fragment's context rather than
            // through Router.
            requireContext().startActivity(new Intent(requireContext(), ICPActivity.class));
        });
    }

    private void initSettingItems() {
        mTv24.setText(R.string.hour24);
        mTvSentence.setText(R.string.sentence);
        mTvSound.setText(R.string.notice_end_sound);
        mTvSecondPointer.setText(R.string.hide_sec_pointer);
        mTvFeedBack.setText(R.string.feedback);
        mTvPraise.setText(R.string.praise);
        mTvAbout.setText(R.string.about);
        mTvAgreement.setText(R.string.agreement);
        mTvPolicy.setText(R.string.policy);
    }

    private void initSwitchStatus() {
        mSwitch24.setChecked(SPManager.INSTANCE.is24Hour());
        mSwitchSound.setChecked(SPManager.INSTANCE.focusEndSound());
        mSwitchSecondPointer.setChecked(SPManager.INSTANCE.isHideSecPointer());
        mSwitchSentence.setChecked(SPManager.INSTANCE.getQuotationShow());
    }

    /**
     * Static and driven only by the Context passed in, so it needs no fragment instance.
     */
    public static void navToMarketRate(Context context) {
        // The market scheme asks whichever store app handles it for the page of this app's own
        // package.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        //小米手机
        if (RomUtils.isXiaomi()) {
            // When the ROM check matches, the intent is pinned to that vendor's store package. If
            // that package cannot handle it, startActivity throws and the catch below shows the
            // toast.
            intent.setPackage("com.xiaomi.market");
        }

        // FLAG_ACTIVITY_NEW_TASK lets the launch work from any Context, including a non-activity
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app, or the pinned one is missing or disabled.
            ToastUtils.showShort("没有找到应用市场");
        }
    }

    private void umEnter() {
        Map<String, String> map = new HashMap<>();
        map.put("SheZhiYe", "进入");
        UMUtils.getInstance(getActivity()).pagesNum(map);
    }

    /**
     * Each report builds a fresh single-entry map that pairs a feature key with its on or off
     * value, matching the page-entry map built in umEnter.
     */
    private void umFunc(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        UMUtils.getInstance(getActivity()).funcNum(map);
    }

}
