/*
 * Tests the online example-sentence list and the saved-sentence folder. Both screens take a "word"
 * extra and fill R.id.listview after a background fetch or load, so row waits for the wanted
 * child. Tapping a row's sound downloads TTS into IConts.APP_ONLINESETENSE_FOLDER and plays the
 * file through mMediaPlayer. Robolectric plays a path only after ShadowMediaPlayer.addMediaInfo
 * has registered it. Copy, share, bookmark and delete are checked against the clipboard, the
 * started chooser intent and the FinalDb table of OnlineSentense.
 */
package com.jaldezo.yinghan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kelly.colins.R;
import com.sun.model.OnlineSentense;
import com.sun.util.IConts;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class OnlineSentenseActivityTest {
	/**
	 * Every row with sound uses this one URL; tests put bytes there or remove it to make downloads
	 * succeed or fail.
	 */
	static final String TTS = "http://dj.iciba.com/tts/1.mp3";

	/**
	 * Works for both activities, since each reads the same "word" extra.
	 */
	static <T extends Activity> T start(Class<T> c, String word) {
		Sites.server();
		return Robolectric.buildActivity(c, new Intent().putExtra("word", word)).setup().get();
	}

	/**
	 * Waits because rows appear only after the background load; getChildAt counts visible children
	 * only.
	 */
	static View row(Activity a, int i) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		Sites.waitFor(() -> l.getChildCount() > i);
		return l.getChildAt(i);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Plays row 0's audio from the stand-in site, saved as name in the sentence audio folder. */
	static void playsOnce(View row, String name, java.util.function.Supplier<android.media.MediaPlayer> player) {
		// Deleting first means the first tap has to download.
		File mp3 = new File(IConts.APP_ONLINESETENSE_FOLDER, name);
		mp3.delete();
		Sites.put(TTS, new byte[] { 1, 2, 3 });
		// Registers the saved path with a 1000 ms duration and no preparation delay, so prepare
		// and start succeed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		row.findViewById(R.id.sound).performClick();
		Sites.waitFor(() -> player.get() != null && player.get().isPlaying());
		// Three bytes were served, so a length of 3 shows the whole download was written.
		assertEquals(3, mp3.length());
		// a second tap plays the saved file: the site is gone
		Sites.remove(TTS);
		// Pausing lets the next waitFor see a fresh start rather than the first playback still
		// running.
		player.get().pause();
		row.findViewById(R.id.sound).performClick();
		Sites.waitFor(() -> player.get().isPlaying());
	}

	/**
	 * Copy joins English and Chinese with "\n". Share starts a chooser whose EXTRA_INTENT holds
	 * the text joined with "\r\n", followed by an app attribution.
	 */
	static void copiesAndShares(Activity a, View row) throws Exception {
		row.findViewById(R.id.copy).performClick();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("An apple a day.\n一天一个苹果。", cm.getText().toString());
		row.findViewById(R.id.share).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("An apple a day.\r\n一天一个苹果。\r\n 分享源自安卓应用:"));
	}

	@Test
	public void listsPlaysCopiesSharesAndBookmarks() throws Exception {
		// Two sentences: the first has bold markup, which the expected text drops, and a sound
		// link; the second has no sound link.
		Sites.put("http://dj.iciba.com/apple-1.html", "<ul>\n<li class=\"stc\">\n<p class=\"stc_en\">An <b>apple</b> a day.</p>\n"
				+ "<p class=\"stc_cn\">一天一个苹果。</p>\n<a class=\"stc_tts\" href=\"" + TTS + "\"></a>\n</li>\n"
				+ "<li class=\"stc\">\n<p class=\"stc_en\">Apples are red.</p>\n<p class=\"stc_cn\">苹果是红的。</p>\n</li>\n</ul>");
		OnlineSentenseActivity a = start(OnlineSentenseActivity.class, "apple");
		assertEquals("apple", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// Asking for row 1 first waits until both rows exist.
		View second = row(a, 1), first = row(a, 0);
		assertEquals("An apple a day.", text(first, R.id.eng));
		assertEquals("苹果是红的。", text(second, R.id.chn));
		// The list names row 0's sound as word, dash, row index: "apple-0.mp3".
		new File(IConts.APP_ONLINESETENSE_FOLDER, "apple-0.mp3").delete();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		// With no active network, the tap only toasts and downloads nothing.
		net.setActiveNetworkInfo(null);
		first.findViewById(R.id.sound).performClick();
		Sites.waitFor(() -> "网络未打开哦..".equals(ShadowToast.getTextOfLatestToast()));
		net.setActiveNetworkInfo(on);
		// a failed download leaves no file behind
		Sites.remove(TTS);
		first.findViewById(R.id.sound).performClick();
		// Polls up to 500 × 20 ms, about 10 s, until the handler has message -1 queued, which
		// follows the failed download.
		for (int i = 0; i < 500 && !a.handler.hasMessages(-1); i++)
			Thread.sleep(20);
		assertFalse(new File(IConts.APP_ONLINESETENSE_FOLDER, "apple-0.mp3").exists());
		playsOnce(first, "apple-0.mp3", () -> a.mMediaPlayer);
		copiesAndShares(a, first);

		// This row has no sound link, so the toast comes at once, without a fetch.
		second.findViewById(R.id.sound).performClick();
		assertEquals("找不到该单词的例句哦...", ShadowToast.getTextOfLatestToast());

		// The bookmark stores the row in FinalDb, and its missing link is kept as a null tts.
		second.findViewById(R.id.bookmark).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		List<OnlineSentense> saved = FinalDb.create(a).findAll(OnlineSentense.class);
		assertEquals(1, saved.size());
		assertEquals("Apples are red.", saved.get(0).stc_en_txt);
		assertEquals(null, saved.get(0).tts);

		// a page without sentences leaves the list empty
		Sites.put("http://dj.iciba.com/pear-1.html", "<html><body>没有例句</body></html>");
		OnlineSentenseActivity b = start(OnlineSentenseActivity.class, "pear");
		// Joining the loader thread and then idling the main looper delivers its result, so a
		// count of 0 means empty and not still loading.
		b.thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) b.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void folderListsPlaysCopiesSharesAndDeletes() throws Exception {
		// s1 is complete, s2 has text but no sound, s3 has sound but no text; save assigns each
		// id.
		FinalDb db = FinalDb.create(org.robolectric.RuntimeEnvironment.getApplication());
		OnlineSentense s1 = new OnlineSentense(), s2 = new OnlineSentense(), s3 = new OnlineSentense();
		s1.stc_en_txt = "An apple a day.";
		s1.stc_cn_txt = "一天一个苹果。";
		s1.tts = TTS;
		s2.stc_en_txt = "Apples are red.";
		s3.tts = TTS;
		db.save(s1);
		db.save(s2);
		db.save(s3);
		// The folder lists whatever is saved; it is opened with a null word.
		OnlineSentenseFolderActivity a = start(OnlineSentenseFolderActivity.class, null);
		assertEquals("例句收藏", ((TextView) a.findViewById(R.id.title)).getText().toString());
		View third = row(a, 2), second = row(a, 1), first = row(a, 0);
		assertEquals("Apples are red.", text(second, R.id.eng));
		// The folder names files by saved id and row position, so s1 in row 0 uses s1.id +
		// "-0.mp3" and s3 in row 2 uses s3.id + "-2.mp3".
		playsOnce(first, s1.id + "-0.mp3", () -> a.mMediaPlayer);
		copiesAndShares(a, first);
		second.findViewById(R.id.sound).performClick();
		// A saved row without tts toasts instead of fetching.
		assertEquals("无法获取发音资源", ShadowToast.getTextOfLatestToast());

		// a failed download leaves no file behind, so the next tap fetches the sound
		File mp3 = new File(IConts.APP_ONLINESETENSE_FOLDER, s3.id + "-2.mp3");
		mp3.delete();
		third.findViewById(R.id.sound).performClick();
		// playsOnce removed TTS, so this download fails.
		Sites.waitFor(() -> "无法获取发音数据".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mp3.exists());
		Sites.put(TTS, new byte[] { 1, 2, 3 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Pauses the player left running by playsOnce so the wait below sees the third sound
		// start.
		a.mMediaPlayer.pause();
		third.findViewById(R.id.sound).performClick();
		// Waits up to about 10 s for message 2 to be queued, so the delete below runs while the
		// third row's sound is being handled.
		for (int i = 0; i < 500 && !a.handler.hasMessages(2); i++)
			Thread.sleep(20);
		// deleting a row while a later row's sound loads still plays that sound
		first.findViewById(R.id.delete).performClick();
		Sites.waitFor(() -> a.mMediaPlayer.isPlaying());
		// Deleting row 0 leaves two rows and two records, with s2 now the first.
		assertEquals(2, ((ListView) a.findViewById(R.id.listview)).getCount());
		List<OnlineSentense> left = db.findAll(OnlineSentense.class);
		assertEquals(2, left.size());
		assertEquals(s2.id, left.get(0).id);
	}
}
