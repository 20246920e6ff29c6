/*
 * Robolectric tests of CidianListActivity, the dictionary reader: an index list on screen 0 of a
 * ScrollLayout and the chosen word's explanation on screen 1. Each test starts from the bundled
 * yinghan.db placed where DBConnecter looks for it, and every click or tap is followed by draining
 * the main looper so posted work has finished before the asserts. Sound files come from the
 * addresses registered with Sites, and the shadow media player records what is played.
 */
package com.jaldezo.yinghan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gmcc.kalaok.ui.ScrollLayout;
import com.kelly.colins.R;
import com.sun.hanyingdb.DBConnecter;
import com.sun.util.IConts;
import com.sun.worddb.WordActionProvider2;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class CidianListActivityTest {

	@Test
	public void readsWordByWordAndStopsAtBothEnds() throws Exception {
		CidianListActivity a = start();
		ListView list = a.findViewById(R.id.list_index);
		// The bundled database gives 12 index rows, and row 0 is apple.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("apple", text(list.getAdapter().getView(0, null, list)));
		ScrollLayout sc = a.findViewById(R.id.layoutContentMain);
		sc.setToScreen(1);
		// Before any row is tapped, onlinesen has no word to look up and starts nothing.
		click(a, R.id.onlinesen); // no word chosen yet: nothing happens
		assertNull(shadowOf(a).getNextStartedActivity());
		sc.setToScreen(0);
		// Tapping a row both shows that word and slides the layout to screen 1.
		tap(list, 0);
		assertEquals(1, sc.getCurScreen());
		// The explanation first shows headword, phonetic, meanings and an empty 例句 heading;
		// txt_showall adds the numbered sentences and then hides itself.
		assertEquals("apple [ 'aepl ]\nn. 苹果；苹果树\n例句:", text(a, R.id.explain));
		click(a, R.id.txt_showall);
		assertTrue(text(a, R.id.explain).contains("1. I ate an apple after lunch."));
		assertEquals(View.GONE, a.findViewById(R.id.txt_showall).getVisibility());
		// previous on the first word stays on apple and is disabled.
		click(a, R.id.previous);
		assertTrue(text(a, R.id.explain).startsWith("apple ["));
		assertFalse(a.findViewById(R.id.previous).isEnabled());
		click(a, R.id.next);
		assertTrue(text(a, R.id.explain).startsWith("book ["));
		// Row 10 and one next reach learn, the last of the 12 rows; the second next must not move
		// past it, and next is then disabled.
		tap(list, 10);
		click(a, R.id.next);
		click(a, R.id.next);
		assertTrue(text(a, R.id.explain).startsWith("learn ["));
		assertFalse(a.findViewById(R.id.next).isEnabled());
		TextView tv = a.findViewById(R.id.explain);
		float[] sizes = new float[4];
		// texttype cycles three sizes: the first two presses make the text larger and the third
		// brings it back to the starting size.
		for (int i = 0; i < 4; i++) {
			sizes[i] = tv.getTextSize();
			click(a, R.id.texttype);
		}
		assertTrue(sizes[0] < sizes[1] && sizes[1] < sizes[2] && sizes[3] == sizes[0]);
		click(a, R.id.back);
		assertEquals(0, sc.getCurScreen());
	}

	@Test
	public void savesCopiesSpeaksSetsVolumeAndShares() throws Exception {
		CidianListActivity a = start();
		// Row 2 is city, the word the rest of this test acts on.
		tap(a.findViewById(R.id.list_index), 2);
		click(a, R.id.save);
		assertEquals("单词保存成功", ShadowToast.getTextOfLatestToast());
		// The second save finds the keyword already stored and adds nothing, so the word note
		// holds exactly one row.
		click(a, R.id.save);
		assertEquals("单词已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new WordActionProvider2(a).getDataCursor("").getCount());

		click(a, R.id.copy);
		String clip = ((ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString();
		assertTrue(clip.startsWith("city [ 'siti ]\nn. 城市，都市\nn. 全市居民\n例句:\n1. "));

		// The recorder is installed before any play so each data source the player opens is logged
		// in order.
		List<DataSource> played = playedSounds();
		File mp3 = new File(IConts.APP_ONLINESETENSE_FOLDER, "city.mp3");
		// With the cached file deleted, the first press must download the mp3 into
		// APP_ONLINESETENSE_FOLDER before it plays.
		mp3.delete();
		Sites.put("http://voice.example/en/city.mp3", "ID3 city");
		click(a, R.id.img_sound);
		Sites.waitFor(() -> played.size() == 1);
		assertEquals("ID3 city", new String(Files.readAllBytes(mp3.toPath())));
		// With the address gone, the second press can only play the cached file, which the
		// recorded data source confirms.
		Sites.remove("http://voice.example/en/city.mp3");
		click(a, R.id.img_sound);
		Sites.waitFor(() -> played.size() == 2);
		assertEquals(DataSource.toDataSource(mp3.getAbsolutePath()), played.get(1));

		click(a, R.id.onlinesen);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(OnlineSentenseActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("city", i.getStringExtra("word"));

		AudioManager am = (AudioManager) a.getSystemService(Activity.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// 确定 without moving the seek bar keeps volume 7; moving it to 3 sets the stream to 3 and
		// toasts 设置成功.
		click(a, R.id.volumn);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC)); // 确定 without a drag keeps it
		click(a, R.id.volumn);
		Dialog d = ShadowDialog.getLatestDialog();
		SeekBar sb = d.findViewById(R.id.volumnsettins);
		sb.setProgress(3);
		d.findViewById(R.id.confirm).performClick();
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		// The screenshot button and the content share button must each start a chooser around
		// ACTION_SEND.
		click(a, R.id.img_screenshot);
		assertShared(a);
		click(a, R.id.content_share);
		assertShared(a);
	}

	@Test
	public void keepsPositionAndViewModeAcrossARestart() throws Exception {
		CidianListActivity a = start();
		tap(a.findViewById(R.id.list_index), 3);
		click(a, R.id.viewmode);
		assertEquals(a.getColor(R.color.night), ((ColorDrawable) a.findViewById(R.id.head).getBackground()).getColor());
		// Back on screen 1 is consumed and returns to the list; a second back on the list finishes
		// the activity.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, ((ScrollLayout) a.findViewById(R.id.layoutContentMain)).getCurScreen());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		// A fresh activity restores row 3 as the selection and the night header colour from the
		// stored settings.
		CidianListActivity b = start();
		assertEquals(3, ((ListView) b.findViewById(R.id.list_index)).getSelectedItemPosition());
		assertEquals(b.getColor(R.color.night), ((ColorDrawable) b.findViewById(R.id.head).getBackground()).getColor());
	}

	static CidianListActivity start() throws Exception {
		copyDb();
		CidianListActivity a = Robolectric.buildActivity(CidianListActivity.class).setup().get();
		idle();
		return a;
	}

	static void copyDb() throws Exception {
		File db = new File(DBConnecter.getDbPat());
		db.getParentFile().mkdirs();
		// The copy is made only when the file is missing, so a database already in place is
		// reused.
		if (!db.exists())
			Files.copy(RuntimeEnvironment.getApplication().getAssets().open("yinghan.db"), db.toPath());
	}

	static List<DataSource> playedSounds() {
		List<DataSource> played = new ArrayList<>();
		// The provider is asked once for each data source the shadow player opens; recording it
		// and returning a 100 ms duration with no preparation delay lets playback run.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		return played;
	}

	static void assertShared(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the wrapped intent in EXTRA_INTENT, so both the chooser action and
		// the send action are checked.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	static void idle() {
		// Runs the tasks queued on the paused main looper, so Handler work started by a click
		// takes effect before the next assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(ListView list, int pos) {
		// performItemClick with a null view still calls the list's item click listener for pos.
		list.performItemClick(null, pos, 0);
		idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}
}
