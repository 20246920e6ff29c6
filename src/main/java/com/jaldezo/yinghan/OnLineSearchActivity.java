/*
 * Looks up an English word online, keeps each raw result as a text file in an external-storage
 * cache folder, and shows it through a layout helper. A search tap, or a "content" extra at
 * launch, sets content and calls loadData. loadData works on a background thread: it reads the
 * cached file, or downloads the result and writes it. It then posts message 0 (show the result) or
 * 1 (show an error toast) to the handler, which runs them on the main thread. Tapping the
 * clickable span speaks the word with TextToSpeech and draws the result with playingState 1. A
 * delayed message 2 sets playingState back to 0.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.kelly.colins.R;
import com.sun.layoutmanager.MainLayoutManager;
import com.sun.paiban.TextSelectViewJinShan;
import com.sun.paiban.TextViewPaibanJinShan;
import com.sun.util.MyHttpClient;
import com.sun.util.ProgressUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class OnLineSearchActivity extends Activity implements
		TextToSpeech.OnInitListener {

	TextViewPaibanJinShan paiban;
	EditText search_content;
	TextSelectViewJinShan tv, explain;
	Button search, cloud, other;

	TextToSpeech tts;

	/**
	 * urlYIsou gets the current word appended for the cloud button; urlHit is used when no word
	 * has been searched yet and by the other button.
	 */
	String content, urlYIsou = "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&wver=t&cid=YOUR_CID&q=";
	String urlHit = "http://i11.easou.com/kw.m?tp=7&cid=YOUR_CID&q=&wver=t";


	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.search:
				String searchStr = search_content.getText().toString();
				// getText().toString() does not return null, so the trim check is what rejects
				// blank input; the word is lowercased so the query and the cache file name agree.
				if (searchStr == null || searchStr.trim().equals("")) {
					Toast.makeText(OnLineSearchActivity.this,
							"亲，请输入搜索内容..", Toast.LENGTH_LONG).show();
					break;
				} else {
					content = searchStr.toLowerCase();
					loadData();
				}
				break;
			case R.id.clear:
				search_content.setText("");
				break;
			case R.id.cloud:
				String url;
				// content stays null until a search or the launch extra sets it.
				if (content == null) {
					url = urlHit;
				} else {
					url = urlYIsou + content;
				}
				CloudSearchActivity.launche(OnLineSearchActivity.this, url);
				break;
			case R.id.other:
				CloudSearchActivity.launche(OnLineSearchActivity.this, urlHit);
				break;

			}

		}
	};

	/**
	 * Message 0 shows the loaded data, 1 reports failure, and 2 ends the speaking highlight; any
	 * other code only hides the progress bar.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ProgressUtil.dismissProgressBar();
				showWord();
				break;
			case 1:
				ProgressUtil.dismissProgressBar();
				Toast.makeText(OnLineSearchActivity.this,
						"搜索不到单词，请确认网络是否已打开..", Toast.LENGTH_LONG).show();
				break;
			case 2:
				playingState = 0;
				showWord();
				break;
			default:
				ProgressUtil.dismissProgressBar();
				break;
			}
		}

	};
	/**
	 * Written by the loadData thread and read by showWord once message 0 reaches the main thread.
	 */
	String data = null;
	String url = "http://dict-co.iciba.com/api/dictionary.php?w=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layotu_onlinesearch);
		search_content = (EditText) findViewById(R.id.search_content);
		tv = (TextSelectViewJinShan) findViewById(R.id.explain);
		// paiban must exist before loadData runs, because the handler's showWord uses it when the
		// result arrives.
		paiban = new TextViewPaibanJinShan(tv, this, mClickableSpan);

		content = this.getIntent().getStringExtra("content");
		if (content != null) {
			search_content.setText(content);
			loadData();
		}

		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(mOnClickListener);

		cloud = (Button) findViewById(R.id.cloud);
		cloud.setOnClickListener(mOnClickListener);

		other = (Button) findViewById(R.id.other);
		other.setOnClickListener(mOnClickListener);

		findViewById(R.id.clear).setOnClickListener(mOnClickListener);
		tts = new TextToSpeech(this, this);

	}

	private void iniAd() {

	}

	/**
	 * Computed once, when the activity object is built.
	 */
	String folder = Environment.getExternalStorageDirectory() + File.separator
			+ "lwcache";

	private void loadData() {
		ProgressUtil.showProgressBar(this, "", "");
		new Thread() {
			public void run() {
				File folderFile = new File(folder);
				// mkdir creates only the last level; if it fails, createNewFile later throws and
				// the lookup is reported as failed.
				if (!folderFile.exists() || !folderFile.isDirectory()) {
					folderFile.mkdir();
				}

				// For content "Apple" the cache file is lwcache/apple.txt.
				File word = new File(folder + File.separator
						+ content.toLowerCase() + ".txt");
				try {
					// A word such as "../x" would resolve outside the cache folder, so it is
					// rejected as a failed lookup.
					if (!isInsideFolder(folderFile, word)) {
						handler.sendEmptyMessage(1);
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
					return;
				}
				if (word.exists()) {
					try {
						data = readData(word);

						if (data != null) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}

				} else {

					try {
						// The empty file is created first, and the catch deletes it, so a failed
						// download does not leave an empty cache entry for later lookups.
						word.createNewFile();

						data = MyHttpClient.getRespString(url
								+ content.toLowerCase());

						FileOutputStream fos = new FileOutputStream(word);
						// Encoded with the platform default charset, which is also what readData
						// uses to decode.
						fos.write(data.getBytes());
						fos.flush();
						fos.close();

						handler.sendEmptyMessage(0);
					} catch (IOException e) {
						e.printStackTrace();
						word.delete();
						handler.sendEmptyMessage(1);
					}
				}

			}
		}.start();
	}

	private void showWord() {
		paiban.setData(data, MainLayoutManager.currentDic, playingState);
	}

	/**
	 * The trailing separator keeps a sibling such as "/sd/lwcache2/a.txt" from matching the base
	 * "/sd/lwcache".
	 */
	private static boolean isInsideFolder(File base, File file)
			throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	@Override
	public void onInit(int arg0) {

	}

	ClickableSpan mClickableSpan = new ClickableSpan() {

		@Override
		public void onClick(View widget) {
			onSpeakWord();
		}
	};

	private void onSpeakWord() {
		if (tts == null) {
			Toast.makeText(this, "您的tts引擎未安装，无法发音..", Toast.LENGTH_LONG).show();
			return;
		}

		playingState = 1;
		showWord();

		tts.speak(content, TextToSpeech.QUEUE_FLUSH, null);
		// The highlight is cleared after a fixed 1000 ms, whatever the length of the speech.
		handler.sendEmptyMessageDelayed(2, 1000);
	}

	public void onBackPressed() {
		super.onBackPressed();
		quit();
	}

	private void quit() {
		try {
			if (tts != null) {
				tts.shutdown();
			}
		} catch (Exception e) {

		}
		finish();
	}

	/**
	 * 0 means idle and 1 means speaking; it is passed to the layout helper on every redraw.
	 */
	int playingState = 0;

	private String readData(File word) throws IOException {
		FileInputStream fis = new FileInputStream(word);
		// The buffer size comes from available(), and the whole file is read in one call.
		byte[] data = new byte[fis.available()];
		fis.read(data, 0, fis.available());
		fis.close();
		return new String(data);
	}

}
