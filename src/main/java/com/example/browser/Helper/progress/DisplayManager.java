package com.example.browser.Helper.progress;

import android.content.res.Resources;
import android.view.View;

/**
 * Screen unit conversions for the progress bar, from the system display density.
 */
public class DisplayManager {

    public static int dipToPixel(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pixelToDip(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static void setSoftwareRendering(View v) {
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
