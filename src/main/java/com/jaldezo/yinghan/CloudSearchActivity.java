/*
 * Opens a web page inside the app: launche puts the address into the "url" extra and starts the
 * activity, and onCreate makes a WebView the whole content and loads that extra.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra in a WebView; links open in the same view.
 */
public class CloudSearchActivity extends Activity {

	WebView webview;

	public static void launche(Context ctx, String url) {
		Intent intent = new Intent();
		intent.setClass(ctx, CloudSearchActivity.class);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links loading in this WebView instead of handing
		// them to another app.
		webview.setWebViewClient(new WebViewClient());
		setContentView(webview);
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
