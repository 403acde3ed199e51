package com.pd.module_clock.remote_views;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.nlf.calendar.Lunar;
import com.pd.module_clock.R;
import com.pd.module_clock.clock_main.ClockMainActivity;
import com.obtarex.yz.sp.SPManager;
import com.obtarex.yz.utils.TimeUtils;

import java.util.Date;

/**
 * Dark clock widget that shows the time, a line with the lunar month, lunar day and weekday, and
 * the Gregorian day and month. A tap opens ClockMainActivity. As in the other providers, onUpdate
 * redraws the ids the system names, while an ACTION_UPDATE broadcast redraws every instance. Each
 * path builds a new RemoteViews first, then attaches the click intent in viewClick, then pushes
 * the views.
 */
public class RemoteViewTimeDark extends AppWidgetProvider {
    private static final String TAG = "RemoteViewDefault";

    public static final String ACTION_UPDATE = "com.pd.module_clock.timedark";

    private String sTime;
    private String sDate;
    private Lunar mLunar;
    private RemoteViews mRemoteView;


    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts before the custom update action
        // is checked.
        super.onReceive(context, intent);

        Log.d(TAG, "onReceive: " + intent.getAction());

        if (ACTION_UPDATE.equals(intent.getAction())) {
            update(context);
        }
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        update(context, appWidgetManager, appWidgetIds);
    }

    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Date date = new Date();
        mLunar = Lunar.fromDate(date);

        // The project's own TimeUtils is imported here, so the blankj TimeUtils on the next line
        // has to be written fully qualified to avoid the name clash.
        sDate = TimeUtils.INSTANCE.getWeekZH();
        sTime = com.blankj.utilcode.util.TimeUtils.date2String(date, "HH:mm");

        Log.d(TAG, "update: ");

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_dark);

        String sLunar = mLunar.getMonthInChinese() + "月" + mLunar.getDayInChinese();
        // getWeekInChinese returns only the weekday's character, so the text is prefixed with 星期
        // when shown.
        String sWeek = mLunar.getWeekInChinese();

        mRemoteView.setTextViewText(R.id.tv_rvd_date, sLunar + "  星期" + sWeek);
        // getSolar converts the lunar date back to the Gregorian calendar, so these two views show
        // today's Gregorian day and month despite their lunar_ ids.
        mRemoteView.setTextViewText(R.id.tv_rvd_lunar_date, String.valueOf(mLunar.getSolar().getDay()));
        mRemoteView.setTextViewText(R.id.tv_rvd_lunar_month, Math.abs(mLunar.getSolar().getMonth()) + " 月");
        mRemoteView.setTextViewText(R.id.tv_rvd_time, sTime);

        viewClick(context);

        // Updates only the instances named in appWidgetIds.
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    private void update(Context context) {

        Date date = new Date();
        mLunar = Lunar.fromDate(date);

        sDate = TimeUtils.INSTANCE.getWeekZH();
        sTime = com.blankj.utilcode.util.TimeUtils.date2String(date, "HH:mm");

        String sLunar = mLunar.getMonthInChinese() + "月" + mLunar.getDayInChinese();
        String sWeek = mLunar.getWeekInChinese();

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_dark);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        mRemoteView.setTextViewText(R.id.tv_rvd_date, sLunar + "  星期" + sWeek);
        mRemoteView.setTextViewText(R.id.tv_rvd_lunar_date, String.valueOf(mLunar.getSolar().getDay()));
        mRemoteView.setTextViewText(R.id.tv_rvd_lunar_month, Math.abs(mLunar.getSolar().getMonth()) + " 月");
        mRemoteView.setTextViewText(R.id.tv_rvd_time, sTime);

        viewClick(context);

        ComponentName componentName = new ComponentName(context, RemoteViewTimeDark.class);
        // The ComponentName form redraws every instance of this provider.
        manager.updateAppWidget(componentName, mRemoteView);

    }

    private void viewClick(Context context) {
        Intent intent = new Intent(context, ClockMainActivity.class);
        intent.putExtra("key_clock_type", SPManager.INSTANCE.getClockType());
        // From Android 12 (S) a PendingIntent must declare its mutability; on every version
        // FLAG_UPDATE_CURRENT refreshes the key_clock_type extra.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, flag);
        // Uses the container id rl_rvtb_container, which rv_time_dark must contain for the tap to
        // be wired.
        mRemoteView.setOnClickPendingIntent(R.id.rl_rvtb_container, pendingIntent);

    }

}
