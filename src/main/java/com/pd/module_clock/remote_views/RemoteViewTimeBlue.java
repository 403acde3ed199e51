/*
 * Digital-clock widget that draws the current HH:mm as four digit images and as text, together
 * with the Gregorian date and weekday and the lunar month and day. A tap opens ClockMainActivity.
 * The widget is redrawn by the system's onUpdate for the given ids, or by an ACTION_UPDATE
 * broadcast that redraws every instance. Each path reads the clock fresh, so the displayed time
 * changes only when one of these entry points runs. Each path builds a new RemoteViews in
 * mRemoteView, and viewClick must run after that and before the views are pushed.
 */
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

import com.blankj.utilcode.util.TimeUtils;
import com.nlf.calendar.Lunar;
import com.pd.module_clock.R;
import com.pd.module_clock.clock_main.ClockMainActivity;
import com.obtarex.yz.sp.SPManager;

import java.util.Date;

import org.joda.time.DateTime;

public class RemoteViewTimeBlue extends AppWidgetProvider {
    private static final String TAG = "RemoteViewTimeBlue";

    public static final String ACTION_UPDATE = "com.pd.module_clock.timeblue";
    /**
     * Action for the broadcast-style click intent that viewClick1 builds.
     */
    public static final String ACTION_CLICK = "com.pd.module_clock.timeblue.CLICK";

    private String sTime;
    private String sDate;
    private Lunar mLunar;
    private RemoteViews mRemoteView;

    public void onReceive(Context context, Intent intent) {
        // The base class routes the standard widget broadcasts to onUpdate and onDeleted; only the
        // custom update action is handled here.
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
        sDate = TimeUtils.date2String(date, "yyyy年MM月dd日");
        sTime = TimeUtils.date2String(date, "HH:mm");
        // Converts the Gregorian date into its Chinese lunar date; only the month and day are
        // shown.
        mLunar = Lunar.fromDate(date);

        DateTime nowDate = DateTime.now();

        Log.d(TAG, "update: " + sTime);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_blue);
        mRemoteView.setTextViewText(R.id.tv_rvtb_time, sTime);
        // Joda's getAsText names the weekday in the device's default locale, so the weekday
        // language follows the system setting.
        mRemoteView.setTextViewText(R.id.tv_rvtb_date, sDate + " " + nowDate.dayOfWeek().getAsText());
        mRemoteView.setTextViewText(R.id.tv_rvtb_lunar, mLunar.getMonthInChinese() + "月"
                + mLunar.getDayInChinese());

        // HH:mm always yields five zero-padded characters, so indices 0–1 are the hour and 3–4 the
        // minutes, and index 2, the colon, is skipped. For example, "09:05" gives digits 0, 9, 0
        // and 5.
        mRemoteView.setImageViewResource(R.id.iv_rvtb_h0, digitImage(Character.getNumericValue(sTime.charAt(0))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_h1, digitImage(Character.getNumericValue(sTime.charAt(1))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_m0, digitImage(Character.getNumericValue(sTime.charAt(3))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_m1, digitImage(Character.getNumericValue(sTime.charAt(4))));

        viewClick(context);

        // Updates only the instances named in appWidgetIds.
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    private void update(Context context) {

        Date date = new Date();
        DateTime nowDate = DateTime.now();
        sDate = TimeUtils.date2String(date, "yyyy年MM月dd日");
        sTime = TimeUtils.date2String(date, "HH:mm");
        mLunar = Lunar.fromDate(date);

        Log.d(TAG, "update: " + sTime);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_time_blue);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        mRemoteView.setTextViewText(R.id.tv_rvtb_time, sTime);
        mRemoteView.setTextViewText(R.id.tv_rvtb_date, sDate + " " + nowDate.dayOfWeek().getAsText());
        mRemoteView.setTextViewText(R.id.tv_rvtb_lunar, mLunar.getMonthInChinese() + "月"
                + mLunar.getDayInChinese());

        mRemoteView.setImageViewResource(R.id.iv_rvtb_h0, digitImage(Character.getNumericValue(sTime.charAt(0))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_h1, digitImage(Character.getNumericValue(sTime.charAt(1))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_m0, digitImage(Character.getNumericValue(sTime.charAt(3))));
        mRemoteView.setImageViewResource(R.id.iv_rvtb_m1, digitImage(Character.getNumericValue(sTime.charAt(4))));

        viewClick(context);

        ComponentName componentName = new ComponentName(context, RemoteViewTimeBlue.class);
        // The ComponentName form pushes the views to every instance of this provider.
        manager.updateAppWidget(componentName, mRemoteView);

    }

    private void viewClick(Context context) {
        Intent intent = new Intent(context, ClockMainActivity.class);
        intent.putExtra("key_clock_type", SPManager.INSTANCE.getClockType());
        // Same flag choice as RemoteViewDayGreen: FLAG_IMMUTABLE is required from Android 12 (S),
        // and FLAG_UPDATE_CURRENT refreshes the key_clock_type extra on every version.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, flag);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rvtb_container, pendingIntent);

    }

    /**
     * Alternative click wiring that sends an ACTION_CLICK broadcast instead of opening
     * ClockMainActivity. On S and later it passes FLAG_IMMUTABLE without FLAG_UPDATE_CURRENT, and
     * the intent carries no extras.
     */
    private void viewClick1(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CLICK);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, flag);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rvtb_container, pendingIntent);
    }

    /**
     * Maps 1–9 to their digit images. Any other value, including 0 and the -1 that getNumericValue
     * returns for a non-digit, falls through to the zero image.
     */
    private int digitImage(int digit) {
        switch (digit) {

            case 1:
                return R.mipmap.ic_digital_num1;
            case 2:
                return R.mipmap.ic_digital_num2;

            case 3:
                return R.mipmap.ic_digital_num3;

            case 4:
                return R.mipmap.ic_digital_num4;

            case 5:
                return R.mipmap.ic_digital_num5;

            case 6:
                return R.mipmap.ic_digital_num6;

            case 7:
                return R.mipmap.ic_digital_num7;

            case 8:
                return R.mipmap.ic_digital_num8;

            case 9:
                return R.mipmap.ic_digital_num9;

            default:
                return R.mipmap.ic_digital_num0;
        }
    }
}
