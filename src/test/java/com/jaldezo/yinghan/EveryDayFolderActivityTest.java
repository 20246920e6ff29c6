/*
 * Exercises EveryDayFolderActivity, the list of saved daily sentences kept in FinalDb. Two days
 * are seeded, then the test checks a failed sound download, deleting one row while the other row's
 * sound and full text are still loading, and the copy, share and picture buttons of the row that
 * is left.
 */
package com.jaldezo.yinghan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.kelly.colins.R;
import com.sun.model.EngData;
import com.sun.util.IConts;

import java.io.File;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class EveryDayFolderActivityTest {

	@Test
	public void listsDeletesCopiesSharesPlaysAndShowsTheSavedSentences() throws Exception {
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication());
		// Each EngData gets its own detail, picture and sound address built from its date.
		for (String d : new String[] { "2021-01-01", "2021-01-02" }) {
			EngData e = new EngData();
			e.date = d;
			e.engdata = "En " + d + "...";
			e.detailUrl = "http://news.iciba.com/detail/" + d + ".html";
			e.chndata = "中 " + d;
			e.imgUrl = "http://news.iciba.com/pic/" + d + ".png";
			e.ttsUrl = "http://news.iciba.com/tts/" + d + ".mp3";
			db.save(e);
		}
		// Only the second day's detail page is served, holding just a Chinese block, and that
		// day's sound starts unavailable.
		Sites.put("http://news.iciba.com/detail/2021-01-02.html", "<li class=\"cn\">中 全文</li>\n");
		Sites.remove("http://news.iciba.com/tts/2021-01-02.mp3");
		File mp3 = new File(IConts.APP_MP3_FOLDER, "2021-01-02.mp3");
		mp3.delete();
		// The shadow player needs media info registered for the local mp3 path; the 1000 ms
		// duration lets it report playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		EveryDayFolderActivity act = Robolectric.buildActivity(EveryDayFolderActivity.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.listview);
		// Rows appear after an asynchronous load, so the test waits for two children; row 0 is
		// 2021-01-01.
		Sites.waitFor(() -> list.getChildCount() == 2);
		assertEquals("En 2021-01-01...", ((TextView) list.getChildAt(0).findViewById(R.id.eng)).getText().toString());
		// a failed download leaves no file behind, so the next tap fetches the sound
		list.getChildAt(1).findViewById(R.id.sound).performClick();
		Sites.waitFor(() -> "无法获取发音数据".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mp3.exists());
		Sites.put("http://news.iciba.com/tts/2021-01-02.mp3", "MP3");
		// row 0 goes while row 1's sound and its Chinese-only full text load
		list.getChildAt(1).findViewById(R.id.sound).performClick();
		list.getChildAt(1).findViewById(R.id.eng).performClick();
		// Polls for up to about 10 s until the handler holds both messages 2 and 6, so the
		// deletion below happens while those results are still queued.
		for (int i = 0; i < 500 && !(act.handler.hasMessages(2) && act.handler.hasMessages(6)); i++)
			Thread.sleep(20);
		list.getChildAt(0).findViewById(R.id.bookmark).performClick();
		// The deletion must not disturb the queued work: one row remains, and the freshly fetched
		// file plays, three bytes from "MP3".
		Sites.waitFor(() -> list.getChildCount() == 1 && act.mMediaPlayer != null && act.mMediaPlayer.isPlaying());
		assertEquals(3, mp3.length());
		assertEquals("En 2021-01-02...", ((TextView) list.getChildAt(0).findViewById(R.id.eng)).getText().toString());
		// The row deleted from the database is the first date, leaving only 2021-01-02.
		assertEquals("2021-01-02", db.findAll(EngData.class).get(0).date);
		assertEquals(1, db.findAll(EngData.class).size());
		list.getChildAt(0).findViewById(R.id.copy).performClick();
		// The copy joins date, English and the Chinese full text taken from the detail page with
		// its tags removed, one per line; the share text separates them with \r\n.
		assertEquals("2021-01-02\nEn 2021-01-02...\n中 全文",
				act.getSystemService(ClipboardManager.class).getText().toString());
		list.getChildAt(0).findViewById(R.id.share).performClick();
		Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("En 2021-01-02...\r\n中 全文"));
		list.getChildAt(0).findViewById(R.id.img).performClick();
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.iciba.com/pic/2021-01-02.png", view.getDataString());
		assertEquals("image/*", view.getType());
	}
}
