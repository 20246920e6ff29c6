/*
 * Builds a paged, scrolling list of articles for one channel URL and hands back the finished view
 * through getLayout. The constructor inflates the layout, binds a ListView to the inner adapter
 * and starts the first load on a background thread. Each load builds a page URL and file name from
 * page, fetches parsed DataInfo items through DataClient, and posts them to a Handler that appends
 * them to listData and refreshes the adapter. The scroll listener bumps page and starts the next
 * load once the last row shows. Taps on a row open its link in a web view, and the share icon
 * shares it.
 */
package com.sun.view;

import android.content.Context;
import android.media.MediaPlayer;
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
import com.sun.model.DataInfo;
import com.sun.util.AdUtil;
import com.sun.util.BasePageParser;
import com.sun.util.DataClient;
import com.sun.util.EnglishChineseInfoParser;
import com.sun.util.NetWorkUtil;
import com.sun.util.ShareSdkUtil;
import com.jaldezo.yinghan.WebviewActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EnglishChineseInfoLayout {

	View main;
	String title;
	List<DataInfo> listData;

	ListView listview;
	ListAdapter adapter;
	BasePageParser parser;

	FinalBitmap mFinalBitmap;

	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Reached the end of the list: load the next page unless a load is running
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				// Requiring a non-empty listData stops paging before page 1 arrives, since
				// onScroll fires with all counts at 0 and 0 + 0 >= 0 holds. The isAlive check
				// keeps only one load thread running at a time.
				if (listData != null && listData.size() > 0  && (thread==null || !thread.isAlive())) {
					page++;
					loadData();
				}
			}
		}
	};

	/**
	 * Page 1 maps to channelUrl + "index.shtml" and file "syxw-1.html". Page 3 maps to channelUrl
	 * + "3.shtml" and "syxw-3.html".
	 */
	int page = 1;
	String basePage = "index";
	String file;

	String channelUrl;

	public EnglishChineseInfoLayout(Context ctx, String channelUrl,
			String title) {
		// ctx must be set before init and initAd run, because both inflate or look up views with
		// it. initAd also needs main, which init creates.
		this.ctx = ctx;
		mFinalBitmap = FinalBitmap.create(ctx);
		this.title = title;
		this.channelUrl = channelUrl;
		Calendar c = Calendar.getInstance();// 可以对每个时间域单独修改
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		init();
		initAd();
	}

	private void initAd() {
		LinearLayout layout_ad = (LinearLayout) main.findViewById(R.id.layout_ad);
		AdUtil.initBanner(ctx, layout_ad);
	}

	Thread thread;

	private void init() {
		main = View.inflate(ctx, R.layout.activity_main, null);
		((TextView) main.findViewById(R.id.title)).setText(title);
		((ImageView) main.findViewById(R.id.bookmark)).setVisibility(View.GONE);

		listData = new ArrayList<DataInfo>();

		listview = (ListView) main.findViewById(R.id.listview);

		adapter = new ListAdapter();
		listview.setAdapter(adapter);

		parser = new EnglishChineseInfoParser();

		listview.setOnScrollListener(mOnScrollListener);

		loadData();
	}

	/**
	 * Written by the worker thread. The handler reads its own reference from msg.obj, not this
	 * field.
	 */
	List<DataInfo> listDataTemp;

	private void loadData() {
		thread = new Thread() {

			public void run() {
				try {

					String url;
					if (page == 1)
						url = channelUrl + basePage + ".shtml";
					else
						url = channelUrl + page + ".shtml";
					// The file name follows the page number and goes to requestPageData together
					// with the URL and parser.
					file = "syxw-" + page + ".html";
					Log.e("loadData", "url:" + url);
					listDataTemp = DataClient.requestPageData(ctx, url, parser,
							file);

					if (listDataTemp != null && listDataTemp.size() > 0) {
						handler.sendMessage(handler.obtainMessage(1, listDataTemp));
					} else {
						// The handler has no case for -1, so an empty page leaves the list unchanged.
						// With neither the page nor a cached copy, page steps back so the next scroll
						// asks for it again, and 4 tells an offline user.
						if (listDataTemp == null && page > 1) {
							page--;
						}
						handler.sendEmptyMessage(listDataTemp == null && !NetWorkUtil.checkNetStatus(ctx) ? 4 : -1);
					}
				} catch (IOException e) {
					// An IOException sends no message, so the list stays as it was and page keeps
					// its new value.
					e.printStackTrace();

				}
			}
		};
		thread.start();
	}

	/**
	 * Created when the instance is built, so it uses the Looper of the constructing thread. The
	 * object therefore has to be built on a thread that has one, such as the UI thread, for
	 * handleMessage to touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The worker thread passes its page in obj and this copies it into listData on the
				// handler's thread, so the adapter never sees the list change mid-layout.
				listData.addAll((List<DataInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 4:
				Toast.makeText(ctx, "网络未打开哦..", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	MediaPlayer mMediaPlayer = null;

	public View getLayout() {
		return main;
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null guards let the adapter report an empty list before init assigns listData.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Rows are recycled. A new row looks up its child views once and stores them in a
			// Holder tag, and a reused row reads them back from that tag.
			if (convertView == null) {
				convertView = View.inflate(ctx, R.layout.item_ecinfo, null);

				holder = new Holder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.share = (ImageView) convertView.findViewById(R.id.share);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.title.setText(listData.get(position).title);
			holder.content.setText(listData.get(position).content);
			// Caching the drawing lets the share button pass the shown bitmap. Until the image is
			// drawn, getDrawingCache returns null and the share falls back to text only.
			holder.img.setDrawingCacheEnabled(true);
			mFinalBitmap.display(holder.img, listData.get(position).imgUrl
					.trim());
			holder.time.setText(listData.get(position).read);

			// Listeners are set again on every bind, so a recycled row captures the current
			// position instead of the one it last showed.
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onAccessDataPage(listData.get(position).dataurl);
				}
			});
			// A final local is needed so the anonymous share listener can reach this row's image
			// view.
			final ImageView temp = holder.img;
			holder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Share with the image when it has been rendered, otherwise text only
					if (temp.getDrawingCache() != null) {
						ShareSdkUtil.shareImgText(listData.get(position).title
								+ "\r\n"
								+ listData.get(position).content
								+ "\r\n 分享源自应用:"
								+ ctx.getResources().getString(R.string.app_name),
								ctx, temp.getDrawingCache());
					} else {
						ShareSdkUtil.shareCidianContent(ctx, listData.get(
								position).title + "\r\n"
								+ listData.get(position).content);
					}
				}
			});

			holder.content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onAccessDataPage(listData.get(position).dataurl);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onAccessDataPage(listData.get(position).dataurl);
				}
			});
			return convertView;
		}

		class Holder {
			public TextView title;
			public TextView content;
			public TextView time;
			public ImageView img;
			public ImageView share;
		}
	}

	/**
	 * The image, the content text and the whole row all route here with the item's dataurl.
	 */
	private void onAccessDataPage(String url) {
		WebviewActivity.launche(url, ctx);
	}

	private Context ctx;

}
