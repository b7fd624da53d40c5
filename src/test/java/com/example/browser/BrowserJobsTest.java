/*
 * Drives the browser's everyday features through the BrowserBase helpers: address and search
 * entry, tabs, bookmarks, history, night and incognito modes and the exit dialog. Each test taps
 * views in the activity, replays WebView loads and script reports with page and report, and checks
 * visibility, toasts, shared preferences and the database. Several checks read the static act
 * fields of HomeFragment and WebviewFragment, which must point at the fragments of the current
 * activity.
 */
package com.example.browser;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Fragment.HomeFragment;
import com.example.browser.Fragment.WebviewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import android.support.v7.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-6 of the browser, driven from its start screen. */
public class BrowserJobsTest extends BrowserBase {

	@Test
	public void addressLoadsAsAddressAndWordsSearchWithChosenEngine() {
		// A full URL is loaded as typed, and once page plays the load the address field shows the
		// page's title instead.
		assertEquals(base + "/page.html", type(base + "/page.html"));
		WebView wv = tab();
		page(wv, base + "/page.html", "Page");
		assertEquals(View.VISIBLE, wv.getVisibility());
		assertEquals(View.VISIBLE, WebviewFragment.act.rootView.getVisibility());
		assertEquals(View.GONE, HomeFragment.act.rootView.getVisibility());
		assertEquals("Page", WebviewFragment.act.TVSearch.getText().toString());

		browser.GoTOHome();
		idle(400);
		// Words with no dot go to the default engine as a search, and the asserted URL keeps the
		// space unencoded.
		assertEquals("https://www.google.com/search?q=red cats", type("red cats"));

		browser.findViewById(R.id.RLSearchBar).performClick();
		browser.findViewById(R.id.ivEngine).performClick();
		// Row 2 of the engine dialog picks the engine the later bing search URL is checked
		// against.
		choose(dialog(), 2);
		((EditText) browser.findViewById(R.id.etSearch)).setText(" ");
		browser.findViewById(R.id.tvGo).performClick();
		assertEquals("Please enter keywords or URL", ShadowToast.getTextOfLatestToast());
		((EditText) browser.findViewById(R.id.etSearch)).setText("cats");
		browser.findViewById(R.id.tvGo).performClick();
		assertEquals("http://www.bing.com/search?q=cats", shadowOf(tab()).getLastLoadedUrl());

		assertEquals("http://example.org", type("example.org"));
		assertEquals("http://shop.com/deals", type("shop.com/deals"));
	}

	@Test
	public void tabsOpenSwitchAndClose() {
		type(base + "/one.html");
		WebView first = tab();
		page(first, base + "/one.html", "One");
		browser.findViewById(R.id.FLTab).performClick();
		// A new tab opens on the home screen and the bottom bar's tab counter goes to 2.
		browser.findViewById(R.id.FLNewTab).performClick();
		idle(400);
		assertEquals("2", text(browser.findViewById(R.id.LLBottomBar), R.id.TVTabs));
		WebView second = tab();
		assertNotSame(first, second);
		assertEquals(View.VISIBLE, HomeFragment.act.rootView.getVisibility());

		browser.findViewById(R.id.FLTab).performClick();
		RecyclerView list = laidOut(browser, R.id.RVTabList);
		assertEquals(2, list.getAdapter().getItemCount());
		// the newest tab is first in the list
		assertEquals("Home", text(row(list, 0), R.id.TVTitle));
		// Row 1 is the older tab, and its title row shows the tab's URL.
		assertEquals(base + "/one.html", text(row(list, 1), R.id.TVTitle));
		// Opening a row makes that tab current, shows its WebView and hides the other one.
		row(list, 1).findViewById(R.id.LLOpen).performClick();
		idle(400);
		assertEquals(first.getId(), browser.CurrentOpenId);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.GONE, second.getVisibility());
		assertEquals(View.VISIBLE, WebviewFragment.act.rootView.getVisibility());

