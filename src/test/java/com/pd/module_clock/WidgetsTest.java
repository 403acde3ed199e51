/*
 * Robolectric tests that place the clock's home-screen widgets through the shadowed
 * AppWidgetManager, read back the text and images their RemoteViews show, then drive the app
 * (MainService, ClockMainActivity, a broadcast to a widget provider) and check that the widgets
 * are redrawn. ShadowWidgets routes provider-wide updates into the per-id path, so getViewFor sees
 * them. Text that depends on the clock is compared against the current time with a one-minute
 * tolerance.
 */
package com.pd.module_clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.TimeUtils;
import com.nlf.calendar.Lunar;
import com.obtarex.yz.TestSupport;
import com.obtarex.yz.sp.SPManager;
import com.pd.module_clock.clock_main.ClockMainActivity;
import com.pd.module_clock.fg_service.MainService;
import com.pd.module_clock.remote_views.RemoteViewDayGreen;
import com.pd.module_clock.remote_views.RemoteViewTimeBlue;
import com.pd.module_clock.remote_views.RemoteViewTimeDark;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.ShadowWidgets.class)
public class WidgetsTest {

    /** Robolectric has no widget service behind updateAppWidget(ComponentName, ..): redraw every instance, as it does. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgets extends ShadowAppWidgetManager {
        /**
         * Replaces the provider-wide overload by calling the per-id overload on every id placed
         * for that provider; a provider with no placed widget gets an empty id array, so nothing
         * is drawn.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * createWidget and getViewFor on this shadow are how the tests place widgets and read what
     * each one currently shows.
     */
    private final ShadowAppWidgetManager mWidgets = shadowOf(AppWidgetManager.getInstance(mApp));

    /**
     * Runs both before and after each test, so each test starts from the state TestSupport.reset
     * sets and leaves that state for the next.
     */
    @Before
    @After
    public void reset() throws Exception {
        TestSupport.reset();
    }

    /**
     * Throws a NullPointerException if the widget's view has no such id, and a ClassCastException
     * if that id is not a TextView.
     */
    private String text(int widget, int view) {
        return ((TextView) mWidgets.getViewFor(widget).findViewById(view)).getText().toString();
    }

    /** The time now, or a minute earlier if the clock just turned. */
    private static void assertNow(String actual) {
        // For example, a widget drawn at 09:59:59.9 and checked at 10:00:00.1 shows 09:59, which
        // still passes as the minute-earlier form.
        long now = System.currentTimeMillis();
        assertTrue(actual, actual.equals(TimeUtils.millis2String(now, "HH:mm"))
                || actual.equals(TimeUtils.millis2String(now - 60_000, "HH:mm")));
    }

