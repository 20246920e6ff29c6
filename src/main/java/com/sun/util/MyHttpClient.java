package com.sun.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection access to the sites, so the JVM's proxy settings apply.
 */
public class MyHttpClient {

	public static final int TIME_OUT = 30000;

	/**
	 * Opens url and returns the connection once the server answered 200, null for any other
	 * status. postData, when not null, is sent as the body of a POST; timeout is in ms, 0 for
	 * the default. Throws IOException when the server cannot be reached.
	 */
	public static HttpURLConnection getRespInputStream(String url, String postData, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout > 0 ? timeout : TIME_OUT);
		conn.setReadTimeout(timeout > 0 ? timeout : TIME_OUT);
		if (postData != null) {
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(postData.getBytes("UTF-8"));
			os.close();
		}
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		return conn;
	}

	/** The whole body of url as UTF-8 text. */
	public static String getRespString(String url) throws IOException {
		HttpURLConnection conn = getRespInputStream(url, null, 0);
		if (conn == null) {
			throw new IOException("no page at " + url);
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) > 0) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toString("UTF-8");
	}
}
