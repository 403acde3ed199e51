/*
 * Robolectric tests that drive the settings sheet opened from the main clock screen and check what
 * each row does: stored preferences, started activities, toasts, widget pinning and the quotation
 * text on the face. Each test starts ClockMainActivity on the number face (type 100) with RxJava's
 * computation scheduler routed to one TestScheduler, so the face only re-renders when a test moves
 * virtual time. restartMain replaces mMain, and tearDown destroys whatever mMain holds at the end.
 * TestSupport.reset runs before and after every test.
 */
package com.obtarex.yz.module_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obtarex.yz.TestSupport;
import com.obtarex.yz.module_setting.pages.quotations.QuotationsActivity;
import com.obtarex.yz.module_setting.pages.web.WebViewActivity;
import com.obtarex.yz.sp.SPManager;
import com.pd.module_clock.clock_main.ClockMainActivity;
import com.pd.module_clock.remote_views.RemoteViewSelectActivity;
import com.pd.module_clock.remote_views.RemoteViewTimeBlue;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returned for every computation-scheduler request by setUp, so interval-driven face updates
     * run only through advanceTimeBy here.
     */
    private final TestScheduler mRxTime = new TestScheduler();
    /**
     * Reassigned by restartMain, so it refers to the live main screen that openSettings,
     * faceTextLength and tearDown act on.
     */
    private ActivityController<ClockMainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The handler ignores the default scheduler it is given and returns the same
        // TestScheduler, so every computation-scheduled interval waits for mRxTime.
        RxJavaPlugins.setComputationSchedulerHandler(s -> mRxTime);
        // The number face (100) shows HH:mm:ss, or HH:mm with the second pointer hidden.
        mMain = startMain();
    }

    /**
     * setup() drives the built activity through create, start, resume and making it visible before
     * the controller is returned.
     */
    private static ActivityController<ClockMainActivity> startMain() {
        return Robolectric.buildActivity(ClockMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClockMainActivity.class).putExtra("key_clock_type", 100)).setup();
    }

    @After
    public void tearDown() throws Exception {
        // After restartMain this is the rebuilt screen, since restartMain already destroyed the
        // first one.
        mMain.pause().stop().destroy();
        TestSupport.reset();
    }

    /** Taps 更多; returns the settings sheet. */
    private View openSettings() {
        TestSupport.tapMenu(mMain.get(), "更多");
        // The sheet is found by its fragment tag "setting". findViewById on one known row,
        // followed by getRootView, yields the dialog window's whole tree, so callers can look up
        // any row id from the returned view.
        return ((DialogFragment) mMain.get().getSupportFragmentManager().findFragmentByTag("setting"))
                .getDialog().findViewById(R.id.siv_fs_24).getRootView();
    }

    /**
     * Advances virtual time one second per poll until the face text has the expected length, then
     * returns the real length so the caller can assert on it. For example, 8 is the length of
     * "15:04:05" (HH:mm:ss) and 5 the length of "15:04" (HH:mm).
     */
    private int faceTextLength(int expected) throws Exception {
        TextView face = mMain.get().findViewById(R.id.tv_fnc_text);
        TestSupport.waitFor(() -> {
            // Each poll lets the face's interval emit again, so the text is re-formatted with the
            // pattern currently in force.
            mRxTime.advanceTimeBy(1, TimeUnit.SECONDS);
            return face.getText().length() == expected;
        });
        return face.getText().length();
    }

    @Test
    public void hideSecondPointerIsStoredAndReachesTheFace() throws Exception {
        // Eight characters means seconds are shown before the switch is touched.
        assertEquals(8, faceTextLength(8));
        // sw_vss is the switch inside the hide-second-pointer row. Clicking it must both store the
        // preference and change the running face.
        View hide = openSettings().findViewById(R.id.siv_fs_hide_second_point).findViewById(R.id.sw_vss);
        hide.performClick();
        assertTrue(SPManager.INSTANCE.isHideSecPointer());
        // Five characters means the face dropped seconds without a restart.
        assertEquals(5, faceTextLength(5));
    }

    @Test
    public void webRowOpensWebPageWithItsUrl() {
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is used to build WebViewActivity directly.
        openSettings().findViewById(R.id.siv_fs_agreement).performClick();
        var web = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        // The page title comes from the intent the agreement row built, and the WebView must have
        // loaded the agreement address.
        assertEquals("用户协议", ((TextView) web.get().findViewById(R.id.tv_awv_title)).getText().toString());
        assertEquals("https://about.app.example/agreement",
                shadowOf(web.get().<android.webkit.WebView>findViewById(R.id.wv_awv)).getLastLoadedUrl());
        web.pause().stop().destroy();
    }

    @Test
    public void rateRowWithoutAStoreAppSaysSo() {
        // With activity checking on, starting an intent that no installed activity resolves fails.
        // The store intent therefore has no target and the app falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openSettings().findViewById(R.id.siv_fs_praise).performClick();
        assertEquals("没有找到应用市场", TestSupport.toastText());
    }

    @Test
    public void widgetChooserAsksTheLauncherToPin() {
        // This row starts RemoteViewSelectActivity, which is read back from the recorded intent.
        openSettings().findViewById(R.id.iv_fs_dm).performClick();
        var chooser = Robolectric.buildActivity(RemoteViewSelectActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        AppWidgetManager manager = AppWidgetManager.getInstance(chooser.get());

        // Pin support has not yet been enabled on the shadow manager, so choosing the dark widget
        // only yields the manual-add toast.
        chooser.get().findViewById(R.id.ll_arvs_dark).performClick();
        assertEquals("当前桌面不支持添加小组件，请长按桌面手动添加", TestSupport.toastText());

        // Once pinning is supported, choosing blue must leave exactly one widget id bound to the
        // RemoteViewTimeBlue provider.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        chooser.get().findViewById(R.id.ll_arvs_blue).performClick();
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(chooser.get(), RemoteViewTimeBlue.class)).length);
        chooser.pause().stop().destroy();
    }

    /** Builds the main screen again, as a restart does; returns its face's quotation. */
    private TextView restartMain() {
        // The old screen is destroyed first so only one ClockMainActivity is alive. Idling
        // afterwards lets startup work posted to the main looper run before the quotation view is
        // returned.
        mMain.pause().stop().destroy();
        mMain = startMain();
        TestSupport.idle();
        return mMain.get().findViewById(R.id.tv_fnc_quotation);
    }

    @Test
    public void quotationEditorFromSettingsRowRefusesLongTextAndItsTextShowsOnTheFace() {
        // Seeds a stored quotation so the editor's prefilled text and the refused save can both be
        // checked against it.
        SPManager.INSTANCE.setQuotation("旧的语句");
        openSettings().findViewById(R.id.siv_fs_sentence).performClick();
        var editor = Robolectric.buildActivity(QuotationsActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        EditText text = editor.get().findViewById(R.id.et_aq);
        assertEquals("旧的语句", text.getText().toString());

        // Twenty-one characters, one more than the limit the toast names.
        text.setText("一二三四五六七八九十一二三四五六七八九十一");
        editor.get().findViewById(R.id.btn_aq_save).performClick();
        assertEquals("不能大于20个字", TestSupport.toastText());
        // A refused save leaves the stored quotation as it was and keeps the editor open.
        assertEquals("旧的语句", SPManager.INSTANCE.getQuotation());
        assertFalse(editor.get().isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the button's 1 s debounce
        // Exactly twenty characters, the longest text accepted, so this save finishes the editor.
        text.setText("一二三四五六七八九十一二三四五六七八九十");
        editor.get().findViewById(R.id.btn_aq_save).performClick();
        assertTrue(editor.get().isFinishing());
        // The editor is destroyed before the restart, and the rebuilt face reads the newly saved
        // quotation.
        editor.destroy();
        assertEquals("一二三四五六七八九十一二三四五六七八九十", restartMain().getText().toString());
    }

    @Test
    public void quotationSwitchedOnFillsTheFaceBuiltWithoutIt() throws Exception {
        SPManager.INSTANCE.setQuotation("早睡早起");
        // The quotation is stored but switched off, so the rebuilt face starts with its quotation
        // view GONE and no text.
        SPManager.INSTANCE.setQuotationShow(false);
        TextView quotation = restartMain();
        assertEquals(View.GONE, quotation.getVisibility());

        // io work waits until the screen is laid out, so a view touched there reaches the window, as on a device.
        ExecutorService io = Executors.newSingleThreadExecutor();
        // Released only after the sheet is dismissed and the main looper has run for a second.
        CountDownLatch laidOut = new CountDownLatch(1);
        // This first task blocks the executor's only thread on the latch, so io work submitted
        // later queues behind it until countDown.
        io.execute(() -> {
            try {
                laidOut.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Set before the switch is clicked, so the work that loads the quotation lands on the
        // blocked executor.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(io));
        // Turning the quotation switch on must fill the face that was built with it hidden.
        openSettings().findViewById(R.id.siv_fs_sentence).findViewById(R.id.sw_vss).performClick();
        ((DialogFragment) mMain.get().getSupportFragmentManager().findFragmentByTag("setting")).dismiss();
        // Lets the dismissal and the relayout that follows finish on the main looper before the io
        // thread is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        laidOut.countDown();
        // Polls until the io result has been delivered back to the main thread and set as the
        // text.
        TestSupport.waitFor(() -> !quotation.getText().toString().isEmpty());
        // The executor's thread ends once its queue is empty.
        io.shutdown();
        assertEquals(View.VISIBLE, quotation.getVisibility());
        assertEquals("早睡早起", quotation.getText().toString());
    }
}
