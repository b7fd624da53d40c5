/*
 * Gathers string keys and a numbered icon table for use elsewhere; the string constants are plain
 * mutable statics with no link to the icon table in this code.
 */
package com.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bahubali.game.applock.R;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class StaticStringsAndData {

    public static String INCOMING_CALL  = "incoming_call";
    public static String OUTGOING_CALL  = "outgoing_call";
    public static String MOBILE_DATA  = "mobile_data";
    public static String NEW_APP_LOCK  = "new_app_lock";
    public static String APP_INFO_PAGE  = "app_info_page";
    public static String USB_CONNECTIONS  = "usb_connections";

    /**
     * Builds a new map on every call, loading each drawable from resources again, with integer
     * keys 1 through 9; callers must look icons up by those integers, and a key outside that range
     * gives null from HashMap.get. The deprecated getDrawable(int) is why the class suppresses
     * deprecation.
     */
    public static HashMap<Integer,Drawable> getIcons(Context context){
    HashMap<Integer,Drawable> icon_data=new HashMap<>();
        icon_data.put(1, context.getResources().getDrawable(R.drawable.ic_green_recent));
        icon_data.put(2, context.getResources().getDrawable(R.drawable.ic_green_incoming_call));
        icon_data.put(3, context.getResources().getDrawable(R.drawable.ic_green_outgoing_call));
        icon_data.put(4, context.getResources().getDrawable(R.drawable.applock_wifi));
        icon_data.put(5, context.getResources().getDrawable(R.drawable.ic_green_bluetooth));
        icon_data.put(6, context.getResources().getDrawable(R.drawable.ic_green_mobile_data));
        icon_data.put(7, context.getResources().getDrawable(R.drawable.ic_green_new_app_lock));
        icon_data.put(8, context.getResources().getDrawable(R.drawable.ic_green_infopage));
        icon_data.put(9, context.getResources().getDrawable(R.drawable.ic_green_usb_connections));

        return icon_data;
    }
}
