/*
 * Tests DialogUtil's network, download and delete dialogs on a bare Activity. click presses a
 * button on the latest AlertDialog and then idles the main looper so its handler finishes.
 * checkActivities(true) makes unresolved intents fail to start, which drives the fallback paths.
 */
package com.sun.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppRunner;

@RunWith(AppRunner.class)
public class DialogUtilTest {

	/**
	 * A fresh activity for each test, since JUnit creates a new instance per test method.
	 */
	Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void networkDialogOpensWirelessSettingsOrToasts() {
		DialogUtil.showNetWorkDialog(a, "网络没有打开");
		assertEquals("网络没有打开", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The positive button opens WirelessSettings by explicit component.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("com.android.settings.WirelessSettings",
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With resolution checked, that component resolves to nothing, so the dialog falls back to
		// a toast.
		shadowOf(a.getApplication()).checkActivities(true);
		DialogUtil.showNetWorkDialog(a, "网络没有打开");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("您的机型无法打开网络设置，请自行进入系统设置开启网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadDialogOpensTheUrl() {
		// Positive views the URL, aimed first at the built-in browser activity.
		DialogUtil.showDownloadFlashPlayerDialog(a, "com.x", "X播放器", "http://apps.example/x.apk");
		click(DialogInterface.BUTTON_POSITIVE);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://apps.example/x.apk", i.getDataString());
		assertEquals("com.android.browser.BrowserActivity", i.getComponent().getClassName());
		// no browser app: any viewer of the url
		shadowOf(a.getApplication()).checkActivities(true);
		// Registers a viewer for the URL, so the fallback, which has no component, can resolve
		// once the browser is unavailable.
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "v";
		viewer.activityInfo.name = "v.V";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, i.getData()), viewer);
		DialogUtil.showDownloadFlashPlayerDialog(a, "com.x", "X播放器", "http://apps.example/x.apk");
		click(DialogInterface.BUTTON_POSITIVE);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals("http://apps.example/x.apk", i.getDataString());
		assertNull(i.getComponent());
	}

	@Test
	public void deleteDialogDeletesOnlyOnConfirm() throws Exception {
		File f = File.createTempFile("video", ".mp4");
		// Neutral keeps the file; only positive deletes it and toasts.
		DialogUtil.showDeleteVideoFileDialog(a, f.getPath());
		click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(f.exists());
		DialogUtil.showDeleteVideoFileDialog(a, f.getPath());
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(f.exists());
		assertEquals("文件删除完毕,爽死啦。。。", ShadowToast.getTextOfLatestToast());
	}

	private static void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
