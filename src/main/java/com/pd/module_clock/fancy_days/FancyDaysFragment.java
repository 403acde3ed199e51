/*
 * A bottom sheet where the user names a day and picks today or a later date; the days left until
 * the end of that date update as the pick changes. Saving stores the title and end time as JSON in
 * SPManager, sends the same JSON to RemoteViewDayGreen with its update action, then dismisses.
 * mExpireTime is written by onDatePicked and read by save, so the shown count and the saved time
 * come from the same pick. onCreateView and onDestroyView bracket the sheet with EventBus show and
 * dismiss events.
 */
package com.pd.module_clock.fancy_days;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.yz.base.BaseBottomSheet;
import com.obtarex.yz.event.bottom_sheet.BottomSheetDismissEvent;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.obtarex.yz.orm.entity.module_fancy_days.FancyDaysEntity;
import com.obtarex.yz.sp.SPManager;
import com.pd.module_clock.R;
import com.pd.module_clock.remote_views.RemoteViewDayGreen;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 纪念日 sheet: a title and a date give the days left, and saving keeps them in SPManager and
 * pushes them to the day widget (RemoteViewDayGreen) as JSON.
 */
public class FancyDaysFragment extends BaseBottomSheet {

    private static final String TAG = "FancyDaysFragment";

    private View mRoot;
    private EditText mEtTitle;
    private DatePicker mDatePicker;
    private TextView mTvLeft;
    private Button mBtnSave;
    /**
     * The last millisecond of the picked day, so the picked day itself still counts as whole days
     * (a date ten days ahead shows 10, today shows 0).
     */
    private long mExpireTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_fancy_days, container, false);
        initViews(mRoot);
        initData();

        // Tells listeners, by its title, which sheet is now showing; it pairs with the dismiss
        // event in onDestroyView.
        EventBus.getDefault().post(new BottomSheetShowEvent("纪念日"));
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().post(new BottomSheetDismissEvent());
        // Reapplies full-screen bar hiding on the host activity once the sheet's view goes.
        ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_BAR).init();
        super.onDestroyView();
    }

    @Override
    protected void initViews(View root) {
        mEtTitle = root.findViewById(R.id.et_ffd_title);
        mDatePicker = root.findViewById(R.id.dp_ffd_date);
        mTvLeft = root.findViewById(R.id.tv_ffd_left);
        mBtnSave = root.findViewById(R.id.btn_ffd_save);

        ClickUtils.applySingleDebouncing(mBtnSave, v -> save());
    }

    @Override
    protected void initData() {
        Calendar today = Calendar.getInstance();
        // Past days would give a negative count, so the picker starts at today.
        mDatePicker.setMinDate(today.getTimeInMillis() - 1000);
        mDatePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> onDatePicked(year, month, day));
        // init does not fire its listener for the starting date, so today's count is computed here
        // by hand.
        onDatePicked(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private void onDatePicked(int year, int month, int day) {
        Calendar end = Calendar.getInstance();
        // Calendar months are 0-based, as DatePicker delivers them, so the values pass straight
        // through.
        end.set(year, month, day, 23, 59, 59);
        // set(...) leaves the milliseconds taken from getInstance, so they are pinned to 999 to
        // make the end of day exact.
        end.set(Calendar.MILLISECOND, 999);
        mExpireTime = end.getTimeInMillis();
        // Same rule as RemoteViewDayGreen.parseLeftDays, so the sheet and the widget agree.
        long left = TimeUtils.getTimeSpan(mExpireTime, System.currentTimeMillis(), TimeConstants.DAY);
        mTvLeft.setText(getString(R.string.ws_day_left, left));
    }

    private void save() {
        String title = mEtTitle.getText().toString().trim();
        // Trim runs first, so a whitespace-only title is refused too, and nothing is stored or
        // sent.
        if (title.isEmpty()) {
            ToastUtils.showShort("请输入纪念日名称");
            return;
        }
        FancyDaysEntity entity = new FancyDaysEntity();
        entity.title = title;
        entity.expireTime = mExpireTime;
        Log.d(TAG, "save: " + entity);

        String json = GsonUtils.toJson(entity);
        SPManager.INSTANCE.setFancyDays(json);
        // The explicit intent names the widget provider, so only it receives the update; the JSON
        // travels under KEY_DATA.
        requireContext().sendBroadcast(new Intent(requireContext(), RemoteViewDayGreen.class)
                .setAction(RemoteViewDayGreen.ACTION_UPDATE)
                .putExtra(RemoteViewDayGreen.KEY_DATA, json));
        dismiss();
    }
}
