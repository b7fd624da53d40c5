/*
 * Helpers for tap-target drawing: converting dp and sp values to pixels with the display metrics,
 * reading an integer theme attribute by name, and scaling a color's alpha.
 */
package tapTarget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

class UiUtil {

    static int dp(Context context, int val){
        // The cast truncates the result, so 10 dp at density 1.5 gives 15 px and 11 dp gives 16
        // px, not 16.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, context.getResources().getDisplayMetrics());
    }

    static int sp(Context context, int val){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, val, context.getResources().getDisplayMetrics());
    }

    static int themeIntAttr(Context context, String attr) {
        // Stays -1 when there is no theme or the attribute name does not resolve.
        int value = -1;
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            TypedValue typedvalueattr = new TypedValue();
            int attrId = context.getResources().getIdentifier(attr, "attr", context.getPackageName());
            if(attrId != 0) {
                theme.resolveAttribute(attrId, typedvalueattr, true);
                value = typedvalueattr.data;
            }
        }
        return value;
    }

    /**
     * The factor is clamped to 0..1. For example, 0x80FF0000 with a factor of 0.5 turns alpha 128
     * into 64, giving 0x40FF0000.
     */
    static int setAlpha(int argb, float factor) {
        if (factor > 1.0f) {
            factor = 1.0f;
        } else if (factor <= 0f) {
            factor = 0f;
        }

        // The unsigned shift keeps alpha in 0..255 even when the top bit makes the int negative.
        int alpha = argb >>> 24;
        alpha = (int) (alpha * factor);
        return (argb & 0xFFFFFF) | (alpha << 24);
    }
}
