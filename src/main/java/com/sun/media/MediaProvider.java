package com.sun.media;

import com.sun.hanyingdb.DBConnecter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Looks words up in the media file at DBConnecter.YINGHAN_MEDAI_PATH. Layout: an ASCII index of
 * lines "keyword offset length" (single spaces, '\n' line ends), ended by an empty line, then the
 * audio bytes; offset is counted from the start of the file.
 */
public class MediaProvider {

	/** Null when the file or the word is missing. */
	public static MediaInfo getMediaItem(String keyword) {
		File file = new File(DBConnecter.YINGHAN_MEDAI_PATH);
		if (!file.exists())
			return null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "ISO-8859-1"));
			try {
				String line;
				while ((line = in.readLine()) != null && line.length() > 0) {
					String[] parts = line.split(" ");
					if (parts.length == 3 && parts[0].equals(keyword)) {
						MediaInfo info = new MediaInfo();
						info.keyword = parts[0];
						info.offset = Long.parseLong(parts[1]);
						info.length = Long.parseLong(parts[2]);
						return info;
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
		} catch (NumberFormatException e) {
		}
		return null;
	}
}
