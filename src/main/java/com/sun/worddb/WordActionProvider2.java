package com.sun.worddb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The word note (单词本): an app-private database "wordnote.db" with one table "word"
 * (_id, keyword, keyvalue, data, dic). data keeps the dictionary's encrypted bytes as they are.
 */
public class WordActionProvider2 extends SQLiteOpenHelper {
	private static final String TABLE = "word";

	public WordActionProvider2(Context ctx) {
		super(ctx, "wordnote.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "keyword TEXT, keyvalue TEXT, data BLOB, dic TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isWordExits(String keyword) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "_id" },
				"keyword = ?", new String[] { keyword }, null, null, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	public void insertToRecordeTable(String keyword, String keyvalue, byte[] data, String dic) {
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		values.put("keyvalue", keyvalue);
		values.put("data", data);
		values.put("dic", dic);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** The saved words starting with prefix ("" for all), in the order they were saved. */
	public Cursor getDataCursor(String prefix) {
		return getReadableDatabase().query(TABLE, new String[] { "_id", "keyword", "data" },
				"keyword LIKE ?", new String[] { prefix + "%" }, null, null, "_id");
	}

	public void clearWord() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	public void deleteWordById(int id) {
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}
}
