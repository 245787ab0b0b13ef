// Stand-in for the engine's start: runs the app under Robolectric and plays a call script in place of the JS game.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScriptRunner {
    private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private Activity activity;
    private final Map<String, String> shown = new HashMap<>();
    private int broadcasts;

    public static void main(String[] args) {
        System.setProperty("callscript", args[0]);
        Result r = new JUnitCore().run(CallScriptRunner.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        turn(500);
        report();
        for (String line : Files.readAllLines(Path.of(System.getProperty("callscript")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Throwable t) {
                fail(t instanceof InvocationTargetException ? t.getCause() : t);
            }
            turn(300);
            report();
        }
        System.out.println("done");
        controller.pause().stop().destroy();
    }

    /**
     * What the device shows of the last line: started activities, broadcasts, vibration, alarms,
     * notifications, permission requests and toasts, each when it changed.
     */
    private void report() throws InterruptedException {
        for (Intent i; (i = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("* started " + describe(i));
        }
        List<Intent> sent = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) {
            System.out.println("* broadcast " + sent.get(broadcasts).getAction() + " " + sent.get(broadcasts).getDataString());
        }
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        ShadowAlarmManager alarmManager = Shadows.shadowOf(activity.getSystemService(AlarmManager.class));
        List<String> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarmManager.getScheduledAlarms()) {
            if (a.triggerAtTime <= System.currentTimeMillis()) {
                alarmManager.fireAlarm(a);
                turn(100);
            } else {
                alarms.add((a.triggerAtTime - System.currentTimeMillis()) / 1000 + "s " + Shadows.shadowOf(a.operation).getSavedIntent().getData());
            }
        }
        List<String> notes = new ArrayList<>();
        for (StatusBarNotification n : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            notes.add(n.getTag() + ": " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
        }
        Toast toast = ShadowToast.getLatestToast();
        show("vibrate", Arrays.toString(Shadows.shadowOf(vibrator).getPattern()));
        show("alarms", alarms.toString());
        show("notifications", notes.toString());
        show("permissions requested", String.valueOf(Shadows.shadowOf(activity).getLastRequestedPermission() == null ? null
                : Arrays.toString(Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions)));
        show("toast", toast == null ? null : toast + " " + ShadowToast.getTextOfLatestToast());
    }

    private void show(String what, String now) {
        if (!Objects.equals(shown.put(what, now), now)) {
            System.out.println("* " + what + " " + now);
        }
    }

    private static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(i.toString());
        if (i.getExtras() != null) {
            for (String key : i.getExtras().keySet()) {
                Object value = i.getExtras().get(key);
                sb.append(" ").append(key).append("=").append(value instanceof Intent ? "{" + describe((Intent) value) + "}"
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return sb.toString();
    }

    private void step(String line) throws Exception {
        List<String> a = new ArrayList<>();
        Matcher m = ARG.matcher(line);
        while (m.find()) {
            a.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        switch (a.get(0)) {
            case "click" -> {
                View v = find(activity, a.get(1));
                if (a.size() > 2) {
                    tap((TextView) v, a.get(2));
                } else {
                    v.performClick();
                }
            }
            case "grant", "deny" -> answer(a.get(0).equals("grant"));
            case "type" -> {
                String[] parts = line.split("\\s+", 3);
                String text = a.size() == 3 ? a.get(2) : parts.length < 3 ? "" : parts[2];
                ((TextView) find(activity, a.get(1))).setText(text);
            }
            case "wait" -> turn(Long.parseLong(a.get(1)));
            case "shot" -> shot(a.get(1));
            default -> call(a);
        }
    }

    /**
     * The decor view of the top-most shown dialog, else of the activity.
     */
    public static View top(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return activity.getWindow().getDecorView();
    }

    /**
     * A view of the top window by id name: the app's, else the framework's (e.g. button1).
     */
    public static View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View v = top(activity).findViewById(id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android"));
        if (v == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return v;
    }

    /**
     * Taps the link (ClickableSpan) that covers text in the view's text.
     */
    public static void tap(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        int start = spanned.toString().indexOf(text);
        if (start >= 0) {
            for (ClickableSpan span : spanned.getSpans(start, start + text.length(), ClickableSpan.class)) {
                if (spanned.getSpanStart(span) <= start && spanned.getSpanEnd(span) >= start + text.length()) {
                    span.onClick(view);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no link on " + text);
    }

    /**
     * Answers the last permission request as the system would: grants (or denies) its permissions
     * on the device, then delivers the result to the activity with that request's code.
     */
    private void answer(boolean grant) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission request");
        }
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            Shadows.shadowOf(activity.getApplication()).grantPermissions(permissions);
        } else {
            Shadows.shadowOf(activity.getApplication()).denyPermissions(permissions);
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data), ClassParameter.from(String.class, "permission result"));
    }

    private void shot(String file) throws Exception {
        View v = top(activity);
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void call(List<String> a) throws Exception {
        List<String> args = new ArrayList<>();
        for (String arg : a.subList(2, a.size())) {
            args.add(arg.replace("$FILES", activity.getFilesDir().getPath()));
        }
        for (Method method : Class.forName(a.get(0)).getDeclaredMethods()) {
            if (!method.getName().equals(a.get(1)) || method.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            method.setAccessible(true);
            Object ret = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("< " + ret);
            }
            return;
        }
        throw new NoSuchMethodException(a.get(0) + "." + a.get(1) + " taking " + args);
    }

    private static Object convert(String s, Class<?> type) {
        if (!type.isPrimitive() && s.equals("null")) {
            return null;
        }
        if (type == String.class) {
            return s;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(s);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(s);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(s);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(s);
        } else if ((type == boolean.class || type == Boolean.class) && s.matches("true|false")) {
            return Boolean.valueOf(s);
        }
        throw new IllegalArgumentException(s + " is no " + type.getSimpleName());
    }

    /**
     * Turns the main looper for ms, in real time too, so the app's threads and timers run on.
     */
    public static void turn(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            try {
                ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(10));
            } catch (RuntimeException e) {
                fail(e);
            }
            Thread.sleep(10);
        }
    }

    private static void fail(Throwable t) {
        System.out.println("! " + t);
    }
}
