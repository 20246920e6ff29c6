/*
 * Screenshots an activity's window without its status bar, saves a bitmap as a JPEG in app-private
 * storage, and shares a saved image with text through ShareSdkUtil. shareAct reads the file by
 * name, so savePic must have written that name first.
 */
package com.sun.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import com.kelly.colins.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Screenshots of an activity: take, save to app-private storage, share. */
public class BitmapUtil {

	/**
	 * Quality 90; MODE_PRIVATE replaces any earlier file of the same name.
	 */
	public static void savePic(Activity act, Bitmap b, String strFileName) {
		try {
			FileOutputStream fos = act.openFileOutput(strFileName,
					Activity.MODE_PRIVATE);
			if (fos != null) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (IOException ioe) {
		}
	}
	
	public static void shareAct(Activity act, String fileName, String text) {
		try {
			FileInputStream input = act.openFileInput(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The PNG bytes only decide whether the bitmap goes along with the text; they are
			// never sent.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] data = baos.toByteArray();
			if (data != null && data.length > 0) {
				ShareSdkUtil.shareImgText(text
						+ "\r\n 分享源自安卓应用:"
						+ act.getString(R.string.app_name), act, bitmap);
			} else {
				ShareSdkUtil.shareImgText(text
						+ "\r\n 分享源自安卓应用:"
						+ act.getString(R.string.app_name), act, null);
			}
		} catch (Exception ioe) {

		}
	}
	
	// 生成Activity视图截图
	public static Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// The drawing cache covers the whole decor view, status bar included.
		Bitmap b1 = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is the status bar height: with a 1920-pixel display and top 75,
		// the crop starts at row 75 and is 1845 high.
		int statusBarHeight = frame.top;
		System.out.println(statusBarHeight);

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// 去掉状态栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width,
				activity.getWindowManager().getDefaultDisplay().getHeight()
						- statusBarHeight);
		view.destroyDrawingCache();
		return b;
	}
}
