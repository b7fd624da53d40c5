/*
 * Collects small app-wide helpers: boolean switches and a transparency level kept in
 * SharedPreferences, a table of color strings, and formatting and unit-conversion routines. Each
 * setting lives in its own private preferences file under a single key. Save methods write with
 * commit, and reads fall back to false, or to 50 for transparency, when nothing was saved.
 */
package com.example.browser.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Patterns;

import java.text.DecimalFormat;

public class Constants {
    /**
     * The "0.00" pattern always prints two decimals, using the decimal separator of the default
     * locale.
     */
    private static final DecimalFormat DF = new DecimalFormat("0.00");
    /**
     * Shared by the Save methods; each call points them at its own preferences file, while the
     * read methods use locals instead.
     */
    static SharedPreferences settings;
    static SharedPreferences.Editor editor;
    public static int w, h;
    /**
     * Holds 101 entries, so valid indices are 0 through 100. The leading hex pair never decreases
     * down the list, and in the middle stretch each value appears twice in a row.
     */
    public static String[] transparentCode = {
            "#00000000",
            "#03000000",
            "#05000000",
            "#08000000",
            "#0A000000",
            "#0D000000",
            "#0F000000",
            "#12000000",
            "#14000000",
            "#17000000",
            "#1A000000",
            "#1C000000",
            "#1F000000",
            "#21000000",
            "#24000000",
            "#26000000",
            "#29000000",
            "#2B000000",
            "#2E000000",
            "#30000000",
            "#33000000",
            "#36000000",
            "#38000000",
            "#3B000000",
            "#3D000000",
            "#40000000",
            "#42000000",
            "#45000000",
            "#47000000",
            "#4A000000",
            "#4D000000",
            "#4F000000",
            "#52000000",
            "#54000000",
            "#57000000",
            "#59000000",
            "#5C000000",
            "#5E000000",
            "#61000000",
            "#63000000",
            "#66000000",
            "#69000000",
            "#6B000000",
            "#6E000000",
            "#70000000",
            "#73000000",
            "#75000000",
            "#78000000",
            "#7A000000",
            "#7D000000",
            "#80000000",
            "#82000000",
            "#82000000",
            "#85000000",
            "#85000000",
            "#87000000",
            "#87000000",
            "#8A000000",
            "#8A000000",
            "#8C000000",
            "#8C000000",
            "#8F000000",
            "#8F000000",
            "#91000000",
            "#91000000",
            "#94000000",
            "#94000000",
            "#96000000",
            "#96000000",
            "#99000000",
            "#99000000",
            "#9C000000",
            "#9C000000",
            "#9E000000",
            "#9E000000",
            "#A1000000",
            "#A1000000",
            "#A3000000",
            "#A3000000",
            "#A6000000",
            "#A6000000",
            "#A8000000",
            "#A8000000",
            "#AB000000",
            "#AB000000",
            "#AD000000",
            "#AD000000",
            "#B0000000",
            "#B0000000",
            "#B3000000",
            "#B3000000",
            "#B5000000",
            "#B8000000",
            "#BA000000",
            "#BD000000",
            "#BF000000",
            "#C2000000",
            "#C4000000",
            "#C7000000",
            "#C9000000",
            "#CC000000"
    };

    /**
     * commit writes to storage before returning, so a read right after sees the new value.
     */
    public static void SaveNightModeStatus(Context context, Boolean Mode) {
        settings = context.getSharedPreferences("Night_Mode", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("Key", Mode);
        editor.commit();
    }

    /**
     * Returns false when the flag was never saved.
     */
    public static Boolean NightModeStatus(Context context) {
        SharedPreferences settings = context.getSharedPreferences("Night_Mode", Context.MODE_PRIVATE);
        return settings.getBoolean("Key", false);
    }

    public static void SaveHistortClearStatus(Context context, Boolean Mode) {
        settings = context.getSharedPreferences("History_Clear_Name", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("History_Clear_Key", Mode);
        editor.commit();

    }

    public static Boolean HistoryClearStatus(Context context) {
        SharedPreferences settings = context.getSharedPreferences("History_Clear_Name", Context.MODE_PRIVATE);
        return settings.getBoolean("History_Clear_Key", false);
    }

    /**
     * The key is spelled exactly as Remaining_Status reads it, so both methods must keep the same
     * string.
     */
    public static void SaveRemainingStatuss(Context context, Boolean Mode) {
        settings = context.getSharedPreferences("Remaining_Name", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("Ramaining_Key", Mode);
        editor.commit();
    }

    public static Boolean Remaining_Status(Context context) {
        SharedPreferences settings = context.getSharedPreferences("Remaining_Name", Context.MODE_PRIVATE);
        return settings.getBoolean("Ramaining_Key", false);
    }

    public static void SaveIncognitoStatus(Context context, Boolean Mode) {
        settings = context.getSharedPreferences("Incognito_Mode", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("IncognitoKey", Mode);
        editor.commit();
    }

    public static Boolean IncognitoStatus(Context context) {
        SharedPreferences settings = context.getSharedPreferences("Incognito_Mode", Context.MODE_PRIVATE);
        return settings.getBoolean("IncognitoKey", false);
    }

    /**
     * Setter overload; the getter below shares its file and key but differs in parameters.
     */
    public static void CurrentTransparency(Context context, int Transparancy) {
        SharedPreferences Transparency = context.getSharedPreferences("Night_Mode_Transparency", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Transparency.edit();
        editor.putInt("Transparency_Key", Transparancy);
        editor.commit();
    }

    /**
     * Returns 50 when no value was ever saved.
     */
    public static int CurrentTransparency(Context context) {
        SharedPreferences Transparency = context.getSharedPreferences("Night_Mode_Transparency", Context.MODE_PRIVATE);
        int Transparancy = Transparency.getInt("Transparency_Key", 50);
        return Transparancy;

    }

    /**
     * Loads the asset font "tf.ttf" again on every call and returns a new Typeface each time.
     */
    public static Typeface tff(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "tf.ttf");
    }

    /**
     * Converts bytes to megabytes with file length first and progress second; for example, 5242880
     * and 1048576 give "5.00M/1.00M".
     */
    public static String getDownloadPerSize(int fileLength, int progress) {
        return DF.format(fileLength / 1048576f) + "M" + "/" + DF.format(progress / 1048576f) + "M";
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; for example, 10 dp at 480 dpi gives 10 * 3 =
     * 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * matches() requires the whole string to fit the web URL pattern, not just a part of it.
     */
    public static boolean isValidUrl(String srcUrl) {
        return Patterns.WEB_URL.matcher(srcUrl).matches();
    }


}
