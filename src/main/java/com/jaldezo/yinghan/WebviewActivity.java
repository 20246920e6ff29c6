/*
 * Opens the page named by the URL extra, fetches its HTML on a background thread and shows only
 * the article part in a WebView. loadData keeps the lines from the one containing "article-p" up
 * to the one containing "content-right" and posts message 1, whose case wraps them in an html
 * body. The WebViewClient then posts 2 to hide the progress bar, while failures post 0. A day or
 * night choice stored through SharePreferencesUtil2 (1 for day, -1 for night) colors the header,
 * the page and the root view, and the viewmode icon toggles it.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kelly.colins.R;
import com.sun.util.CommonUtil;
import com.sun.util.MyHttpClient;
import com.sun.util.SharePreferencesUtil2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class WebviewActivity extends Activity {

	ProgressBar progress;
	WebView webview;
	String url,content;
	RelativeLayout head;
	View main;
	ImageView viewmode;//页面模式
	
	/**
	 * Flips the stored mode: a stored 1 becomes -1, and any other stored value becomes 1; the
	 * colors are then applied again.
	 */
	View.OnClickListener mOnClickListenermode = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			int mode=1;//白天
			if (SharePreferencesUtil2.getViewMode(WebviewActivity.this)==1) {
				mode=-1;//夜间
			}
			SharePreferencesUtil2.putViewMode(WebviewActivity.this, mode);
			initViewMode();
		}
	};
	
	/**
	 * Created on the main thread, so the loading thread changes views only by posting to these
	 * cases.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(WebviewActivity.this.getApplicationContext(),
						"无法打开页面..", Toast.LENGTH_LONG).show();
				progress.setVisibility(View.GONE);
				break;
			case 1:
				// With a null base URL, relative links and images in the snippet are not resolved
				// against the source page.
				webview.loadDataWithBaseURL(null,
						"<html><head></head>" + "<body>" + content
								+ "</body>", "text/html", "utf-8", null);
				break;
			case 2:
				progress.setVisibility(View.GONE);
				break;
			case 3:
				progress.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The progress bar stays visible from onCreate until the snippet finishes rendering
			// here.
			handler.obtainMessage(2).sendToTarget();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set by launche; the loader thread reads this field, so it must be assigned before
		// loadData runs.
		url = getIntent().getStringExtra("URL");
		main=View.inflate(this, R.layout.webview, null);
		// main is kept so the mode methods can color the root view.
		setContentView(main);
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(mWebViewClient);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		progress = (ProgressBar) findViewById(R.id.progress);
		progress.setVisibility(View.VISIBLE);
		loadData();
		
		head=(RelativeLayout) findViewById(R.id.head);
		viewmode=(ImageView) findViewById(R.id.viewmode);
		// head, viewmode, webview and main must already be assigned, because both mode methods
		// color them.
		initViewMode();
	}

	/**
	 * 设置页面模式
	 */
	private void initViewMode(){
		int viewmodeInt=SharePreferencesUtil2.getViewMode(this);
		// Only -1 means night; any other stored value falls through to day.
		if (-1==viewmodeInt) {//夜间
			viewmode.setImageResource(R.drawable.night);
			setViewNight();//夜间
		} else {//白天
			viewmode.setImageResource(R.drawable.sun);
			setViewSun();
		}
	
		viewmode.setOnClickListener(mOnClickListenermode);  
	}

	/**
	 * 白天模式
	 */
	private void setViewSun(){
		head.setBackgroundColor(getResources().getColor(R.color.white));
		CommonUtil.setScreenDay(this);	
		webview.setBackgroundColor(getResources().getColor(R.color.white));
		main.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * 夜间模式
	 */
	private void setViewNight(){
		head.setBackgroundColor(getResources().getColor(R.color.night));
		CommonUtil.setScreenNight(this);
		webview.setBackgroundColor(getResources().getColor(R.color.night));
		main.setBackgroundColor(getResources().getColor(R.color.night));
	}
	
	private void initGiftImg() {
		ImageView gift = (ImageView) findViewById(R.id.gift);
		gift.setVisibility(View.VISIBLE);
		gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	public void slidingMenu(View view) {
		finish();
	}

	public static void launche(String url, Context ctx) {
		Intent intent = new Intent();
		intent.putExtra("URL", url);
		intent.setClass(ctx, WebviewActivity.class);
		ctx.startActivity(intent);
	}

	private void loadData() {
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					// A null connection posts 0 without reading anything.
					conn = MyHttpClient.getRespInputStream(
							url, null, 0);
					if (conn != null) {
						InputStream is = conn.getInputStream();
						InputStreamReader isr = new InputStreamReader(is,
								"utf-8");
						BufferedReader br = new BufferedReader(isr);
						StringBuffer sb = new StringBuffer();
						String line = br.readLine();
						boolean isStart = false;
						// For example, the lines "<div class=article-p>Hi", " <p>More</p>" and
						// "<div class=content-right>" give "<div class=article-p>Hi<p>More</p>".
						// Lines before the start marker are skipped, and a content-right line
						// found before it does not stop the loop.
						do {
							if (line.contains("article-p")) {
								sb.append(line.trim());
								isStart = true;
							} else if (line.contains("content-right")
									&& isStart) {
								break;
							} else if (isStart) {
								sb.append(line.trim());
							}
							line = br.readLine();
						} while (line != null);
						content = sb.toString();
						// content is written before the message is posted, so case 1 reads the
						// finished string.
						handler.obtainMessage(1).sendToTarget();
					} else {
						handler.obtainMessage(0).sendToTarget();
					}
				} catch (Exception e) {
					// Any exception while connecting or reading posts 0, which shows a toast and
					// hides the progress bar.
					handler.obtainMessage(0).sendToTarget();
				} finally {
					// Runs in every outcome, so the connection is closed whether the read
					// succeeded or not.
					if (conn != null)
						conn.disconnect();
				}
			};
		}.start();
	}

}
