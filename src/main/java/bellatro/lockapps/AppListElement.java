package bellatro.lockapps;

/**
 * One row of the app list: a category header, a lockable entry (an app, or the Wi-Fi, Bluetooth and
 * recent-apps rows) or a promoted app.
 */
public class AppListElement {
	public String title;
	public String packageName;
	// Category: 10 holds the Wi-Fi, Bluetooth and recent-apps rows and the system apps, 0 the rest.
	public int priority;
	public boolean locked;
	// Drawable resource for the pseudo rows; apps load their own icon.
	public int iconRes;
	public boolean isHeader, isPromo;
	public String link, iconUrl, shortDesc;

	// a category header
	public AppListElement(String title, int priority) {
		this.title = title;
		this.priority = priority;
		isHeader = true;
	}

	// a lockable entry
	public AppListElement(String title, String packageName, int priority) {
		this.title = title;
		this.packageName = packageName;
		this.priority = priority;
	}

	// a promoted app from the ads server
	public AppListElement(boolean isPromo, String name, String link, String iconUrl, String shortDesc) {
		this.isPromo = isPromo;
		this.title = name;
		this.link = link;
		this.iconUrl = iconUrl;
		this.shortDesc = shortDesc;
	}

	public boolean isApp() {
		return !isHeader && !isPromo;
	}
}
