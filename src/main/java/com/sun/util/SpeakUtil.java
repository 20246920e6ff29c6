/*
 * Builds the mp3 address of a word's pronunciation and hands it, with the word, to
 * MediaPlayerManager to play.
 */
package com.sun.util;

import android.content.Context;

import com.sun.recitewords.MediaPlayerManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Plays a word's online pronunciation; MediaPlayerManager caches the mp3. */
public class SpeakUtil {
	public static void onSpeakWord(Context ctx, String word) {
		try {
			// The word is trimmed, lowercased and URL-encoded; URLEncoder turns a space into '+',
			// so that becomes %20, e.g. " Ice Cream" ends in ice%20cream.mp3.
			String url = "http://voice.example/en/"
					+ URLEncoder.encode(word.trim().toLowerCase(), "UTF-8").replace("+", "%20")
					+ ".mp3";
			new MediaPlayerManager(ctx).spearOnLineWords(url, word);
		} catch (UnsupportedEncodingException e) {
		}
	}
}
