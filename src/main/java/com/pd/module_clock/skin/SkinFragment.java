/*
 * A bottom sheet with two text tabs above a container: tab 0 puts a fresh clock-face list fragment
 * into it, tab 1 a fresh background list, and the active tab's text takes the highlight colour.
 * initData opens tab 0, and EventBus show and dismiss events bracket the sheet's view lifetime.
 * When its view is destroyed, the host's system bars are hidden again.
 */
package com.pd.module_clock.skin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.yz.base.BaseBottomSheet;
import com.obtarex.yz.event.bottom_sheet.BottomSheetDismissEvent;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.pd.module_clock.R;
import com.pd.module_clock.skin.fragments.bg_list.BGSkinFragment;
import com.pd.module_clock.skin.fragments.clock_list.ClockListFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The skin sheet: two tabs switch between the clock face list and the background list.
 */
public class SkinFragment extends BaseBottomSheet {
    private static final String TAG = "SkinFragment";

    public static SkinFragment newInstance() {
        SkinFragment fragment = new SkinFragment();
        // An empty Bundle, so getArguments returns non-null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private View mRoot;
    private TextView mTvClock;
    private TextView mTvBG;
    /**
     * 0 = clock faces, 1 = backgrounds, -1 before the first tab is shown.
     */
    private int mCurrTab = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_skin, container, false);
        initViews(mRoot);
        initData();
        EventBus.getDefault().post(new BottomSheetShowEvent("皮肤"));
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().post(new BottomSheetDismissEvent());
        ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_BAR).init();
        super.onDestroyView();
    }

    @Override
    protected void initViews(View root) {
        mTvClock = root.findViewById(R.id.tv_sk_clock);
        mTvBG = root.findViewById(R.id.tv_sk_bg);
        // These listeners are not debounced; showTab's same-tab check absorbs repeated taps on one
        // tab.
        mTvClock.setOnClickListener(v -> showTab(0));
        mTvBG.setOnClickListener(v -> showTab(1));
    }

    @Override
    protected void initData() {
        showTab(0);
    }

    private void showTab(int tab) {
        // A tap on the active tab does nothing, so its list is not rebuilt and keeps its state.
        if (tab == mCurrTab) {
            return;
        }
        mCurrTab = tab;
        mTvClock.setTextColor(ContextCompat.getColor(requireContext(), tab == 0 ? R.color.select_decor : R.color.skin_text_normal));
        mTvBG.setTextColor(ContextCompat.getColor(requireContext(), tab == 1 ? R.color.select_decor : R.color.skin_text_normal));
        // A new instance on every switch; the replaced one is removed, so switching back starts
        // that list afresh.
        Fragment fragment = tab == 0 ? ClockListFragment.newInstance() : BGSkinFragment.newInstance();
        // The child fragment manager ties the lists to this sheet, so they go away along with it.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_sk_container, fragment)
                .commit();
    }
}
