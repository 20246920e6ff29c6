/*
 * Tests the word detail screen, which reads a local dictionary database at DBConnecter.getDbPat()
 * and copies it there when it is missing. text, click, assertShared and playedSounds come from
 * CidianListActivityTest. The lookup runs as an AsyncTask, so tests either wait for the
 * explanation or run tasks inline through an executor override. Further tests cover the selection
 * popup, saving to the word note, copy, share, font size, volume and view mode.
 */
package com.jaldezo.yinghan;

import static com.jaldezo.yinghan.CidianListActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.kelly.colins.R;
import com.sun.hanyingdb.DBConnecter;
import com.sun.paiban.TextSelectView;
import com.sun.util.IConts;
import com.sun.util.SharePreferencesUtil2;
import com.sun.worddb.WordActionProvider2;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class WordDetailActivityTest {

	@Test
	public void copiesTheDictionaryOnFirstUseAndShowsTheWord() {
		// Deleting the database file forces the copy on first use.
		new File(DBConnecter.getDbPat()).delete();
		WordDetailActivity a = start("Apple");
		Sites.waitFor(() -> text(a, R.id.explain).length() > 0);
		assertTrue(new File(DBConnecter.getDbPat()).length() > 0);
		assertEquals("Apple", text(a, R.id.title));
		// The short view stops at "例句:"; txt_showall expands it to the examples and phrases.
		assertEquals("apple [ 'aepl ]\nn. 苹果；苹果树\n例句:", text(a, R.id.explain));
		click(a, R.id.txt_showall);
		assertTrue(text(a, R.id.explain).endsWith("词组: apple juice 苹果汁；apple tree 苹果树"));

		int[] lookups = { 0 };
		// Runs each task at once on the calling thread, so results are ready when start returns,
		// and the counter records how many tasks ran.
		ShadowPausedAsyncTask.overrideExecutor(r -> { lookups[0]++; r.run(); });
		WordDetailActivity unknown = start("zzz");
		// An unknown word shows an empty explanation but leaves the screen open.
		assertEquals("", text(unknown, R.id.explain));
		assertFalse(unknown.isFinishing());
		assertEquals(1, lookups[0]); // the dictionary is there: looked up once

		// A null word toasts and finishes the activity.
		WordDetailActivity none = start(null);
		assertEquals("传入了空", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	@Test
	public void selectionPopupSpeaksLooksUpAndCopies() throws Exception {
		WordDetailActivity a = shown();
		click(a, R.id.txt_showall);
		click(a, R.id.select);
		assertEquals("进入选词模式", ShadowToast.getTextOfLatestToast());
		TextSelectView tv = a.findViewById(R.id.explain);
		// Selects the 12 characters of "ate an apple" in the expanded text, which opens a popup
		// with speak, look up and copy items.
		int at = tv.getText().toString().indexOf("ate an apple");
		tv.setSelection(at, at + 12);
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		List<DataSource> played = playedSounds();
		// Speak and look up both use "ate", the first word of the selection, while copy takes the
		// whole selection.
		Sites.put("http://voice.example/en/ate.mp3", "ID3 ate");
		menu.getChildAt(0).performClick();
		Sites.waitFor(() -> played.size() == 1);
		assertEquals(DataSource.toDataSource(new File(IConts.APP_ONLINESETENSE_FOLDER, "ate.mp3").getAbsolutePath()), played.get(0));
		menu.getChildAt(1).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WordDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("ate", i.getStringExtra("word"));
		menu.getChildAt(2).performClick();
		assertEquals("ate an apple", clip(a));

		// Tapping select again leaves selection mode.
		click(a, R.id.select);
		assertFalse(tv.getCopyState());
	}

	@Test
	public void savesCopiesSharesAndSwitchesViews() {
		WordDetailActivity a = shown();
		click(a, R.id.save);
		// A second save only toasts, and the note still holds one entry.
		click(a, R.id.save);
		assertEquals("单词已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new WordActionProvider2(a).getDataCursor("").getCount());
		click(a, R.id.wordnote);
		assertEquals(WordNoteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a, R.id.copy);
		assertTrue(clip(a).startsWith("apple [ 'aepl ]\nn. 苹果；苹果树\n例句:\n1. I ate"));
		click(a, R.id.content_share);
		assertShared(a);
		click(a, R.id.onlinesen);
		assertEquals("apple", shadowOf(a).getNextStartedActivity().getStringExtra("word"));
		EditText tv = a.findViewById(R.id.explain);
		float size = tv.getTextSize();
		click(a, R.id.texttype);
		assertTrue(tv.getTextSize() > size);
		AudioManager am = (AudioManager) a.getSystemService(Activity.AUDIO_SERVICE);
		// Confirming the volume dialog without moving anything leaves the stream at 7.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		click(a, R.id.volumn);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(a, R.id.viewmode);
		// The toggle stores -1 for night and repaints the header in the night colour.
		assertEquals(-1, SharePreferencesUtil2.getViewMode(a));
		assertEquals(a.getColor(R.color.night), ((ColorDrawable) a.findViewById(R.id.head).getBackground()).getColor());
	}

	/**
	 * An explicit intent with a possibly null "word" extra, so the null case can be tested.
	 */
	static WordDetailActivity start(String word) {
		return Robolectric.buildActivity(WordDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WordDetailActivity.class).putExtra("word", word)).setup().get();
	}

	/**
	 * Waits for the lookup, since the default executor runs it asynchronously.
	 */
	static WordDetailActivity shown() {
		WordDetailActivity a = start("Apple");
		Sites.waitFor(() -> text(a, R.id.explain).length() > 0);
		return a;
	}

	static String clip(Activity a) {
		return ((ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString();
	}
}
