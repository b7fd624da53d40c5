/*
 * Fetches a JSON promo list for the table name given, on a background thread with OkHttp, then
 * parses it on the main thread into AppListElement entries. Entries pointing at this app, or at
 * packages already installed, are dropped. A non-empty list goes to gotList, and every other
 * outcome, such as a null body, a failed success flag, bad JSON or an empty result, goes to
 * loadFailed.
 */
package bellatro.lockapps;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.interfaces.onListLoaded;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAllGifts extends AsyncTask<Void, Void, String> {
    Activity activity;
    onListLoaded listener;
    PackageManager packageManager;
    private String url_all_products = "https://www.ads-server.example/ads/ad_gifts.php?tableName=";
    JSONArray products = null;

    public LoadAllGifts(Activity ac, onListLoaded mLoadListener, String tableName) {
        activity = ac;
        listener = mLoadListener;
        // The table name is appended to the query as it is given.
        url_all_products = url_all_products + tableName;
        packageManager = ac.getPackageManager();
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url_all_products)
                .build();

        try {
            Response response = client.newCall(request).execute();
            // On IOException the result stays null, and onPostExecute then calls loadFailed.
            result = response.body().string();
        } catch (IOException ex) {
        }
        return result;
    }

    @Override
    protected void onPostExecute(String res) {
        if (res != null) {
            ArrayList<AppListElement> list = new ArrayList<AppListElement>();
            try {
                JSONObject json = new JSONObject(res);
                int fetched = json.getInt("success");
                // Any success value other than 1 counts as a failed load.
                if (fetched == 1) {
                    // Getting Array of Products
                    products = json.getJSONArray("apps");
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject entry = products.getJSONObject(i);
                        String name = entry.getString("name");
                        String link = entry.getString("link");
                        String icon = entry.getString("icon");
                        String shortDesc = entry.getString("shortDesc");
                        // The package is the text after the last "?id=": "…?id=a.b" gives "a.b".
                        // Without that marker, lastIndexOf returns -1, the start becomes 3, and
                        // the first three characters are dropped.
                        String packName = link.substring(link.lastIndexOf("?id=") + 4, link.length());
                        if (!link.contains(activity.getPackageName())) {
                            if (!Utils.isPackageInstalled(packName, packageManager)) {
                                AppListElement model = new AppListElement(true, name, link, icon, shortDesc);
                                list.add(model);
                            }
                        }
                    }
                    if (list.size() > 0) {
                        listener.gotList(list);
                    } else {
                        listener.loadFailed();
                    }
                } else {
                    listener.loadFailed();
                }
            } catch (JSONException e) {
                listener.loadFailed();
            } catch (Exception e) {
                listener.loadFailed();
            }

            super.onPostExecute(res);
        } else {
            listener.loadFailed();
        }
    }
}
