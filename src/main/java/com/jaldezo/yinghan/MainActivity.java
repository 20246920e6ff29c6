/*
 * Starts the app: each create makes sure the dictionary database file exists, copying it from the
 * assets on first run, and only then builds the main screen.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.os.Bundle;

import com.sun.hanyingdb.DBConnecter;
import com.sun.layoutmanager.MainLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: copies the dictionary on first start, then shows the main layout.
 */
public class MainActivity extends Activity {

	MainLayoutManager mMainLayoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DBConnecter returns null instead of opening the database while the file is absent, so
		// the copy must finish before any lookup.
		checkDb();
		mMainLayoutManager = new MainLayoutManager(this);
		setContentView(mMainLayoutManager.getLayout());
	}

	// 第一次启动时把 assets 中的词库复制到数据库路径
	private void checkDb() {
		File db = new File(DBConnecter.getDbPat());
		if (db.exists())
			return;
		// Creates the storage folder on first run; without it the output stream could not create
		// the file.
		db.getParentFile().mkdirs();
		try {
			InputStream is = getAssets().open(MainLayoutManager.cidianName);
			FileOutputStream fos = new FileOutputStream(db);
			byte[] temp = new byte[4096];
			int count;
			// Copies in 4 KB chunks until the stream reports no more bytes.
			while ((count = is.read(temp)) > 0) {
				fos.write(temp, 0, count);
			}
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy removes the partial file, so the next start tries again instead of
			// finding a truncated database.
			db.delete();
		}
	}
}
