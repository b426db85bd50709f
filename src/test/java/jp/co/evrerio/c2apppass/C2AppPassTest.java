/*
 * Robolectric tests for C2Utils and its two services. init must schedule alarms for both services,
 * and the version check must notify only when a local HTTP server reports a higher version code.
 * The reminder must post its notice with the icon given to init, and a start without init must
 * post a licence-check refusal. Notifications are read back through the NotificationManager
 * shadow.
 */
package jp.co.evrerio.c2apppass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class C2AppPassTest {

    private final Context ctx = ApplicationProvider.getApplicationContext();
    private final NotificationManager nm = ctx.getSystemService(NotificationManager.class);

    @Test
    public void initArmsBothAlarms() {
        // The alarms are read back from the AlarmManager shadow and matched by the component each
        // PendingIntent would start.
        C2Utils.init(ctx, "svc1", android.R.drawable.star_on);
        Set<String> targets = new HashSet<>();
        for (ScheduledAlarm alarm : shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        // Compared as sets, so the order in which the alarms were scheduled does not matter.
        assertEquals(new HashSet<>(java.util.Arrays.asList(C2BVCService.class.getName(), C2After15DaysService.class.getName())), targets);
    }

    @Test
    public void versionCheckNotifiesOnlyForHigherCode() throws Exception {
        int installed = C2Utils.getVersionCode(ctx);
        // A one-element array, so the handler lambda sees a new answer when it is set later.
        final String[] answer = {String.valueOf(installed)};
        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = answer[0].getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The check is pointed at the local server through this system property. The finally block
        // clears it and stops the server even when an assertion fails.
        System.setProperty("c2apppass.versioncheck.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            C2Utils.init(ctx, "svc1");
            // With the same version code as the installed one, no notification may appear under
            // NOTIF_ID3.
            assertNull(runVersionCheck());
            answer[0] = String.valueOf(installed + 1);
            assertNotNull(runVersionCheck());
        } finally {
            System.clearProperty("c2apppass.versioncheck.url");
            server.stop(0);
        }
    }

    private Notification runVersionCheck() throws InterruptedException {
        // stopSelf is polled for up to 100 × 100 ms, about 10 seconds, before NOTIF_ID3 is read; a
        // missing notification gives null.
        C2BVCService service = Robolectric.buildService(C2BVCService.class).create().startCommand(0, 1).get();
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(100);
        return shadowOf(nm).getNotification(C2Utils.NOTIF_ID3);
    }

    @Test
    public void reminderPostsNoticeWithStoredIcon() {
        C2Utils.init(ctx, "svc1", android.R.drawable.star_on);
        C2After15DaysService service = Robolectric.buildService(C2After15DaysService.class).create().startCommand(0, 1).get();
        Notification notice = shadowOf(nm).getNotification(C2Utils.NOTIF_ID5);
        // The text is the app name followed directly by the message, with nothing between them.
        assertEquals(ctx.getString(R.string.app_name) + ctx.getString(R.string.C2_after15days_msg), notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(android.R.drawable.star_on, notice.getSmallIcon().getResId());
        assertEquals(android.R.drawable.star_on, shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId());
    }

    @Test
    public void licenceCheckRefusesWithStoreNotice() {
        // No init here. The last notification titled Licence check is kept, and it must carry the
        // install page as its data.
        Robolectric.buildService(C2BVCService.class).create().startCommand(0, 1);
        Notification refusal = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Licence check".equals(n.extras.getString(Notification.EXTRA_TITLE))) refusal = n;
        }
        assertNotNull(refusal);
        assertEquals("https://store.example/install", shadowOf(refusal.contentIntent).getSavedIntent().getDataString());
    }
}
