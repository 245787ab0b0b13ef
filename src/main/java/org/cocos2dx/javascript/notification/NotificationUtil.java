package org.cocos2dx.javascript.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pritatix.hermes.R;

/**
 * Local notifications: each is posted by AlarmReceiver at its time, keyed by its event type, so a
 * new one of the same type replaces it and removeLocalNotification cancels it.
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "local";
    private final Context mContext;

    public NotificationUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * timeStr is the number of seconds from now.
     */
    public void sendLocalNotification(int notifyId, String title, String body, String timeStr, String eventType) {
        Intent intent = alarmIntent(eventType)
                .putExtra("notifyId", notifyId)
                .putExtra("title", title)
                .putExtra("body", body);
        long at = System.currentTimeMillis() + Long.parseLong(timeStr.trim()) * 1000;
        alarmManager().set(AlarmManager.RTC_WAKEUP, at, pendingIntent(intent));
    }

    /**
     * Cancels the pending alarm of this type, and the notification if it is already shown.
     */
    public void removeLocalNotification(String eventType) {
        PendingIntent pending = pendingIntent(alarmIntent(eventType));
        alarmManager().cancel(pending);
        pending.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification shown : manager.getActiveNotifications()) {
                if (eventType.equals(shown.getTag())) {
                    manager.cancel(shown.getTag(), shown.getId());
                }
            }
        }
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The event type is the intent's data, so intents of one type match and those of others don't.
     */
    private Intent alarmIntent(String eventType) {
        return new Intent(mContext, AlarmReceiver.class).setData(Uri.fromParts("notification", eventType, null));
    }

    private PendingIntent pendingIntent(Intent intent) {
        return PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts the notification when the alarm fires; tapping it opens the app.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, context.getString(R.string.appName),
                                NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.logo_mini)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("body"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
            NotificationManagerCompat.from(context).notify(intent.getData().getSchemeSpecificPart(),
                    intent.getIntExtra("notifyId", 0), builder.build());
        }
    }
}
