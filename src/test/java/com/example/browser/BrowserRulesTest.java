/*
 * Checks the browser's rules through the `browser` instance inherited from BrowserBase: how typed
 * text becomes an address or a search, and how BrowserDbHelper stores history and bookmarks.
 * History keeps one row per url, with a repeat moved to the end. Bookmark inserts return a value
 * for a new url and 0 for a duplicate, and removeBookmark returns the stored icon path or null
 * once it is gone.
 */
package com.example.browser;

import com.example.browser.Arraylist.Bookmarklist;
import com.example.browser.Arraylist.HistoryItem;
import com.example.browser.Helper.BrowserDbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the browser's jobs rest on. */
public class BrowserRulesTest extends BrowserBase {

	@Test
	public void addressOrSearch() {
		assertEquals("http://10.0.0.7/index.html", type("10.0.0.7/index.html"));
		assertEquals("https://m.example.net/a?b=c", type("https://m.example.net/a?b=c"));
		// anything with ".com" counts as an address
		assertEquals("http://best deals.com", type("best deals.com"));
		// Text with spaces and no .com, or a lone word such as localhost, becomes an unencoded
		// search query.
		assertEquals("https://www.google.com/search?q=how to tie a tie", type("how to tie a tie"));
		assertEquals("https://www.google.com/search?q=localhost", type("localhost"));
	}

	@Test
	public void historyKeepsOneRowPerAddressNewestLast() {
		BrowserDbHelper db = BrowserDbHelper.getInstance(browser);
		db.insertHistory("A", "http://a.org/");
		db.insertHistory("B", "http://b.org/");
		// Inserting a url again replaces its earlier row, so two rows remain, with A's newer title
		// last.
		db.insertHistory("A again", "http://a.org/");
		ArrayList<HistoryItem> all = db.getAllHistory();
		assertEquals(2, all.size());
		assertEquals("http://b.org/", all.get(0).url);
		assertEquals("A again", all.get(1).name);
		db.removeHistory("http://b.org/");
		assertEquals(1, db.getAllHistory().size());
		db.clearHistory();
		assertTrue(db.getAllHistory().isEmpty());
	}

	@Test
	public void historyInsertLeavesNoCursorOpen() {
		BrowserDbHelper db = BrowserDbHelper.getInstance(browser);
		db.insertHistory("A", "http://a.org/");
		// The error count is taken after the first insert, so only the repeat and new-url inserts
		// are measured.
		int open = ShadowCloseGuard.getErrors().size();
		db.insertHistory("A", "http://a.org/");
		db.insertHistory("B", "http://b.org/");
		assertEquals(open, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void bookmarkAddressesAreUnique() {
		BrowserDbHelper db = BrowserDbHelper.getInstance(browser);
		// Counting first keeps the test independent of rows already stored; the new rows are
		// appended from index before.
		int before = db.getAllBookmarks().size();
		assertEquals(0xff123456, db.insertBookmark("Site", "http://site.org/", "/x/site.png", 0xff123456));
		assertTrue(db.insertBookmark("Other", "http://other.org/", "", 0) != 0);
		// A duplicate url returns 0 and adds no row.
		assertEquals(0, db.insertBookmark("Site twice", "http://site.org/", "", 5));
		assertTrue(db.CheckIsDataAlreadyInDBorNot("http://site.org/"));
		ArrayList<Bookmarklist> all = db.getAllBookmarks();
		assertEquals(before + 2, all.size());
		assertEquals("Site", all.get(before).name);
		assertEquals("/x/site.png", db.removeBookmark("http://site.org/"));
		assertFalse(db.CheckIsDataAlreadyInDBorNot("http://site.org/"));
		assertNull(db.removeBookmark("http://site.org/"));
	}
}
