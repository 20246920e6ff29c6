/*
 * Stand-in for the afinal library's net.tsz.afinal.FinalBitmap (the library is not in any
 * registry): loads an image url on a worker thread into an ImageView, with a memory cache.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {

	static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/** the url each view should show last (list rows are recycled) */
	static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap();
	}

	public void display(final ImageView view, final String url) {
		synchronized (wanted) {
			wanted.put(view, url);
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(null);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					InputStream is = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					if (bitmap == null) {
						return;
					}
					cache.put(url, bitmap);
					handler.post(new Runnable() {
						public void run() {
							synchronized (wanted) {
								if (!url.equals(wanted.get(view))) {
									return;
								}
							}
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// the view stays empty when the image cannot be had
				}
			}
		}.start();
	}
}