    @Test
    public void eachWidgetDrawsWhenPlaced() {
        // The expected lunar text is built with the same library from today's date, so the test
        // holds on any day.
        Lunar lunar = Lunar.fromDate(new Date());
        String lunarDay = lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();

        int dark = mWidgets.createWidget(RemoteViewTimeDark.class, R.layout.rv_time_dark);
        assertNow(text(dark, R.id.tv_rvd_time));
        assertEquals(lunarDay + "  星期" + lunar.getWeekInChinese(), text(dark, R.id.tv_rvd_date));

        int blue = mWidgets.createWidget(RemoteViewTimeBlue.class, R.layout.rv_time_blue);
        String time = text(blue, R.id.tv_rvtb_time);
        assertNow(time);
        assertEquals(lunarDay, text(blue, R.id.tv_rvtb_lunar));
        ImageView m1 = mWidgets.getViewFor(blue).findViewById(R.id.iv_rvtb_m1);
        // The digit images must be consecutive resource ids from ic_digital_num0. charAt(4) of
        // "HH:mm" is the last minute digit, so for 12:37 the image must come from ic_digital_num0
        // + 7.
        assertEquals(R.mipmap.ic_digital_num0 + time.charAt(4) - '0', shadowOf(m1.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void minuteTickReachingMainServiceRedrawsTimeWidgets() {
        int blue = mWidgets.createWidget(RemoteViewTimeBlue.class, R.layout.rv_time_blue);
        // Overwrites the placed widget with the marker "--", so that only a later redraw can bring
        // the time back.
        RemoteViews stale = new RemoteViews(mApp.getPackageName(), R.layout.rv_time_blue);
        stale.setTextViewText(R.id.tv_rvtb_time, "--");
        AppWidgetManager.getInstance(mApp).updateAppWidget(blue, stale);

        var service = Robolectric.buildService(MainService.class).create();
        // The tick below is expected to reach the widget only through the running service, as the
        // step after destroy checks.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestSupport.idle();
        assertNow(text(blue, R.id.tv_rvtb_time));
        // Only intents with a component set are counted, so the ACTION_TIME_TICK sent above, which
        // has none, is left out.
        assertEquals(2, shadowOf(mApp).getBroadcastIntents().stream().filter(i -> i.getComponent() != null).count()); // both time widgets

        service.destroy(); // no more forwarding
        AppWidgetManager.getInstance(mApp).updateAppWidget(blue, stale);
        mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestSupport.idle();
        // With the service gone, the same tick must leave the marker in place.
        assertEquals("--", text(blue, R.id.tv_rvtb_time));
    }

    @Test
    public void savedFancyDayReachesDayWidget() {
        int day = mWidgets.createWidget(RemoteViewDayGreen.class, R.layout.rv_day_green);
        // The day widget is placed before the activity exists, so its first drawing shows the
        // default title.
        var main = Robolectric.buildActivity(ClockMainActivity.class).setup();
        TestSupport.tapMenu(main.get(), "纪念日");
        // getRootView gives the dialog's root, from which the sheet's other fields are found.
        View sheet = ((DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("days"))
                .getDialog().findViewById(R.id.btn_ffd_save).getRootView();

        sheet.findViewById(R.id.btn_ffd_save).performClick(); // empty title
        // Saving without a title must only show this toast: it sends no broadcast and leaves the
        // widget with its default title.
        assertEquals("请输入纪念日名称", TestSupport.toastText());
        assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
        assertEquals("纪念日", text(day, R.id.tv_rvdg_title));

        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 10);
        ((TextView) sheet.findViewById(R.id.et_ffd_title)).setText("生日");
        ((DatePicker) sheet.findViewById(R.id.dp_ffd_date)).updateDate(
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The countdown updates from the DatePicker alone, before anything is saved.
        assertEquals("还有10天", ((TextView) sheet.findViewById(R.id.tv_ffd_left)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the button's 1 s debounce
        sheet.findViewById(R.id.btn_ffd_save).performClick();
        TestSupport.idle();

        // The save must reach the widget that is already placed: its title, the days left, and the
        // date as yyyy年MM月dd日.
        assertEquals("生日", text(day, R.id.tv_rvdg_title));
        assertEquals("10", text(day, R.id.tv_rvdg_day));
        assertEquals(TimeUtils.date2String(date.getTime(), "yyyy年MM月dd日"), text(day, R.id.tv_rvdg_date));
        main.pause().stop().destroy();

        int placed = mWidgets.createWidget(RemoteViewDayGreen.class, R.layout.rv_day_green); // system update, new instance
        // A widget placed after the activity is destroyed must still show the saved day, so the
        // value outlives the activity.
        assertEquals("生日", text(placed, R.id.tv_rvdg_title));
        assertEquals("10", text(placed, R.id.tv_rvdg_day));
    }

    @Test
    public void widgetTapOpensFaceSavedNow() {
        SPManager.INSTANCE.setClockType(100);
        // The widget is drawn while the saved clock type is 100. The type then changes to 600, and
        // the provider's own ACTION_UPDATE broadcast redraws the widget.
        int dark = mWidgets.createWidget(RemoteViewTimeDark.class, R.layout.rv_time_dark);
        SPManager.INSTANCE.setClockType(600);
        mApp.sendBroadcast(new Intent(mApp, RemoteViewTimeDark.class).setAction(RemoteViewTimeDark.ACTION_UPDATE));
        TestSupport.idle();
        mWidgets.getViewFor(dark).findViewById(R.id.rl_rvtb_container).performClick();
        // The tap must open the face saved at the last redraw (600), not the type in effect when
        // the widget was placed.
        assertEquals(600, shadowOf(mApp).getNextStartedActivity().getIntExtra("key_clock_type", 0));
    }
}
