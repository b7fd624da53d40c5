/*
 * Plain data holder pairing a URL with a checked flag and a web view's URL and integer id; the
 * fields are private, so they are read and written only through the accessors.
 */
package com.example.browser.Arraylist;

public class CurrentPageVideo {
	
	private String Url;
	/**
	 * Boxed Boolean, so it stays null until setCheked is called, and unboxing getCheked before
	 * then throws a NullPointerException.
	 */
	private Boolean Cheked;
	private String webViewUrl;
	private int webViewId;
	
	
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public Boolean getCheked() {
		return Cheked;
	}
	public void setCheked(Boolean Cheked) {
		this.Cheked = Cheked;
	}
	
	public String getwebViewUrl() {
		return webViewUrl;
	}
	public void setwebViewUrl(String webViewUrl) {
		this.webViewUrl = webViewUrl;
	}
	public int getwebViewId() {
		return webViewId;
	}
	public void setwebViewId(int webViewId) {
		this.webViewId = webViewId;
	}
}
