/*
 * Builds the main screen in code and routes its buttons. A vertical LinearLayout gets a row with
 * the word box and two lookup buttons, a row of four entry buttons, a row of two tab buttons, and
 * then a ScrollLayout holding the daily sentence page and the news page. Every button made by
 * button() shares one click listener, which tells them apart by their label text, so a renamed
 * label must also be changed in the listener. The lookups run only when the box holds more than
 * spaces.
 */
package com.sun.layoutmanager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gmcc.kalaok.ui.ScrollLayout;
import com.jaldezo.yinghan.ActivityService;
import com.jaldezo.yinghan.CidianListActivity;
import com.jaldezo.yinghan.OnLineSearchActivity;
import com.jaldezo.yinghan.OnlineSentenseFolderActivity;
import com.jaldezo.yinghan.WordDetailActivity;
import com.jaldezo.yinghan.WordNoteActivity;
import com.sun.view.EnglishChineseInfoLayout;
import com.sun.view.EnglishDailyLayout;

/**
 * The main screen: a word box with its lookups, the entries to the other screens, and the daily
 * sentence and bilingual news pages side by side.
 */
public class MainLayoutManager {
	/** The shipped dictionary; its text is GB2312. */
	public static int currentDic = 3;
	/**
	 * The dictionary's file name, used both as the asset that MainActivity copies and as the file
	 * name under the storage folder.
	 */
	public static String cidianName = "yinghan.db";
	public static String MediaName = "yinghan_media.dat";

	static final String CHANNEL_URL = "http://bilingual.example/syxw/";

	Context ctx;
	LinearLayout main;
	EditText word;
	ScrollLayout pages;

	public MainLayoutManager(Context ctx) {
		this.ctx = ctx;
		main = new LinearLayout(ctx);
		main.setOrientation(LinearLayout.VERTICAL);

		LinearLayout search = row();
		word = new EditText(ctx);
		word.setSingleLine(true);
		word.setHint("输入单词");
		// Width 0 with weight 1 lets the word box take the room the two buttons leave in the row.
		search.addView(word, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		button(search, "查词");
		button(search, "在线查词");
		LinearLayout entries = row();
		button(entries, "词典阅读");
		button(entries, "单词本");
		button(entries, "翻译");
		button(entries, "例句收藏");
		LinearLayout tabs = row();
		button(tabs, "每日一句");
		button(tabs, "双语资讯");

		// Child order sets the screen indexes the tab buttons use: the daily page is screen 0 and
		// the news page is screen 1.
		pages = new ScrollLayout(ctx);
		pages.addView(new EnglishDailyLayout(ctx).getLayout());
		pages.addView(new EnglishChineseInfoLayout(ctx, CHANNEL_URL, "双语资讯").getLayout());
		// Height 0 with weight 1 gives the pages all the height left below the three rows.
		main.addView(pages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public View getLayout() {
		return main;
	}

	/**
	 * Each new row is appended to main at once, so the order of calls in the constructor is the
	 * order on screen.
	 */
	private LinearLayout row() {
		LinearLayout row = new LinearLayout(ctx);
		main.addView(row);
		return row;
	}

	private void button(LinearLayout row, String text) {
		Button btn = new Button(ctx);
		btn.setText(text);
		btn.setOnClickListener(mOnClickListener);
		row.addView(btn);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String text = ((Button) v).getText().toString();
			// Trimmed, so a box holding only spaces counts as empty.
			String typed = word.getText().toString().trim();
			// The entries and tabs are tested first and run whatever the box holds; only the two
			// lookups reach the blank check, so 查词 with "  " shows the toast.
			if (text.equals("词典阅读")) {
				CidianListActivity.launche(ctx);
			} else if (text.equals("单词本")) {
				WordNoteActivity.launche(ctx);
			} else if (text.equals("翻译")) {
				ActivityService.launche(ctx);
			} else if (text.equals("例句收藏")) {
				OnlineSentenseFolderActivity.launche(ctx);
			} else if (text.equals("每日一句")) {
				pages.snapToScreen(0);
			} else if (text.equals("双语资讯")) {
				pages.snapToScreen(1);
			} else if (typed.length() == 0) {
				Toast.makeText(ctx, "亲，请输入搜索内容..", Toast.LENGTH_SHORT).show();
			} else if (text.equals("查词")) {
				WordDetailActivity.launche(ctx, typed);
			} else {
				// The last branch is 在线查词: the trimmed word goes to the online lookup screen in
				// the "content" extra.
				Intent intent = new Intent(ctx, OnLineSearchActivity.class);
				intent.putExtra("content", typed);
				ctx.startActivity(intent);
			}
		}
	};
}
