/*
 * Posts a recurring reminder notification about every fifteen days, started by the alarm that
 * C2Utils.setAlarmBackgroundCheckAfter15Days books. Each start first goes into the foreground.
 * Then, only if a notification icon resource is stored, it books the next run fifteen days out and
 * posts the reminder before stopping itself. The stored icon (-1 when none) is read into iconRes
 * at the start of onStartCommand and is used by both notifications, so it must be read before
 * either one is built.
 */
package jp.co.evrerio.c2apppass;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class C2After15DaysService extends Service {


    /**
     * Drawable resource id read from preferences on each start; -1 means no icon was ever stored,
     * which turns the reminder off.
     */
    private int iconRes;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        iconRes = C2Utils.getNotifIconRes(this);
        // On Android O and later the alarm starts this through a foreground-service PendingIntent,
        // so startForeground is called even on the path that stops at once.
        startInForegroundIfNeed();
        if (iconRes == -1) {
            stopSelf();
        } else {
            // Booking before posting keeps the cycle going: each run books the next one fifteen
            // days ahead, replacing any earlier alarm for the same service intent.
            C2Utils.setAlarmBackgroundCheckAfter15Days(this);
            setNotification();
            stopSelf();
        }
        // Not sticky, so a killed process is not restarted here; the next alarm starts the service
        // again.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void setNotification() {
        try {
            NotificationManager service = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            if (service == null) {
                return;
            }
            // Removes an earlier reminder with the same id, so only one is shown at a time.
            service.cancel(C2Utils.NOTIF_ID5);
            Intent intent = C2Utils.getLaunchIntent(this);
            PendingIntent pendingIntent;
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification n;
            // Below API 16 nothing is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//16
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating an existing channel again keeps it and only updates its name and
                    // description, so this can run on every call.
                    NotificationChannel channel = new NotificationChannel(C2Utils.NOTIF_CH_ID5,
                            C2Utils.NOTIF_CH_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(getString(R.string.C2BVC_notif_desc));
                    channel.setShowBadge(false);
                    service.createNotificationChannel(channel);
                    n = new Notification.Builder(getApplicationContext(), C2Utils.NOTIF_CH_ID5)
                            .setSmallIcon(iconRes)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.app_name) + getString(R.string.C2_after15days_msg))
                            .setContentIntent(pendingIntent)
                            .build();
                } else {
                    n = new Notification.Builder(getApplicationContext())
                            .setSmallIcon(iconRes)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.app_name) + getString(R.string.C2_after15days_msg))
                            .setContentIntent(pendingIntent)
                            .build();
                }
            } else {
                return;
            }
            // Assignment replaces every other flag with auto-cancel only, so tapping the
            // notification dismisses it.
            n.flags = Notification.FLAG_AUTO_CANCEL;
            service.notify(C2Utils.NOTIF_ID5, n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs only on Android O and later; any exception is printed and the service goes on without
     * the foreground notification.
     */
    private void startInForegroundIfNeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, C2Utils.getLaunchIntent(this), PendingIntent.FLAG_IMMUTABLE);
                Notification.Builder builder = new Notification.Builder(this, C2Utils.NOTIF_CH_ID4)
                        .setSmallIcon(iconRes)
                        .setContentIntent(pendingIntent);
                // Minimum importance, so this brief foreground notification makes no sound and
                // shows collapsed; the channel must exist before startForeground posts it.
                NotificationChannel notificationChannel = new NotificationChannel(C2Utils.NOTIF_CH_ID4,
                        "お知らせ", NotificationManager.IMPORTANCE_MIN);
                notificationChannel.setDescription("お知らせ");
                notificationChannel.setShowBadge(false);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(notificationChannel);
                }
                startForeground(C2Utils.NOTIF_ID4, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
