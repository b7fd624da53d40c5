package bellatro.lockapps;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;

import com.example.browser.Helper.Constants;

import java.util.List;

/**
 * Helpers of the app lock: the broadcast actions of BellaTroService, the app now in front, the
 * phone and screen state, and small conversions.
 */
public class Utils {

    public static final String ACTION_UPDATE = "com.bahubali.game.applock.ACTION_UPDATE";
    public static final String ACTION_STOP_SELF = "com.bahubali.game.applock.ACTION_STOP_SELF";
    public static final String ACTION_REMOVE_APP = "com.bahubali.game.applock.ACTION_REMOVE_APP";

    // The last app seen in front by getProcess, kept while no new usage event comes.
    private static String lastProcess = "";

    public static boolean isRinging(TelephonyManager tmanager) {
        return tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
    }

    @SuppressWarnings("deprecation")
    public static boolean isScreenOn(PowerManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return manager.isInteractive();
        }
        return manager.isScreenOn();
    }

    /**
     * The package in front for the lock service, polled every few ms. Usage events of the last
     * minute on API 21+ (null manager below), else the top task.
     */
    public static String getProcess(UsageStatsManager usm, Context context) {
        String current;
        if (usm != null) {
            current = getLastForeground(usm);
        } else {
            current = getTopTask(context);
        }
        if (current != null) {
            lastProcess = current;
        }
        return lastProcess;
    }

    /**
     * The package in front, asked by the app's own screens a second after they stop: it is our
     * package while one of our screens is in front. Without usage events (no usage access) our own
     * process tells whether it is in front.
     */
    public static String getInActivityProcess(Context context) {
        String current = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            current = getLastForeground((UsageStatsManager) context.getSystemService("usagestats"));
        } else {
            current = getTopTask(context);
        }
        if (current == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()
                            && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        current = context.getPackageName();
                    }
                }
            }
        }
        return current == null ? "" : current;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getLastForeground(UsageStatsManager usm) {
        if (usm == null)
            return null;
        long time = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(time - 60 * 1000, time);
        if (events == null)
            return null;
        String pkg = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkg = event.getPackageName();
            }
        }
        return pkg;
    }

    @SuppressWarnings("deprecation")
    private static String getTopTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null)
            return null;
        return tasks.get(0).topActivity.getPackageName();
    }

    /**
     * Closes the caller and the screens below it in its task. Called from timer threads, so it
     * runs on the UI thread. isScreenOff only tells why (screen off, or the user left / a call
     * rang): both close the same way.
     */
    public static void finishAllActivity(final Activity activity, boolean isScreenOff) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finishAffinity();
            }
        });
    }

    public static float convertDpToPixel(float dp, Context context) {
        return Constants.convertDpToPixel(dp, context);
    }

    /**
     * The largest power of 2 that keeps both sides of the decoded image at least reqWidth x
     * reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Spanned fromHtml(String html) {
        return DialogUtils.fromHtml(html);
    }

    /**
     * True when MyAccessibilityService is among the enabled accessibility services.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        String service = context.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) != 1)
                return false;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null)
            return false;
        for (String name : enabled.split(":")) {
            if (name.equalsIgnoreCase(service))
                return true;
        }
        return false;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
