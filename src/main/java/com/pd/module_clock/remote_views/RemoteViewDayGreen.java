/*
 * Home-screen widget that counts down to one saved FancyDaysEntity. It shows the days left, the
 * entity's title and its due date, and a tap opens ClockMainActivity. There are two refresh paths.
 * The system's onUpdate redraws the given widget ids and falls back to the JSON stored in
 * SPManager. A custom ACTION_UPDATE broadcast carries the entity JSON in its KEY_DATA extra and
 * redraws every instance of this provider. Both paths build a new RemoteViews in mRemoteView
 * before viewClick attaches the click intent to that same object, so viewClick must run after the
 * RemoteViews is created.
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

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.pd.module_clock.R;
import com.pd.module_clock.clock_main.ClockMainActivity;
import com.obtarex.yz.orm.entity.module_fancy_days.FancyDaysEntity;
import com.obtarex.yz.sp.SPManager;

import java.util.Date;

public class RemoteViewDayGreen extends AppWidgetProvider {
    private static final String TAG = "RemoteViewDayGreen";

    /**
     * Senders must use this exact action for onReceive to redraw; KEY_DATA holds the entity
     * serialized as JSON.
     */
    public static final String ACTION_UPDATE = "com.pd.module_clock.daygreen";
    public static final String KEY_DATA = "key_data";

    private String sTime;
    private String sDate;
    private RemoteViews mRemoteView;

    /**
     * The system creates a new receiver instance for each broadcast, so a system-driven onUpdate
     * reads the entity the 纪念日 sheet saved in SPManager.
     */
    private FancyDaysEntity mEntity;

    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts, such as APPWIDGET_UPDATE to
        // onUpdate, before the custom action is checked.
        super.onReceive(context, intent);

        Log.d(TAG, "onReceive: " + intent.getAction());

        if (ACTION_UPDATE.equals(intent.getAction())) {

            String json = intent.getStringExtra(KEY_DATA);

            Log.d(TAG, "onReceive: " + json);

            // When the extra is missing, Gson returns null for a null string, and update(context)
            // then returns without drawing.
            mEntity = GsonUtils.fromJson(json, FancyDaysEntity.class);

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

        if (mEntity == null) mEntity = GsonUtils.fromJson(SPManager.INSTANCE.getFancyDays(), FancyDaysEntity.class);
        Log.d(TAG, "update: " + mEntity);
        Date date = new Date();
        sDate = TimeUtils.date2String(date, "yyyy年MM月dd日");
        sTime = TimeUtils.date2String(date, "HH:mm");

        Log.d(TAG, "update: " + sTime);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_day_green);

        // Without an entity (none saved yet), the three texts keep whatever the layout defines and
        // only the click target is set.
        if (mEntity != null) {
            mRemoteView.setTextViewText(R.id.tv_rvdg_day, String.valueOf(parseLeftDays(mEntity.expireTime)));
            mRemoteView.setTextViewText(R.id.tv_rvdg_title, mEntity.title);
            mRemoteView.setTextViewText(R.id.tv_rvdg_date, TimeUtils.millis2String(mEntity.expireTime, "yyyy年MM月dd日"));
        }

        viewClick(context);

        // Updates only the instances the system named in appWidgetIds.
        appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
    }

    private void update(Context context) {

        // Unlike the onUpdate path, this path has no SPManager fallback: without an entity from
        // the broadcast, nothing is redrawn.
        if (mEntity == null) return;

        Date date = new Date();
        sDate = TimeUtils.date2String(date, "yyyy年MM月dd日");
        sTime = TimeUtils.date2String(date, "HH:mm");

        Log.d(TAG, "update: " + mEntity);

        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.rv_day_green);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        mRemoteView.setTextViewText(R.id.tv_rvdg_day, String.valueOf(parseLeftDays(mEntity.expireTime)));
        mRemoteView.setTextViewText(R.id.tv_rvdg_title, mEntity.title);
        mRemoteView.setTextViewText(R.id.tv_rvdg_date, TimeUtils.millis2String(mEntity.expireTime, "yyyy年MM月dd日"));

        viewClick(context);

        ComponentName componentName = new ComponentName(context, RemoteViewDayGreen.class);
        // Passing the ComponentName pushes the same views to every placed instance of this
        // provider.
        manager.updateAppWidget(componentName, mRemoteView);
    }

    /**
     * Divides the gap between the deadline and now by one day's milliseconds with integer
     * division, so partial days are dropped: a deadline 60 hours away gives 60 / 24 = 2.
     */
    private long parseLeftDays(long deadLine) {

        return TimeUtils.getTimeSpan(deadLine, System.currentTimeMillis(), TimeConstants.DAY);
    }

    private void viewClick(Context context) {
        Intent intent = new Intent(context, ClockMainActivity.class);
        intent.putExtra("key_clock_type", SPManager.INSTANCE.getClockType());
        // From Android 12 (S) a PendingIntent must declare its mutability, and FLAG_IMMUTABLE does
        // that. On every version, FLAG_UPDATE_CURRENT replaces the extras of an existing matching
        // PendingIntent.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        // All three widget providers use request code 1 with a ClockMainActivity intent.
        // PendingIntent matching ignores extras, so they share one PendingIntent, and the latest
        // key_clock_type wins.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, flag);
        mRemoteView.setOnClickPendingIntent(R.id.rl_rvtb_container, pendingIntent);

    }
}
