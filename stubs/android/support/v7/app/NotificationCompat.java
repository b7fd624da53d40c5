package android.support.v7.app;

import android.content.Context;

/**
 * Stand-in for appcompat-v7's NotificationCompat, which support library 28.0.0 no longer has. Its
 * Builder is the support-compat (v4) one; everything else is inherited from v4 NotificationCompat.
 */
public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
