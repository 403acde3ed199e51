/*
 * Drives the focus feature end to end. It taps the 专注 menu item on ClockMainActivity, fills the
 * sheet, and then builds FocusingActivity and FocusResultActivity from the intents each screen
 * starts. Two clocks are involved: RxJava's computation scheduler is replaced by mRxTime, which
 * moves only through triggerActions and advanceTimeBy, and Robolectric's main looper, which
 * idleFor advances. Every MediaPlayer shadow is collected in mSounds, so the end-of-focus sound
 * can be counted and inspected.
 */
package com.obtarex.yz.module_focus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtarex.yz.TestSupport;
import com.obtarex.yz.module_focus.focus_result.FocusResultActivity;
import com.obtarex.yz.module_focus.focusing.FocusingActivity;
import com.obtarex.yz.orm.entity.module_focus.FocusResultEntity;
import com.obtarex.yz.sp.SPManager;
import com.pd.module_clock.clock_main.ClockMainActivity;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The focus sheet from the main screen, the focusing screen and the result page. */
@RunWith(RobolectricTestRunner.class)
// instrumented, so the app's System.currentTimeMillis() follows Robolectric's clock
@Config(instrumentedPackages = "com.obtarex.yz.module_focus")
public class FocusTest {

    /**
     * A TestScheduler's time stands still until the test advances it.
     */
    private final TestScheduler mRxTime = new TestScheduler();
    private ActivityController<ClockMainActivity> mMain;
    private final List<ShadowMediaPlayer> mSounds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The handler is installed before the main activity is built, so any work the app places
        // on the computation scheduler runs on mRxTime.
        RxJavaPlugins.setComputationSchedulerHandler(s -> mRxTime);
        // Each source reports 500 ms of media and no preparation delay, so a started sound can
        // complete within the looper time the tests idle.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Shadows are appended in creation order, so the list size counts the players created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mSounds.add(shadow));
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0); // the ringtone is heard
        mMain = Robolectric.buildActivity(ClockMainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        mMain.destroy();
        TestSupport.reset();
    }

    /** Opens the sheet from the 专注 item, fills it and taps 开始; returns the sheet's root. */
    private View startFromSheet(String minutes, boolean up) {
        TestSupport.tapMenu(mMain.get(), "专注");
        // The sheet is looked up by its fragment tag, "focus".
        View sheet = mMain.get().getSupportFragmentManager().findFragmentByTag("focus").getView();
        ((EditText) sheet.findViewById(R.id.et_ffc_minutes)).setText(minutes);
        if (up) {
            sheet.findViewById(R.id.rb_ffc_up).performClick();
        }
        sheet.findViewById(R.id.btn_ffc_start).performClick();
        // Idling lets the click's effects run: the sheet closes and the next activity's intent is
        // recorded.
        TestSupport.idle();
        return sheet;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countdownRunsToItsEndAndShowsTheResult() {
        // A countdown that starts detaches the sheet from the window.
        assertFalse(startFromSheet("1", false).isAttachedToWindow());
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(FocusingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FocusingActivity> focusing = Robolectric.buildActivity(FocusingActivity.class, intent).setup();
        FocusingActivity f = focusing.get();
        // triggerActions runs only the actions due at the scheduler's current time, which here is
        // the first tick.
        mRxTime.triggerActions();
        TestSupport.idle();
        // the first tick lands a moment after the start, so it shows the 59th second
        assertEquals("00:59", text(f, R.id.fpv_af));
        assertTrue(text(f, R.id.tv_af_time).matches("\\d\\d:\\d\\d"));

        // 30 s of looper time moves the display from 00:59 to 00:30, 60 minus 30 elapsed seconds.
        // After 31 more seconds, 61 s have passed and it shows 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("00:30", text(f, R.id.fpv_af));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("00:00", text(f, R.id.fpv_af));
        // 专注结束提示音 is on by default: the notification sound played once
        assertEquals(1, mSounds.size());
        assertEquals(DataSource.toDataSource(f, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                mSounds.get(0).getDataSource());
        // With 500 ms of media, the idled time is enough for the player to reach
        // PLAYBACK_COMPLETED.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, mSounds.get(0).getState());

        Intent result = shadowOf(f).getNextStartedActivity();
        assertEquals(FocusResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(f.isFinishing());
        // A one-minute countdown records 60 seconds in the result entity.
        assertEquals(60, ((FocusResultEntity) result.getParcelableExtra("key_focus_result_entity")).secs);
        ActivityController<FocusResultActivity> rc = Robolectric.buildActivity(FocusResultActivity.class, result).setup();
        FocusResultActivity r = rc.get();
        assertEquals("刚刚专注了1分钟", text(r, R.id.tv_afr_focus));
        assertEquals("1分钟", text(r, R.id.tv_afr_left_1));
        assertTrue(text(r, R.id.tv_afr_time).matches("\\d\\d:\\d\\d~\\d\\d:\\d\\d"));
        assertTrue(text(r, R.id.tv_afr_date).matches("\\d\\d月\\d\\d日"));
        r.findViewById(R.id.btn_afr_confirm).performClick();
        assertTrue(r.isFinishing());
        rc.destroy();
        focusing.destroy();
    }

    @Test
    public void countdownEndIsSilentWithTheSoundSwitchOff() {
        // The switch is stored through SPManager before the sheet is opened.
        SPManager.INSTANCE.setFocusEndSound(false);
        startFromSheet("1", false);
        ActivityController<FocusingActivity> focusing = Robolectric.buildActivity(FocusingActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        // 61 s takes the looper one second past the 60 s countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(focusing.get().isFinishing());
        assertTrue(mSounds.isEmpty());
        focusing.destroy();
    }

    @Test
    public void countdownEndsOnTheResultPageWhenNoSoundCanBeHad() {
        // With no media info for any source, the shadow player cannot prepare the sound. The end
        // of the countdown must still open the result page.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> null); // the host opens no sound
        startFromSheet("1", false);
        ActivityController<FocusingActivity> focusing = Robolectric.buildActivity(FocusingActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(focusing.get().isFinishing());
        assertEquals(FocusResultActivity.class.getName(),
                shadowOf(focusing.get()).getNextStartedActivity().getComponent().getClassName());
        focusing.destroy();
    }

    @Test
    public void countUpKeepsCountingAfterPauseAndResume() {
        // Counting up needs no minutes, and the intent carries the forward flag instead.
        startFromSheet("", true);
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("key_focus_config_forward", false));
        ActivityController<FocusingActivity> focusing = Robolectric.buildActivity(FocusingActivity.class, intent).setup();
        FocusingActivity f = focusing.get();
        // ticks at 0..5 s
        mRxTime.advanceTimeBy(5, TimeUnit.SECONDS);
        TestSupport.idle();
        // Six ticks have fired, so the count shows 00:06.
        assertEquals("00:06", text(f, R.id.fpv_af));

        f.findViewById(R.id.btn_af_pause).performClick();
        assertEquals(View.VISIBLE, f.findViewById(R.id.btn_af_resume).getVisibility());
        assertEquals(View.VISIBLE, f.findViewById(R.id.btn_af_cancel).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.btn_af_pause).getVisibility());
        // While paused, 10 s of scheduler time leaves the count unchanged.
        mRxTime.advanceTimeBy(10, TimeUnit.SECONDS);
        TestSupport.idle();
        assertEquals("00:06", text(f, R.id.fpv_af));

        f.findViewById(R.id.btn_af_resume).performClick();
        mRxTime.advanceTimeBy(3, TimeUnit.SECONDS);
        TestSupport.idle();
        // Three seconds after resuming, the count goes from 6 to 10, which fits a tick at the
        // moment of resume plus one per second.
        assertEquals("00:10", text(f, R.id.fpv_af));
        assertEquals(View.VISIBLE, f.findViewById(R.id.btn_af_pause).getVisibility());

        f.onBackPressed();
        focusing.pause().stop().destroy();
        // Once the screen is gone, further scheduler time no longer changes the count.
        mRxTime.advanceTimeBy(5, TimeUnit.SECONDS);
        TestSupport.idle();
        assertEquals("00:10", text(f, R.id.fpv_af));
    }

    @Test
    public void countdownOfAClosedScreenEndsQuietly() {
        startFromSheet("1", false);
        ActivityController<FocusingActivity> focusing = Robolectric.buildActivity(FocusingActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        // The screen is closed before its 60 s end, so no end sound may play afterwards.
        focusing.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(mSounds.isEmpty());
    }

    @Test
    public void countdownWithoutMinutesOpensNothing() {
        // A countdown with no minutes shows a toast, starts no activity and keeps the sheet open.
        View sheet = startFromSheet("", false);
        assertEquals("请输入专注时长", TestSupport.toastText());
        assertNull(shadowOf(mMain.get()).getNextStartedActivity());
        assertTrue(sheet.isAttachedToWindow());
    }
}
