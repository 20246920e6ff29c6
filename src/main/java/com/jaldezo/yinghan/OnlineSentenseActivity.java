/*
 * Lists example sentences for the word in the "word" extra and lets the user share, speak, copy or
 * bookmark each one. loadData fetches and parses the sentence page on a worker thread into
 * listDataTemp. It then posts message 1, and the handler appends those sentences to listData on
 * the main thread and refreshes the adapter. A speak tap goes through onSpeakWord to onSpeak.
 * onSpeak downloads the sentence audio once into a cache folder as word-pos.mp3, then posts
 * message 2. The handler plays that file with one shared MediaPlayer, which onDestroy releases.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kelly.colins.R;
import com.sun.model.OnlineSentense;
import com.sun.util.AdUtil;
import com.sun.util.DataClient;
import com.sun.util.IConts;
import com.sun.util.MyHttpClient;
import com.sun.util.NetWorkUtil;
import com.sun.util.OnlineSentenseParser;
import com.sun.util.ShareSdkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class OnlineSentenseActivity extends BaseActivity {

	OnlineSentenseParser parser;

	/**
	 * onCreate reads the word from the "word" extra set here.
	 */
	public static void launche(Context ctx, String word) {
		final Intent intent = new Intent();
		intent.setClass(ctx, OnlineSentenseActivity.class);
		intent.putExtra("word", word);
		ctx.startActivity(intent);
	}

	Context ctx;
	ListView listview;
	/**
	 * Changed only in handler case 1 on the main thread; the adapter's rows and the speak, copy
	 * and bookmark actions index into it by position.
	 */
	List<OnlineSentense> listData = new ArrayList<OnlineSentense>();
	ListAdapter adapter;
	/**
	 * Created on first playback, reused with reset for later clips, and released in onDestroy.
	 */
	MediaPlayer mMediaPlayer = null;
	String word;

	FinalDb mFinalDb;

	/**
	 * Not set in this class, so it keeps its default false; rows show the gift icon only when it
	 * is true.
	 */
	boolean showPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinesentense);
		mFinalDb = FinalDb.create(this);
		ctx = this;
		word = this.getIntent().getStringExtra("word");

		AdUtil.doDl((Activity) ctx);

		((TextView) findViewById(R.id.title)).setText(word);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		parser = new OnlineSentenseParser();
		loadData();
		initAd();

	}

	private void initAd() {
		LinearLayout layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
		AdUtil.initBanner(this, layout_ad);
	}

	/**
	 * Message 1 adds the fetched sentences, 2 plays the clip for row arg1, and 4 shows a
	 * no-network toast; -1 and 3 fall to default and do nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listData.addAll(listDataTemp);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				int pos = msg.arg1;
				// Builds the same word-pos.mp3 name as onSpeak, so it finds the file just written.
				File mp3File = new File(IConts.APP_ONLINESETENSE_FOLDER
						+ File.separator + word + "-" + pos + ".mp3");
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
				}
				// reset returns the player to idle, so setDataSource can be called again after an
				// earlier clip.
				mMediaPlayer.reset();
				try {
					if (!isInsideFolder(new File(
							IConts.APP_ONLINESETENSE_FOLDER), mp3File)) {
						break;
					}
					mMediaPlayer.setDataSource(mp3File.getAbsolutePath());
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case 4:
				Toast.makeText(ctx, "网络未打开哦..", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	Thread thread;

	/**
	 * Hands results from the worker thread to the handler; case 1 copies them into listData.
	 */
	List<OnlineSentense> listDataTemp;
	String file;

	private void loadData() {
		thread = new Thread() {

			public void run() {
				try {
					String url = "http://dj.iciba.com/" + word + "-1.html";
					// The word goes into both the page URL and the cache file name; "apple" gives
					// the file name OnlineSentenseapple.html.
					file = "OnlineSentense" + word + ".html";
					Log.e("loadData", "url:" + url);
					listDataTemp = DataClient.requestPageData(ctx, url, parser,
							file);
					// A null or empty result posts -1, which the handler ignores, so the list
					// stays empty with no message.
					if (listDataTemp != null && listDataTemp.size() > 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

	}

	/**
	 * pos is the adapter row; rows whose sentence has no audio address get a toast instead of a
	 * download.
	 */
	public void onSpeakWord(final int pos) {

		if (listData.get(pos).tts == null) {
			Toast.makeText(ctx, "找不到该单词的例句哦...", Toast.LENGTH_LONG).show();
			return;
		}

		// This thread only calls onSpeak, which starts its own thread, so the download never runs
		// on the main thread.
		new Thread() {
			public void run() {
				onSpeak(pos);
			}
		}.start();
	}

	public void onSpeak(final int pos) {

		new Thread() {
			public void run() {
				File mp3File = null;
				try {

					File folder = new File(IConts.APP_ONLINESETENSE_FOLDER);

					if (!folder.exists() || !folder.isDirectory()) {
						folder.mkdirs();
					}

					// For the word "apple" at row 2 the file is apple-2.mp3 in the cache folder.
					mp3File = new File(folder.getAbsolutePath()
							+ File.separator + word + "-" + pos + ".mp3");

					if (!isInsideFolder(folder, mp3File)) {
						handler.sendEmptyMessage(-1);
						return;
					}

					// An existing file is played without checking the network.
					if (!mp3File.exists()) {

						if (NetWorkUtil.checkNetStatus(ctx)) {

							Message msg = new Message();
							// Message 3 has no case in the handler.
							msg.what = 3;
							msg.arg1 = pos;
							handler.sendMessage(msg);

							// The file is created before the download, and the catch below deletes
							// it on any failure, so a later tap downloads it again.
							mp3File.createNewFile();
							byte[] buffer = new byte[1024 * 4];
							Log.e("listData.get(pos).ttsUrl",
									"listData.get(pos).ttsUrl:"
											+ listData.get(pos).tts);
							InputStream is = MyHttpClient.getRespInputStream(
									listData.get(pos).tts, null, 0)
									.getInputStream();
							FileOutputStream fos = new FileOutputStream(mp3File);
							int r;
							// Copies in 4 KB chunks until read returns 0 or -1.
							while ((r = is.read(buffer)) > 0) {
								fos.write(buffer, 0, r);
								fos.flush();
							}
							fos.close();
							is.close();

							Message msg2 = new Message();
							// The handler uses only arg1; obj is not read.
							msg2.obj = listData.get(pos).tts;
							msg2.what = 2;
							msg2.arg1 = pos;
							handler.sendMessage(msg2);
						} else {
							Message msg = new Message();
							msg.what = 4;
							msg.arg1 = pos;
							handler.sendMessage(msg);
						}
					} else {
						Message msg3 = new Message();
						msg3.obj = listData.get(pos).tts;
						msg3.what = 2;
						msg3.arg1 = pos;
						handler.sendMessage(msg3);
					}

				} catch (Exception e) {
					if (mp3File != null) {
						mp3File.delete();
					}
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();

	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player, if one was created, and clears the field.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * The trailing separator keeps a sibling folder whose name begins with the base name from
	 * passing the prefix test.
	 */
	private static boolean isInsideFolder(File base, File file)
			throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/** 复制到剪切板 */
	public void oncopy(int pos) {
		// The clipboard gets the English line, a newline, then the Chinese line.
		ClipboardManager clipboard = (ClipboardManager) ctx
				.getSystemService(Context.CLIPBOARD_SERVICE);

		clipboard.setText(listData.get(pos).stc_en_txt + "\n"
				+ listData.get(pos).stc_cn_txt);
		Toast.makeText(ctx, "内容已复制到黏贴板，你可以在其他地方通过长按输入框来黏贴出来",
				Toast.LENGTH_LONG).show();
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// listData is set when the field is declared, so these null checks matter only if it
			// is later cleared to null.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData == null ? null : listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final View rowView;
			Holder holder;
			// A new row is inflated only when no recycled view is offered; the Holder kept in the
			// tag saves the lookups on reuse.
			if (convertView == null) {
				convertView = View.inflate(ctx, R.layout.item_oninesentense,
						null);
				holder = new Holder();
				holder.chn = ((TextView) convertView.findViewById(R.id.chn));
				holder.eng = ((TextView) convertView.findViewById(R.id.eng));
				// Lets share attach a bitmap of the row.
				convertView.setDrawingCacheEnabled(true);
				holder.sound = ((ImageView) convertView.findViewById(R.id.sound));
				holder.share = ((ImageView) convertView.findViewById(R.id.share));
				holder.bookmark = ((ImageView) convertView
						.findViewById(R.id.bookmark));
				holder.copy = ((ImageView) convertView.findViewById(R.id.copy));
				holder.gift = ((ImageView) convertView.findViewById(R.id.gift));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.chn.setText(listData.get(position).stc_cn_txt);
			holder.eng.setText(listData.get(position).stc_en_txt);
			rowView = convertView;
			// Listeners are set again on every bind, so a recycled row acts on its current
			// position, not the one it was built for.
			holder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// When the row has no cached bitmap, only the text is shared.
					if (rowView.getDrawingCache() != null) {
						ShareSdkUtil.shareImgText(listData.get(position).stc_en_txt
								+ "\r\n"
								+ listData.get(position).stc_cn_txt
								+ "\r\n 分享源自安卓应用:"
								+ ctx.getResources().getString(R.string.app_name),
								ctx, rowView.getDrawingCache());
					} else {
						ShareSdkUtil.shareImgText(listData.get(position).stc_en_txt
								+ "\r\n"
								+ listData.get(position).stc_cn_txt
								+ "\r\n 分享源自安卓应用:"
								+ ctx.getResources().getString(R.string.app_name),
								ctx, null);
					}

				}
			});
			holder.sound.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSpeakWord(position);
				}
			});
			holder.copy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					oncopy(position);
				}
			});

			holder.gift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AdUtil.atpopAd((Activity) ctx);
				}
			});

			holder.bookmark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stores the row's sentence object through FinalDb each time it is tapped.
					mFinalDb.save(listData.get(position));
					Toast.makeText(OnlineSentenseActivity.this, "收藏成功",
							Toast.LENGTH_LONG).show();
				}
			});

			// Visibility is set on every bind, because a recycled row keeps the state of its last
			// use.
			if (showPop) {
				holder.gift.setVisibility(View.VISIBLE);
			} else {
				holder.gift.setVisibility(View.GONE);
			}

			return convertView;
		}

		class Holder {
			public ImageView bookmark;
			public TextView chn;
			public TextView eng;
			public ImageView share;
			public ImageView copy;
			public ImageView gift;
			public ImageView sound;
		}

	}

}
