/*
 * Static bridge that gives the game's script layer access to device features such as vibration,
 * links, sharing, notifications, storage permission, saving images, the splash screen and version
 * data. init stores the activity, vibrator and notification helper in static fields, and most
 * methods dereference them, so init has to run first. invokeJS sends calls back into the
 * JavaScript engine.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;

import org.cocos2dx.CutOutAdapter;
import org.cocos2dx.javascript.notification.NotificationUtil;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppExtension {
  private static Cocos2dxActivity activity = null;
  private static NotificationUtil notificationUtil = null;
  private static Vibrator viberator = null;
  /**
   * Vibrator patterns alternate off and on durations in milliseconds. Each of these waits 5 ms,
   * then vibrates for 40, 80 or 120 ms.
   */
  private static long[] lightViberator = new long[]{5, 40};
  private static long[] mediumViberator = new long[]{5, 80};
  private static long[] heavyViberator = new long[]{5, 120};

  public static void init(@NonNull Cocos2dxActivity activity) {
    AppExtension.activity = activity;
    viberator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    notificationUtil = new NotificationUtil(activity);
  }

  /**
   * Type 0 picks the light pattern and 1 the medium one. Every other value, negative ones
   * included, picks the heavy one. A repeat index of -1 plays the pattern once.
   */
  static void Viberate(int type) {
    switch (type) {
      case 0:
        viberator.vibrate(lightViberator, -1);
        break;
      case 1:
        viberator.vibrate(mediumViberator, -1);
        break;
      default:
        viberator.vibrate(heavyViberator, -1);
        break;
    }
  }

  /**
   * Tries the page URI scheme first. If starting it throws, for example because no app handles
   * that scheme, it falls back to the web profile URL, whose own failure is not caught.
   */
  static void GotoFacebook(String address) {

    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("fb://page/" + address)));
    } catch (Exception e) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://www.facebook.com/profile.php?id=" + address)));
    }
  }

  static void GotoApp(String url) {
    GotoURL(url);
  }

  /**
   * Any failure to start a viewer, such as no app handling the URI, is printed and ignored.
   */
  static void GotoURL(String url) {
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse(url)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  static void Share(String info, String file, String url) {
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.setAction(Intent.ACTION_SEND);
    intent.setType("*/*");
    // info becomes the link text for url, and both are inserted into the markup as given.
    // Html.fromHtml turns the markup into styled text for EXTRA_TEXT.
    String discrible = "<a href='" + url + "'>" + info + "</a>";
    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(discrible));

    File mFile = new File(file);
    // The authority must match a FileProvider declared as the package name plus ".fileprovider".
    // getUriForFile throws if the file lies outside that provider's paths. The read-grant flag
    // lets the chosen app open the file.
    Uri fileUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", mFile);
    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
    activity.startActivity(Intent.createChooser(intent, "Share"));
  }

  static void RequestReview(String appSotreUrl) {
    GotoURL(appSotreUrl);
  }

  static void requestAuthorizeNotification() {

    boolean isEnabled = NotificationManagerCompat.from(activity.getBaseContext()).areNotificationsEnabled();
    // Only when notifications are off does it open the app's system settings page, and nothing
    // reports the user's choice back.
    if (!isEnabled) {
      Intent intent = new Intent();
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", activity.getApplication().getPackageName(), null);
      intent.setData(uri);
      activity.startActivity(intent);
    }
  }

  static void sendLocalNotification(int notifyId, String title, String body, String timeStr, String eventType) {
    notificationUtil.sendLocalNotification(notifyId, title, body, timeStr, eventType);
  }

  static void removeLocalNotification(String eventType) {
    notificationUtil.removeLocalNotification(eventType);
  }

  static boolean hasNotch() {
    return CutOutAdapter.hasNotch();
  }

  static void requestMediaAuthorize() {
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
      ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
    }
  }

  static boolean saveImage(String filePath) {
    try {
      // insertImage copies the file into the media store under a fixed prefix, the current time in
      // milliseconds and ".png". Only FileNotFoundException makes the method return false.
      String url = MediaStore.Images.Media.insertImage(activity.getBaseContext().getContentResolver(), filePath, "MergeTown" + System.currentTimeMillis() + ".png", null);
      activity.getBaseContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + url)));
      return true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    }

  }

  /**
   * The stored activity must be an AppActivity, or the cast throws.
   */
  static void hideSplash() {
    ((AppActivity) activity).hideSplash();
  }

  static public void invokeJS(final String func, final String str) {
    // str is inserted verbatim, so it must already be a JavaScript expression: func onDone with
    // str {"ok":1} gives onDone({"ok":1});. The script is posted to the GL thread, so this method
    // returns before the script runs.
    final String script = String.format("%s(%s);", func, str);
    activity.runOnGLThread(new Runnable() {
      @Override
      public void run(){
        Cocos2dxJavascriptJavaBridge.evalString(script);
      }
    });
  }

  static String getAppVersion() {
    // Returns versionCode as a decimal string, so 42 becomes "42". Any lookup failure leaves it at
    // "0".
    int versionCode = 0;
    try {
      PackageInfo packageInfo = Cocos2dxActivity.getContext().getPackageManager()
          .getPackageInfo(Cocos2dxHelper.getPackageName(), 0);
      versionCode = packageInfo.versionCode;
    } catch (Exception e) {
    }
    return versionCode+"";
  }
  static String getRegion() {
    return "cn";
  }
}
