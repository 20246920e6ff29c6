/*
 * Tests the article screen. It fetches the page named by the "URL" extra, keeps only the article
 * part and loads it through loadDataWithBaseURL. A day/night toggle recolours the header and is
 * remembered for later instances.
 */
package com.jaldezo.yinghan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import com.kelly.colins.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class WebviewActivityTest {
	static final String URL = "http://bilingual.example/syxw/a9.html";

	WebviewActivity open(String url) {
		return Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("URL", url)).setup().get();
	}

	/**
	 * The header background must be a ColorDrawable for this cast to work.
	 */
	int head(WebviewActivity act) {
		return ((ColorDrawable) act.findViewById(R.id.head).getBackground()).getColor();
	}

	@Test
	public void showsTheArticlePartAndKeepsTheViewMode() {
		// Everything before the article-p block and everything from content-right on is dropped,
		// and the whitespace between the kept tags is removed.
		Sites.put(URL, "<html>\n<div>menu</div>\n<div class=\"article-p\">\n  <p>One.</p>\n<p>Two.</p>\n<div class=\"content-right\">\nside\n");
		WebviewActivity act = open(URL);
		WebView web = (WebView) act.findViewById(R.id.webview);
		Sites.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("<html><head></head><body><div class=\"article-p\"><p>One.</p><p>Two.</p></body>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);

		int day = act.getResources().getColor(R.color.white), night = act.getResources().getColor(R.color.night);
		assertEquals(day, head(act));
		act.findViewById(R.id.viewmode).performClick();
		assertEquals(night, head(act));
		// A new instance opens in night mode, so the toggle is stored outside the activity; the
		// last toggle sets it back to day for later opens.
		act = open(URL);
		assertEquals(night, head(act));
		act.findViewById(R.id.viewmode).performClick();
		assertEquals(day, head(open(URL)));
	}

	@Test
	public void anUnreachablePageSaysSo() {
		// No page is registered for this URL, so the fetch fails and the screen toasts.
		open("http://bilingual.example/syxw/missing.html");
		Sites.waitFor(() -> "无法打开页面..".equals(ShadowToast.getTextOfLatestToast()));
	}
}
