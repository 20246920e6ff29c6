/*
 * Tests the word note screen, which lists the words saved through WordActionProvider2. The first
 * test copies the dictionary, saves three words, taps the first entry and then steps with previous
 * and next, which are disabled at the ends. Delete removes the shown word and blanks the view;
 * clear asks for confirmation and then empties the list and the table. idle is called after setup
 * and after confirming because the list is filled by queued main-looper work.
 */
package com.jaldezo.yinghan;

import static com.jaldezo.yinghan.CidianListActivityTest.*;
import static com.jaldezo.yinghan.WordDetailActivityTest.clip;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.kelly.colins.R;
import com.sun.hanyingcidian.CidianItem;
import com.sun.hanyingdb.DBConnecter;
import com.sun.worddb.WordActionProvider2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppRunner;

@RunWith(AppRunner.class)
public class WordNoteActivityTest {

	@Test
	public void showsCopiesDeletesAndClearsTheSavedWords() throws Exception {
		copyDb();
		WordActionProvider2 note = new WordActionProvider2(org.robolectric.RuntimeEnvironment.getApplication());
		for (String w : new String[] { "apple", "book", "city" }) {
			CidianItem c = DBConnecter.getCidainItem(w);
			// Saves each word's keyword, value and data exactly as the dictionary returns them,
			// with "3" as the last argument.
			note.insertToRecordeTable(c.keyword, c.keyvalue, c.data, "3");
		}
		WordNoteActivity a = Robolectric.buildActivity(WordNoteActivity.class).setup().get();
		idle();
		ListView list = a.findViewById(R.id.list_index);
		assertEquals(3, list.getAdapter().getCount());
		// Tapping the first entry shows apple.
		tap(list, 0);
		assertEquals("apple [ 'aepl ]\nn. 苹果；苹果树\n例句:", text(a, R.id.explain));
		// Previous on the first word stays on apple and becomes disabled.
		click(a, R.id.previous);
		assertTrue(text(a, R.id.explain).startsWith("apple ["));
		assertFalse(a.findViewById(R.id.previous).isEnabled());
		// Three taps from apple pass city, the last word, so next must stop there and become
		// disabled.
		for (int i = 0; i < 3; i++)
			click(a, R.id.next);
		assertTrue(text(a, R.id.explain).startsWith("city ["));
		assertFalse(a.findViewById(R.id.next).isEnabled());

		// copy takes only the keyword and toasts; content_copy takes the full explanation.
		click(a, R.id.copy);
		assertEquals("city", clip(a));
		assertEquals("单词已拷贝到黏贴板中..", ShadowToast.getTextOfLatestToast());
		click(a, R.id.content_copy);
		assertTrue(clip(a).startsWith("city [ 'siti ]\nn. 城市，都市\nn. 全市居民\n例句:\n1. "));
		click(a, R.id.onlinesen);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(OnlineSentenseActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("city", i.getStringExtra("word"));

		click(a, R.id.delete);
		// After the delete nothing is shown, and the list and the table both lose city.
		assertEquals("", text(a, R.id.explain));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("[apple, book]", words(note.getDataCursor("")));
		click(a, R.id.delete); // no word is shown now: both do nothing
		click(a, R.id.onlinesen);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("[apple, book]", words(note.getDataCursor("")));
		click(a, R.id.next); // city was the last word: next stays within the shorter list
		assertTrue(text(a, R.id.explain).startsWith("book ["));
		click(a, R.id.previous);
		assertTrue(text(a, R.id.explain).startsWith("apple ["));

		// Clearing asks first; only the positive button empties the note.
		click(a, R.id.clear);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你真需要清除单词本吗？", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("[]", words(note.getDataCursor("")));
	}

	@Test
	public void clearingAnEmptyWordNoteLeavesItOpenAndEmpty() throws Exception {
		WordNoteActivity a = Robolectric.buildActivity(WordNoteActivity.class).setup().get();
		idle();
		click(a, R.id.clear);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(a.isFinishing());
		assertEquals("", text(a, R.id.explain));
		assertEquals("[]", words(new WordActionProvider2(a).getDataCursor("")));
	}

	/**
	 * Collects column 1, the saved words, in cursor order and closes the cursor.
	 */
	static String words(Cursor c) {
		java.util.List<String> l = new java.util.ArrayList<>();
		while (c.moveToNext())
			l.add(c.getString(1));
		c.close();
		return l.toString();
	}
}
