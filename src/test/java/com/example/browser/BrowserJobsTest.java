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
import org.robolectric.shadows.ShadowToast;

import android.support.v7.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-6 of the browser, driven from its start screen. */
public class BrowserJobsTest extends BrowserBase {

	@Test
	public void addressLoadsAsAddressAndWordsSearchWithChosenEngine() {
		assertEquals(base + "/page.html", type(base + "/page.html"));
		WebView wv = tab();
		page(wv, base + "/page.html", "Page");
		assertEquals(View.VISIBLE, wv.getVisibility());
		assertEquals(View.VISIBLE, WebviewFragment.act.rootView.getVisibility());
		assertEquals(View.GONE, HomeFragment.act.rootView.getVisibility());
		assertEquals("Page", WebviewFragment.act.TVSearch.getText().toString());

		browser.GoTOHome();
		idle(400);
		assertEquals("https://www.google.com/search?q=red cats", type("red cats"));

		browser.findViewById(R.id.RLSearchBar).performClick();
		browser.findViewById(R.id.ivEngine).performClick();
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
}
