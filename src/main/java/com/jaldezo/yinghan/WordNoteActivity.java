/*
 * Shows the user's saved word list and, on a second screen, the selected word's decrypted
 * explanation. A list tap posts message 6 to handler, which sets currentPos, updates the
 * previous/next buttons and calls showWord. showWord moves indexCursor to that row, decodes the
 * row's blob into text, passes it to TextViewPaiban and slides the ScrollLayout to the explanation
 * screen. indexCursor, currentPos and currentShowWord are shared by every button handler, and the
 * cursor's position marks the word that delete, copy and online-sentence act on. scLayout must be
 * looked up before initButtom runs, because initButtom appends the explanation layout to it.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gmcc.kalaok.ui.ScrollLayout;
import com.kelly.colins.R;
import com.sun.db2.DBInfoProvider2;
import com.sun.hanyingcidian.CidianItem;
import com.sun.hanyingdb.DBConnecter;
import com.sun.layoutmanager.MainLayoutManager;
import com.sun.media.MediaProvider;
import com.sun.paiban.TextSelectView;
import com.sun.paiban.TextViewPaiban;
import com.sun.util.AdUtil;
import com.sun.util.BitmapUtil;
import com.sun.util.HtmlUtil;
import com.sun.util.ShareSdkUtil;
import com.sun.util.SpeakUtil;
import com.sun.view.IndexListAdapter;
import com.sun.worddb.WordActionProvider2;
import com.sun.worddb.WordProvider2;
import com.tool.JEncrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import net.tsz.afinal.FinalHttp;

public class WordNoteActivity extends Activity {
	/**
	 * Wraps the TextSelectView inside layout_explain. Each word is rendered through its setData,
	 * along with the dictionary id, play state and two flags.
	 */
	TextViewPaiban explain;

	Spinner sdic_type;
	ImageView quit;
	Button back;
	Button next;
	Button pre;
	Button delete;
	Button copy;
	Button clear;

	ListView listViewIndex;

	private ArrayAdapter<String> adapter;
	List<String> listDicValue;

	/**
	 * Holds the word-list rows. It is replaced after a delete or clear and closed in onDestroy.
	 * Its current position is the row last passed to showWord.
	 */
	Cursor indexCursor;
	/**
	 * Copied from the static once, when the activity instance is created. It picks which charset
	 * showWord and the copy and share buttons use to decode a row's blob.
	 */
	private int currentDic = MainLayoutManager.currentDic;

	WordActionProvider2 mWordProvider2;

	Thread threadLoadData;
	IndexListAdapter mIndexListAdapter;
	Thread thread;

	ProgressDialog bar;
	/**
	 * Passed to every setData call. The completion listener and handler message 3 reset it to 0
	 * before redrawing.
	 */
	private int playingState = 0;

	/**
	 * When playback ends, this clears the play state and redraws the current word's partial
	 * explanation, so the view reflects the stopped state.
	 */
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			playingState = 0;
			showPartData(currentPos);
		}
	};
	MediaPlayer mMediaPlayer = null;

	/**
	 * The word last rendered by showWord, or null until the first one. The sound, share and copy
	 * buttons and the clickable span all read it.
	 */
	CidianItem currentShowWord = null;

	FinalHttp mFinalHttp = new FinalHttp();

	/**
	 * The back key returns to screen 0, the list. showWord snaps to screen 1 to reveal the
	 * explanation layout that initButtom appended.
	 */
	ScrollLayout scLayout;
	TextView txt_showall;
	RelativeLayout layout_explain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_word);
		init();
	}

	/**
	 * Starts this activity with an explicit intent that carries no extras.
	 */
	public static void launche(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, WordNoteActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (scLayout.getCurScreen() != 0) {
				scLayout.snapToScreen(0);
				handled = true;
			} else {
				quit();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void quit() {
		finish();
	}

	private void init() {
		scLayout = (ScrollLayout) findViewById(R.id.layoutContentMain);

		quit = (ImageView) findViewById(R.id.quit);
		quit.setOnClickListener(mOnClickListener);

		listViewIndex = (ListView) findViewById(R.id.list_index);
		listViewIndex.setOnItemClickListener(mItemClickListener);
		initButtom();

		initAdapter();
		iniAd();
	}

	private void iniAd() {
		LinearLayout layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
		AdUtil.initBanner(this, layout_ad);
	}

	/**
	 * Copies the asset named by MainLayoutManager.MediaName to the media path in 8 KB chunks on a
	 * background thread. A new thread starts only if none is running. An existing file is deleted
	 * and recreated so the copy starts empty. On success it posts message 4 to inithandler; an
	 * IOException is only printed.
	 */
	private void downloadMediaFile() {
		if (thread == null || thread.isAlive() == false) {
			thread = new Thread() {
				@Override
				public void run() {
					Looper.prepare(); // 创建looper
					try {
						String dbPath = DBConnecter.YINGHAN_MEDAI_PATH;
						File db = new File(dbPath);
						if (db.exists()) {
							db.delete();
							db.createNewFile();
						} else {
							db.createNewFile();
						}

						InputStream is = getAssets().open(
								MainLayoutManager.MediaName);
						FileOutputStream fos = new FileOutputStream(db);
						int count = 0;
						byte[] temp = new byte[1024 * 8];
						// read returns -1 at the end of the stream, which ends the loop. Each
						// write uses count so that a short final chunk is not padded.
						while ((count = is.read(temp)) > 0) {
							fos.write(temp, 0, count);
						}
						fos.flush();
						fos.close();
						is.close();
						inithandler.sendEmptyMessage(4);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * Cancels the dialog only when it exists and is showing. Any exception from the cancel is
	 * swallowed.
	 */
	private void dismissProgressBar() {
		try {
			if (bar != null && bar.isShowing()) {
				bar.cancel();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Creates the spinner dialog lazily on first use and reuses the same instance afterwards.
	 */
	private void showProgressBar() {
		if (bar == null) {
			bar = new ProgressDialog(this);
			bar.setMax(100);
			bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			bar.setIndeterminate(true);
			bar.setCancelable(true);
			bar.show();
		} else {
			bar.show();
		}
	}

	/**
	 * Message 0 binds the list adapter only when the cursor has rows. With an empty word note,
	 * mIndexListAdapter stays null.
	 */
	Handler inithandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				if (indexCursor != null && indexCursor.getCount() > 0) {
					mIndexListAdapter = new IndexListAdapter(
							WordNoteActivity.this, indexCursor);
					listViewIndex.setAdapter(mIndexListAdapter);
				}
				break;
			}
			default:
				break;
			}
		};
	};

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int index,
				long arg3) {
			// The tapped position travels in arg1 of message 6, so selection goes through the same
			// handler path as other updates.
			Message msg = handler.obtainMessage();
			msg.arg1 = index;
			msg.what = 6;
			msg.sendToTarget();
		}
	};
	/**
	 * Index of the word shown. The previous/next handlers clamp it to 0 through count-1.
	 */
	int currentPos = 0;

	/**
	 * Queries the word cursor here but binds it through handler message 0. The adapter is
	 * therefore attached on a later pass of the main thread's message loop.
	 */
	private void initAdapter() {
		mWordProvider2 = new WordActionProvider2(this);
		indexCursor = mWordProvider2.getDataCursor("");

		inithandler.sendEmptyMessage(0);
	}

	JEncrypt mJEncrypt = new JEncrypt();

	/**
	 * 显示单词对应的解释
	 * 
	 * @param pos
	 * @param showAll
	 *            是否显示所有的数据
	 */
	private void showWord(int pos, boolean showAll) {
		// With no rows, nothing is scrolled, highlighted or rendered.
		if (indexCursor == null || indexCursor.getCount() == 0) {
			return;
		}

		listViewIndex.smoothScrollToPosition(pos);
		// This assumes the adapter was bound, which inithandler does whenever the cursor has rows.
		mIndexListAdapter.updataSelectedPos(pos);

		indexCursor.moveToPosition(pos);
		String keyword = indexCursor.getString(indexCursor
				.getColumnIndex(DBInfoProvider2.YingHanColumns.keyword));

		currentShowWord = new CidianItem();
		currentShowWord.keyword = keyword;
		currentShowWord.data = indexCursor.getBlob(indexCursor
				.getColumnIndex(DBInfoProvider2.YingHanColumns.data));
		String showData = null;
		mJEncrypt.DecryptData(currentShowWord.data, new byte[0]);
		try {
			// These dictionary ids are decoded with the platform default charset and all others as
			// gb2312. If decryption or decoding throws, the exception is swallowed and showData
			// stays null.
			if (currentDic == 15 || currentDic == 2 || currentDic == 10
					|| currentDic == 11 || currentDic == 12
					|| currentDic == 13 || currentDic == 14) {
				showData = new String(mJEncrypt.DecryptData(
						currentShowWord.data, null));

			} else {
				showData = new String(mJEncrypt.DecryptData(
						currentShowWord.data, null), "gb2312");
				if (currentDic == 6) {
					// 将数据中的？替换为•
					showData = showData.replaceAll("\\?", "•");
				}
			}

		} catch (Exception e) {
		}

		// The fourth setData flag is true only when MediaProvider has a media item for the
		// keyword.
		if (MediaProvider.getMediaItem(currentShowWord.keyword) != null) {
			explain.setData(showData, currentDic, playingState, true, showAll);
		} else {
			explain.setData(showData, currentDic, playingState, false, showAll);
		}
		// The popup is dismissed and the scroll reset only when arriving from the list. Pressing
		// previous or next while already on the explanation screen keeps its scroll position.
		if (scLayout.getCurScreen() == 0) {
			scLayout.snapToScreen(1);
			explain.getTv().dismissPopupWindow();
			explain.getTv().scrollTo(0, 0);
		}
	}

	/**
	 * 显示部分数据
	 * 
	 * @param pos
	 */
	private void showPartData(int pos) {
		showWord(pos, false);
	}

	/**
	 * 3 resets playback and redraws, 6 selects the row in arg1, 11 renders the full explanation
	 * and hides the show-all link, and 12 makes that link visible again.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 3: {
				playingState = 0;
				showPartData(currentPos);
				break;
			}
			case 6: {
				int pos = msg.arg1;
				currentPos = pos;
				updatePreNextStatus();
				showPartData(currentPos);
				break;
			}
			case 11: {
				showAllData(currentPos);
				txt_showall.setVisibility(View.GONE);
				break;
			}
			case 12: {
				txt_showall.setVisibility(View.VISIBLE);
				break;
			}
			default:
				break;
			}
		};

	};

	/***********************
	 * 
	 * 显示所有数据
	 * 
	 * @param pos
	 */
	private void showAllData(int pos) {
		showWord(pos, true);
	}

	/**
	 * Handed to TextViewPaiban. Clicking it speaks the keyword of the word currently shown.
	 */
	ClickableSpan mClickableSpan = new ClickableSpan() {
		@Override
		public void onClick(View v) {
			SpeakUtil.onSpeakWord(WordNoteActivity.this,
					currentShowWord.keyword);
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.back: {
				scLayout.snapToScreen(0);
				break;
			}
			case R.id.copy: {
				onCopy();
				break;
			}
			case R.id.delete: {
				onDelete();
				break;
			}
			case R.id.clear: {
				onClear();
				break;
			}
			case R.id.previous: {
				// Example: at position 0 it stays 0. At 3 it becomes 2.
				currentPos = currentPos == 0 ? 0 : currentPos - 1;
				updatePreNextStatus();
				showPartData(currentPos);
				break;
			}
			case R.id.next: {
				// Example: with 5 rows, position 4 stays 4. With 0 rows after a clear, it becomes
				// -1, and showWord then returns early because the list is empty.
				currentPos = currentPos >= indexCursor.getCount() - 1 ? indexCursor
						.getCount() - 1 : currentPos + 1;
				updatePreNextStatus();
				showPartData(currentPos);
				break;
			}
			case R.id.quit: {
				finish();
			}
			}
		}
	};

	/**
	 * Inflates the explanation screen and wires its buttons to the shared click listener. It wraps
	 * the explain view in TextViewPaiban with the speaking span, then appends the layout to
	 * scLayout. initOpImg and initxt_showall look up views in layout_explain, so they must run
	 * after it is inflated.
	 */
	private void initButtom() {
		layout_explain = (RelativeLayout) View.inflate(this,
				R.layout.layout_danciben_paiban, null);
		back = (Button) layout_explain.findViewById(R.id.back);
		back.setOnClickListener(mOnClickListener);
		pre = (Button) layout_explain.findViewById(R.id.previous);
		pre.setOnClickListener(mOnClickListener);

		next = (Button) layout_explain.findViewById(R.id.next);
		next.setOnClickListener(mOnClickListener);

		delete = (Button) layout_explain.findViewById(R.id.delete);
		delete.setOnClickListener(mOnClickListener);
		copy = (Button) layout_explain.findViewById(R.id.copy);
		copy.setOnClickListener(mOnClickListener);

		clear = (Button) layout_explain.findViewById(R.id.clear);
		clear.setOnClickListener(mOnClickListener);
		TextSelectView tv = (TextSelectView) layout_explain
				.findViewById(R.id.explain);

		explain = new TextViewPaiban(tv, this, mClickableSpan);

		scLayout.addView(layout_explain);

		initOpImg();
		initxt_showall();
	}

	private void initxt_showall() {
		txt_showall = (TextView) layout_explain.findViewById(R.id.txt_showall);
		txt_showall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message 11 redraws currentPos with showAll true. showWord itself still returns
				// early if the cursor has no rows.
				if (indexCursor != null) {
					handler.sendEmptyMessage(11);
				}
			}
		});
	}

	private void initOpImg() {
		layout_explain.findViewById(R.id.img_screenshot).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The file name is the app name, a dash, the current time in milliseconds
						// and ".jpg", so repeated screenshots get distinct names.
						String saveFileName = new StringBuilder(
								getString(R.string.app_name)).append("-")
								.append(System.currentTimeMillis())
								.append(".jpg").toString();
						BitmapUtil.savePic(WordNoteActivity.this,
								BitmapUtil.takeScreenShot(WordNoteActivity.this),
								saveFileName);
						String title = new StringBuilder(
								getString(R.string.app_name)).append("截图分享")
								.toString();
						BitmapUtil.shareAct(WordNoteActivity.this,
								saveFileName, title);
					}
				});

		layout_explain.findViewById(R.id.img_sound).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (currentShowWord != null) {
							SpeakUtil.onSpeakWord(WordNoteActivity.this,
									currentShowWord.keyword);
						}
					}
				});
		layout_explain.findViewById(R.id.content_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String showData = null;
						// Sharing happens only after a word has been shown. The decode list here
						// also includes dictionary 1, which showWord decodes as gb2312. If
						// decoding throws, the share is skipped silently.
						CidianItem item = currentShowWord;
						try {
							if (item != null) {
								if (currentDic == 1 || currentDic == 15
										|| currentDic == 2 || currentDic == 10
										|| currentDic == 11 || currentDic == 12
										|| currentDic == 13 || currentDic == 14) {
									showData = new String(mJEncrypt
											.DecryptData(currentShowWord.data,
													null));
								} else {
									showData = new String(mJEncrypt
											.DecryptData(currentShowWord.data,
													null), "gb2312");
									if (currentDic == 6) {
										// 将数据中的？替换为•
										showData = showData.replaceAll("\\?",
												"•");
									}
								}
								ShareSdkUtil
										.shareActivityScreen(WordNoteActivity.this);
							}
						} catch (Exception e) {
						}
					}
				});
		layout_explain.findViewById(R.id.content_copy).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Decodes the shown word as showWord does and strips HTML through HtmlUtil
						// before putting the text on the clipboard. If no word has been shown,
						// currentShowWord.data throws, the catch ends the handler, and no toast
						// appears.
						try {
							String showData = null;
							if (currentDic == 1 || currentDic == 15
									|| currentDic == 2 || currentDic == 10
									|| currentDic == 11 || currentDic == 12
									|| currentDic == 13 || currentDic == 14) {
								showData = new String(mJEncrypt.DecryptData(
										currentShowWord.data, null));
							} else {
								showData = new String(mJEncrypt.DecryptData(
										currentShowWord.data, null), "gb2312");
								if (currentDic == 6) {
									// 将数据中的？替换为•
									showData = showData.replaceAll("\\?", "•");
								}
							}
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
							clipboard.setText(HtmlUtil.filterHtml(showData));
							Toast.makeText(
									WordNoteActivity.this,
									"单词解释已复制到黏贴板，你可以在其他地方通过长按输入框来黏贴出来",
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
						}
					}
				});
		layout_explain.findViewById(R.id.gift).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AdUtil.atpopAd(WordNoteActivity.this);
					}
				});
		layout_explain.findViewById(R.id.onlinesen).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Reads the keyword from the cursor's current row, which is the one last
						// positioned by showWord; with no word shown it does nothing. It is
						// lowercased before being passed on.
						if (indexCursor.isBeforeFirst() || indexCursor.isAfterLast()) {
							return;
						}
						String keyword = indexCursor.getString(indexCursor
								.getColumnIndex(DBInfoProvider2.YingHanColumns.keyword));
						OnlineSentenseActivity.launche(WordNoteActivity.this,
								keyword.toLowerCase());
					}
				});

	}

	/**
	 * The first row disables previous and the last row disables next. Example: with a single row,
	 * currentPos 0 matches the first branch, so next stays enabled and pressing it clamps back to
	 * 0.
	 */
	private void updatePreNextStatus() {
		if (currentPos == 0) {
			pre.setEnabled(false);
			next.setEnabled(true);
		} else if (currentPos == indexCursor.getCount() - 1) {
			next.setEnabled(false);
			pre.setEnabled(true);
		} else {
			next.setEnabled(true);
			pre.setEnabled(true);
		}
	}

	/**
	 * Asks for confirmation before clearing. The negative button only closes the dialog.
	 */
	private void onClear() {
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("你真需要清除单词本吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// After clearing, the list is re-queried and the new cursor is swapped
						// into the adapter, if one was bound (an empty word note has none). The
						// explanation is then reset to empty text with dictionary 0.
						mWordProvider2.clearWord();
						indexCursor = mWordProvider2.getDataCursor("");
						if (mIndexListAdapter != null) {
							mIndexListAdapter.changeCursor(indexCursor);
							mIndexListAdapter.notifyDataSetChanged();
						}
						explain.setData("", 0, playingState, false, false);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	private void onDelete() {
		// With no word shown (an empty list, or a fresh cursor after a delete or clear) this returns
		// early. Otherwise the row under the cursor is deleted, which is the last word shown.
		if (indexCursor.isBeforeFirst() || indexCursor.isAfterLast()) {
			return;
		}
		// The row is identified by its _id column, not by list position.
		int id = indexCursor.getInt(indexCursor.getColumnIndex("_id"));
		mWordProvider2.deleteWordById(id);
		indexCursor = mWordProvider2.getDataCursor("");
		mIndexListAdapter.changeCursor(indexCursor);
		mIndexListAdapter.notifyDataSetChanged();
		// currentPos is left unchanged, so a following previous or next moves relative to that
		// index in the new list.
		explain.setData("", 0, playingState, false, false);
	}

	/**
	 * Copies only the keyword of the cursor's current row. If the cursor is not on a row,
	 * getString throws and the catch suppresses the toast.
	 */
	private void onCopy() {
		try {
			if (indexCursor == null || indexCursor.getCount() == 0) {
				return;
			}
			String content = indexCursor.getString(indexCursor
					.getColumnIndex(WordProvider2.WordColumns.keyword));
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
			clipboard.setText(content);
			Toast.makeText(this, "单词已拷贝到黏贴板中..", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}
	}

	/**
	 * Renders the row at pos with the default decrypt key argument, decoding as GBK for every
	 * dictionary. It reuses the existing currentShowWord object instead of replacing it.
	 */
	private void setExplainText(int pos) {
		indexCursor.moveToPosition(pos);

		if (currentShowWord == null) {
			currentShowWord = new CidianItem();
		}
		String keyword = indexCursor.getString(indexCursor
				.getColumnIndex(DBInfoProvider2.YingHanColumns.keyword));
		currentShowWord.keyword = keyword;
		currentShowWord.data = indexCursor.getBlob(indexCursor
				.getColumnIndex(DBInfoProvider2.YingHanColumns.data));
		byte[] data = mJEncrypt.DecryptData(currentShowWord.data, new byte[0]);
		try {
			if (MediaProvider.getMediaItem(currentShowWord.keyword) != null) {
				explain.setData(new String(data, "GBK"), currentDic,
						playingState, true, false);
			} else {
				explain.setData(new String(data, "GBK"), currentDic,
						playingState, false, false);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes whichever cursor indexCursor holds at this point, which is the latest one after
		// any delete or clear.
		super.onDestroy();
		indexCursor.close();
	}
}
