/*
 * Exercises the online dictionary lookup screen from start to finish. Sites serves canned XML at
 * dictionary URLs, start opens the activity with an optional "content" extra, search types a word
 * and taps the search button, and shown reads the explanation text. The lookup finishes
 * asynchronously, so every check on its result waits through Sites.waitFor. Each test deletes the
 * word's file under lwcache on external storage before looking it up, so the test decides whether
 * the network or the cache answers.
 */
package com.jaldezo.yinghan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.kelly.colins.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class OnLineSearchActivityTest {
	/**
	 * Lookup URLs are this prefix plus the lowercased word: searching "Apple" fetches DICT +
	 * "apple".
	 */
	static final String DICT = "http://dict-co.iciba.com/api/dictionary.php?w=";
	/**
	 * Toast text the screen shows when a lookup returns nothing; the tests wait for it to appear
	 * as the latest toast.
	 */
	static final String FAIL = "搜索不到单词，请确认网络是否已打开..";
	/**
	 * The "url" extra that the cloud and other buttons are expected to pass before any word has
	 * been looked up.
	 */
	static final String HIT = "http://i11.easou.com/kw.m?tp=7&cid=YOUR_CID&q=&wver=t";

	/**
	 * Builds a response with one phonetic, two parts of speech and one example sentence; mean
	 * fills only the first meaning, so each test's word gives a result it can tell apart.
	 */
	static String xml(String word, String mean) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dict><key>" + word + "</key><ps>ˈæpl</ps>\n<pos>n.</pos><acceptation>"
				+ mean + "</acceptation>\n<pos>v.</pos><acceptation>摘</acceptation><sent><orig>An apple a day.</orig><trans>一天一苹果。</trans></sent></dict>";
	}

	/**
	 * Where the activity is expected to keep a word's raw response, keyed by the lowercased word.
	 */
	static File cache(String word) {
		return new File(Environment.getExternalStorageDirectory(), "lwcache/" + word + ".txt");
	}

	/**
	 * The server must run and the storage folder must exist before setup, because a non-null
	 * content both fills the search field and starts a lookup.
	 */
	static OnLineSearchActivity start(String content) {
		Sites.server();
		Environment.getExternalStorageDirectory().mkdirs();
		Intent i = new Intent().putExtra("content", content);
		return Robolectric.buildActivity(OnLineSearchActivity.class, i).setup().get();
	}

	static void search(OnLineSearchActivity a, String word) {
		// Clears old toasts so that a toast from an earlier search cannot satisfy the next
		// waitFor.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.search_content)).setText(word);
		a.findViewById(R.id.search).performClick();
	}

	static String shown(OnLineSearchActivity a) {
		return ((TextView) a.findViewById(R.id.explain)).getText().toString();
	}

	@Test
	public void looksUpCachesShowsAndSpeaks() throws Exception {
		Sites.put(DICT + "apple", xml("apple", "苹果；苹果树"));
		OnLineSearchActivity a = start(null);
		cache("apple").delete();
		search(a, "Apple");
		Sites.waitFor(() -> shown(a).contains("苹果树"));
		// Layout: word, phonetic in brackets, one line per part of speech with its meaning, a
		// blank line, then the sentence and its translation.
		assertEquals("apple\n[ˈæpl]\nn. 苹果；苹果树\nv. 摘\n\nAn apple a day.\n一天一苹果。", shown(a));
		// The cache holds the response exactly as served, read back as UTF-8.
		assertEquals(xml("apple", "苹果；苹果树"), new String(Files.readAllBytes(cache("apple").toPath()), "UTF-8"));

		TextView explain = (TextView) a.findViewById(R.id.explain);
		// The span over the first five characters covers the headword "apple"; clicking it sends
		// that word to a.tts.
		ClickableSpan[] spans = ((android.text.Spanned) explain.getText()).getSpans(0, 5, ClickableSpan.class);
		spans[0].onClick(explain);
		assertEquals("apple", shadowOf(a.tts).getLastSpokenText());

		// the second lookup reads the cache: the site no longer answers
		Sites.remove(DICT + "apple");
		// The dictionary URL is gone, so this result can come only from the cache file written by
		// the first lookup.
		OnLineSearchActivity b = start("Apple");
		assertEquals("Apple", ((EditText) b.findViewById(R.id.search_content)).getText().toString());
		Sites.waitFor(() -> shown(b).contains("苹果树"));
	}

	@Test
	public void buttonsAndRefusedLookups() throws Exception {
		OnLineSearchActivity a = start(null);
		cache("pear").delete();
		// Whitespace-only input is refused with a toast before any fetch.
		search(a, "  ");
		assertEquals("亲，请输入搜索内容..", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.clear).performClick();
		assertEquals("", ((EditText) a.findViewById(R.id.search_content)).getText().toString());

		// With no word looked up yet, both buttons pass HIT.
		a.findViewById(R.id.cloud).performClick();
		assertEquals(HIT, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		a.findViewById(R.id.other).performClick();
		assertEquals(HIT, shadowOf(a).getNextStartedActivity().getStringExtra("url"));

		// a word leaving the cache folder is refused and writes nothing
		search(a, "../x");
		// "../x" would turn lwcache/../x.txt into x.txt at the storage root; the check shows
		// nothing was written there.
		Sites.waitFor(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "x.txt").exists());

		// a failed fetch leaves no cache file, so the word is fetched again later
		search(a, "Pear");
		// No page is registered for pear yet, so this fetch fails.
		Sites.waitFor(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cache("pear").exists());
		Sites.put(DICT + "pear", xml("pear", "梨"));
		search(a, "Pear");
		Sites.waitFor(() -> shown(a).contains("梨"));

		// After a successful lookup, the cloud button opens CloudSearchActivity with a URL that
		// ends in the word, and that activity loads exactly this URL into its webview.
		a.findViewById(R.id.cloud).performClick();
		Intent cloud = shadowOf(a).getNextStartedActivity();
		assertEquals(CloudSearchActivity.class.getName(), cloud.getComponent().getClassName());
		String url = "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&wver=t&cid=YOUR_CID&q=pear";
		assertEquals(url, cloud.getStringExtra("url"));
		CloudSearchActivity c = Robolectric.buildActivity(CloudSearchActivity.class, cloud).setup().get();
		assertEquals(url, shadowOf(c.webview).getLastLoadedUrl());
	}
}
