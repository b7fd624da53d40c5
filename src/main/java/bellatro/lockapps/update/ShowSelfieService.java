/*
 * Shows a full-screen overlay that reports an intruder selfie: the photo, the time it was taken,
 * and the name and icon of the locked app that was opened. Its input comes from shared
 * preferences. onCreate checks the showSelfie flag. Half a second later, setSelfieView reads
 * filePath, fileTime, appName and appPackage, builds the view, shows it through showDialog, and
 * clears those keys so each capture is shown once. Tapping the photo opens a second, zoomable
 * dialog on top. The close button, any key, the home button, screen-off, the settings button and
 * the rating image all end in stopSelf, and onDestroy then removes both dialogs, the home watcher
 * and the screen-off receiver.
 */
package bellatro.lockapps.update;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lorletec.PhotoView;

import java.io.File;

import vault.goldclock.GlideApp;

public class ShowSelfieService extends Service {

    /**
     * setSelfieView copies these from preferences. viewImageDialog reads filePath again after
     * clearPref has emptied the stored keys, so this field is the only copy left by then.
     */
    String filePath, fileTime, appName, appPackage;
    private Dialog dialog;
    private HomeWatcher homeWatcher;
    /** Holds the delayed showing of the selfie, dropped in onDestroy. */
    private final Handler handler = new Handler();
    /**
     * Stops the service, and with it the overlay, as soon as the screen turns off. It is
     * registered in onStartCommand and unregistered in onDestroy.
     */
    BroadcastReceiver myScreenOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                stopSelf();
            }
        }
    };
    SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Without the overlay permission the TYPE_PHONE window cannot be added, so the pending
        // selfie is discarded. apply updates the in-memory preferences at once, so the showSelfie
        // check below then reads false and also stops instead of posting.
        if (!StartUtil.checkDrawOverlayPermission(this)) {
            clearPref();
            stopSelf();
        }
        if (prefs.getBoolean("showSelfie", false)) {
            // Builds the overlay 500 ms later. If the service is destroyed first, onDestroy
            // removes this runnable, so setSelfieView never runs after teardown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelfieView();
                }
            }, 500);
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (showImageDialog != null && showImageDialog.isShowing()) {
                showImageDialog.dismiss();
            }
            if (homeWatcher != null) {
                homeWatcher.stopWatch();
            }
            // Throws IllegalArgumentException if the receiver was never registered. The catch
            // absorbs it, and placing it last means such a failure cannot skip the dismiss and
            // stopWatch calls above.
            unregisterReceiver(myScreenOff);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Screen-off broadcasts reach only receivers registered at runtime, so the receiver is
        // registered here rather than in a manifest.
        registerReceiver(myScreenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Root of the inflated show_selfie_layout. setSelfieView sets it before calling showDialog,
     * which uses it as the dialog content.
     */
    private View selfieView;

    void setSelfieView() {
        filePath = prefs.getString("filePath", "");
        fileTime = prefs.getString("fileTime", "");
        appName = prefs.getString("appName", "");
        appPackage = prefs.getString("appPackage", "");

        // An empty value means there is nothing to show, for example a later start after clearPref
        // has run. The service then ends without drawing anything.
        if (fileTime.equals("") || filePath.equals("") || appName.equals("") || appPackage.equals("")) {
            stopSelf();
            return;
        }

        Bitmap icon = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(appPackage, 0);
            icon = ((BitmapDrawable) info.loadIcon(getPackageManager())).getBitmap();
        } catch (Exception e) {
            // no icon shown when the app is gone or its icon is not a bitmap
        }

        selfieView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.show_selfie_layout, null);
        selfieView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });

        ImageView selfie = (ImageView) selfieView.findViewById(R.id.iv_selfie);
        // showRate defaults to true, so the rating row stays visible until the rating image is
        // tapped, which stores false.
        if (!prefs.getBoolean("showRate", true))
            selfieView.findViewById(R.id.llRate).setVisibility(View.GONE);
        FrameLayout setting = (FrameLayout) selfieView.findViewById(R.id.setting);
        TextView tv_text = (TextView) selfieView.findViewById(R.id.tv_text);
        TextView tv_time = (TextView) selfieView.findViewById(R.id.tv_time);
        Button close = (Button) selfieView.findViewById(R.id.close);

        final ImageView iv_icon = (ImageView) selfieView.findViewById(R.id.iv_icon);

        // Glide decodes the file off the main thread and cross-fades it into the view once loaded.
        GlideApp.with(this).load(new File(filePath)).transition(DrawableTransitionOptions.withCrossFade()).into(selfie);
        if (icon != null)
            iv_icon.setImageBitmap(icon);

        tv_time.setText("".concat(fileTime));
        // appName is embedded in HTML, so fromHtml renders it in green after the fixed sentence.
        String content = "This person snooped on your  <font color='#00A000'>" + appName + "</font>";
        tv_text.setText(fromHtml(content));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens this app's own launch activity. FLAG_ACTIVITY_NEW_TASK is needed to
                    // start an activity from a service. If there is no launch intent, i is null
                    // and the catch still stops the service.
                    Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    stopSelf();
                } catch (Exception e) {
                    stopSelf();
                }
            }
        });

        showDialog();

        selfieView.findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = prefs.edit();
                // Stores false before leaving, so later selfie screens hide the rating row. It
                // then opens the Play Store page for this app's package.
                editor.putBoolean("showRate", false);
                editor.apply();
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                stopSelf();
            }
        });

        selfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewImageDialog();
            }
        });

        // The keys are cleared only after the view is built. A later start then finds showSelfie
        // false and stops in onCreate, so each capture is shown once.
        clearPref();
    }

    /**
     * On API 24 and up it calls the flag-taking Html.fromHtml with FROM_HTML_MODE_LEGACY. Below
     * that it falls back to the deprecated one-argument form, whose warning the annotation
     * silences.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Resets the four selfie keys to empty strings and showSelfie to false. Empty strings are
     * exactly what setSelfieView treats as nothing to show.
     */
    public void clearPref() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("filePath", "");
        editor.putString("fileTime", "");
        editor.putString("appName", "");
        editor.putString("appPackage", "");
        editor.putBoolean("showSelfie", false);
        editor.apply();
    }

    void showDialog() {
        // The dialog is built only when none is visible, so a repeated call cannot stack a second
        // overlay or start a second home watcher.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(ShowSelfieService.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // TYPE_PHONE makes the dialog a system overlay, which a service needs because it has
            // no activity window to attach to. It depends on the draw-overlay permission checked
            // in onCreate.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setContentView(selfieView);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setWindowAnimations(android.R.style.Animation_Toast);
            // Consumes every key. While the zoomed image is open, a key closes only that dialog;
            // otherwise it stops the service, and onDestroy removes the overlay.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (showImageDialog != null && showImageDialog.isShowing()) {
                        showImageDialog.dismiss();
                    } else {
                        stopSelf();
                    }
                    return true;
                }
            });
            dialog.show();


            // Stops the service when the home button is pressed. The stopWatch call in onDestroy
            // undoes startWatch.
            homeWatcher = new HomeWatcher(getApplicationContext());
            homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                public void onHomePressed() {
                    stopSelf();
                }
            });
            homeWatcher.startWatch();
            selfieView.setFocusable(true);
            selfieView.setFocusableInTouchMode(true);
            selfieView.requestFocus();
        }
    }

    /**
     * Opens the photo in its own full-screen overlay with the same window settings as showDialog,
     * loading it from the filePath field. Each tap creates a new dialog and overwrites
     * showImageDialog, so the key listener and onDestroy dismiss only the latest one.
     */
    public void viewImageDialog() {
        View viewImage = LayoutInflater.from(getApplicationContext()).inflate(R.layout.show_image_view, null);

        PhotoView expanded_image = (PhotoView) viewImage.findViewById(R.id.image);

        GlideApp.with(this).load(new File(filePath)).transition(DrawableTransitionOptions.withCrossFade()).into(expanded_image);

        showImageDialog = new Dialog(ShowSelfieService.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        showImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showImageDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        showImageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        showImageDialog.setContentView(viewImage);
        showImageDialog.getWindow().setGravity(Gravity.CENTER);
        showImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showImageDialog.getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        showImageDialog.show();

        viewImage.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog.dismiss();
            }
        });
    }

    /**
     * Stays null until the photo is first tapped, which is why the key listener and onDestroy
     * check it for null.
     */
    Dialog showImageDialog;
}
