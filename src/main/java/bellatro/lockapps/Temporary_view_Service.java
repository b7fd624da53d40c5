/*
 * Shows a full-width overlay at the bottom of the screen for about three and a half seconds, then
 * stops itself. onCreate calls setnavbar, which gets the WindowManager and has addNavView inflate
 * the layout, fill in its text, add it as a system overlay and start a timer thread.
 * onStartCommand runs after onCreate, so imageView is already set when it picks the overlay's
 * image. When the timer ends the service is stopped, and onDestroy takes the overlay out of the
 * window.
 */
package bellatro.lockapps;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bahubali.game.applock.R;

public class Temporary_view_Service extends Service {
    public static WindowManager mWindowManager;
    public static int navBarSize;
    /**
     * Kept as a field so onDestroy removes the same view that addNavView added, and so the timer
     * can post back through it.
     */
    public View mNavBarView;
    DisplayMetrics displayMetrics;
    ImageView imageView;
    WindowManager.LayoutParams lpNavView;
    int screenhight;
    int screenwidth;

    public Temporary_view_Service() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // "showIcon" true shows the launcher icon; false or absent shows scroll_find. A sticky
        // restart brings no intent.
        boolean showIcon = intent != null && intent.getBooleanExtra("showIcon", false);

        final Drawable icon;
        if (showIcon) {
            icon = ContextCompat.getDrawable(this, R.drawable.ic_launcher_one);
        } else {
            icon = ContextCompat.getDrawable(this, R.drawable.scroll_find);
        }

        // The drawable is set through post, so the change runs on the main thread's queue behind
        // work already queued there.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageDrawable(icon);
            }
        });

        return START_STICKY;
    }

    public void setnavbar() {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        addNavView();
    }

    private void addNavView() {
        displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenwidth = displayMetrics.widthPixels;
        screenhight = displayMetrics.heightPixels;
        navBarSize = getResources().getDimensionPixelSize(R.dimen.bar_size);
        lpNavView = new WindowManager.LayoutParams();
        mNavBarView = LayoutInflater.from(this).inflate(R.layout.temporary_nav_bar, null);
        imageView = (ImageView) mNavBarView.findViewById(R.id.imageView1);
        TextView txtview = (TextView) mNavBarView.findViewById(R.id.textView1);
        txtview.setText(Utils.fromHtml(getResources().getString(R.string.tempvalue)));
        lpNavView.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lpNavView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lpNavView.x = 0;
        lpNavView.y = 0;
        // TYPE_SYSTEM_OVERLAY draws above other apps and does not take input focus.
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges. With gravity BOTTOM
        // and x and y at 0, it sits flush with the bottom edge.
        lpNavView.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        lpNavView.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lpNavView.format = PixelFormat.TRANSPARENT;
        lpNavView.gravity = Gravity.BOTTOM;
        mWindowManager.addView(mNavBarView, lpNavView);

        // Stop the service (and remove the overlay) after a short delay
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(3500);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    mNavBarView.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             stopService(new Intent(getApplicationContext(), Temporary_view_Service.class));
                                         }
                                     }
                    );
                }
            }
        };
        timer.start();
    }

    private void tryRemovingNavView() {
        // Any failure from removeView is ignored so that onDestroy can still finish.
        try {
            mWindowManager.removeView(mNavBarView);
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setnavbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tryRemovingNavView();
    }


}
