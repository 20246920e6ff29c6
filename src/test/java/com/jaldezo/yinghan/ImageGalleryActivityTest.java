/*
 * Checks ImageGalleryActivity with one picture address: the served bytes appear in the first view
 * of the scroll layout, option saves them under the img folder beside the database, a second save
 * works without the network, and layout_back finishes the activity.
 */
package com.jaldezo.yinghan;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kelly.colins.R;
import com.sun.hanyingdb.DBConnecter;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class ImageGalleryActivityTest {

	@Test
	public void showsThePictureSavesItOnceAndGoesBack() {
		String url = "http://news.iciba.com/pic/gallery.png";
		Sites.put(url, Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
		File img = new File(DBConnecter.DB_BASE_PATH + "/img", "gallery.png");
		// Deleting the file first makes the first save write it anew.
		img.delete();
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		ImageGalleryActivity act = Robolectric.buildActivity(ImageGalleryActivity.class,
				new Intent().putStringArrayListExtra(ImageGalleryActivity.PARAM, urls)).setup().get();
		ViewGroup scroll = (ViewGroup) act.findViewById(R.id.scroll_layouyt);
		// The picture loads asynchronously, so the test waits until the ImageView has a drawable.
		Sites.waitFor(() -> ((ImageView) scroll.getChildAt(0)).getDrawable() != null);

		String saved = "文件保存成功:" + img.getParent();
		act.findViewById(R.id.option).performClick();
		Sites.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(70, img.length());
		// With the address removed the picture cannot be fetched again, yet the second save must
		// show exactly one toast carrying the same success message.
		Sites.remove(url);
		int toasts = ShadowToast.shownToastCount();
		act.findViewById(R.id.option).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(saved, ShadowToast.getTextOfLatestToast());

		act.findViewById(R.id.layout_back).performClick();
		assertTrue(act.isFinishing());
	}
}
