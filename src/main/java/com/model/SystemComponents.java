package com.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the System Lock list: its title, icon and whether the lock is on.
 */
public class SystemComponents {

    String title;
    Drawable icon;
    boolean status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
