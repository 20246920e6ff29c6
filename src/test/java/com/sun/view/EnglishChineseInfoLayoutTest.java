/*
 * Drives EnglishChineseInfoLayout against channel pages served by the test web server. The first
 * test loads pages until an empty one, checks one row's text and picture, then clicks the row and
 * its share button. The second takes the network away and expects a toast, with the page counter
 * left at 1.
 */
package com.sun.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldezo.yinghan.WebviewActivity;
import com.kelly.colins.R;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class EnglishChineseInfoLayoutTest {
	static final String CH = "http://bilingual.example/news/";

	/**
	 * Builds one list item; the summary wraps n in <b>, so the expected text "Sum n" shows that
	 * tags are dropped.
	 */
	static String item(String n) {
		return "<li class=\"news\">\n<h3 class=\"title\"><a href=\"" + CH + "a" + n + ".html\">Title " + n + "</a></h3>\n"
				+ "<img class=\"pic\" src=\"" + CH + "p.png\"/>\n<p class=\"summary\">Sum <b>" + n + "</b></p>\n"
				+ "<span class=\"time\">10:0" + n + "</span>\n</li>\n";
	}

	@Test
	public void showsTheChannelPageByPageAndOpensOrSharesAnArticle() {
		Sites.put(CH + "p.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
		// Only the first page starts with <ul>, page 2 holds a bare item and page 3 is empty, so
		// two rows are expected and page 3 adds none.
		Sites.put(CH + "index.shtml", "<ul>\n" + item("1"));
		Sites.put(CH + "2.shtml", item("2"));
		Sites.put(CH + "3.shtml", "");
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		EnglishChineseInfoLayout layout = new EnglishChineseInfoLayout(act, CH, "双语资讯");
		act.setContentView(layout.getLayout());
		ListView list = (ListView) act.findViewById(R.id.listview);
		// Waiting for page above 2 and a finished loader thread makes sure the empty third page
		// was read before the count is checked.
		Sites.waitFor(() -> list.getChildCount() == 2 && layout.page > 2 && !layout.thread.isAlive());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("Title 2", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Sum 2", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals("10:02", ((TextView) row.findViewById(R.id.time)).getText().toString());
		// FinalBitmap loads the picture on a worker thread and posts it to the main looper, so it
		// has to be waited for.
		Sites.waitFor(() -> ((ImageView) row.findViewById(R.id.img)).getDrawable() != null);
		row.performClick();
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(CH + "a2.html", open.getStringExtra("URL"));
		row.findViewById(R.id.share).performClick();
		// The started intent carries the share intent in EXTRA_INTENT, so the text is read from
		// that inner intent.
		Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Title 2\r\nSum 2"));
	}

	@Test
	public void anOfflineUserIsToldAndTheFailedPageIsAskedForAgain() {
		Sites.put(CH + "index.shtml", "<ul>\n" + item("1"));
		Sites.remove(CH + "2.shtml");
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// With no active network the layout is expected to show the offline toast, and page stays
		// at 1.
		shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		EnglishChineseInfoLayout layout = new EnglishChineseInfoLayout(act, CH, "双语资讯");
		act.setContentView(layout.getLayout());
		Sites.waitFor(() -> "网络未打开哦..".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, layout.page);
	}
}
