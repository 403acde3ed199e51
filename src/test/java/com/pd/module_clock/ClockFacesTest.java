/*
 * Robolectric tests of the main screen's seven clock faces, chosen by key_clock_type 100 through
 * 700, checked against the current time. Both the computation and io RxJava schedulers are routed
 * to one TestScheduler, so face updates run only when tick advances it, and TestSupport.idle then
 * drains the main looper. Text and card faces are checked through assertShowsNow, which repeats a
 * resume until the wall clock's second stays the same across it. Dial faces are checked by
 * intercepting the lines ClockView draws from its centre and turning them into angles. Tests
 * marked with instrumentedPackages set Robolectric's SystemClock to show fixed times.
 */
package com.pd.module_clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.obtarex.yz.TestSupport;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.obtarex.yz.event.clock.Hour24Event;
import com.obtarex.yz.event.clock.ShowSecPointerEvent;
import com.obtarex.yz.widget.clock_view.ClockView;
import com.pd.module_clock.clock_main.ClockMainActivity;
import com.pengyeah.card3d.NumCardView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/**
 * The seven clock faces as ClockMainActivity shows them, checked against the wall clock.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockFacesTest {

    /**
     * Card ids in display order, most significant digit first. cards() reads the first count of
     * them.
     */
    private static final int[] CARDS = {R.id.ncv_0, R.id.ncv_1, R.id.ncv_2, R.id.ncv_3, R.id.ncv_4, R.id.ncv_5};
    /**
     * Shared by the computation and io handlers, so a subscribeOn(io) hop also waits for tick().
     */
    private final TestScheduler mRx = new TestScheduler();
    /**
     * Null between iterations of the multi-face test and after tearDown.
     */
    private ActivityController<ClockMainActivity> mController;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // the faces' interval ticks, and their subscribeOn(io) hops, run when tick() says so
        RxJavaPlugins.setComputationSchedulerHandler(s -> mRx);
        RxJavaPlugins.setIoSchedulerHandler(s -> mRx);
    }

    @After
    public void tearDown() throws Exception {
        // eachFaceShowsTheTimeAndTakesASheetTitle destroys and nulls each controller itself, so
        // there may be none left to destroy here.
        if (mController != null) mController.pause().stop().destroy();
        mController = null;
        TestSupport.reset();
    }

    /**
     * Launches the given face type, runs the scheduled work that is due at once, and returns the
     * view of the fragment placed in fl_acm_container.
     */
    private View start(int clockType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockMainActivity.class)
                .putExtra("key_clock_type", clockType);
        mController = Robolectric.buildActivity(ClockMainActivity.class, intent).setup();
        // tick(0) moves no time, but it runs actions due now, such as an interval's first emission
        // or an io hop.
        tick(0);
        return mController.get().getSupportFragmentManager().findFragmentById(R.id.fl_acm_container).getView();
    }

    /**
     * Advancing the scheduler produces new values, and idling the main looper lets results posted
     * back to the main thread reach the views.
     */
    private void tick(int seconds) {
        mRx.advanceTimeBy(seconds, TimeUnit.SECONDS);
        TestSupport.idle();
    }

    /** A resume makes every face read the clock afresh. */
    private void resume() {
        // Pause then resume, without a stop, is enough to make the faces read the clock again.
        mController.pause().resume();
        tick(0);
    }

    /** Refreshes the face until that happens within one second, then expects that second shown. */
    private static void assertShowsNow(String pattern, Runnable refresh, Supplier<String> shown) {
        // Formats the wall time, refreshes, and formats it again. If the second changed during the
        // refresh the loop repeats, so "before" is the time the face must have read. For example,
        // with HH:mm:ss, 15:04:05 before and 15:04:06 after forces another round.
        String before;
        do {
            before = new SimpleDateFormat(pattern).format(new Date());
            refresh.run();
        } while (!before.equals(new SimpleDateFormat(pattern).format(new Date())));
        assertEquals(before, shown.get());
    }

    private static String text(View face, int id) {
        return ((TextView) face.findViewById(id)).getText().toString();
    }

    /**
     * Concatenates each card's current number using format. "%d" suits single-digit cards, and
     * "%02d" pads two-digit cards so 9 reads "09".
     */
    private static String cards(View face, int count, String format) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(String.format(format, ((NumCardView) face.findViewById(CARDS[i])).getCurShowNum()));
        }
        return sb.toString();
    }

    /** Angles from 12 o'clock of the lines the dial draws out of its centre: its hands. */
    private static List<Double> hands(View cv) {
        List<Double> angles = new ArrayList<>();
        // The dial is drawn into an offscreen bitmap through a Canvas whose drawLine only records
        // lines that start at the canvas origin, taken here as the dial's centre.
        cv.draw(new Canvas(Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                // atan2(x1, -y1) measures clockwise from straight up because screen y grows
                // downward. Adding 360 and taking the remainder maps the result into 0 to 360. For
                // example, an end at (0, -r) gives 0, (r, 0) gives 90, (0, r) gives 180 and (-r,
                // 0) gives 270.
                if (x0 == 0 && y0 == 0) angles.add((Math.toDegrees(Math.atan2(x1, -y1)) + 360) % 360);
            }
        });
        return angles;
    }

    /** Hour, minute (and second) hands as the clock stands while the dial is drawn. */
    private static void assertHandsNow(View face, boolean withSeconds) {
        View cv = face.findViewById(R.id.cv);
        // The dial must be a ClockView that is shown and laid out with a width, or drawing would
        // record nothing useful.
        assertTrue(cv instanceof ClockView && cv.isShown() && cv.getWidth() > 0);
        long t;
        List<Double> angles;
        do {
            t = System.currentTimeMillis();
            angles = hands(cv);
        } while (t / 1000 != System.currentTimeMillis() / 1000);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        // Calendar.HOUR runs from 0 to 11, and each unit carries the fraction of the next smaller
        // one. At 3:04:30, s = 30, m = 4.5 and h = 3.075, giving hour 92.25, minute 27 and second
        // 180 degrees.
        double s = c.get(Calendar.SECOND), m = c.get(Calendar.MINUTE) + s / 60, h = c.get(Calendar.HOUR) + m / 60;
        // Lines are expected in the order hour, minute, second, with the second hand present only
        // when asked for.
        assertEquals(withSeconds ? 3 : 2, angles.size());
        assertEquals(h * 30, angles.get(0), 0.1);
        assertEquals(m * 6, angles.get(1), 0.1);
        if (withSeconds) assertEquals(s * 6, angles.get(2), 0.1);
    }

    @Test
    public void eachFaceShowsTheTimeAndTakesASheetTitle() {
        // Seven faces in steps of 100. Types 100 to 400 are checked as text or cards, while 500 to
        // 700 are checked as dials, with 500 also showing its time as text.
        for (int type = 100; type <= 700; type += 100) {
            View face = start(type);
            if (type == 100) {
                assertShowsNow("HH:mm:ss", this::resume, () -> text(face, R.id.tv_fnc_text));
            } else if (type == 200) {
                assertShowsNow("HHmmss", this::resume, () -> cards(face, 6, "%d"));
            } else if (type == 300) {
                assertShowsNow("HHmm", this::resume, () -> cards(face, 4, "%d"));
            } else if (type == 400) {
                assertShowsNow("HHmm", this::resume, () -> cards(face, 2, "%02d"));
            } else {
                if (type == 500) {
                    assertShowsNow("HHmm", this::resume, () -> text(face, R.id.tv_time_h0) + text(face, R.id.tv_time_h1)
                            + text(face, R.id.tv_time_m0) + text(face, R.id.tv_time_m1));
                }
                // Three hands at first. After the event hiding the second pointer, only hour and
                // minute are drawn.
                assertHandsNow(face, true);
                EventBus.getDefault().post(ShowSecPointerEvent.newInstance(false));
                assertHandsNow(face, false);
            }
            // The header container starts hidden and appears carrying the title from
            // BottomSheetShowEvent.
            assertEquals(View.GONE, face.findViewById(R.id.rl_hc_container).getVisibility());
            EventBus.getDefault().post(new BottomSheetShowEvent("专注"));
            assertEquals(View.VISIBLE, face.findViewById(R.id.rl_hc_container).getVisibility());
            assertEquals("专注", text(face, R.id.tv_hc_title));
            // Each face is torn down before the next start, and the nulled field keeps tearDown
            // from destroying it twice.
            mController.pause().stop().destroy();
            mController = null;
        }
    }

    /** Instrumented faces read Robolectric's clock: sets it to tomorrow at that time. */
    private static Calendar setClock(int hour, int minute, int second) {
        // Moves a copy of the current date forward a day, sets the given time with zero
        // milliseconds, and installs it as Robolectric's clock. The Calendar is returned so a test
        // can step from it.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0); // a step of the clock in start() stays within the second
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        return c;
    }

    @Test
    @Config(instrumentedPackages = "com.pd.module_clock")
    public void numberFaceSwitches12HoursAndDropsSeconds() {
        // Hour 15 makes the 24-hour form (15) and the 12-hour form (03) differ.
        setClock(15, 4, 5);
        View face = start(100);
        assertEquals("15:04:05", text(face, R.id.tv_fnc_text));
        EventBus.getDefault().post(Hour24Event.newInstance(false));
        // One tick lets the face re-format with the new pattern. The seconds stay 05 because
        // advancing the TestScheduler does not move Robolectric's clock.
        tick(1);
        assertEquals("03:04:05", text(face, R.id.tv_fnc_text));
        EventBus.getDefault().post(ShowSecPointerEvent.newInstance(false));
        tick(1);
        assertEquals("03:04", text(face, R.id.tv_fnc_text));
        EventBus.getDefault().post(Hour24Event.newInstance(true));
        tick(1);
        assertEquals("15:04", text(face, R.id.tv_fnc_text));
        // seconds come back while a tick's pattern without them is on its way to the main thread
        mRx.advanceTimeBy(1, TimeUnit.SECONDS);
        // Posted while the previous emission is still queued for the main looper, so the next tick
        // must bring seconds back.
        EventBus.getDefault().post(ShowSecPointerEvent.newInstance(true));
        tick(1);
        assertEquals("15:04:05", text(face, R.id.tv_fnc_text));
    }

    @Test
    @Config(instrumentedPackages = "com.pd.module_clock")
    public void flipFaceDateTurnsAtMidnight() {
        // One minute before midnight, so a single step of the clock crosses into the next day.
        Calendar night = setClock(23, 59, 0);
        View face = start(300);
        night.add(Calendar.MINUTE, 1);
        SystemClock.setCurrentTimeMillis(night.getTimeInMillis());
        // The flip face refreshes its date on the time-tick broadcast, and idling delivers it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestSupport.idle();
        // the weekday comes from java.util.Calendar, which keeps the real clock
        assertEquals(new SimpleDateFormat("MM月dd日").format(night.getTime()),
                text(face, R.id.tv_ffc_date).substring(0, 6));
    }

    @Test
    public void flipFaceCarriesIntoTheNextDay() {
        View face = start(200);
        // Sets the cards to 23:59:59, so the next second must roll every digit over.
        int[] shown = {2, 3, 5, 9, 5, 9};
        for (int i = 0; i < 6; i++) ((NumCardView) face.findViewById(CARDS[i])).setCurShowNum(shown[i]);
        tick(1);
        // seconds, minutes and hours flip one after another, 400 ms each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // All six cards end at 0, which is 00:00:00.
        assertEquals("000000", cards(face, 6, "%d"));
    }
}
