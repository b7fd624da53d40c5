/*
 * Per-tab state holding the page URL, an integer id, thumbnail and icon bitmaps, and boxed
 * home-page and bookmarked flags, all reached through getters and setters.
 */
package com.example.browser.Arraylist;

import android.graphics.Bitmap;

public class TabList {
	private String Url;
	/**
	 * HistoryFragment looks up the tab's web view by this id and compares it with MainActivity's
	 * current open id.
	 */
	private int Id;
	private Bitmap TabThumb;
	/**
	 * Boxed Booleans, so HomePage and Bookmarked stay null until set.
	 */
	private Boolean HomePage;
	private Bitmap icon;
    private Boolean Bookmarked;

    public Boolean getBookmarked() {
        return Bookmarked;
    }

    public void setBookmarked(Boolean bookmarked) {
        Bookmarked = bookmarked;
    }

    public Bitmap getIcon() {
		return icon;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	public Boolean getHomePage() {
		return HomePage;
	}
	public void setHomePage(Boolean homePage) {
		HomePage = homePage;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	
	/**
	 * getbitmap and setbitmap read and write the TabThumb thumbnail.
	 */
	public Bitmap getbitmap() {
		return TabThumb;
	}
	public void setbitmap(Bitmap bitmap) {
		TabThumb = bitmap;
	}
	
}
