package com.sun.util;

import android.os.Environment;

import java.io.File;

/** Folders on external storage. */
public class IConts {

	static final String APP_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "yinghan";

	/** audio of the daily sentences */
	public static final String APP_MP3_FOLDER = APP_FOLDER + File.separator + "mp3";

	/** audio of the example sentences and words */
	public static final String APP_ONLINESETENSE_FOLDER = APP_FOLDER + File.separator + "onlinesentense";
}
