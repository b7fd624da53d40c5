package vault.goldclock;

/**
 * Holds rating and ads counts as strings, filled through setters; no getters are declared here.
 */
public class JSONDataFromServer {
	String ratingCount;
	String adsCount;

	public JSONDataFromServer() {
	}

	public void setRatingCount(String ratingCount) {
		this.ratingCount = ratingCount;
	}

	public void setAdsCount(String adsCount) {
		this.adsCount = adsCount;
	}

}
