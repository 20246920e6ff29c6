package com.sun.hanyingdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.sun.hanyingcidian.CidianItem;
import com.sun.layoutmanager.MainLayoutManager;

import java.io.File;

/**
 * The dictionary database on external storage: one table "yinghan" with _id, keyword, keyvalue
 * and data (the JEncrypt-encrypted explanation). Opened read-only once and kept open, since the
 * index cursor lives as long as its screen.
 */
public class DBConnecter {
	public static final String DB_BASE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/yinghan";
	public static final String YINGHAN_MEDAI_PATH = DB_BASE_PATH + "/yinghan_media.dat";
	private static final String TABLE = "yinghan";
	private static SQLiteDatabase db;

	public static String getDbPat() {
		return DB_BASE_PATH + "/" + MainLayoutManager.cidianName;
	}

	/** Null while the database file is not there yet. */
	private static synchronized SQLiteDatabase getDb() {
		if (db == null || !db.isOpen()) {
			if (!new File(getDbPat()).exists())
				return null;
			db = SQLiteDatabase.openDatabase(getDbPat(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return db;
	}

	/**
	 * The index: _id, keyword and data in the dictionary's order. prefix (null for all) keeps the
	 * words starting with it; limit 0 means no limit.
	 */
	public static Cursor getDBCorsor(String prefix, int limit) {
		SQLiteDatabase d = getDb();
		if (d == null)
			return null;
		return d.query(TABLE, new String[] { "_id", "keyword", "data" },
				prefix == null ? null : "keyword LIKE ?",
				prefix == null ? null : new String[] { prefix + "%" }, null, null, "_id",
				limit > 0 ? String.valueOf(limit) : null);
	}

	/** The entry of the word (any letter case), or null when absent. */
	public static CidianItem getCidainItem(String word) {
		SQLiteDatabase d = getDb();
		if (word == null || d == null)
			return null;
		Cursor c = d.query(TABLE, new String[] { "keyword", "keyvalue", "data" },
				"keyword = ? COLLATE NOCASE", new String[] { word }, null, null, "_id", "1");
		try {
			if (!c.moveToFirst())
				return null;
			CidianItem item = new CidianItem();
			item.keyword = c.getString(0);
			item.keyvalue = c.getString(1);
			item.data = c.getBlob(2);
			return item;
		} finally {
			c.close();
		}
	}
}
