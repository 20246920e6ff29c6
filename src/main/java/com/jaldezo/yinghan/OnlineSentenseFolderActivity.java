/*
 * Shows the sentences saved in the local FinalDb as a list, with actions on each row to share,
 * copy, delete and play the pronunciation. A background thread loads all OnlineSentense rows and
 * posts message 1, and the handler then appends them to listData on the main thread and refreshes
 * the adapter. Pronunciation also runs off the main thread: onSpeak downloads the audio to a
 * cached mp3 file if needed, then posts message 2 so the handler plays it with the one shared
 * MediaPlayer. listData is shared by the adapter, the row actions and the audio worker, and every
 * row action indexes it by the position bound in getView.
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

public class OnlineSentenseFolderActivity extends Activity {

	ListView listview;
	/**
	 * Grows only through message 1, so additions happen on the main thread; the audio worker reads
	 * it by position.
	 */
	List<OnlineSentense> listData = new ArrayList<OnlineSentense>();
	/**
	 * Hand-off between the loading thread and the handler: it is written before message 1 is sent
	 * and read in case 1.
	 */
	List<OnlineSentense> listDataTemp;
	OnlineSentenseParser parser;
	ListAdapter adapter;
	boolean showPop;
	Context ctx;
	String file;
	MediaPlayer mMediaPlayer = null;
	FinalDb mFinalDb;
	/**
	 * Created on the main thread with the activity, so every case below runs there and workers
	 * only post to it. The codes are -1 for a failure toast, 1 for data ready, 2 to play the File
	 * in obj, 3 for download started and 4 for no network.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				Toast.makeText(ctx, "请先进入设置项解锁例句发音功能。", 10000).show();
				break;
			case -1:
				Toast.makeText(ctx, "无法获取发音数据", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// Appends rather than replaces, so each delivery of message 1 adds the whole
				// loaded batch to the end of the list.
				listData.addAll(listDataTemp);
				adapter.notifyDataSetChanged();
				break;
			case 2:// 播放
				// the worker's file: a row deleted meanwhile shifts the positions
				File mp3File = (File) msg.obj;
				// The player is built lazily on the first playback and then reused; onDestroy
				// releases it and sets it back to null.
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
				}
				// reset returns the player to its idle state from whatever state the previous clip
				// left, and setDataSource needs that state.
				mMediaPlayer.reset();
				try {
					mMediaPlayer.setDataSource(mp3File.getAbsolutePath());
					mMediaPlayer.prepare();
					mMediaPlayer.start();

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Only an IOException while opening or preparing the file shows the failure
					// toast; the other exceptions are only logged.
					sendEmptyMessage(-1);
				}
				break;
			case 3:
				Toast.makeText(ctx, "正在获取发音文件，请稍等..", Toast.LENGTH_LONG)
						.show();
				break;
			case 4:
				Toast.makeText(ctx, "网络未打开哦..", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	public static void launche(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, OnlineSentenseFolderActivity.class);
		ctx.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinesentense);
		// The database must exist before loadData starts, because the worker thread queries it at
		// once.
		mFinalDb = FinalDb.create(this);
		ctx = this;
		((TextView) findViewById(R.id.title)).setText("例句收藏");
		listview = (ListView) findViewById(R.id.listview);
		// The adapter is assigned before loadData so that notifyDataSetChanged in case 1 has a
		// target.
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		loadData();
		initAd();
	}
	
	private void initAd() {
		LinearLayout layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
		AdUtil.initBanner(this, layout_ad);
	}

	private void loadData() {
		thread = new Thread() {
			@Override
			public void run() {
				try {
					// A null or empty result posts -1 and leaves the list empty; an exception is
					// only logged, so nothing is shown.
					listDataTemp = mFinalDb.findAll(OnlineSentense.class);
					if (listDataTemp != null && listDataTemp.size() > 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	Thread thread;

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData == null ? null : listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		class Holder {
			public TextView chn, eng;
			public ImageView sound, share, bookmark, copy, gift, delete;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			Holder holder;
			// Views are looked up once per inflated row and cached in its tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(ctx,
						R.layout.item_oninesentense_folder, null);
				holder = new Holder();
				holder.chn = (TextView) convertView.findViewById(R.id.chn);
				holder.eng = (TextView) convertView.findViewById(R.id.eng);
				// Enabling the drawing cache lets the share action send a bitmap snapshot of the
				// row.
				convertView.setDrawingCacheEnabled(true);

				holder.sound = (ImageView) convertView.findViewById(R.id.sound);
				holder.share = (ImageView) convertView.findViewById(R.id.share);
				holder.bookmark = (ImageView) convertView.findViewById(R.id.bookmark);
				holder.copy = (ImageView) convertView.findViewById(R.id.copy);
				holder.gift = (ImageView) convertView.findViewById(R.id.gift);
				holder.delete = (ImageView) convertView.findViewById(R.id.delete);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.chn.setText(listData.get(position).stc_cn_txt);
			holder.eng.setText(listData.get(position).stc_en_txt);

			final View rowView = convertView;
			// Listeners are attached again on every bind, so the buttons of a recycled row act on
			// the position it shows now.
			holder.share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a snapshot, the text and the image are shared together; if the cache is
					// null, only the text is shared.
					if (rowView.getDrawingCache() != null) {
						ShareSdkUtil.shareImgText(
								listData.get(position).stc_en_txt + "\r\n"
										+ listData.get(position).stc_cn_txt
										+ "\r\n 分享源自安卓应用:"
										+ ctx.getResources().getString(
												R.string.app_name), ctx,
								rowView.getDrawingCache());
					} else {
						ShareSdkUtil.shareImgText(
								listData.get(position).stc_en_txt + "\r\n"
										+ listData.get(position).stc_cn_txt
										+ "\r\n 分享源自安卓应用:"
										+ ctx.getResources().getString(
												R.string.app_name), ctx, null);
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
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onDelete(position);
				}
			});

			holder.gift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdUtil.atpopAd((Activity) ctx);
				}
			});
			// Visibility is set on every bind because a recycled row keeps the gift state from its
			// previous binding.
			if (showPop) {
				holder.gift.setVisibility(View.VISIBLE);
			} else {
				holder.gift.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	public void onSpeakWord(final int pos) {
		// Rows without a tts URL stop here on the main thread, before any thread or file is
		// created.
		if (listData.get(pos).tts == null) {
			Toast.makeText(ctx, "无法获取发音资源", Toast.LENGTH_LONG).show();
			return;
		}
		new Thread() {
			@Override
			public void run() {
				onSpeak(pos);
			};
		}.start();

	}

	/**
	 * 语音
	 * 
	 * @param pos
	 */
	public void onSpeak(final int pos) {
		File mp3File = null;
		try {
			File folder = new File(IConts.APP_ONLINESETENSE_FOLDER);
			if (!folder.exists() || !folder.isDirectory()) {
				folder.mkdirs();
			}
			// The cache name joins the sentence id and its list position; for example, id 7 shown
			// at position 2 becomes 7-2.mp3, so the same sentence at another position is
			// downloaded again.
			mp3File = new File(folder.getAbsolutePath() + File.separator
					+ listData.get(pos).id + "-" + pos + ".mp3");
			if (!mp3File.exists()) {
				// Offline, with no cached file, it posts 4 and returns before any file is created.
				if (NetWorkUtil.checkNetStatus(ctx)) {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = pos;
					handler.sendMessage(msg);
					// The empty file is created before the download; if a later step throws, the
					// catch deletes it, so a half-written file is not treated as cached on the
					// next tap.
					mp3File.createNewFile();
					byte[] buffer = new byte[1024 * 4];
					Log.e("listData.get(pos).ttsUrl",
							"listData.get(pos).ttsUrl:" + listData.get(pos).tts);
					InputStream is = MyHttpClient.getRespInputStream(
							listData.get(pos).tts, null, 0).getInputStream();
					FileOutputStream fos = new FileOutputStream(mp3File);
					int len = 0;
					// Copies the response in 4 KB chunks until read reports no more bytes.
					while ((len = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
						fos.flush();
					}
					fos.close();
					is.close();
					msg = new Message();
					msg.obj = mp3File;
					msg.what = 2;
					msg.arg1 = pos;
					// The finished file goes in obj, so the handler plays exactly this download.
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = pos;
					handler.sendMessage(msg);
					return;
				}
			} else {// 播放
				// A cached file is played without touching the network.
				Message msg = new Message();
				msg.obj = mp3File;
				msg.what = 2;
				msg.arg1 = pos;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// mp3File can still be null if the folder or path step threw, which is why it is
			// checked.
			if (mp3File != null) {
				mp3File.delete();
			}
			handler.sendEmptyMessage(-1);
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void oncopy(final int pos) {
		ClipboardManager clipboard = (ClipboardManager) ctx
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the English text and then the Chinese text, one per line.
		clipboard.setText(listData.get(pos).stc_en_txt + "\n"
				+ listData.get(pos).stc_cn_txt);
		Toast.makeText(ctx, "内容已复制到黏贴板，你可以在其他地方通过长按输入框来黏贴出来",
				Toast.LENGTH_LONG).show();

	}

	public void onDelete(final int pos) {
		// Deletes the database row first and then removes the same object from listData, so the
		// rows below move up one position and pick up their new index when next bound.
		OnlineSentense temp = listData.get(pos);
		mFinalDb.delete(listData.get(pos));
		listData.remove(temp);
		adapter.notifyDataSetChanged();
	}

}
