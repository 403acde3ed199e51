package com.pd.module_clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.TimeUtils;
import com.nlf.calendar.Lunar;
import com.obtarex.yz.TestSupport;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static final int[] DIGITS = {R.mipmap.ic_digital_num0, R.mipmap.ic_digital_num1,
            R.mipmap.ic_digital_num2, R.mipmap.ic_digital_num3, R.mipmap.ic_digital_num4,
            R.mipmap.ic_digital_num5, R.mipmap.ic_digital_num6, R.mipmap.ic_digital_num7,
            R.mipmap.ic_digital_num8, R.mipmap.ic_digital_num9};

    private AppWidgetManager mManager;
    private ShadowAppWidgetManager mWidgets;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mManager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        mWidgets = shadowOf(mManager);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private String text(int widget, int view) {
        return ((TextView) mWidgets.getViewFor(widget).findViewById(view)).getText().toString();
    }

    /** The clock may pass a minute while a widget draws. */
    private void assertNow(String before, String actual) {
        String after = TimeUtils.date2String(new Date(), "HH:mm");
        assertTrue(actual, Arrays.asList(before, after).contains(actual));
    }

    @Test
    public void eachWidgetDrawsWhenPlaced() {
        String before = TimeUtils.date2String(new Date(), "HH:mm");
        Lunar lunar = Lunar.fromDate(new Date());
        String lunarDay = lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();

        int dark = mWidgets.createWidget(RemoteViewTimeDark.class, R.layout.rv_time_dark);
        assertNow(before, text(dark, R.id.tv_rvd_time));
        assertEquals(lunarDay + "  星期" + lunar.getWeekInChinese(), text(dark, R.id.tv_rvd_date));
        assertEquals(lunar.getSolar().getMonth() + " 月", text(dark, R.id.tv_rvd_lunar_month));

        int blue = mWidgets.createWidget(RemoteViewTimeBlue.class, R.layout.rv_time_blue);
        String time = text(blue, R.id.tv_rvtb_time);
        assertNow(before, time);
        assertEquals(lunarDay, text(blue, R.id.tv_rvtb_lunar));
        ImageView m1 = mWidgets.getViewFor(blue).findViewById(R.id.iv_rvtb_m1);
        assertEquals(DIGITS[time.charAt(4) - '0'], shadowOf(m1.getDrawable()).getCreatedFromResId());

        // Without a saved day the day widget keeps its layout texts.
        int day = mWidgets.createWidget(RemoteViewDayGreen.class, R.layout.rv_day_green);
        assertEquals("纪念日", text(day, R.id.tv_rvdg_title));
    }

    @Test
    public void minuteTickThroughMainServiceRedrawsTimeWidgets() {
        int dark = mWidgets.createWidget(RemoteViewTimeDark.class, R.layout.rv_time_dark);
        int blue = mWidgets.createWidget(RemoteViewTimeBlue.class, R.layout.rv_time_blue);
        stale(dark, R.layout.rv_time_dark, R.id.tv_rvd_time);
        stale(blue, R.layout.rv_time_blue, R.id.tv_rvtb_time);

        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
        String before = TimeUtils.date2String(new Date(), "HH:mm");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestSupport.idle();
        assertNow(before, text(dark, R.id.tv_rvd_time));
        assertNow(before, text(blue, R.id.tv_rvtb_time));

        // Once destroyed the service no longer forwards ticks.
        service.destroy();
        stale(dark, R.layout.rv_time_dark, R.id.tv_rvd_time);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestSupport.idle();
        assertEquals("--", text(dark, R.id.tv_rvd_time));
    }

    private void stale(int widget, int layout, int view) {
        RemoteViews views = new RemoteViews(RuntimeEnvironment.getApplication().getPackageName(), layout);
        views.setTextViewText(view, "--");
        mManager.updateAppWidget(widget, views);
    }

    @Test
    public void savedFancyDayReachesDayWidget() {
        int day = mWidgets.createWidget(RemoteViewDayGreen.class, R.layout.rv_day_green);
        ActivityController<ClockMainActivity> main = Robolectric.buildActivity(ClockMainActivity.class).setup();
        View sheet = openFancyDays(main.get());

        // Empty title: a toast, and nothing is sent to the widget.
        sheet.findViewById(R.id.btn_ffd_save).performClick();
        TestSupport.idle();
        assertEquals("请输入纪念日名称", ShadowToast.getTextOfLatestToast());
        assertEquals("纪念日", text(day, R.id.tv_rvdg_title));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> RemoteViewDayGreen.ACTION_UPDATE.equals(i.getAction())));

        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 10);
        ((TextView) sheet.findViewById(R.id.et_ffd_title)).setText("生日");
        ((DatePicker) sheet.findViewById(R.id.dp_ffd_date)).updateDate(
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        assertEquals("还有10天", ((TextView) sheet.findViewById(R.id.tv_ffd_left)).getText().toString());
        sheet.findViewById(R.id.btn_ffd_save).performClick();
        TestSupport.idle();

        assertEquals("生日", text(day, R.id.tv_rvdg_title));
        assertEquals("10", text(day, R.id.tv_rvdg_day));
        assertEquals(TimeUtils.date2String(date.getTime(), "yyyy年MM月dd日"), text(day, R.id.tv_rvdg_date));
        main.pause().stop().destroy();
    }

    private View openFancyDays(ClockMainActivity activity) {
        ViewGroup menu = activity.findViewById(R.id.bmv_acm);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (item instanceof TextView && "纪念日".equals(((TextView) item).getText().toString())) {
                item.performClick();
            }
        }
        TestSupport.idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("days");
        return sheet.getDialog().findViewById(R.id.et_ffd_title).getRootView();
    }
}
