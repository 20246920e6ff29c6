package com.sun.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;

public class DataClient {

	/**
	 * Fetches url into the cache file `file` (in the app's cache folder) and parses it as UTF-8.
	 * When the fetch fails the cached copy from an earlier fetch is parsed; null when there is
	 * none.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> requestPageData(Context ctx, String url, BasePageParser parser, String file) throws IOException {
		File cache = new File(ctx.getCacheDir(), file);
		File temp = new File(ctx.getCacheDir(), file + ".tmp");
		try {
			HttpURLConnection conn = MyHttpClient.getRespInputStream(url, null, 0);
			if (conn != null) {
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(temp);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
				// the old copy is replaced only by a whole new page
				temp.renameTo(cache);
			}
		} catch (IOException e) {
			temp.delete();
		}
		if (!cache.exists()) {
			return null;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(cache), "UTF-8"));
		try {
			return parser.onParsePage(reader);
		} finally {
			reader.close();
		}
	}
}
