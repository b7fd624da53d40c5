/*
 * Sets up each Robolectric browser test and supplies the helpers the tests drive the app with.
 * Before each test it clears the database helper's singleton, makes AsyncTasks run on the calling
 * thread and starts an HTTP server on a free localhost port, whose address is kept in base. It
 * then opens the vault's first screen and the browser activity. Subclasses add server paths by
 * overriding serve, which setUp calls before the server starts. The other helpers stand in for
 * taps, WebView callbacks, layout passes and database queries.
 */
package com.example.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Helper.BrowserDbHelper;
import com.example.browser.Helper.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import vault.goldclock.InitialActivity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the browser tests: the vault home is open (the browser is reached from it),
 * the browser is launched, and a small HTTP server on localhost serves pages and files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserBase {
	MainActivity browser;
	HttpServer server;
	String base;
	File filesDir;

	@Before
	public void setUp() throws Exception {
		// The singleton is cleared by reflection so each test gets a helper bound to its own
		// application and database, not one left by an earlier test.
		Field f = BrowserDbHelper.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		// AsyncTask bodies run inline on whichever thread calls execute, so background work is
		// done before the call that started it returns and assertions can follow at once.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Contexts must be registered here, before start, so paths added by an overriding subclass
		// are answered from the first request.
		serve(server);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		filesDir = RuntimeEnvironment.getApplication().getFilesDir();
		// the vault as its first run leaves it
		new File(filesDir, "lockerVault/Pictures").mkdirs();
		Robolectric.buildActivity(InitialActivity.class).setup();
		browser = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs tasks posted during setup so the test body starts from a settled screen.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** The paths the test's server answers. */
	void serve(HttpServer s) {
		// The root context matches every path no subclass registers, so any other page gets this
		// small HTML body with status 200.
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				send(ex, 200, "<html><body>page</body></html>".getBytes());
			}
		});
	}

	/**
	 * Sends headers with the body's exact length, then writes and closes it; for an empty body the
	 * length is 0, which HttpServer answers with chunked encoding.
	 */
	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	WebView tab() {
		return (WebView) browser.findViewById(browser.CurrentOpenId);
	}

	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Types into the address bar opened from the home page's search bar and taps GO; returns what the tab loads. */
	String type(String text) {
		// Tapping the home search bar first opens the address field that etSearch and tvGo belong
		// to.
		browser.findViewById(R.id.RLSearchBar).performClick();
		((EditText) browser.findViewById(R.id.etSearch)).setText(text);
		browser.findViewById(R.id.tvGo).performClick();
		// The URL is read before idling, so the result is what GO handed to the tab and not
		// something loaded later.
		String loaded = shadowOf(tab()).getLastLoadedUrl();
		idle(400);
		return loaded;
	}

	/** What a real WebView reports while it loads url with the given title. */
	static void page(WebView wv, String url, String title) {
		// Replays the callbacks in the order a real load fires them: start, partial progress,
		// title, full progress, finish.
		ShadowWebView s = shadowOf(wv);
		s.pushEntryToHistory(url);
		s.getWebViewClient().onPageStarted(wv, url, null);
		s.getWebChromeClient().onProgressChanged(wv, 40);
		s.getWebChromeClient().onReceivedTitle(wv, title);
		s.getWebChromeClient().onProgressChanged(wv, 100);
		s.getWebViewClient().onPageFinished(wv, url);
		// the media scan script is injected a second later; the page stays at url
		idle(1100);
		s.pushEntryToHistory(url);
	}

	/** The page's injected script reporting the page's links and sources, as it does through alert(). */
	static void report(WebView wv, String json) {
		// The JSON arrives as the alert message; the result receiver does nothing, so no reply is
		// needed.
		shadowOf(wv).getWebChromeClient().onJsAlert(wv, wv.getUrl(), json, new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
			}
		}));
	}

	void menu(int id) {
		browser.findViewById(R.id.FLMenu).performClick();
		browser.findViewById(id).performClick();
		idle(400);
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d;
	}

	static void choose(Dialog d, int position) {
		ListView lv = (ListView) d.findViewById(R.id.lvDirs);
		// Passes the position as the id too; the list's item click listener then acts on that row.
		lv.performItemClick(null, position, position);
		idle(100);
	}

	static RecyclerView laidOut(Activity a, int id) {
		return laidOut(a.getWindow().getDecorView(), id);
	}

	static RecyclerView laidOut(View root, int id) {
		return laidOut(root, id, 4000);
	}

	/**
	 * RecyclerView creates rows only after measure and layout, so the fixed 720 px width and the
	 * given height decide which rows get view holders; 4000 px leaves room for many rows.
	 */
	static RecyclerView laidOut(View root, int id, int height) {
		RecyclerView rv = (RecyclerView) root.findViewById(id);
		rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 720, height);
		return rv;
	}

	static View row(RecyclerView rv, int position) {
		// Throws a NullPointerException when the position has no view holder, that is, when its
		// row is not laid out.
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	int count(String sql) {
		// Runs raw SQL on the app's own database and returns the number of rows it yields.
		Cursor c = BrowserDbHelper.getInstance(browser).getReadableDatabase().rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	SharedPreferences prefs(String name) {
		return browser.getSharedPreferences(name, 0);
	}

	static Intent nextActivity(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen was opened", i);
		return i;
	}
}