		browser.findViewById(R.id.FLTab).performClick();
		list = laidOut(browser, R.id.RVTabList);
		// Closing a tab destroys its WebView and the remaining tab becomes current.
		row(list, 1).findViewById(R.id.BTNClose).performClick();
		idle(400);
		assertTrue(shadowOf(first).wasDestroyCalled());
		assertEquals(1, browser.TabList.size());
		assertEquals(second.getId(), browser.CurrentOpenId);
		assertEquals("1", text(browser.findViewById(R.id.LLBottomBar), R.id.TVTabs));
	}

	/**
	 * The first tab reports one video and the second none, so the video button is hidden while the
	 * second is open; closing the open tab must show the button again for the first.
	 */
	@Test
	public void closingTheOpenTabShowsTheNeighboursVideoButton() {
		type(base + "/watch.html");
		page(tab(), base + "/watch.html", "Watch");
		report(tab(), "[{\"src\":\"" + base + "/media/trailer.mp4\"}]");
		browser.findViewById(R.id.FLTab).performClick();
		browser.findViewById(R.id.FLNewTab).performClick();
		idle(400);
		type(base + "/plain.html");
		page(tab(), base + "/plain.html", "Plain");
		report(tab(), "[]");
		assertEquals(View.GONE, browser.findViewById(R.id.FBDownloads).getVisibility());
		browser.findViewById(R.id.FLTab).performClick();
		row(laidOut(browser, R.id.RVTabList), 0).findViewById(R.id.BTNClose).performClick();
		idle(400);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.FBDownloads).getVisibility());
	}

	@Test
	public void touchOnAFreshTabAtTheScanTickDoesNotCrash() throws Exception {
		browser.findViewById(R.id.FLTab).performClick();
		browser.findViewById(R.id.FLNewTab).performClick();
		idle(400);
		// The private callagain flag is set by reflection so the scan tick is due on a tab that
		// has loaded no page.
		java.lang.reflect.Field tick = WebviewFragment.class.getDeclaredField("callagain");
		tick.setAccessible(true);
		tick.set(WebviewFragment.act, true);
		tab().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(1100);
		// After the touch and the idle the flag is back to false, so the tick ran without
		// throwing.
		assertFalse((Boolean) tick.get(WebviewFragment.act));
	}

	@Test
	public void bookmarkPageSeeOnHomeOpenAndRemove() {
		type(base + "/news.html");
		page(tab(), base + "/news.html", "Daily News");
		// Bookmarking stores URL and title in tblBookmarks and saves an icon file named after the
		// title's first word.
		menu(R.id.FLBookmark);
		assertEquals(1, count("SELECT * FROM tblBookmarks WHERE url='" + base + "/news.html' AND name='Daily News'"));
		assertTrue(new File(filesDir, "bookmarks/Daily.png").exists());

		browser.findViewById(R.id.FLHomec).performClick();
		idle(400);
		RecyclerView grid = laidOut(browser, R.id.RVPostList);
		// the 7 first-run bookmarks, the new one first, and the Add More tile
		assertEquals(9, grid.getAdapter().getItemCount());
		// The new bookmark is at position 0, and tapping it loads its URL in the tab.
		assertEquals("Daily News", text(row(grid, 0), R.id.tvName));
		row(grid, 0).performClick();
		assertEquals(base + "/news.html", shadowOf(tab()).getLastLoadedUrl());

		browser.GoTOHome();
		idle(400);
		grid = laidOut(browser, R.id.RVPostList);
		// A long press asks before deleting; confirming removes the row and the saved icon and
		// leaves 8 tiles.
		row(grid, 0).performLongClick();
		Dialog d = dialog();
		assertEquals("Delete bookmark?", text(d.findViewById(R.id.LLMain), R.id.tv_dialogText));
		d.findViewById(R.id.rlExit).performClick();
		assertEquals(0, count("SELECT * FROM tblBookmarks WHERE url='" + base + "/news.html'"));
		assertFalse(new File(filesDir, "bookmarks/Daily.png").exists());
		grid = laidOut(browser, R.id.RVPostList);
		assertEquals(8, grid.getAdapter().getItemCount());
	}

	/** Visits Page A, then Page B, and opens History. */
	RecyclerView historyOfTwoPages() {
		type(base + "/a.html");
		page(tab(), base + "/a.html", "Page A");
		type(base + "/b.html");
		page(tab(), base + "/b.html", "Page B");
		menu(R.id.FLHistory);
		// The History screen lists newest first, so Page B is row 0.
		return laidOut(browser, R.id.recyclerView);
	}

	@Test
	public void historyListsVisitsOpensOneAndClears() {
		RecyclerView list = historyOfTwoPages();
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("Page B", text(row(list, 0), R.id.tvName));
		assertEquals(base + "/a.html", text(row(list, 1), R.id.tvUrl));
		// Tapping an entry loads it in the tab and closes the History screen.
		row(list, 1).performClick();
		assertEquals(base + "/a.html", shadowOf(tab()).getLastLoadedUrl());
		idle(400);
		assertFalse(browser.HistoryOpen);

		menu(R.id.FLHistory);
		// Clear asks first; once confirmed the table is empty and the empty message shows.
		browser.findViewById(R.id.BTNClearH).performClick();
		dialog().findViewById(R.id.rlExit).performClick();
		assertEquals(0, count("SELECT * FROM tblHistory"));
		assertEquals(View.VISIBLE, browser.findViewById(R.id.tvEmpty).getVisibility());
		browser.onBackPressed();
		idle(400);

		// With incognito on, a finished page load adds no history row.
		menu(R.id.FLIncognito);
		page(tab(), base + "/secret.html", "Secret");
		assertEquals(0, count("SELECT * FROM tblHistory"));
	}

	@Test
	public void tapsOnRowsWhosePlaceIsPendingAreIgnored() {
		// The tile is taken before UpdateBookmark rebuilds the grid, so taps on that stale tile
		// must neither load a page nor start a delete.
		RecyclerView grid = laidOut(browser, R.id.RVPostList);
		View tile = row(grid, 0);
		String loaded = shadowOf(tab()).getLastLoadedUrl();
		HomeFragment.act.UpdateBookmark();
		tile.performClick();
		tile.performLongClick();
		assertEquals(loaded, shadowOf(tab()).getLastLoadedUrl());

		RecyclerView list = historyOfTwoPages();
		// Row 1's action icon deletes that entry; later taps on the removed row must do nothing,
		// leaving one history row.
		View gone = row(list, 1);
		loaded = shadowOf(tab()).getLastLoadedUrl();
		gone.findViewById(R.id.ivAction).performClick();
		gone.performClick();
		gone.performLongClick();
		assertEquals(loaded, shadowOf(tab()).getLastLoadedUrl());
		assertEquals(1, count("SELECT * FROM tblHistory"));
		browser.onBackPressed();
		idle(400);

		browser.findViewById(R.id.FLTab).performClick();
		browser.findViewById(R.id.FLNewTab).performClick();
		idle(400);
		browser.findViewById(R.id.FLTab).performClick();
		View close = row(laidOut(browser, R.id.RVTabList), 1).findViewById(R.id.BTNClose);
		// A second tap on the same close button must not close the other tab.
		close.performClick();
		close.performClick();
		assertEquals(1, browser.TabList.size());
	}

	@Test
	public void nightModeOnAndOffAndIncognitoSwitch() {
		// Turning night mode on stores the flag and opens the transparency dialog.
		menu(R.id.FLNight_Mode);
		assertEquals("Night Mode is on", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs("Night_Mode").getBoolean("Key", false));
		Dialog d = dialog();
		SeekBar bar = (SeekBar) d.findViewById(R.id.SBNightMode);
		// Releasing the bar at 0 saves transparency 0 and sets the overlay color asserted next;
		// turning night mode off later sets it to 0.
		bar.setProgress(0);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(0, prefs("Night_Mode_Transparency").getInt("Transparency_Key", 50));
		assertEquals(0xCC000000, ((android.graphics.drawable.ColorDrawable) browser.findViewById(R.id.Night_Mode).getBackground()).getColor());
		d.findViewById(R.id.rlExit).performClick();
		menu(R.id.FLNight_Mode);
		assertEquals("Night Mode is off", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("Night_Mode").getBoolean("Key", true));
		assertEquals(0, ((android.graphics.drawable.ColorDrawable) browser.findViewById(R.id.Night_Mode).getBackground()).getColor());

		type(base + "/a.html");
		menu(R.id.FLIncognito);
		assertTrue(prefs("Incognito_Mode").getBoolean("IncognitoKey", false));
		assertEquals("Incognito Browsing is on", ShadowToast.getTextOfLatestToast());
		WebView tab = tab();
		// Turning incognito off asks first; Cancel still clears the flag but keeps the tab.
		menu(R.id.FLIncognito);
		dialog().findViewById(R.id.rlCancel).performClick();
		assertFalse(prefs("Incognito_Mode").getBoolean("IncognitoKey", true));
		assertFalse(shadowOf(tab).wasDestroyCalled());
		// Turning it on and off again and confirming destroys the tab and leaves one tab on the
		// home screen.
		menu(R.id.FLIncognito);
		menu(R.id.FLIncognito);
		dialog().findViewById(R.id.rlExit).performClick();
		idle(400);
		assertFalse(prefs("Incognito_Mode").getBoolean("IncognitoKey", true));
		assertTrue(shadowOf(tab).wasDestroyCalled());
		assertEquals(1, browser.TabList.size());
		assertEquals(View.VISIBLE, HomeFragment.act.rootView.getVisibility());
	}

	@Test
	public void exitDialogClearsHistoryAndRemembersDontRemind() {
		type(base + "/a.html");
		page(tab(), base + "/a.html", "Page A");
		browser.GoTOHome();
		idle(400);
		// Back on the home screen opens the exit dialog; ticking both boxes clears history on exit
		// and stops later reminders.
		browser.onBackPressed();
		Dialog d = dialog();
		((CheckBox) d.findViewById(R.id.clrHistory)).performClick();
		((CheckBox) d.findViewById(R.id.clrReminded)).performClick();
		d.findViewById(R.id.rlExit).performClick();
		assertTrue(browser.isFinishing());
		assertEquals(0, count("SELECT * FROM tblHistory"));

		// The new activity is also stored in browser, so count and the other helpers use it.
		MainActivity again = browser = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(400);
		type(base + "/b.html");
		page(tab(), base + "/b.html", "Page B");
		again.GoTOHome();
		idle(400);
		// With the reminder off, back finishes at once without a new dialog, and that visit's
		// history is cleared as well.
		Dialog before = ShadowDialog.getLatestDialog();
		again.onBackPressed();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertTrue(again.isFinishing());
		assertEquals(0, count("SELECT * FROM tblHistory"));
	}
}
