/*
 * Holds one installed app's display data for the list: name, package name, version, size text,
 * last-update text and icon. Text fields start as empty strings and versionCode as 0, so a value
 * never set shows as blank instead of null. versionCode has a setter but no getter.
 */
package vault.goldclock;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the App Manager list.
 */
public class PInfo {

	String appname = "";
	String pname = "";
	String versionName = "";
	int versionCode = 0;
	/**
	 * Size is kept as ready-to-show text, not as a number, so it cannot be summed or compared
	 * numerically.
	 */
	String size = "";
	String lastupdated_time = "";
	Drawable icon;

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	// "dd/MM/yyyy", "(Today)" or "(Yesterday)"
	public String getLastupdated_time() {
		return lastupdated_time;
	}

	public void setLastupdated_time(String lastupdated_time) {
		this.lastupdated_time = lastupdated_time;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
