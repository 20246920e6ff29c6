/*
 * Exercises EnglishDailyLayout against daily-sentence pages served by the test web server. Each
 * test builds rows with item, serves or removes pages, then calls open for a fresh layout and
 * reaches its views through row. The tests cover decoding, completing cut sentences from a detail
 * page, the row actions, paging on scroll, sound download, duplicate bookmarks and a cached page.
 */
package com.sun.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldezo.yinghan.EveryDayFolderActivity;
import com.jaldezo.yinghan.ImageGalleryActivity;
import com.kelly.colins.R;
import com.sun.model.EngData;
import com.sun.util.IConts;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class EnglishDailyLayoutTest {
	/**
	 * Pages differ only in the trailing number, and Sites stores each as a file named with its
	 * query, e.g. ds.php?action=history&ob=1&order=2&page=2.
	 */
	static final String PAGE = "http://news.iciba.com/appv3/wwwroot/ds.php?action=history&ob=1&order=2&page=";
	static final String PIC = "http://news.iciba.com/pic/d.png";
	/**
	 * JUnit makes a new instance per test, so each test has its own activity, and open may be
	 * called on it more than once.
	 */
	Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	EnglishDailyLayout layout;
	ListView list;

	/**
	 * The Chinese line is 中 followed by the date and the sound link is named by the date, so tests
	 * can predict both; extra adds markup such as a detail link.
	 */
	static String item(String date, String en, String extra) {
		return "<li class=\"ds\">\n<p class=\"date\">" + date + "</p>\n<p class=\"en\">" + en + "</p>\n<p class=\"cn\">中" + date
				+ "</p>\n<img class=\"pic\" src=\"" + PIC + "\"/>\n<a class=\"tts\" href=\"http://news.iciba.com/tts/" + date
				+ ".mp3\"></a>\n" + extra + "</li>\n";
	}

	void open() {
		layout = new EnglishDailyLayout(act);
		act.setContentView(layout.getLayout());
		list = (ListView) act.findViewById(R.id.listview);
	}

	/**
	 * Waits until row i exists as a child view, then returns its view with the given id; a timeout
	 * fails the test.
	 */
	View row(int i, int id) {
		Sites.waitFor(() -> list.getChildCount() > i);
		return list.getChildAt(i).findViewById(id);
	}

	@Test
	public void showsPagesCompletesSentencesAndActsOnThem() throws Exception {
		Sites.put(PIC, Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
		// Page 1 has four items: the first holds HTML entities to decode, and the second is cut
		// short and links a detail page.
		Sites.put(PAGE + "1", "<html>\n" + item("2020-01-01", "Don&#39;t stop &amp; rest.", "") + item("2020-01-02", "Long...",
				"<a class=\"detail\" href=\"http://news.iciba.com/d/2.html\"></a>\n") + item("2020-01-03", "3.", "")
				+ item("2020-01-04", "4.", ""));
		Sites.put("http://news.iciba.com/d/2.html", "<ul>\n<li class=\"en\">Long <b>and</b> whole.</li>\n<li class=\"cn\">长句。</li>\n");
		Sites.put(PAGE + "2", item("2020-01-05", "5.", ""));
		Sites.remove(PAGE + "3");
		open();
		Sites.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("Don't stop & rest.", ((TextView) row(0, R.id.eng)).getText().toString());
		assertEquals("中2020-01-01", ((TextView) row(0, R.id.chn)).getText().toString());
		assertEquals("2020-01-01", ((TextView) row(0, R.id.date)).getText().toString());
		Sites.waitFor(() -> ((ImageView) row(0, R.id.img)).getDrawable() != null);
		// The detail page replaces "Long..." with its own English and Chinese lines, tags removed,
		// and this arrives later, so it is waited for.
		Sites.waitFor(() -> ((TextView) row(1, R.id.eng)).getText().toString().equals("Long and whole."));
		assertEquals("长句。", ((TextView) row(1, R.id.chn)).getText().toString());
		row(0, R.id.copy).performClick();
		ClipboardManager cm = (ClipboardManager) act.getSystemService(ClipboardManager.class);
		assertEquals("2020-01-01\nDon't stop & rest.\n中2020-01-01", cm.getText().toString());
		row(0, R.id.share).performClick();
		Intent share = shadowOf(act).getNextStartedActivity();
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Don't stop & rest.\r\n中2020-01-01"));
		row(0, R.id.img).performClick();
		Intent gallery = shadowOf(act).getNextStartedActivity();
		assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(PIC, gallery.getStringArrayListExtra(ImageGalleryActivity.PARAM).get(0));
		// No further page has been asked for before the list is scrolled to its end.
		assertEquals(1, layout.page);
		// Selecting the last of the four rows makes the layout load page 2, which adds its one
		// item.
		list.setSelection(3);
		Sites.waitFor(() -> list.getAdapter().getCount() == 5 && !layout.thread.isAlive());
		assertEquals("5.", ((EngData) list.getAdapter().getItem(4)).engdata);
		Sites.remove(PAGE + "2");

		layout.getLayout().findViewById(R.id.bookmark).performClick();
		assertEquals(EveryDayFolderActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void soundDownloadsTheDayOnceAndPlaysIt() throws Exception {
		Sites.put(PAGE + "1", item("2020-02-01", "Hi.", ""));
		Sites.remove("http://news.iciba.com/tts/2020-02-01.mp3");
		// The sound is saved as <date>.mp3 in the app's mp3 folder; deleting it first makes the
		// test start with no saved copy.
		File mp3 = new File(IConts.APP_MP3_FOLDER, "2020-02-01.mp3");
		mp3.delete();
		// Registers a 1000 ms duration for that path so the shadow MediaPlayer can prepare and
		// play the saved file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		open();
		row(0, R.id.sound).performClick();
		Sites.waitFor(() -> "无法获取发音数据".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mp3.exists());
		Sites.put("http://news.iciba.com/tts/2020-02-01.mp3", "MP3");
		row(0, R.id.sound).performClick();
		Sites.waitFor(() -> layout.mMediaPlayer != null && layout.mMediaPlayer.isPlaying());
		assertEquals("MP3", new String(Files.readAllBytes(mp3.toPath())));
		layout.mMediaPlayer.stop();
		// With the url gone, the third click can only play the file saved by the second, so the
		// sound is downloaded once.
		Sites.remove("http://news.iciba.com/tts/2020-02-01.mp3");
		row(0, R.id.sound).performClick();
		Sites.waitFor(() -> layout.mMediaPlayer.isPlaying());
		assertEquals("MP3", new String(Files.readAllBytes(mp3.toPath())));
	}

	@Test
	public void aDetailPageWithOnlyTheChineseLineStillShowsTheRow() {
		Sites.put(PAGE + "1", item("2020-04-01", "Cut...", "<a class=\"detail\" href=\"http://news.iciba.com/d/4.html\"></a>\n"));
		// The detail page has only the Chinese line and no <ul>, yet the row must still appear
		// with that line.
		Sites.put("http://news.iciba.com/d/4.html", "<li class=\"cn\">只有中文。</li>\n");
		open();
		Sites.waitFor(() -> ((TextView) row(0, R.id.chn)).getText().toString().equals("只有中文。"));
	}

	@Test
	public void bookmarksOnceEvenWithAQuoteInTheDate() {
		// Both dates contain an apostrophe, so the duplicate check has to cope with a quote in the
		// value.
		Sites.put(PAGE + "1", item("it's 1", "Hi.", "") + item("it's 2", "Ho.", ""));
		open();
		for (int i = 0; i < 2; i++) {
			row(0, R.id.bookmark).performClick();
			assertEquals(i == 0 ? "添加到收藏夹成功。。" : "此记录已存在", ShadowToast.getTextOfLatestToast());
		}
		row(1, R.id.bookmark).performClick();
		assertEquals("添加到收藏夹成功。。", ShadowToast.getTextOfLatestToast());
		// Two rows for three clicks: the repeated click on row 0 was refused.
		assertEquals(2, FinalDb.create(act).findAll(EngData.class).size());
	}

	@Test
	public void aFailingPageShowsItsCachedCopyAndAnEmptyPageAddsNothing() {
		Sites.put(PAGE + "1", item("2020-03-01", "Cached.", ""));
		Sites.put(PAGE + "2", "");
		open();
		// The first open reads page 1 and the empty page 2, leaving a cached copy of page 1.
		Sites.waitFor(() -> layout.page > 1 && !layout.thread.isAlive());
		Sites.remove(PAGE + "1");
		// A fresh layout while page 1 answers 404 must fall back to that earlier copy; the empty
		// page 2 adds nothing.
		open();
		assertEquals("Cached.", ((TextView) row(0, R.id.eng)).getText().toString());
		Sites.waitFor(() -> layout.page > 1 && !layout.thread.isAlive());
		assertEquals(1, list.getAdapter().getCount());
	}
}
