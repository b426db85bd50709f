/*
 * Runs the periodic background version check that the alarm in C2Utils.setAlarm starts.
 * onStartCommand enters the foreground, calls the DRM service validation, books the next check 5
 * to 10 days ahead and reads the stored app id. With no id it stops; otherwise send asks a
 * version-check endpoint for the newest version code on a worker thread. If that number is greater
 * than the installed version code, a notification linking to the app's store page is posted. The
 * service stops itself once the work is done.
 */
package jp.co.evrerio.c2apppass;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.lorrivia.drm.LorriviaDrm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class C2BVCService extends Service {

    /**
     * Default endpoint; the system property c2apppass.versioncheck.url overrides it at request
     * time. The query is built as base, then PARAM1, then the app id, then PARAM2.
     */
    private static final String URL = "http://versioncheck.example/api/";
    private static final String PARAM1 = "?svid=";
    private static final String PARAM2 = "&usrid=";


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundIfNeed();
        LorriviaDrm.validateService(C2BVCService.this);
        // The next check is booked before this one runs, so a failed or empty check still leaves
        // an alarm pending.
        C2Utils.setAlarmBackgroundCheck(getApplicationContext());
        String svId = C2Utils.getAppId(this);
        // getAppId returns null until C2Utils.init has stored an id.
        if (svId == null || svId.isEmpty()) {
            stopSelf();
        } else {
            send(svId);
        }
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void send(final String svId) {
        // Network I/O runs on a new thread because Android disallows it on the main thread;
        // onStartCommand returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = sendByGet(System.getProperty("c2apppass.versioncheck.url", URL) + PARAM1 + svId + PARAM2);
                    // A positive int has at most 10 digits (2147483647), so bodies of 11 or more
                    // characters are dropped unparsed; a 10-digit value above the int range still
                    // throws and is caught below. Example: body 5 parses to 5, and with installed
                    // code 4 the notice is posted.
                    if (json != null && json.length() < 11) {
                        try {
                            int recentVerCode = Integer.parseInt(json);
                            // getVersionCode returns Integer.MAX_VALUE when the package lookup
                            // fails, which makes this comparison false, so no notice is shown.
                            int verCode = C2Utils.getVersionCode(getApplicationContext());
                            if (verCode < recentVerCode) {
                                // 通知
                                setNotification();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stops after every outcome, including parse and network failures.
                    stopSelf();
                }
            }
        }).start();
    }


    /**
     * Returns the whole body, or null for any status other than 200 or on an I/O error. Connect
     * and read each time out after 10 seconds. Lines are joined without separators, so a body of
     * 42 followed by a newline becomes 42.
     */
    private String sendByGet(String url) {
        HttpURLConnection connection = null;
        String result = null;
        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            connection.setReadTimeout(10 * 1000);
            connection.setConnectTimeout(10 * 1000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = null;
                StringBuilder sbuf = new StringBuilder();
                in = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in,
                        "UTF-8"));
                String oneline = "";
                while ((oneline = br.readLine()) != null) {
                    sbuf.append(oneline);
                }
                in.close();
                result = sbuf.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Releases the connection on every path, including non-200 responses.
                connection.disconnect();
            }
        }
        return result;
    }


    private void setNotification() {
        try {
            // Opens the store page: the C2mkt_url string resource followed by this package name.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.C2mkt_url) + getPackageName()));
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager service = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            if (service == null) {
                return;
            }
            // Cancels an earlier update notice so only one stays visible.
            service.cancel(C2Utils.NOTIF_ID3);
            // Before O there are no channels; getNotification is the older builder call for the
            // same result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(getApplicationContext());
                builder.setSmallIcon(android.R.drawable.ic_dialog_alert);
                builder.setWhen(System.currentTimeMillis());
                builder.setContentTitle(getString(R.string.app_name));
                builder.setContentText(getString(R.string.C2BVC_notif_msg));
                builder.setContentIntent(pendingIntent);
                Notification n = builder.getNotification();
                // Overwrites the flags with auto-cancel alone, so a tap dismisses the notice.
                n.flags = Notification.FLAG_AUTO_CANCEL;
                service.notify(C2Utils.NOTIF_ID3, n);
            } else {
                Notification.Builder builder = new Notification.Builder(getApplicationContext(), C2Utils.NOTIF_CH_ID3);
                // Channel ID3 at default importance carries the update notice, apart from the
                // minimum-importance ID2 channel used while in the foreground.
                NotificationChannel channel = new NotificationChannel(C2Utils.NOTIF_CH_ID3, C2Utils.NOTIF_CH_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(getString(R.string.C2BVC_notif_desc));
                channel.setShowBadge(false);
                service.createNotificationChannel(channel);

                builder.setSmallIcon(android.R.drawable.ic_dialog_alert);
                builder.setWhen(System.currentTimeMillis());
                builder.setContentTitle(getString(R.string.app_name));
                builder.setContentText(getString(R.string.C2BVC_notif_msg));
                builder.setContentIntent(pendingIntent);
                Notification n = builder.build();
                n.flags = Notification.FLAG_AUTO_CANCEL;
                service.notify(C2Utils.NOTIF_ID3, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needed on O and later because setAlarm starts this through getForegroundService; the channel
     * is created before startForeground posts notification ID2.
     */
    private void startForegroundIfNeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, C2Utils.getLaunchIntent(this), PendingIntent.FLAG_IMMUTABLE);
                Notification n = new Notification.Builder(this, C2Utils.NOTIF_CH_ID2)
                        .setSmallIcon(android.R.drawable.ic_dialog_alert)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.C2BVC_notif_msg))
                        .setContentIntent(pendingIntent)
                        .build();
                NotificationChannel channel = new NotificationChannel(C2Utils.NOTIF_CH_ID2, C2Utils.NOTIF_CH_NAME, NotificationManager.IMPORTANCE_MIN);
                channel.setDescription(getString(R.string.C2BVC_notif_desc));
                channel.setShowBadge(false);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
                startForeground(C2Utils.NOTIF_ID2, n);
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
