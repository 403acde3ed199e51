/*
 * Tests the app's start: it resolves the launcher intent from the package manager, checks that it
 * targets ClockMainActivity, and launches that activity with it. launch() runs virtual-time
 * actions due at zero and idles the main looper, so the face's first update is on screen before
 * its views are read. One test checks the default pointer face's time, date, background and
 * bottom-menu labels. The other checks that a saved face type is used and that the dialog tagged
 * "perdia" appears on the first launch but not the second.
 */
package com.pd.module_clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.TimeUtils;
import com.obtarex.yz.TestSupport;
import com.obtarex.yz.sp.SPManager;
import com.pd.module_clock.clock_main.ClockMainActivity;
import com.pd.module_clock.clock_main.fragments.PointerClockFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/**
 * The app's start: the manifest's launcher screen with the saved face, its time and the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockStartTest {

    /**
     * Receives computation-scheduled work. It is never advanced, only triggered at time zero.
     */
    private final TestScheduler mRxTime = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        RxJavaPlugins.setComputationSchedulerHandler(s -> mRxTime);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private ActivityController<ClockMainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent the manifest declares for launching the package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ClockMainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ClockMainActivity> controller =
                Robolectric.buildActivity(ClockMainActivity.class, intent).setup();
        // triggerActions runs only what is due at the current virtual time, such as an interval's
        // immediate first emission, without moving the clock.
        mRxTime.triggerActions();
        TestSupport.idle();
        return controller;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsDarkPointerFaceWithTimeDateAndMenu() {
        // Wall time is sampled before and after launch, so a minute boundary crossed during launch
        // still passes, with either value accepted.
        String before = TimeUtils.millis2String(System.currentTimeMillis(), "HHmm");
        ClockMainActivity activity = launch().get();
        String after = TimeUtils.millis2String(System.currentTimeMillis(), "HHmm");

        Fragment face = activity.getSupportFragmentManager().findFragmentById(R.id.fl_acm_container);
        assertTrue(face instanceof PointerClockFragment);
        View root = face.getView();
        String shown = text(root, R.id.tv_time_h0) + text(root, R.id.tv_time_h1)
                + text(root, R.id.tv_time_m0) + text(root, R.id.tv_time_m1);
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        // The date line must end with the weekday string produced by the app's own TimeUtils.
        assertTrue(text(root, R.id.tv_fpc_date).endsWith(com.obtarex.yz.utils.TimeUtils.INSTANCE.getWeekZH()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_fpc_bg).getVisibility());

        ViewGroup menu = activity.findViewById(R.id.bmv_acm);
        StringBuilder labels = new StringBuilder();
        // Each menu child is read as a TextView, and every label is followed by one space,
        // including the last.
        for (int i = 0; i < menu.getChildCount(); i++) {
            labels.append(((TextView) menu.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("专注 纪念日 皮肤 音乐 更多 ", labels.toString());
    }

    @Test
    public void savedFaceIsShownAndPermissionExplanationOnlyOnce() {
        // 100 selects the number face, whose fragment class is NumClockFragment.
        SPManager.INSTANCE.setClockType(100);
        ActivityController<ClockMainActivity> first = launch();
        assertTrue(first.get().getSupportFragmentManager().findFragmentById(R.id.fl_acm_container)
                .getClass().getSimpleName().equals("NumClockFragment"));
        assertNotNull(first.get().getSupportFragmentManager().findFragmentByTag("perdia"));
        first.pause().stop().destroy();

        ActivityController<ClockMainActivity> second = launch();
        // Preferences persist within the test, so the second launch shows no dialog.
        assertNull(second.get().getSupportFragmentManager().findFragmentByTag("perdia"));
        second.pause().stop().destroy();
    }
}
