/*
 * Robolectric tests of AppExtension's static bridge methods. Each test starts the app, calls the
 * bridge, and checks the effects through Robolectric shadows: vibration patterns, permission
 * requests, started intents, scripts sent to the JS side, MediaStore rows, alarms and
 * notifications. started() pops the next activity intent the app started, so each check consumes
 * one intent and an unexpected extra intent would shift the later checks.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;

import com.pritatix.hermes.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppExtensionTest {
    /**
     * Gives null once no further activity start is queued, which the notifications-enabled check
     * relies on.
     */
    private static Intent started() {
        return shadowOf(App.activity).getNextStartedActivity();
    }

    // catches broken vibration, permission request, JS call-back, version, notch and image-saving answers
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deviceCalls() throws Exception {
        App.start();
        // The expected pattern is 5 then 40*(type+1); for example, type 2 gives {5, 120}.
        for (int type = 0; type < 3; type++) {
            AppExtension.Viberate(type);
            assertArrayEquals(new long[]{5, 40 * (type + 1)}, shadowOf((Vibrator) App.activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        }
        AppExtension.requestMediaAuthorize();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(App.activity).getLastRequestedPermission().requestedPermissions));
        // Earlier scripts are cleared so that only invokeJS's call is seen. The check follows
        // App.turn(50), so the script only has to arrive once the looper turns, and it must read
        // f('x'); with the argument text inserted verbatim.
        App.scripts().clear();
        AppExtension.invokeJS("f", "'x'");
        App.turn(50);
        assertEquals(Arrays.asList("f('x');"), App.scripts());
        assertEquals("1", AppExtension.getAppVersion());
        assertFalse(AppExtension.hasNotch());
        // A path with no file must give false. A real 4x4 PNG is then written (this class runs
        // with native graphics), and saving it must add exactly one row to MediaStore's external
        // images.
        assertFalse(AppExtension.saveImage(new File(App.activity.getFilesDir(), "none.png").getPath()));
        File png = new File(App.activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(AppExtension.saveImage(png.getPath()));
        try (Cursor c = App.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    // catches wrong link intents, a missing Facebook web fallback, a bad share URI, a wrong settings branch
    @Test
    public void linksShareAndSettings() throws Exception {
        App.start();
        AppExtension.GotoURL("https://example.com/a");
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/a", i.getDataString());
        // With activity checking on, Robolectric raises ActivityNotFoundException for an intent
        // nothing resolves. Only the Facebook web URL is registered with a browser entry, so
        // GotoFacebook must end up starting that https link for id 42.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo web = new ResolveInfo();
        web.activityInfo = new ActivityInfo();
        web.activityInfo.packageName = "browser";
        web.activityInfo.name = "Browser";
        shadowOf(App.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/profile.php?id=42")), web);
        AppExtension.GotoFacebook("42");
        assertEquals("https://www.facebook.com/profile.php?id=42", started().getDataString());
        // Checking is turned off again so that the chooser and settings intents need no registered
        // handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // The file only has to exist. Its shared URI must come from the FileProvider authority
        // com.pritatix.hermes.fileprovider under the files segment, and the SEND intent wrapped in
        // the chooser must grant read permission. The URL argument is not part of EXTRA_TEXT,
        // which must be just "info".
        File f = new File(App.activity.getFilesDir(), "shot.png");
        f.createNewFile();
        AppExtension.Share("info", f.getPath(), "https://example.com/s");
        i = started();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.pritatix.hermes.fileprovider/files/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("info", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // With notifications enabled, no intent may be started. With them disabled, the app must
        // open its own details settings page, package:com.pritatix.hermes.
        ShadowNotificationManager nm = shadowOf((NotificationManager) App.activity.getSystemService(Context.NOTIFICATION_SERVICE));
        nm.setNotificationsEnabled(true);
        AppExtension.requestAuthorizeNotification();
        assertNull(started());
        nm.setNotificationsEnabled(false);
        AppExtension.requestAuthorizeNotification();
        i = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.pritatix.hermes", i.getDataString());
    }

    // catches a wrong alarm time, a lost or untagged notification, types not replacing or not removed
    @Test
    public void localNotifications() throws Exception {
        App.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Two calls with the same id 1 and tag daily must leave one alarm, the later one. Its
        // delay "60" is read as seconds, so it triggers about 60000 ms after now, within 1000 ms.
        AppExtension.sendLocalNotification(1, "t", "b", "30", "daily");
        AppExtension.sendLocalNotification(1, "t", "b", "60", "daily");
        // now is read after scheduling, so the tolerance covers the time spent between the call
        // and here.
        long now = System.currentTimeMillis();
        assertEquals(1, am.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
        assertEquals(60000, alarm.triggerAtTime - now, 1000);
        // Sending the alarm's PendingIntent and turning the looper must post a notification under
        // tag daily and id 1, with title t and text b.
        alarm.operation.send();
        App.turn(50);
        Notification n = nm.getNotification("daily", 1);
        assertEquals("t", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("b", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A different id and tag adds a second alarm. Removing "daily" must cancel its alarm and
        // clear its notification, leaving the weekly alarm, whose intent data carries the tag as
        // its scheme-specific part.
        AppExtension.sendLocalNotification(2, "w", "b", "60", "weekly");
        assertEquals(2, am.getScheduledAlarms().size());
        AppExtension.removeLocalNotification("daily");
        assertEquals(1, am.getScheduledAlarms().size());
        assertEquals("weekly", shadowOf(am.peekNextScheduledAlarm().operation).getSavedIntent().getData().getSchemeSpecificPart());
        assertNull(nm.getNotification("daily", 1));
    }
}
