/*
 * Runs the full-screen clock screen. It shows the clock fragment for the current clock type and
 * swaps it when a ChangeClockTypeEvent arrives. It also opens one bottom-sheet dialog for each
 * bottom-menu item. onCreate builds the views before the data, registers with EventBus
 * (unregistered in onDestroy), records a page visit, reads the half-splash flag and may show a
 * storage-permission explanation. onResume hides the system bars, enables the orientation listener
 * (disabled again in onPause) and starts MainService when it is not already running. Turning the
 * device sideways routes to the horizontal clock.
 */
package com.pd.module_clock.clock_main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pd.module_clock.R;
import com.pd.module_clock.clock_main.fragments.ClockFragFactory;
import com.pd.module_clock.clock_main.fragments.ClockType;
import com.pd.module_clock.fg_service.MainService;
import com.pd.module_clock.remote_views.RemoteViewTimeDark;
import com.pd.module_clock.skin.SkinFragment;
import com.obtarex.yz.base.BaseActivity;
import com.obtarex.yz.event.clock.ChangeClockTypeEvent;
import com.obtarex.yz.event.preview.PreviewConfirmEvent;
import com.obtarex.yz.router.Router;
import com.obtarex.yz.sp.SPManager;
import com.obtarex.yz.utils.youmeng.UMUtils;
import com.obtarex.yz.widget.BottomMenuView;
import com.obtarex.yz.widget.dialog.ADDialog;
import com.obtarex.yz.widget.dialog.SingleChoiceDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClockMainActivity extends BaseActivity {

    private static final String TAG = "ClockMainActivity";
    private ClockMainVM mViewModel;
    private MyOrientationListener mOrientationListener;
    private BottomMenuView mBottomMenu;
    private Fragment mCurrentFragment;
    private Fragment mCurrBottomSheet;
    private boolean isShowHalfSplash = false;
    /**
     * Starts as the saved clock type; it is package-private so
     * ClockMainActivity$$ARouter$$Autowired can overwrite it from the "key_clock_type" extra,
     * keeping this value when the extra is absent.
     */
    int mClockType = SPManager.INSTANCE.getClockType();

    /**
     * On each ACTION_TIME_TICK, which the system sends once a minute, forwards an explicit
     * broadcast with action "com.pd.module_clock.timedark" to RemoteViewTimeDark; any other action
     * is ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                Log.d(TAG, "onReceive: " + intent.getAction());
                Intent updateIntent = new Intent(context, RemoteViewTimeDark.class);
                updateIntent.setAction("com.pd.module_clock.timedark");
                context.sendBroadcast(updateIntent);
            }
        }
    };

    /**
     * Writes nothing and does not call super, so the framework's view and fragment state are left
     * out of the bundle; a recreated activity gets a fresh clock fragment from initData instead.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first so mBottomMenu exists before clicks are wired; initData then
        // creates mOrientationListener, which onResume dereferences.
        initViews();
        initData();
        EventBus.getDefault().register(this);
        umEnter();
        showHalfSplash();
        initPermissions();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume because the hidden bars can come back after the screen has been
        // left.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

        // Paired with unRegister in onPause so the sensor listener only runs while the screen is
        // in front.
        mOrientationListener.register();
        startMainService();
    }

    private void startMainService() {
        // Checking first avoids sending a second start request to a service that is already
        // running.
        if (!ServiceUtils.isServiceRunning(MainService.class)) {
            MainService.actionStart(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mOrientationListener.unRegister();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        // The activity is paused before onNewIntent, so the old listener is already disabled when
        // initData replaces it; the new one is enabled by the following onResume. getIntent still
        // returns the original intent here because setIntent is not called, so showHalfSplash
        // reads the first launch's flag.
        initData();
        showHalfSplash();
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData: " + mClockType);
        // NewInstanceFactory just constructs a new ClockMainVM that no ViewModelStore holds, so it
        // is not kept across recreation and each initData call makes a new one.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(ClockMainVM.class);
        mOrientationListener = new MyOrientationListener(this);
        createFragment(mClockType);
        mViewModel.getQuotations();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_main;
    }

    @Override
    protected void initViews() {
        mBottomMenu = findViewById(R.id.bmv_acm);
        initClicks();
    }

    private void initClicks() {
        // Each of the five callbacks opens one bottom sheet and remembers it in mCurrBottomSheet.
        mBottomMenu.setItemClickListener(new BottomMenuView.ItemClickListener() {
            @Override
            public void onClickFocus() {
                showFocus();
            }

            @Override
            public void onClickDay() {
                showFancyDays();
            }

            @Override
            public void onClickSkin() {

                showClockBGChoose();
            }

            @Override
            public void onClickMusic() {
                showMusic();
            }

            @Override
            public void onClickMore() {
                showMore();
            }
        });
    }

    /**
     * -->> show Focus Dialog
     */
    private void showFocus() {
        // The latest sheet is kept so onEventPreviewConfirm can dismiss it; the cast requires the
        // router to return a DialogFragment.
        mCurrBottomSheet = Router.getInstance()
                .getFocusConfigFragment(this, null);
        ((DialogFragment) mCurrBottomSheet).show(getSupportFragmentManager(), "focus");

    }

    /**
     * -->> show fancy days
     */
    private void showFancyDays() {
        mCurrBottomSheet = Router.getInstance()
                .getFancyDaysFragment(this, null);
        ((DialogFragment) mCurrBottomSheet).show(getSupportFragmentManager(), "days");

    }

    /**
     * -->> show Clock Background
     */
    private void showClockBGChoose() {
        mCurrBottomSheet = SkinFragment.newInstance();
        ((DialogFragment) mCurrBottomSheet).show(getSupportFragmentManager(), "clockbgchoose");
    }

    /**
     * -->> show music choose
     */
    private void showMusic() {
        mCurrBottomSheet = Router.getInstance().toMusicList(this, null);
        ((DialogFragment) mCurrBottomSheet).show(getSupportFragmentManager(), "music");
    }

    /**
     * -->> show more
     */
    private void showMore() {
        mCurrBottomSheet = Router.getInstance().getSettingsFragment(this, null);
        ((DialogFragment) mCurrBottomSheet).show(getSupportFragmentManager(), "setting");
    }


    private void initPermissions() {
        // Returns early when storage is already granted or the explanation has been shown once
        // before.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (SPManager.INSTANCE.getIsPermissionDialog()) {
            return;
        }
        new SingleChoiceDialog.Builder()
                .setTitle("基本权限说明")
                .setContent("存储专注记录和缓存白噪音\n需要生成本地数据库\n请授权基本存储等权限")
                .setPositiveText("授权")
                .setPositiveEm(true)
                .setListener(new SingleChoiceDialog.ButtonClickListener() {
                    @Override
                    public void onClick(SingleChoiceDialog dialog) {
                        dialog.dismiss();
                        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {
                                        Log.d(TAG, "onGranted: " + permissionsGranted);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                        Log.d(TAG, "onDenied: " + permissionsDenied + " " + permissionsDeniedForever);
                                    }
                                })
                                .request();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "perdia");
        // The flag is set as soon as the dialog is shown, not when the user answers, so it appears
        // at most once even if it is closed without granting.
        SPManager.INSTANCE.setIsPermissionDialog(true);
    }

    /**
     * -->> create choose clock
     *
     * @param clock
     */
    private void createFragment(int clock) {
        // convert maps unknown serials to POINTER_DARK, and false marks the live clock rather than
        // a preview; for example, 300 becomes FLIP_TRANS and then FlipTransClockFragment.
        mCurrentFragment = ClockFragFactory.create(ClockType.convert(clock), false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_acm_container, mCurrentFragment)
                .commitAllowingStateLoss();
        // commitAllowingStateLoss still commits after state has been saved, and executing the
        // pending transactions makes the replacement finish before this method returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Subscribe
    public void onEventChangeClock(ChangeClockTypeEvent event) {
        Log.d(TAG, "onEventChangeClock: " + event.getClockType());
        // Rebuilds the clock from the event's serial, then shows an ADDialog that outside touches
        // neither dismiss nor pass through.
        createFragment(event.getClockType());

        new ADDialog(this)
                .setPopupGravity(Gravity.CENTER)
                .setOutSideTouchable(false)
                .setOutSideDismiss(false)
                .showPopupWindow();
    }

    @Subscribe
    public void onEventPreviewConfirm(PreviewConfirmEvent event) {
        Log.d(TAG, "onEventPreviewConfirm: ");
        // Stays null until a menu item has been tapped; otherwise it closes the sheet opened most
        // recently.
        if (mCurrBottomSheet != null) {
            ((DialogFragment) mCurrBottomSheet).dismissAllowingStateLoss();
        }
    }

    /**
     * Receives the device angle in degrees from 0 to 359, or ORIENTATION_UNKNOWN (-1) when the
     * device lies flat.
     */
    private class MyOrientationListener extends OrientationEventListener {

        public MyOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {

            // near-upright angles are ignored
            if (orientation > 340 || orientation < 20) return;
            // Worked through: -1 and 350 return early, 90 opens the horizontal clock with true,
            // 270 opens it with false, and 180 (upside down) matches the empty branch. Angles
            // between the bands, such as 45 or 130, do nothing.
            if (orientation > 71 && orientation < 109) {
                Router.getInstance().toHoriClock(ClockMainActivity.this, true,
                        null);
            } else if (orientation > 161 && orientation < 199) {

            } else if (orientation > 251 && orientation < 289) {
                Router.getInstance().toHoriClock(ClockMainActivity.this, false,
                        null);
            }

        }

        public void register() {
            this.enable();
        }

        public void unRegister() {
            this.disable();
        }

    }

    /**
     * UM: pagesNum 统计,进入 就有
     */

    private void umEnter() {
        // Sends one page-count event per onCreate; onNewIntent does not send another.
        Map<String, String> map = new HashMap<>();
        map.put("ShiZhongYe", "进入");
        UMUtils.getInstance(this).pagesNum(map);
    }

    private void showHalfSplash() {
        // The flag defaults to false and is re-read on every call; when set, it is only logged.
        if (getIntent() != null) {
            isShowHalfSplash = getIntent().getBooleanExtra("isShowHalfSplash", false);
        }
        if (isShowHalfSplash) {
            Log.e("aabb", "showHalfInteraction");
        }
    }
}
