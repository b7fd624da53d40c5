/*
 * Date helpers that turn a millisecond timestamp into a label, plus a check for whether a package
 * is installed.
 */
package com.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    public static String jsonUrl="http://ads.example/unseen/moreunseen.json";

    /**
     * Moves a copy of the current time back one day and compares year, month and day of month; on
     * the 1st of a month the step back rolls into the previous month, so the month and year checks
     * still match.
     */
    public static boolean isYesterday(long date)
        {
            Calendar now = Calendar.getInstance();
            Calendar cdate = Calendar.getInstance();
            cdate.setTimeInMillis(date);
            now.add(Calendar.DATE,-1);
            return now.get(Calendar.YEAR) == cdate.get(Calendar.YEAR)
                    && now.get(Calendar.MONTH) == cdate.get(Calendar.MONTH)
                    && now.get(Calendar.DATE) == cdate.get(Calendar.DATE);
        }



    /**
     * Returns "(Today)", "(Yesterday)" or the date as dd/MM/yyyy, testing in that order; the
     * formatted date is also printed to standard output.
     */
    public  static String retrieveTime(long time){
        String s="";
        if (isToday(time)) { //is today
            s = "(Today)";
        } else if (isYesterday(time)) { //is yesterday
            s = "(Yesterday)";
        } else {    // older dates as day/month/year
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            java.util.Date resultdate = new Date(time);
            System.out.println(sdf.format(resultdate));
            s = sdf.format(resultdate);

        }
        return s;
    }

    public static boolean appIsInstalled(Context mContext,String packageName) {
    boolean appInstalled = false;
    PackageManager packageManager = mContext.getPackageManager();
    // getPackageInfo throws NameNotFoundException for an absent package, which leaves the result
    // false.
    try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        appInstalled = true;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return appInstalled;
}



    public static boolean isToday(long timestamp) {
        return DateUtils.isToday(timestamp);
    }
}
