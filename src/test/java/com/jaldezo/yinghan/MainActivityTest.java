/*
 * Starts MainActivity with no dictionary file and checks that it copies one in, fills the daily
 * list from the first history page, and that each home button starts its screen, passing on the
 * typed word where it takes one. Views are found by walking the decor view tree by text or type,
 * not by id.
 */
package com.jaldezo.yinghan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.hanyingdb.DBConnecter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class MainActivityTest {

	@Test
	public void startsCopiesTheDictionaryAndOpensEveryScreen() {
		// The first history page holds one entry, one field per line, so the daily list should end
		// with one row.
		Sites.put("http://news.iciba.com/appv3/wwwroot/ds.php?action=history&ob=1&order=2&page=1",
				"<li class=\"ds\">\n<p class=\"date\">2020-01-02</p>\n<p class=\"en\">Hello.</p>\n<p class=\"cn\">你好。</p>\n"
						+ "<img class=\"pic\" src=\"http://news.iciba.com/pic/x.png\"/>\n</li>\n");
		// Deleting the database file makes startup copy it again, which the length check after
		// setup confirms.
		new File(DBConnecter.getDbPat()).delete();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(new File(DBConnecter.getDbPat()).length() > 0);
		View root = activity.getWindow().getDecorView();
		ListView daily = (ListView) findType(root, ListView.class);
		Sites.waitFor(() -> daily.getAdapter().getCount() == 1);

		ShadowActivity shadow = shadowOf(activity);
		// Pairs of button text and the activity class that clicking it must start.
		String[][] links = { { "词典阅读", CidianListActivity.class.getName() }, { "单词本", WordNoteActivity.class.getName() },
				{ "翻译", ActivityService.class.getName() }, { "例句收藏", OnlineSentenseFolderActivity.class.getName() } };
		for (String[] link : links) {
			find(root, link[0]).performClick();
			assertEquals(link[1], shadow.getNextStartedActivity().getComponent().getClassName());
		}
		((EditText) findType(root, EditText.class)).setText("Apple");
		find(root, "查词").performClick();
		Intent detail = shadow.getNextStartedActivity();
		assertEquals(WordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Apple", detail.getStringExtra("word"));
		find(root, "在线查词").performClick();
		Intent online = shadow.getNextStartedActivity();
		assertEquals(OnLineSearchActivity.class.getName(), online.getComponent().getClassName());
		assertEquals("Apple", online.getStringExtra("content"));
	}

	/**
	 * Depth-first search for the first Button whose text equals text, the root included; null when
	 * none matches.
	 */
	static View find(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Depth-first search for the first view that is an instance of type, the root itself included;
	 * null when none is.
	 */
	static View findType(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findType(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
