/*
 * Sets ImageListActivity's static isStop flag to true whenever any broadcast reaches this
 * receiver, without checking the action.
 */
package com.example.browser.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.browser.Activity.ImageListActivity;

public class PhotoCancelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        ImageListActivity.isStop=true;
    }
}
