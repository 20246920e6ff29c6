/*
 * Shows the dictionary entry for the word passed in the launching Intent. Creating the screen
 * first makes sure the dictionary database file exists, copying it from assets on a worker thread
 * when it is missing. Message 1 on inithandler then starts AsyncCidianLoaderTask, which looks the
 * word up off the UI thread and, when found, has showWord decrypt and render it through
 * TextViewPaiban. Buttons and the selection popup post numbered messages to handler for text size,
 * word-selection mode, saving and show-all. The day/night choice is kept in shared preferences and
 * applied to the backgrounds, and the text charset depends on MainLayoutManager.currentDic.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kelly.colins.R;
import com.sun.hanyingcidian.CidianItem;
import com.sun.hanyingdb.DBConnecter;
import com.sun.layoutmanager.MainLayoutManager;
import com.sun.paiban.TextPopupWindow;
import com.sun.paiban.TextSelectView;
import com.sun.paiban.TextViewPaiban;
import com.sun.util.AdUtil;
import com.sun.util.CommonUtil;
import com.sun.util.HtmlUtil;
import com.sun.util.SharePreferencesUtil2;
import com.sun.util.ShareSdkUtil;
import com.sun.util.SpeakUtil;
import com.sun.util.SystemMediaVolumnUtil;
import com.sun.worddb.WordActionProvider2;
import com.tool.JEncrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class WordDetailActivity extends BaseActivity {
	Context ctx;

	Button volumnBtn;

	ImageView viewmode;

	Button select;

	Button save;

	Button wordNote;

	Button textTtype;

	String word;

	TextViewPaiban explain;

	RelativeLayout head;

	RelativeLayout layout_explain;

	/**
	 * Callbacks for the popup shown over selected explanation text. Each first dismisses the
	 * popup, then reads the selection, swapping start and end when the selection was dragged
	 * backwards so subSequence always gets an ascending range.
	 */
	TextPopupWindow.OnMenusSelectListener mOnMenusSelectListener = new TextPopupWindow.OnMenusSelectListener() {
		@Override
		public void btnfirstClicked() {
			explain.getTv().dismissPopupWindow();
			String menucontent = "";
			if (explain.getTv().getSelectionEnd() > explain.getTv()
					.getSelectionStart())
				menucontent = explain
						.getTv()
						.getEditableText()
						.subSequence(explain.getTv().getSelectionStart(),
								explain.getTv().getSelectionEnd()).toString();
			else
				menucontent = explain
						.getTv()
						.getEditableText()
						.subSequence(explain.getTv().getSelectionEnd(),
								explain.getTv().getSelectionStart()).toString();

			// Only pop layout type 0 acts; other types just show a notice. A multi-word selection
			// is cut to its first word, so " take off " is spoken as "take".
			if (explain.getTv().getPopLayoutType() == 0) {
				if (menucontent.trim().contains(" ")) {
					menucontent = menucontent.trim().split(" ")[0].trim();
				}
				SpeakUtil.onSpeakWord(ctx, menucontent);
			} else {
				Toast.makeText(ctx, "功能开发中", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void btnsecondClicked() {
			explain.getTv().dismissPopupWindow();
			String menucontent = "";
			if (explain.getTv().getSelectionEnd() > explain.getTv()
					.getSelectionStart())
				menucontent = explain
						.getTv()
						.getEditableText()
						.subSequence(explain.getTv().getSelectionStart(),
								explain.getTv().getSelectionEnd()).toString();
			else
				menucontent = explain
						.getTv()
						.getEditableText()
						.subSequence(explain.getTv().getSelectionEnd(),
								explain.getTv().getSelectionStart()).toString();

			if (explain.getTv().getPopLayoutType() == 0) {
				if (menucontent.trim().contains(" ")) {
					menucontent = menucontent.trim().split(" ")[0].trim();
				}
				// Opens another detail screen for the selected word on top of this one, using the
				// same first-word trimming as the speak button.
				launche(WordDetailActivity.this, menucontent);
			} else {
				Toast.makeText(ctx, "功能开发中", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void btnthridClicked() {
			explain.getTv().dismissPopupWindow();
			String menucontent = "";
			if (explain.getTv().getSelectionEnd() > explain.getTv()
					.getSelectionStart())
				menucontent = explain
						.getTv()
						.getEditableText()
						.subSequence(explain.getTv().getSelectionStart(),
								explain.getTv().getSelectionEnd()).toString();
			else
				menucontent = explain
						.getTv()
						.getEditableText()
						.subSequence(explain.getTv().getSelectionEnd(),
								explain.getTv().getSelectionStart()).toString();
			// Unlike the first two buttons, copying keeps the whole selection and does not check
			// the pop layout type.
			ClipboardManager clipboard = (ClipboardManager) ctx
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(menucontent);
			Toast.makeText(ctx, "选词已经复制到系统黏贴板中", Toast.LENGTH_SHORT).show();
		}
	};

	CidianItem mCidianItem;

	WordActionProvider2 mWordActionProvider2;

	ProgressDialog bar;

	/**
	 * The word travels in the "word" extra; onCreate finishes the screen at once if that extra is
	 * missing.
	 */
	public static void launche(Context ctx, String word) {
		Intent intent = new Intent();
		intent.setClass(ctx, WordDetailActivity.class);
		intent.putExtra("word", word);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worddetail);
		ctx = this;
		word = getIntent().getStringExtra("word");
		if (word == null) {
			Toast.makeText(this, "传入了空", 3000).show();
			finish();
			return;
		}
		// Loading finishes through inithandler messages and the task's onPostExecute, which run on
		// the main thread only after onCreate returns. That is why the views assigned below are
		// already in place when showPartData uses them.
		checkDbExits();

		((TextView) findViewById(R.id.title)).setText(word);
		layout_explain = (RelativeLayout) findViewById(R.id.layout_main);
		volumnBtn = (Button) layout_explain.findViewById(R.id.volumn);
		volumnBtn.setOnClickListener(mOnClickListener);

		select = (Button) layout_explain.findViewById(R.id.select);
		select.setOnClickListener(mOnClickListener);

		save = (Button) layout_explain.findViewById(R.id.save);
		save.setOnClickListener(mOnClickListener);

		wordNote = (Button) layout_explain.findViewById(R.id.wordnote);
		wordNote.setOnClickListener(mOnClickListener);

		textTtype = (Button) layout_explain.findViewById(R.id.texttype);
		textTtype.setOnClickListener(mOnClickListener);

		TextSelectView tv = (TextSelectView) layout_explain
				.findViewById(R.id.explain);
		tv.setOnMenusSelectListener(mOnMenusSelectListener);
		// explain wraps the selectable text view; mClickableSpan, which speaks this screen's word,
		// is passed for spans inside the rendered text.
		explain = new TextViewPaiban(tv, this, mClickableSpan);

		head = (RelativeLayout) findViewById(R.id.head);
		viewmode = (ImageView) findViewById(R.id.viewmode);
		// Must follow the assignments of explain, head and viewmode, because the day/night setters
		// recolour all three.
		initViewMode();

		initxt_showall();
		initOpImg();

		LinearLayout layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
		AdUtil.initBanner(this, layout_ad);
	}

	private void initOpImg() {
		// 截屏
		layout_explain.findViewById(R.id.img_screenshot).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						ShareSdkUtil.shareActivityScreen((Activity) ctx);
					}
				});
		// 读单词
		layout_explain.findViewById(R.id.img_sound).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						if (word == null || mCidianItem != null) {
							SpeakUtil.onSpeakWord(ctx, mCidianItem.keyword);
						}
					}
				});
		// 分享截屏
		layout_explain.findViewById(R.id.content_share).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						if (word != null) {
							try {
								ShareSdkUtil
										.shareActivityScreen((Activity) ctx);
							} catch (Exception e) {
							}
						}
					}
				});
		// 复制
		layout_explain.findViewById(R.id.copy).setOnClickListener(
				new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					public void onClick(View view) {
						try {
							if (mCidianItem != null) {
								String showData = "";
								// Same decoding choice as showWord, so keep the two in step:
								// dictionaries 1, 2 and 10 to 15 are decoded with the platform
								// default charset, all others as gb2312.
								if (MainLayoutManager.currentDic == 1
										|| MainLayoutManager.currentDic == 15
										|| MainLayoutManager.currentDic == 2
										|| MainLayoutManager.currentDic == 10
										|| MainLayoutManager.currentDic == 11
										|| MainLayoutManager.currentDic == 12
										|| MainLayoutManager.currentDic == 13
										|| MainLayoutManager.currentDic == 14) {
									showData = new String(mJEncrypt
											.DecryptData(mCidianItem.data, null));
								} else {
									showData = new String(mJEncrypt
											.DecryptData(mCidianItem.data, null),
											"gb2312");

									// For dictionary 6 every literal question mark in the decoded
									// text becomes a bullet.
									if (MainLayoutManager.currentDic == 6) {
										showData = showData.replaceAll("\\?",
												"•");
									}
								}
								try {
									ClipboardManager clipboard = (ClipboardManager) ctx
											.getSystemService(Context.CLIPBOARD_SERVICE);
									// HTML tags are stripped so the clipboard receives plain text.
									clipboard.setText(HtmlUtil
											.filterHtml(showData));
									Toast.makeText(
											ctx,
											"单词解释已复制到黏贴板，你可以在其他地方通过长按输入框来黏贴出来",
											Toast.LENGTH_LONG).show();
								} catch (Exception e) {
									Toast.makeText(ctx, "系统黏贴板错误，无法复制",
											4000).show();
								}
							}
						} catch (Exception e) {

						}
					}
				});
		// 在线例句
		layout_explain.findViewById(R.id.onlinesen).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						// The online sentence lookup is always given the lowercased word.
						OnlineSentenseActivity.launche(ctx,
								word.toLowerCase());
					}
				});
		// 赠送
		layout_explain.findViewById(R.id.gift).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						AdUtil.atpopAd((Activity) ctx);
					}
				});

	}

	private void initxt_showall() {
		txt_showall = (TextView) layout_explain.findViewById(R.id.txt_showall);
		txt_showall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 11 renders the full entry and hides this link.
				handler.sendEmptyMessage(11);
			}
		});
	}

	TextView txt_showall;

	/**
	 * Shared click handler for the toolbar buttons; most cases only post a message to handler, so
	 * the work runs later on the UI thread.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.volumn:
				onVolumnSetting();
				break;
			case R.id.texttype:
				handler.obtainMessage(7).sendToTarget();
				break;
			case R.id.wordnote:
				Intent intent = new Intent();
				intent.setClass(WordDetailActivity.this, WordNoteActivity.class);
				WordDetailActivity.this.startActivity(intent);
				break;
			case R.id.save:
				handler.obtainMessage(9).sendToTarget();
				break;
			case R.id.select:
				handler.obtainMessage(8).sendToTarget();
				break;
			case R.id.clear:
				handler.obtainMessage(5).sendToTarget();
				break;
			}
		}
	};

	JEncrypt mJEncrypt = new JEncrypt();

	/**
	 * Passed to explain.setData on every render; message 3 resets it to 0 before showing the
	 * partial entry.
	 */
	int playingState = 0;

	/**
	 * Created in a field initializer on the main thread, so it handles messages on the UI thread.
	 * Codes: 3 partial view, 7 text size, 8 selection mode, 9 save, 10 onQuCi, 11 show all, 12
	 * reveal the show-all link.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 3:
				playingState = 0;
				showPartData();
				break;

			case 7:
				// 字号在 0 -> 1 -> 2 -> 0 之间循环
				int tsize = explain.getTextSize();
				// A size outside 0 to 2 matches no case and leaves the text size unchanged.
				switch (tsize) {
				case 0:
					tsize = 1;
					explain.updateTextSize(tsize);
					break;
				case 1:
					tsize = 2;
					explain.updateTextSize(tsize);
					break;
				case 2:
					tsize = 0;
					explain.updateTextSize(tsize);
					break;
				}
				break;
			case 8:
				// Copy state and isSlectedMode are flipped side by side; leaving selection mode
				// also closes any open popup.
				explain.getTv().setCopyState(!explain.getTv().getCopyState());
				if (!explain.getTv().getCopyState()) {
					explain.getTv().dismissPopupWindow();
				}
				isSlectedMode = isSlectedMode ? false : true;
				if (isSlectedMode) {
					Toast.makeText(
							WordDetailActivity.this,
							"进入选词模式", Toast.LENGTH_SHORT).show();
					select.setBackgroundResource(R.drawable.myselect_on);
				} else {
					select.setBackgroundResource(R.drawable.myselect);
				}
				break;

			case 9:
				try {
					onSaveWord();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;

			case 10:
				onQuCi();
				break;

			case 11:
				showAllData();
				txt_showall.setVisibility(View.GONE);
				break;
			case 12:
				txt_showall.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	private void showPartData() {
		showWord(false);
	}

	private void showAllData() {
		showWord(true);
	}

	/**
	 * Rendering always leaves selection mode first, so no stale popup or copy state survives a
	 * redraw. Nothing happens when the entry or its data is null. showAll is handed to
	 * explain.setData, and the view is scrolled back to the top after each render.
	 */
	private void showWord(boolean showAll) {
		resetSelectState();
		if (mCidianItem != null && mCidianItem.data != null) {
			try {
				String showData = "";
				if (MainLayoutManager.currentDic == 1
						|| MainLayoutManager.currentDic == 15
						|| MainLayoutManager.currentDic == 2
						|| MainLayoutManager.currentDic == 10
						|| MainLayoutManager.currentDic == 11
						|| MainLayoutManager.currentDic == 12
						|| MainLayoutManager.currentDic == 13
						|| MainLayoutManager.currentDic == 14) {
					showData = new String(mJEncrypt
							.DecryptData(mCidianItem.data, null));
				} else {
					showData = new String(mJEncrypt.DecryptData(
							mCidianItem.data, null), "gb2312");

					if (MainLayoutManager.currentDic == 6) {
						showData = showData.replaceAll("\\?", "•");
					}
				}

				explain.setData(showData, MainLayoutManager.currentDic,
						playingState, true, showAll);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			explain.getTv().dismissPopupWindow();
			explain.getTv().scrollTo(0, 0);
		}
	}

	private void onQuCi() {
	}

	/**
	 * The provider is created on first save and reused. A keyword already stored is not saved
	 * again; otherwise the still-encrypted data is stored with the current dictionary number as
	 * text, for example 6 becomes "6".
	 */
	private void onSaveWord() throws UnsupportedEncodingException {
		if (mWordActionProvider2 == null) {
			mWordActionProvider2 = new WordActionProvider2(ctx);
		}
		if (mCidianItem != null) {
			String keyword = mCidianItem.keyword;
			if (mWordActionProvider2.isWordExits(keyword)) {
				Toast.makeText(ctx, "单词已存在", Toast.LENGTH_SHORT).show();
			} else {
				mWordActionProvider2.insertToRecordeTable(keyword,
						mCidianItem.keyvalue, mCidianItem.data,
						MainLayoutManager.currentDic + "");
				Toast.makeText(ctx, "单词保存成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void onVolumnSetting() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.layout_volumnsetting, null);

		((TextView) view.findViewById(R.id.title)).setText("发音音量设置");
		SeekBar sb = (SeekBar) view.findViewById(R.id.volumnsettins);
		// The bar spans 0 to the system's maximum media volume and starts at the current volume,
		// so it maps one step per volume level.
		int mediaMaxProgress = SystemMediaVolumnUtil
				.getSystemMediaMaxVolumn(this);
		int currentMediaVolumn = SystemMediaVolumnUtil
				.getSystemMediaVolume(this);
		sb.setMax(mediaMaxProgress);
		sb.setProgress(currentMediaVolumn);

		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies what the bar shows, dragged or not.
				SystemMediaVolumnUtil.setSystemMediaVolumn(ctx,
						sb.getProgress());
				Toast.makeText(ctx, "设置成功", Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});

		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		dlg.show();
		// The custom layout is set after show(), once the dialog window has its default content,
		// so it replaces that content.
		dlg.getWindow().setContentView(view);
	}

	private void showProgressBar() {
	}

	/**
	 * Three outcomes: missing base directory, which is created with a single mkdir before copying;
	 * directory present but no database file, which is copied; or file present, which is loaded
	 * straight away. Both copy paths end in the same inithandler message 1.
	 */
	private void checkDbExits() {
		File file = new File(DBConnecter.DB_BASE_PATH);
		if (file.exists() && file.isDirectory()) {
			String dbPath = DBConnecter.getDbPat();
			File db = new File(dbPath);
			if (!db.exists()) {
				showProgressBar();
				moveDb();
			} else {
				inithandler.sendEmptyMessage(1);
			}

		} else {
			showProgressBar();
			file.mkdir();
			moveDb();
		}

	}

	private void dismissProgressBar() {
	}

	/**
	 * Looks the word up on a background thread. It writes mCidianItem there, and onPostExecute
	 * reads it on the main thread. Result 2 means found; 3 means not found or the lookup threw.
	 */
	class AsyncCidianLoaderTask extends
			AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			int result = 3;
			try {
				mCidianItem = DBConnecter.getCidainItem(word);
				if (mCidianItem != null) {
					result = 2;
				} else {
					result = 3;
				}
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 2:
				showPartData();
				break;
			case 3:
				dismissProgressBar();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Bound to the main looper like handler, so the copying thread can post message 1 to start
	 * loading. Codes 2 and 3 close the download dialog and report success or failure.
	 */
	Handler inithandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				showProgressBar();
				new AsyncCidianLoaderTask().execute();
				break;
			case 2:
				dismissDlProgressBar();
				AlertDialog.Builder b = new AlertDialog.Builder(ctx)
						.setTitle("温馨提示:").setMessage("恭喜，词库下载成功！！");
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}

				}).show();
				break;
			case 3:
				dismissDlProgressBar();
				Toast.makeText(WordDetailActivity.this,
						"单词库下载失败,请检查网络是否连通。。", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	boolean isSlectedMode = false;

	ProgressDialog downloadbar;

	/**
	 * Clearing the reference after dismissing makes repeated calls do nothing.
	 */
	public void dismissDlProgressBar() {
		if (downloadbar != null && downloadbar.isShowing()) {
			downloadbar.dismiss();
			downloadbar = null;
		}
	}

	// 把 assets 中的词库复制到数据库路径，完成后开始加载
	private void moveDb() {
		new Thread() {
			public void run() {
				// The worker thread gets a Looper of its own; loop() is never called on it.
				Looper.prepare();
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = ctx.getAssets().open(
							MainLayoutManager.cidianName);
					String dbPath = DBConnecter.getDbPat();
					File db = new File(dbPath);
					db.createNewFile();
					fos = new FileOutputStream(db);
					byte[] temp = new byte[4096];
					int count;
					// read returns -1 at end of stream, so the loop stops there, and it also stops
					// on a zero-byte read.
					while ((count = is.read(temp)) > 0) {
						fos.write(temp, 0, count);
						fos.flush();
					}
					fos.close();
					is.close();
					// Loading is signalled only after both streams are closed, so the lookup opens
					// a fully written file.
					inithandler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();
					} catch (IOException e2) {
					}
					// A partly copied database would pass for a whole one on the next visit.
					new File(DBConnecter.getDbPat()).delete();
				}
			}
		}.start();
	}

	/**
	 * Tapping a span always speaks this screen's word, not the tapped text.
	 */
	ClickableSpan mClickableSpan = new ClickableSpan() {
		@Override
		public void onClick(View widget) {
			SpeakUtil.onSpeakWord(WordDetailActivity.this, word);
		}
	};

	public void back(View view) {
		finish();
	}

	/**
	 * Forces selection mode off and restores the select button's idle background.
	 */
	private void resetSelectState() {
		isSlectedMode = false;
		explain.getTv().dismissPopupWindow();
		select.setBackgroundResource(R.drawable.smy_select);
		explain.getTv().setCopyState(isSlectedMode);
	}

	private void showWord() {
		resetSelectState();
	}

	View.OnClickListener mOnClickListenermode = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Any stored value other than 1, including an unset one, becomes 1; only 1 becomes -1.
			// So 0 gives 1 (day) and 1 gives -1 (night).
			int mode = SharePreferencesUtil2.getViewMode(WordDetailActivity.this);
			if (mode == 1) {
				mode = -1;
			} else {
				mode = 1;
			}
			SharePreferencesUtil2
					.putViewMode(WordDetailActivity.this, mode);
			initViewMode();
		}
	};

	private void initViewMode() {
		int viewmodeInt = SharePreferencesUtil2
				.getViewMode(WordDetailActivity.this);
		// Only -1 means night; every other value shows day. The click listener is set again on
		// each call, which has the same effect each time.
		if (-1 == viewmodeInt) {
			viewmode.setImageResource(R.drawable.night);
			setViewNight();
		} else {
			viewmode.setImageResource(R.drawable.sun);
			setViewSun();
		}
		viewmode.setOnClickListener(mOnClickListenermode);
	}

	private void setViewSun() {
	    // Day mode paints the header, the container and the text view white and switches the
	    // screen through CommonUtil; setViewNight mirrors it with the night colour.
	    head.setBackgroundColor(getResources().getColor(R.color.white));
		CommonUtil.setScreenDay(this);
		layout_explain.setBackgroundColor(getResources()
				.getColor(R.color.white));
		explain.getTv().setBackgroundColor(
				getResources().getColor(R.color.white));
	}

	private void setViewNight() {
		 head.setBackgroundColor(getResources().getColor(R.color.night));
		CommonUtil.setScreenNight(this);
		layout_explain.setBackgroundColor(getResources().getColor(
				R.color.night));
		explain.getTv().setBackgroundColor(
				getResources().getColor(R.color.night));
	}
}
