/*
 * Bottom sheet that reads a minutes value and a count-up or count-down choice, then routes to the
 * focusing screen with them and closes. Opening it posts a show event titled 专注 and closing it
 * posts a dismiss event, which the clock face uses to toggle its header. initViews runs before
 * initData because the click handler needs the bound button.
 */
package com.obtarex.yz.module_focus.focus_config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.yz.base.BaseBottomSheet;
import com.obtarex.yz.event.bottom_sheet.BottomSheetDismissEvent;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.obtarex.yz.module_focus.R;
import com.obtarex.yz.router.Router;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet where the user sets the focus minutes and counting down or up; 开始 opens the
 * focusing screen. Counting down needs a minutes value above zero.
 */
public class FocusConfigFragment extends BaseBottomSheet {

    private static final String TAG = "FocusConfigFragment";

    private View mRoot;
    private EditText mEtMinutes;
    private RadioGroup mRgMode;
    private AppCompatButton mBtnStart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_focus_config, container, false);
        initViews(mRoot);
        initData();
        // Posted on every inflate, so it always pairs with the dismiss event posted in
        // onDestroyView.
        EventBus.getDefault().post(new BottomSheetShowEvent("专注"));
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        // Hides the system bars again as the sheet's view goes away.
        ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_BAR).init();
        EventBus.getDefault().post(new BottomSheetDismissEvent());
        super.onDestroyView();
    }

    @Override
    protected void initViews(View root) {
        mEtMinutes = root.findViewById(R.id.et_ffc_minutes);
        mRgMode = root.findViewById(R.id.rg_ffc_mode);
        mBtnStart = root.findViewById(R.id.btn_ffc_start);
    }

    @Override
    protected void initData() {
        // Debounced so that a double tap opens the focusing screen only once.
        ClickUtils.applySingleDebouncing(mBtnStart, v -> startFocus());
    }

    private void startFocus() {
        // Any checked button other than rb_ffc_up, or none at all, means counting down.
        boolean forward = mRgMode.getCheckedRadioButtonId() == R.id.rb_ffc_up;
        String text = mEtMinutes.getText().toString().trim();
        // the field takes digits only, at most 3 of them
        int minutes = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        // Empty text gives 0. Counting up accepts 0 and passes it on, while counting down with 0
        // shows a toast and keeps the sheet open. For example, "25" with counting down sends 25.
        if (!forward && minutes == 0) {
            ToastUtils.showShort("请输入专注时长");
            return;
        }
        Router.getInstance().toFocusing(getActivity(), minutes, forward, null);
        // Runs after navigation has been requested, so the sheet closes only once the focusing
        // screen is on its way.
        dismiss();
    }
}
