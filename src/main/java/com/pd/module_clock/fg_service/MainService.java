/*
 * A foreground service that, for as long as it lives, relays each minute-tick broadcast to the
 * dark and blue time widget providers as explicit ACTION_UPDATE intents. onCreate first goes
 * foreground with a low-importance ongoing notification, then registers the tick receiver;
 * onDestroy unregisters it and removes the notification. actionStart is the entry point, choosing
 * startForegroundService or startService by API level, and binding is not offered.
 */
package com.pd.module_clock.fg_service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.pd.module_clock.R;
import com.pd.module_clock.remote_views.RemoteViewTimeBlue;
import com.pd.module_clock.remote_views.RemoteViewTimeDark;

/**
 * Foreground service that keeps the time widgets current: the system's minute tick
 * (ACTION_TIME_TICK, only delivered to receivers registered at runtime) is forwarded to both time
 * widgets as their ACTION_UPDATE broadcasts.
 */
public class MainService extends Service {

    private static final String TAG = "MainService";
    private static final String CHANNEL_ID = "clock_widget";
    /**
     * Must be nonzero, since startForeground rejects 0; reusing the same id updates that one
     * notification.
     */
    private static final int NOTIFICATION_ID = 1001;

    private final BroadcastReceiver mTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: " + intent.getAction());
            // Explicit intents name each provider, so the update arrives even though implicit
            // broadcasts to manifest receivers are restricted from O on.
            context.sendBroadcast(new Intent(context, RemoteViewTimeDark.class)
                    .setAction(RemoteViewTimeDark.ACTION_UPDATE));
            context.sendBroadcast(new Intent(context, RemoteViewTimeBlue.class)
                    .setAction(RemoteViewTimeBlue.ACTION_UPDATE));
        }
    };

    /**
     * From O on a background start must be a foreground-service start; onCreate then calls
     * startForeground in time.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first because, after startForegroundService, the system stops the app if
        // startForeground is not called within its time limit.
        startForeground(NOTIFICATION_ID, buildNotification());
        registerReceiver(mTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; unregistering a receiver that was never registered
        // throws, so the two calls must stay paired.
        unregisterReceiver(mTickReceiver);
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not duplicate it, so this can run on
            // every onCreate.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.ws_service_channel), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_clock_pointer)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.ws_service_running))
                .setOngoing(true)
                .build();
    }
}
