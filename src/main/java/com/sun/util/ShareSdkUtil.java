package com.sun.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Sharing through Android's share intent (ACTION_SEND in a chooser). An image is put into the
 * media store and goes along as EXTRA_STREAM; when it cannot be stored, the text goes alone.
 */
public class ShareSdkUtil {

	/** Shares the text, with the bitmap when it is not null. */
	public static void shareImgText(String text, Context ctx, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (bitmap != null) {
			// A content uri from the media store: receivers may read it, unlike a file:// uri.
			String uri = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap,
					"share", null);
			if (uri != null) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
			}
		}
		Intent chooser = Intent.createChooser(intent, "分享");
		if (!(ctx instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(chooser);
	}

	public static void shareCidianContent(Context ctx, String text) {
		shareImgText(text, ctx, null);
	}

	/** Shares a screenshot of the activity with the app's name. */
	public static void shareActivityScreen(Activity act) {
		shareImgText("分享源自安卓应用:" + act.getApplicationInfo().loadLabel(act.getPackageManager()),
				act, BitmapUtil.takeScreenShot(act));
	}
}
