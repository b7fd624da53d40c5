package com.dalvidex;

import android.content.Context;

/**
 * Size helper of the gallery screens.
 */
public class Utils {
	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
