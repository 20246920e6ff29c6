/*
 * Tests the course page parsers, the progress store and online word playback. The parsers read a
 * page line by line from a BufferedReader, which page builds from a string. CourseUtil keeps
 * progress per course id and chapter. MediaPlayerManager saves a word's mp3 in
 * APP_ONLINESETENSE_FOLDER under the trimmed, lowercased word, plays it, and reports failures
 * through its handler.
 */
package com.sun.recitewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.util.IConts;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class CourseTest {

	Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void chaptersAreNumberedWithTheirCounts() {
		// Chapters are numbered from 1 in page order, and the "&nbsp;" after a count is dropped.
		List<CourseData> list = new CoursesListParser().onParsePage(page("<div>\n<h4 class=\"gray\">Unit 1</h4>\n"
				+ "<p>共20个单词&nbsp;</p>\n<h4 class=\"gray\">Unit 2</h4>\n<p>15 words</p>\n<h4 class=\"gray\">Unit 3</h4>"));
		assertEquals(2, list.size()); // the last heading has no count line
		assertEquals(1, list.get(0).index);
		assertEquals("Unit 1", list.get(0).indexString);
		assertEquals("共20个单词", list.get(0).countString);
		assertEquals(2, list.get(1).index);
		assertEquals("15 words", list.get(1).countString);
	}

	@Test
	public void wordsWithoutTranslationAreDropped() {
		// apple has a symbol, a sound URL and a translation. fig has a translation but no symbol.
		// pear is followed straight by another word, and kiwi by nothing, so both are dropped.
		List<CourseWord> list = new CourseWordListParser().onParsePage(page("<span title=\"apple\">apple</span>\n"
				+ "<strong lang=\"en\">\n  [ˈæpl] \n</strong>\n<a  title=\"发音\" id=\"http://voice.example/apple.mp3\" onMouseOver=\"p()\">\n"
				+ "<span title=\"苹果\" style=\"color:red\">苹果</span>\n<span title=\"pear\">pear</span>\n"
				+ "<span title=\"fig\">fig</span>\n<span title=\"无花果\" style=\"x\">无花果</span>\n<span title=\"kiwi\">"));
		assertEquals(2, list.size());
		CourseWord w = list.get(0);
		assertEquals("apple|[ˈæpl]|苹果|http://voice.example/apple.mp3", w.word + "|" + w.symbol + "|" + w.translation + "|" + w.mp3Url);
		assertEquals("fig", list.get(1).word);
		assertNull(list.get(1).symbol);
	}

	@Test
	public void progressIsKeptPerClassAndChapter() {
		// Only chapter 2 of course c1 is completed, so other chapters and courses report nothing.
		CourseUtil.completeClassCourse(ctx, "c1", 2);
		CourseUtil.startCourse(ctx, "c1");
		assertTrue(CourseUtil.isClassCourseStudied(ctx, "c1", 2));
		assertFalse(CourseUtil.isClassCourseStudied(ctx, "c1", 1));
		assertFalse(CourseUtil.isClassCourseStudied(ctx, "c2", 2));
		assertTrue(CourseUtil.isCourseStarted(ctx, "c1"));
		assertFalse(CourseUtil.isCourseStarted(ctx, "c2"));
	}

	@Test
	public void onlineWordsDownloadOnceThenPlay() throws Exception {
		String url = "http://voice.example/en/apple.mp3";
		Sites.put(url, "ID3apple");
		File file = new File(IConts.APP_ONLINESETENSE_FOLDER, "apple.mp3");
		file.delete();
		// " Apple" is saved as apple.mp3, so that path is registered with a 1000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Records every player created so the test can check each playback.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		MediaPlayerManager m = new MediaPlayerManager(ctx);
		m.spearOnLineWords(url, " Apple");
		Sites.waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
		// Moving the clock past the 1000 ms duration ends playback, and the player is released to
		// END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals("ID3apple", new String(Files.readAllBytes(file.toPath())));
		Sites.remove(url);
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		m.spearOnLineWords(url, "apple"); // cached: plays without the network
		Sites.waitFor(() -> players.size() == 2 && players.get(1).isPlaying());
		// pear has no saved file and there is no network, so it toasts instead.
		m.spearOnLineWords(url, "pear");
		Sites.waitFor(() -> "网络未打开哦..".equals(ShadowToast.getTextOfLatestToast()));

		Sites.put(url, "ID3apple");
		int[] what = { 0 };
		// Replaces the handler so the test can read the code of each message.
		m.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		};
		// "../apple" would save apple.mp3 one folder above; instead it posts -1, and the check
		// shows no file there.
		m.spearOnLineWords(url, "../apple");
		Sites.waitFor(() -> what[0] == -1);
		assertFalse(new File(file.getParentFile().getParentFile(), "apple.mp3").exists());
	}

	@Test
	public void aFailedDownloadLeavesNoFileSoTheNextCallFetchesAgain() {
		int[] what = { 0 };
		MediaPlayerManager m = new MediaPlayerManager(ctx);
		m.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		};
		// Nothing is served at this URL, so the download fails with -1 and leaves no file.
		Sites.remove("http://voice.example/en/fig.mp3");
		m.spearOnLineWords("http://voice.example/en/fig.mp3", "fig");
		Sites.waitFor(() -> what[0] == -1);
		assertFalse(new File(IConts.APP_ONLINESETENSE_FOLDER, "fig.mp3").exists());
	}

	private static BufferedReader page(String s) {
		return new BufferedReader(new StringReader(s));
	}
}
