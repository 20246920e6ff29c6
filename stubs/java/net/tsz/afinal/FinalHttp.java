/*
 * Stand-in for the afinal library's net.tsz.afinal.FinalHttp (the library is not in any registry):
 * get and download over HttpURLConnection on a worker thread, callbacks on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	/** The body of url as UTF-8 text. */
	public void get(String url, AjaxCallBack<String> callBack) {
		request(url, null, callBack);
	}

	/** Saves url into the file target (its folder is made when missing). */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		request(url, target, callBack);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void request(final String url, final String target, final AjaxCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			public void run() {
				int code = 0;
				File file = target == null ? null : new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					code = conn.getResponseCode();
					InputStream is = conn.getInputStream();
					OutputStream os;
					if (file == null) {
						os = new ByteArrayOutputStream();
					} else {
						file.getParentFile().mkdirs();
						os = new FileOutputStream(file);
					}
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
					os.close();
					is.close();
					final Object result = file == null ? ((ByteArrayOutputStream) os).toString("UTF-8") : file;
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					if (file != null) {
						// no half-written file is left behind
						file.delete();
					}
					final int errorNo = code;
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, errorNo, e.toString());
						}
					});
				}
			}
		}.start();
	}
}
