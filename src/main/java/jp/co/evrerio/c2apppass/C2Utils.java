/*
 * Holds the shared preferences and alarm scheduling behind the two background services. init
 * stores the app id, and optionally a notification icon, then books the version check.
 * setAlarmBackgroundCheck books C2BVCService 5 to 10 days ahead and records that time, which
 * setAlarmBackgroundCheckBoot reads back to restore the alarm. setAlarmBackgroundCheckAfter15Days
 * books C2After15DaysService only when an icon is stored. Both services read the channel and
 * notification ids declared here, and all values live in the default shared preferences.
 */
package jp.co.evrerio.c2apppass;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class C2Utils {


    private static final String PREF_APP_ID =
            "C2_PREF_APP_ID";

    private static final String PREF_BACKGROUND_VERSION_CHECK_MILLIS =
            "C2_PREF_BACKGROUND_VERSION_CHECK_MILLIS";

    private static final String PREF_NOTIF_ICON_RES =
            "C2_PREF_NOTIF_ICON_RES";


    /**
     * Ids 2 and 4 serve the foreground notifications of the version check and the fifteen-day
     * service, 3 the update notice, 5 the fifteen-day reminder.
     */
    final static String NOTIF_CH_ID2 = "NOTIF_CH_ID2";
    final static String NOTIF_CH_ID3 = "NOTIF_CH_ID3";
    final static String NOTIF_CH_ID4 = "NOTIF_CH_ID4";
    final static String NOTIF_CH_ID5 = "NOTIF_CH_ID5";
    final static String NOTIF_CH_NAME = "バージョンチェック";
    final static int NOTIF_ID2 = 12002;
    final static int NOTIF_ID3 = 12003;
    final static int NOTIF_ID4 = 12004;
    final static int NOTIF_ID5 = 12005;


    /**
     * svId must not be null, since equals is called on it. Every call re-books the version check,
     * replacing the pending alarm; the id is written only when it differs from the stored one.
     */
    public static void init(Context context, String svId) {
        setAlarmBackgroundCheck(context);
        if (!svId.equals(getAppId(context))) {
            setAppId(context, svId);
        }
    }


    public static void init(Context context, String svId, int notifIcon) {
        setAlarmBackgroundCheck(context);
        if (!svId.equals(getAppId(context))) {
            setAppId(context, svId);
        }
        // Storing -1 turns the fifteen-day reminder off, since both the scheduler and the service
        // check for -1.
        if (notifIcon != getNotifIconRes(context)) {
            setNotifIconRes(context, notifIcon);
        }
        // Runs after the icon is stored, so the icon check inside sees the new value.
        setAlarmBackgroundCheckAfter15Days(context);
    }


    private static void setAppId(Context c, String svId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_APP_ID, svId);
        // apply writes to disk asynchronously, but the in-memory preferences return the new value
        // at once.
        editor.apply();
    }


    static String getAppId(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getString(PREF_APP_ID, null);
    }


    private static void setNextBackgroundCheckMillis(Context c, long millis) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_BACKGROUND_VERSION_CHECK_MILLIS, millis);
        editor.apply();
    }


    private static long getNextBackgroundCheckMillis(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // 0 when no check was ever booked.
        return pref.getLong(PREF_BACKGROUND_VERSION_CHECK_MILLIS, 0);
    }


    static void setAlarmBackgroundCheck(Context c) {
        // Math.random is in [0, 1), so swing is 0 to 5 and the check lands 5 to 10 days ahead; for
        // example 0.73 gives swing 4 and a trigger 9 days from now.
        int swing = (int) (Math.random() * 6.0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, 5 + swing);
        long triggerMillis = calendar.getTimeInMillis();
        setAlarm(c, triggerMillis);
        setNextBackgroundCheckMillis(c, triggerMillis);
    }


    /**
     * Restores the alarm from the stored time. A stored time no more than 10 minutes ahead,
     * including the default 0 or a past time, is replaced with one 5 to 10 days plus 10 minutes
     * from now, because the day offset is added to the calendar already moved 10 minutes on.
     */
    static void setAlarmBackgroundCheckBoot(Context c) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        long triggerMillis = getNextBackgroundCheckMillis(c);
        calendar.add(Calendar.MINUTE, 10);
        if (triggerMillis <= calendar.getTimeInMillis()) {
            // なんかおかしいので、再セット
            int swing = (int) (Math.random() * 6.0);
            calendar.add(Calendar.DATE, 5 + swing);
            triggerMillis = calendar.getTimeInMillis();
            setNextBackgroundCheckMillis(c, triggerMillis);
        }
        setAlarm(c, triggerMillis);
    }


    /**
     * Request code 0 and an equal intent give the same PendingIntent each time, so
     * AlarmManager.set replaces the earlier alarm instead of adding one. RTC_WAKEUP wakes the
     * device at the wall-clock time. On O and later the service is started as a foreground
     * service, which is why it calls startForeground.
     */
    private static void setAlarm(Context c, long triggerMillis) {
        Intent intent = new Intent(c, C2BVCService.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.set(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
        }
    }


    private static void setNotifIconRes(Context c, int res) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_NOTIF_ICON_RES, res);
        editor.apply();
    }


    static int getNotifIconRes(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // -1 when no icon was stored; callers treat it as the reminder being off.
        return pref.getInt(PREF_NOTIF_ICON_RES, -1);
    }


    /**
     * Books C2After15DaysService fifteen days from now; does nothing without a stored icon or an
     * alarm manager, and exceptions are only printed.
     */
    static void setAlarmBackgroundCheckAfter15Days(Context c) {
        try {
            if (getNotifIconRes(c) == -1) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.DATE, 15);
            long triggerMillis = calendar.getTimeInMillis();
            AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                return;
            }
            Intent intent = new Intent(c, C2After15DaysService.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getService(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            am.set(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // Starts at Integer.MAX_VALUE so a failed lookup reports the newest possible version and
        // never triggers an update notice.
        int verCode = Integer.MAX_VALUE;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }


    /**
     * Rebuilds the launcher intent with just its component, the MAIN action, the LAUNCHER category
     * and NEW_TASK, which a start from outside an activity needs. Returns null when the package
     * has no launcher activity.
     */
    static Intent getLaunchIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return null;
        }
        ComponentName cn = launchIntent.getComponent();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
