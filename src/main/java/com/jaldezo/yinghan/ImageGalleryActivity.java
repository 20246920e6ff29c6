/*
 * Shows the image URLs passed in the intent as a sideways-scrolling set of screens, one ImageView
 * per URL, each loaded by FinalBitmap into the ScrollLayout. The boolean extra PARAM_CANCLE picks
 * the mode. When it is true, leaving hands the URL list back as the result. When it is false, the
 * option button is labelled for saving and downloads the first image into an "img" folder, then
 * asks the media scanner to index it. A handler given to the layout jumps back to the first screen
 * on message 1.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gmcc.kalaok.ui.ScrollLayout;
import com.kelly.colins.R;
import com.sun.hanyingdb.DBConnecter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ImageGalleryActivity extends BaseActivity {
	public final static int REQUEST_CODE = 0x2faa;
	public final static String PARAM = "data";
    public final static String PARAM_POSITION = "position";
	public final static String PARAM_CANCLE = "cancle";
	FinalBitmap mFinalBitmap;
	ScrollLayout scroll_layouyt;
	boolean cancleable = true;
	/** 滑动控件中的每个单位 */
	 List<ImageView> listViews = new ArrayList<ImageView>();
	ArrayList<String> imgrls;

	/**
	 * The intent carries no PARAM_CANCLE, so the gallery opens in save mode. The context must be
	 * an Activity or the cast throws ClassCastException.
	 */
	public static void launche(Context ctx, String imgUrl) {
		Intent intent = new Intent();
		intent.setClass(ctx, ImageGalleryActivity.class);
		ArrayList<String> data = new ArrayList<String>();
		data.add(imgUrl);
		intent.putStringArrayListExtra(PARAM, data);
		((Activity) ctx).startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imggallery);
		mFinalBitmap = FinalBitmap.create(this);
		scroll_layouyt = (ScrollLayout) findViewById(R.id.scroll_layouyt);
		scroll_layouyt.setHandler(handler);
		imgrls = getIntent().getStringArrayListExtra(PARAM);
		// An absent extra gives false, meaning save mode with no result on exit.
		cancleable = getIntent().getBooleanExtra(PARAM_CANCLE, false);
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		if (!cancleable) {
			((TextView) findViewById(R.id.option)).setText("保存");
			findViewById(R.id.option).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSave();
				}
			});

		}
		loadData();
	}

	/**
	 * A null list adds no screens; otherwise screens follow the list order.
	 */
	private void loadData() {
		if (imgrls == null)
			return;
		for (String url : imgrls) {
			ImageView img = new ImageView(this);
			listViews.add(img);
			scroll_layouyt.addView(img);
			mFinalBitmap.display(img, url);
		}
	}

	/**
	 * 保存数据
	 */
	private void onSave() {
		if (this.imgrls == null || imgrls.size() == 0)
			return;
		// Only the first URL is ever saved, whichever screen is showing.
		String url = imgrls.get(0);
		FinalHttp http = new FinalHttp();
		final File file = new File(DBConnecter.DB_BASE_PATH + File.separator + "img");
		if (!file.exists() || !file.isDirectory()) {
			// mkdir creates just the last folder, so DB_BASE_PATH must already exist.
			file.mkdir();
		}
		// The name is the text after the last slash, so ".../a/b.jpg" gives "b.jpg"; with no
		// slash, lastIndexOf returns -1 and the whole URL is used.
		String fileImg = file.getAbsolutePath() + File.separator + url.substring(url.lastIndexOf("/") + 1);
		File fileTemp = new File(fileImg);
		// An existing file is reported as saved without downloading again.
		if(fileTemp.exists() && fileImg.length()>0){
			Toast.makeText(this, "文件保存成功:" + file.getPath(), Toast.LENGTH_LONG).show();
			return;
		}
		http.download(url, fileImg, new AjaxCallBack<File>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(ImageGalleryActivity.this, "保存失败，请检查网络是否已连接", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				Toast.makeText(ImageGalleryActivity.this, "文件保存成功:" + file.getPath(), Toast.LENGTH_LONG).show();
				// Scanning adds the saved file to the media store so gallery apps can list it.
				scanFile(t.getAbsolutePath());
			}
		});
	}
	
	private void scanFile(String path) {
		MediaScannerConnection.scanFile(ImageGalleryActivity.this,
				new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.i("TAG", "Finished scanning " + path);
					}
				});
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	private void onBack() {
		// In save mode no result is set, so a caller waiting for one gets the default cancelled
		// result.
		if (cancleable) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra(PARAM, imgrls);
			setResult(RESULT_OK, intent);
		}
		finish();
	}


	/**
	 * Message 1 returns the layout to screen 0; other codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				scroll_layouyt.setToScreen(0);
				break;
			}
		}
	};
}
