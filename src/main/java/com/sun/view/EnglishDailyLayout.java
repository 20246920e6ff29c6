/*
 * Shows a scrolling list of daily English sentences with their Chinese translations, fetched page
 * by page on background threads and added to listData through a Handler. Reaching the end of the
 * list raises page and starts another fetch, unless the previous one is still running. Each row
 * can open its image, share, play audio, bookmark to a local FinalDb and copy its text, and
 * truncated sentences are refreshed from a detail page. Worker threads never touch views; they
 * post numbered messages that handleMessage applies. Callers take the view from getLayout, which
 * also starts the first load.
 */
package com.sun.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kelly.colins.R;
import com.sun.model.EngData;
import com.sun.util.AdUtil;
import com.sun.util.BasePageParser;
import com.sun.util.DataClient;
import com.sun.util.EngPageParser;
import com.sun.util.HtmlUtil;
import com.sun.util.IConts;
import com.sun.util.MyHttpClient;
import com.sun.util.NetWorkUtil;
import com.sun.util.ShareSdkUtil;
import com.jaldezo.yinghan.EveryDayFolderActivity;
import com.jaldezo.yinghan.ImageGalleryActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class EnglishDailyLayout {
	View main;
	ListView listview;
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// load the next page once the end of the list is reached and no load is running
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				// Requiring existing rows keeps paging from starting before the first page
				// arrives, when an empty list already counts as scrolled to its end (0 + 0 >= 0).
				if (listData != null && listData.size() > 0) {
					if (thread != null && thread.isAlive()) {
						return;
					}
					// Example: after page 1 has loaded, reaching the last row makes page 2 and
					// requests page=2.
					page++;
					loadData();
				}
			}
		}
	};
	/**
	 * page is 1-based and holds the last page requested; the loader thread reads it only when it
	 * runs, so it is raised before loadData is called.
	 */
	int page = 1;
	BasePageParser parser;
	ListAdapter adapter;
	Thread thread;
	/**
	 * Decides whether each row's gift icon is visible; the default false hides it.
	 */
	boolean showPop;
	FinalBitmap mFinalBitmap;
	/**
	 * Cache file name of the latest page request, written by the loader thread.
	 */
	String file;
	FinalDb mFinalDb;

	/**
	 * ctx must be an Activity because init casts it for the ad call, and it is assigned before
	 * init because init reads it.
	 */
	public EnglishDailyLayout(Context ctx) {
		this.ctx = ctx;
		mFinalBitmap = FinalBitmap.create(ctx);
		init();
	}

	private void init() {
		AdUtil.doDl((Activity) ctx);
		main = View.inflate(ctx, R.layout.activity_main, null);
		((TextView) main.findViewById(R.id.title)).setText("每日一句");
		listview = (ListView) main.findViewById(R.id.listview);
		adapter = new ListAdapter();
		// The adapter reads listData, which starts empty, so the list shows nothing until message
		// 1 arrives.
		listview.setAdapter(adapter);
		parser = new EngPageParser();
		listview.setOnScrollListener(mOnScrollListener);
		mFinalDb = FinalDb.create(ctx);
		ImageView boomark = (ImageView) main.findViewById(R.id.bookmark);
		boomark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EveryDayFolderActivity.launche(ctx);
			}
		});

		initAd();

	}

	private void initAd() {
		LinearLayout layout_ad = (LinearLayout) main.findViewById(R.id.layout_ad);
		AdUtil.initBanner(ctx, layout_ad);
	}

	/**
	 * Fetches page `page` in the background. For page 3 the cache file name is
	 * "dailysentence-1-2-3.html". A non-empty result sends 1 and an empty one adds nothing. With
	 * neither the page nor a cached copy, page steps back so the next scroll asks for it again, and
	 * 4 tells an offline user. An IOException sends nothing, and page keeps its incremented value.
	 */
	private void loadData() {
		thread = new Thread() {
			public void run() {
				try {
					String url = "http://news.iciba.com/appv3/wwwroot/ds.php?action=history&ob=1&order=2&page=" + page + "#nav";
					file = "dailysentence-1-2-" + page + ".html";
					Log.e("loadData", "url:" + url);
					// A null result and an empty list take different paths: only null steps page
					// back and checks the network.
					listDataTemp = DataClient.requestPageData(ctx, url, parser, file);
					if (listDataTemp != null && listDataTemp.size() > 0) {
						// The page goes to the Handler so listData is changed on the Handler's
						// thread, where the adapter is notified of the change.
						handler.sendMessage(handler.obtainMessage(1, listDataTemp));
						return;
					} else if (listDataTemp == null) {
						// The page > 1 test keeps page from dropping below the first page.
						if (page > 1) {
							page--;
						}
						if (!NetWorkUtil.checkNetStatus(ctx)) {
							handler.sendEmptyMessage(4);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Each call starts a fetch of the current page before returning the inflated view.
	 */
	public View getLayout() {
		loadData();
		return main;
	}

	/**
	 * Reads listData directly, so listData must only change on the Handler's thread, followed by
	 * notifyDataSetChanged.
	 */
	class ListAdapter extends BaseAdapter {


		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		public Object getItem(int position) {
			return listData == null ? null : listData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the Holder kept in the view's tag; listeners are bound again
		 * on each call so they capture the current position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = View.inflate(ctx, R.layout.item, null);
				holder = new Holder();
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.chn = (TextView) convertView.findViewById(R.id.chn);
				holder.eng = (TextView) convertView.findViewById(R.id.eng);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img.setDrawingCacheEnabled(true);
				holder.sound = (ImageView) convertView.findViewById(R.id.sound);
				holder.share = (ImageView) convertView.findViewById(R.id.share);
				holder.bookmark = (ImageView) convertView.findViewById(R.id.bookmark);
				holder.copy = (ImageView) convertView.findViewById(R.id.copy);
				holder.gift = (ImageView) convertView.findViewById(R.id.gift);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.chn.setText(listData.get(position).chndata);
			holder.eng.setText(listData.get(position).engdata);
			// a truncated sentence is completed from its detail page
			if (listData.get(position).engdata != null) {
				if (listData.get(position).engdata.contains("...")) {
					// Each binding of a truncated row starts a new detail fetch, until message 6
					// replaces the text.
					getEngDetail(position);
				}

			}

			// trim requires a non-null imgUrl.
			mFinalBitmap.display(holder.img, listData.get(position).imgUrl.trim());

			holder.date.setText(listData.get(position).date);
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						ImageGalleryActivity.launche(ctx, listData.get(position).imgUrl);
					} catch (Exception e) {
					}

				}
			});

			// The share listener reads this row's image bitmap through temp; the drawing cache
			// enabled when the row was created lets getDrawingCache return one.
			final ImageView temp = holder.img;
			holder.share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (temp.getDrawingCache() != null) {
						ShareSdkUtil.shareImgText(listData.get(position).engdata + "\r\n" + listData.get(position).chndata + "\r\n" + " 分享源自安卓应用:" + ctx.getResources().getString(R.string.app_name), ctx, temp.getDrawingCache());
					} else {
						ShareSdkUtil.shareImgText(listData.get(position).engdata + "\r\n" + listData.get(position).chndata + "\r\n" + " 分享源自安卓应用:" + ctx.getResources().getString(R.string.app_name), ctx, null);
					}

				}
			});

			holder.sound.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSpeakWord(position);
				}
			});

			// Tapping the text reloads only rows still truncated that have a detail URL.
			if (listData.get(position).engdata != null && listData.get(position).engdata.contains("...") && listData.get(position).detailUrl != null) {
				holder.eng.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getEngDetail(position);
					}
				});

				holder.chn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getEngDetail(position);
					}
				});
			}

			holder.bookmark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onbookmark(position);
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
				}
			});

			if (showPop) {
				holder.gift.setVisibility(View.VISIBLE);
			} else {
				holder.gift.setVisibility(View.GONE);
			}

			return convertView;
		}

		class Holder {
			public TextView date;
			public TextView chn;
			public TextView eng;
			public ImageView img;
			public ImageView share;
			public ImageView bookmark;
			public ImageView copy;
			public ImageView gift;
			public ImageView sound;
		}

	}

	private Context ctx;

	/**
	 * ttsUrl is checked on the caller's thread so the toast can show; the download and playback
	 * request run in onSpeak on a worker.
	 */
	public void onSpeakWord(final int pos) {
		if (listData.get(pos).ttsUrl == null) {
			Toast.makeText(ctx, "无法获取发音资源", Toast.LENGTH_LONG).show();
			return;
		}
		new Thread() {
			public void run() {
				onSpeak(pos);
			}

		}.start();

	}

	/**
	 * Audio is cached as APP_MP3_FOLDER/<date>.mp3. A missing file with network posts 3,
	 * downloads, then posts 2; a cached file posts 2 at once; no network posts 4; any exception
	 * posts -1.
	 */
	public void onSpeak(final int pos) {
		try {
			File folder = new File(IConts.APP_MP3_FOLDER);
			if (!folder.exists() || !folder.isDirectory()) {
				folder.mkdirs();
			}
			File mp3File = new File(folder.getAbsolutePath() + File.separator + listData.get(pos).date + ".mp3");
			// The file's existence is the cache test, which is why a failed download deletes it.
			if (!mp3File.exists()) {
				if (NetWorkUtil.checkNetStatus(ctx)) {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = pos;
					handler.sendMessage(msg);
					mp3File.createNewFile();
					byte[] buffer = new byte[1024 * 4];
					int read;
					Log.e("listData.get(pos).ttsUrl", "listData.get(pos).ttsUrl:" + listData.get(pos).ttsUrl);
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						is = MyHttpClient.getRespInputStream(listData.get(pos).ttsUrl, null, 0).getInputStream();
						fos = new FileOutputStream(mp3File);
						// read returns -1 at end of stream, which ends the loop.
						while ((read = is.read(buffer)) > 0) {
							fos.write(buffer, 0, read);
							fos.flush();
						}
					} catch (Exception e) {
						// no empty or partial file stays cached, so a later tap downloads again
						mp3File.delete();
						throw e;
					} finally {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					}
					// Case 2 plays the local file found by arg1; obj is not read there.
					Message msg2 = new Message();
					msg2.obj = listData.get(pos).ttsUrl;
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
				Message msg2 = new Message();
				msg2.obj = listData.get(pos).ttsUrl;
				msg2.what = 2;
				msg2.arg1 = pos;
				handler.sendMessage(msg2);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Copies date, English and Chinese on three lines.
	 */
	public void oncopy(final int pos) {
		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(listData.get(pos).date + "\n" + listData.get(pos).engdata + "\n" + listData.get(pos).chndata);
		Toast.makeText(ctx, "内容已复制到黏贴板，你可以在其他地方通过长按输入框来黏贴出来", Toast.LENGTH_LONG).show();
	}

	public void onbookmark(final int pos) {
		// Bookmarks are unique by date. Single quotes are doubled so the date stays one SQL
		// literal: a'b becomes 'a''b'.
		List<EngData> list = mFinalDb.findAllByWhere(EngData.class, "date = '" + String.valueOf(listData.get(pos).date).replace("'", "''") + "'");
		if (list != null && list.size() > 0) {
			Toast.makeText(ctx, "此记录已存在", Toast.LENGTH_LONG).show();
		} else {
			mFinalDb.save(listData.get(pos));
			Toast.makeText(ctx, "添加到收藏夹成功。。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Created on first use and reused; reset before each new source.
	 */
	MediaPlayer mMediaPlayer = null;
	List<EngData> listData = new ArrayList<EngData>();

	/**
	 * Message codes: -1 audio failure, 1 new page, 2 play cached file, 3 downloading, 4 offline, 5
	 * play URL, 6 detail text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String url;
			switch (msg.what) {
			case -1:
				Toast.makeText(ctx, "无法获取发音数据", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// obj is the list built by loadData.
				listData.addAll((List<EngData>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				int pos2 = msg.arg1;
				// Rebuilds the same path onSpeak writes, from the row's date.
				String mp3File = new String(IConts.APP_MP3_FOLDER + File.separator + listData.get(pos2).date + ".mp3");
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
				}
				// reset returns the player to idle, so setDataSource is allowed even after an
				// earlier playback.
				mMediaPlayer.reset();
				try {
					mMediaPlayer.setDataSource(mp3File);
					// prepare is synchronous and runs on the Handler's thread.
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
			case 3:
				Toast.makeText(ctx, "正在获取发音文件，请稍等..", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(ctx, "网络未打开哦..", Toast.LENGTH_LONG).show();
				break;
			case 5:
				// Plays the URL in obj directly, with no local copy.
				url = (String) msg.obj;

				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
				}
				mMediaPlayer.reset();
				try {
					mMediaPlayer.setDataSource(url);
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
			case 6:
				String chn = msg.getData().getString("chn");
				String en = msg.getData().getString("en");
				int pos = msg.arg1;
				// Either value may be null, since getEngDetail posts when at least one was found.
				listData.get(pos).chndata = chn;
				listData.get(pos).engdata = en;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	List<EngData> listDataTemp;

	/**
	 * Loads the row's detail page on a new thread and posts message 6 with the full English and
	 * Chinese lines, stripped of HTML.
	 */
	private void getEngDetail(final int pos) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = MyHttpClient.getRespInputStream(listData.get(pos).detailUrl, null, 0);
					if (conn != null) {
						InputStream is = conn.getInputStream();
						BufferedReader br = new BufferedReader(new InputStreamReader(is));
						String chineses = null, eng = null;
						try {
							String line = br.readLine();
							// Keeps the last English line seen and stops at the first Chinese
							// line.
							do {
								if (line.contains("<li class=\"en\">")) {
									eng = HtmlUtil.filterHtml(line).trim();
								}
								if (line.contains("<li class=\"cn\">")) {
									chineses = HtmlUtil.filterHtml(line).trim();
									break;
								}
								line = br.readLine();
							} while (line != null);
						} finally {
							// Reader and stream are closed even when parsing throws.
							br.close();
							is.close();
						}
						if (chineses != null || eng != null) {
							Message msg = new Message();
							Bundle bun = new Bundle();
							bun.putString("chn", chineses);
							bun.putString("en", eng);
							msg.setData(bun);
							msg.arg1 = pos;
							msg.what = 6;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
