/*
 * Shows a dictionary as a two-screen pager: screen 0 lists the entries of a database cursor, and
 * screen 1 shows one entry's explanation with previous/next, save, copy, share, speech and volume
 * controls. onCreate restores the saved position, builds both screens, opens the cursor in
 * initAdapter and posts message 0 to inithandler, which attaches the list adapter and applies the
 * stored day or night mode. List taps and the show-all link become messages on handler, and the
 * display paths end in showWord, which moves the shared cursor to currentPos, turns the row's blob
 * into text and passes it to TextViewPaiban. currentPos is written back to preferences when the
 * user quits.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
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
import android.widget.SeekBar;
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
import com.sun.util.CommonUtil;
import com.sun.util.HtmlUtil;
import com.sun.util.SharePreferencesUtil2;
import com.sun.util.ShareSdkUtil;
import com.sun.util.SpeakUtil;
import com.sun.util.SystemMediaVolumnUtil;
import com.sun.view.IndexListAdapter;
import com.sun.worddb.WordActionProvider2;
import com.tool.JEncrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import net.tsz.afinal.FinalHttp;

public class CidianListActivity extends Activity implements TextToSpeech.OnInitListener{
	ScrollLayout scLayout;
	ImageView quit;
	ListView listViewIndex;
	IndexListAdapter mIndexListAdapter;
	RelativeLayout head;
	ImageView viewmode;
	RelativeLayout layout_explain;
	Button volumnBtn;
	Button pre;
	Button next;
	Button save;
	Button textTtype;
	TextViewPaiban explain;
	Button copy;
	Button delete;
	Button back; 
	TextView txt_showall;
	ProgressDialog bar;
	
	/**
	 * Shared by the list adapter, showWord and the online-sentence button; its row is whichever
	 * position showWord moved it to last.
	 */
	Cursor indexCursor;
	
	List<String> listDicValue;
	private ArrayAdapter<String> adapter ;
	private static final int SAVE_AUTHORITY = 0;
	Spinner sdic_type;
	//按钮
	
	Button clear;
	/**
	 * Toggles the stored view mode between 1 and -1, then repaints through initViewMode.
	 */
	View.OnClickListener mOnClickListenermode = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			int mode = 1 ;
			// A stored 1 becomes -1, and any other stored value becomes 1, so the toggle always
			// lands on one of the two modes.
			if(SharePreferencesUtil2.getViewMode(CidianListActivity.this) == 1){
				mode = -1 ;
			}
			SharePreferencesUtil2.putViewMode(CidianListActivity.this , mode);
			initViewMode();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_word);
		TextView txt_title=(TextView) findViewById(R.id.title);
		txt_title.setText("词典阅读");
		// Read before init so that inithandler can select this row once the adapter exists.
		currentPos = SharePreferencesUtil2.getCidianReadPos(this);
		init();
		head = (RelativeLayout) findViewById(R.id.head);
		// These are assigned after init(), but the message 0 that initAdapter posts is handled
		// only after onCreate returns, so initViewMode finds head and viewmode already set.
		viewmode = (ImageView) findViewById(R.id.viewmode);
	}
	
	private void initViewMode(){
		int mode  = SharePreferencesUtil2.getViewMode(this);
		// Only -1 means night; every other value, including a missing preference, gives the day
		// look.
		if(-1 == mode ){
			viewmode.setImageResource(R.drawable.night);
			setViewNight();
		}else{
			viewmode.setImageResource(R.drawable.sun);
			setViewSun();
		}
		// The toggle listener is installed only here, after the adapter exists, so setViewSun and
		// setViewNight never run with a null mIndexListAdapter.
		viewmode.setOnClickListener(mOnClickListenermode);
	}
	
	private void setViewSun(){
		head.setBackgroundColor(getResources().getColor(R.color.white));
		mIndexListAdapter.setViewMode(1);
		CommonUtil.setScreenDay(this);

		layout_explain.setBackgroundColor(getResources().getColor(R.color.white));
		explain.getTv().setBackgroundColor(getResources().getColor(R.color.white));
	}
	private void setViewNight(){
		head.setBackgroundColor(getResources().getColor(R.color.night));
		mIndexListAdapter.setViewMode(-1);
		
		CommonUtil.setScreenNight(this); 

		layout_explain.setBackgroundColor(getResources().getColor(R.color.night));
		explain.getTv().setBackgroundColor(getResources().getColor(R.color.night));
	}
	public static void launche(Context ctx){
		Intent intent = new Intent();
		intent.setClass(ctx, CidianListActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back event is handled here; held-key repeats fall through to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// On the explanation screen, back returns to the list and consumes the key; on the
			// list it saves the position and finishes.
			if(scLayout.getCurScreen() != 0){
				scLayout.snapToScreen(0);
				ret = true;
			}else{
				quit();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void quit(){
		// The position is saved before the cursor is closed so that the next launch reopens at the
		// last entry shown.
		SharePreferencesUtil2.putCidianReadPos(this , currentPos);
		try{
			if(indexCursor != null)
				indexCursor.close();
		}catch(Exception e){
		}
		finish();
	}
	
	private void init() {
		scLayout = (ScrollLayout) findViewById(R.id.layoutContentMain);
		quit = (ImageView) findViewById(R.id.quit);
		quit.setOnClickListener(mOnClickListener);
		listViewIndex = (ListView) findViewById(R.id.list_index);
		listViewIndex.setOnItemClickListener(mItemClickListener);
		// initButtom adds the explanation layout as the second child of scLayout, so
		// snapToScreen(1) in showWord reaches it.
		initButtom();
		initAdapter();
	}
	
	private void downloadMediaFile(){
		
		if(thread == null || !thread.isAlive()){
			thread = new Thread(){
				@Override
				public void run() {
					Looper.prepare();
					try {
						String dbPath = DBConnecter.YINGHAN_MEDAI_PATH;

						File db = new File(dbPath) ;
						if(db.exists())
						{
							db.delete();
							db.createNewFile();
						}
						else
						{
							db.createNewFile(); 
						}
						
						InputStream is = getAssets().open(MainLayoutManager.MediaName);
						FileOutputStream fos = new FileOutputStream(db);
						byte[] temp = new byte[8192];
						int count ; 
						
						while( (count = is.read(temp)) > 0 ){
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
	
	
	private void dismissProgressBar(){
		try{
			if(bar != null && bar.isShowing()){
				bar.cancel();
			}
		}catch(Exception e){
		}
	}
	

	private void showProgressBar() {
		if(bar == null ){
			bar = new ProgressDialog(this);
			bar.setMax(100);
			bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			bar.setIndeterminate(true);
			bar.setCancelable(true);
			bar.show();
		}else{
			bar.show();
		}
	}
	
	Thread thread ; 
	Thread threadLoadData ; 
	Handler inithandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
			case 0:
					// With no rows, no adapter is set and initViewMode never runs, so the mode
					// button gets no listener.
					if (indexCursor == null || indexCursor.getCount() <= 0)
						return;
					mIndexListAdapter = new IndexListAdapter(
							CidianListActivity.this, indexCursor);
					listViewIndex.setAdapter(mIndexListAdapter);
					// Scrolls the list to the restored position.
					listViewIndex.setSelection(currentPos);
					initViewMode();
				break;
			
			default:
				break;
			}
		}
	};




	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				final int pos, long arg3) {
			// Message 6 carries the tapped position in arg1 and draws the entry; message 12 then
			// shows the show-all link again, because message 11 may have hidden it for an earlier
			// entry.
			Message msg = handler.obtainMessage();
			msg.arg1 = pos;
			msg.what = 6;
			msg.sendToTarget();
			handler.sendEmptyMessage(12);
		}
	};
	
	int currentPos = 0;
	boolean isSlectedMode = false ;
	private void initAdapter() {
		// The cursor stays open for the activity's lifetime and is closed in quit() or onDestroy().
		indexCursor = DBConnecter.getDBCorsor(null , 0);
		// The adapter is built by a queued message rather than directly, so its setup runs after
		// onCreate has finished.
		inithandler.sendEmptyMessage(0);
	}



	JEncrypt mJEncrypt = new JEncrypt();
	/**
	 * Main-thread dispatcher for display actions: 3 redraws after playback, 6 selects a position,
	 * 7 cycles the text size, 9 saves the word, 11 shows the whole entry, and 12 shows the
	 * show-all link.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				playingState = 0;
				showPartData(currentPos);
				break;
			case 6:
				int pos = msg.arg1;
				currentPos = pos;
				updatePreNextStatus();
				showPartData(currentPos);
				break;
			case 7:
				// Cycles the size index: 0 goes to 1, 1 to 2, 2 back to 0; any other value is left
				// as it is.
				int tsize = explain.getTextSize();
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
				// Redraws the same entry in full and hides the link until the next list tap shows
				// it again.
				showAllData(currentPos);
				txt_showall.setVisibility(View.GONE);
				break;
			case 12:
				txt_showall.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	private void onQuCi() {
	}

	private void onSaveWord() throws UnsupportedEncodingException {
		// Created on the first save and reused afterwards.
		if(mWordActionProvider2 == null){
			mWordActionProvider2 = new WordActionProvider2(this);
		}
		
		if (currentShowWord != null) {
			String keyword = currentShowWord.keyword;
			// A keyword that is already stored only produces a toast. Otherwise the row is
			// inserted with the dictionary id as a decimal string, so currentDic 6 is stored as
			// "6".
			if (!mWordActionProvider2.isWordExits(keyword)) {
				mWordActionProvider2.insertToRecordeTable(keyword, currentShowWord.keyvalue , currentShowWord.data , currentDic + "");
				Toast.makeText(CidianListActivity.this, "单词保存成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CidianListActivity.this, "单词已存在",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private int playingState = 0;
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				explain.getTv().dismissPopupWindow();
				scLayout.snapToScreen(0);
				break;
				case R.id.volumn:
					onVolumnSetting();
				break ; 
			case R.id.texttype:
				handler.obtainMessage(7).sendToTarget();
				break;
			case R.id.wordnote:
				Intent intent = new Intent(CidianListActivity.this , WordNoteActivity.class);
				startActivity(intent);
				break;
			case R.id.save:
				handler.obtainMessage(9).sendToTarget();
				break;
			case R.id.select:
				handler.obtainMessage(8).sendToTarget();
				break;
			case R.id.previous:
				// Steps back one entry but stops at 0: position 3 becomes 2, and position 0 stays
				// 0.
				currentPos = currentPos == 0 ? 0: currentPos -1;
				updatePreNextStatus();
				showPartData(currentPos);
				break;
			case R.id.next:
				// Steps forward but stops at the last row: with 5 rows, position 4 stays 4 and
				// position 2 becomes 3.
				currentPos = currentPos == indexCursor.getCount() -1 ? (indexCursor.getCount()-1) : currentPos + 1 ; 
				updatePreNextStatus();
				showPartData(currentPos);
				break;
			case R.id.quit:
				quit();
				break;
			default:
				break;
			}

		}
	};

	
	ClickableSpan mClickableSpan = new ClickableSpan() {

		@Override
		public void onClick(View widget) {
			// Speaks the shown keyword; this span is given to TextViewPaiban in initButtom.
			SpeakUtil.onSpeakWord(CidianListActivity.this, currentShowWord.keyword);
		}
	};
	
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Clears the playing state and redraws the current entry in its short form.
			playingState = 0;
			showPartData(currentPos);
		}
	};
	MediaPlayer mMediaPlayer = null;
	CidianItem currentShowWord = null;
	FinalHttp mFinalHttp = new FinalHttp();
	/**
	 * Reads row pos of the shared cursor into currentShowWord and displays it; showAll selects the
	 * full or the short form.
	 */
	private void showWord(int pos , boolean showAll){
		if (indexCursor == null || indexCursor.getCount() == 0)
			return;
		// Keeps the list scrolled to pos and marked as selected while the user browses on screen
		// 1.
		listViewIndex.smoothScrollToPosition(pos);
		mIndexListAdapter.updataSelectedPos(pos);
		// Leaves the cursor on this row; the online-sentence button reads its keyword from here
		// later.
		indexCursor.moveToPosition(pos);
		String keyword = indexCursor.getString(indexCursor
				.getColumnIndex(DBInfoProvider2.YingHanColumns.keyword));
		
		currentShowWord = new CidianItem();
		currentShowWord.keyword = keyword ;
		currentShowWord.data = indexCursor.getBlob(indexCursor.getColumnIndex(DBInfoProvider2.YingHanColumns.data));
		String showData = null ;
		try {
			// Dictionary ids 2 and 10 to 15 turn the bytes into a string with the platform default
			// charset, and every other id uses gb2312. Any exception is swallowed, so showData can
			// still be null when setData is called.
			if(currentDic == 15 || currentDic ==2 || currentDic == 10 || currentDic == 11 || currentDic == 12 || currentDic == 13 || currentDic == 14){
				showData = new String(mJEncrypt.DecryptData(currentShowWord.data, null));
			}else{
				showData =  new String(mJEncrypt.DecryptData(currentShowWord.data, null), "gb2312");
				try{
					if (currentDic == 6) {
						// The regex \? matches a literal question mark; only dictionary 6 gets
						// this replacement.
						showData = showData.replaceAll("\\?", "•");
					}
				}catch(Exception e){
				}
			}
		} catch (Exception e1) {
		}
		// The fourth argument tells setData whether MediaProvider has an item for this keyword.
		if (MediaProvider.getMediaItem(currentShowWord.keyword) == null) {
			explain.setData(showData, currentDic, playingState , false , showAll);
		} else {
			explain.setData(showData, currentDic , playingState ,true , showAll);
		}
		// Only when the user arrives from the list does the pager switch screens, close the popup
		// and scroll to the top. Previous and next on screen 1 keep the current scroll offset.
		if (scLayout.getCurScreen() == 0) {
			scLayout.snapToScreen(1);
			explain.getTv().dismissPopupWindow();
			explain.getTv().scrollTo(0, 0);
		}
	}
	
	private void showPartData(int pos){
		showWord(pos , false);
	}
	
	private void showAllData(int pos){
		showWord(pos , true);
	}
	
	WordActionProvider2 mWordActionProvider2 ; 
	/**
	 * Copied once when the activity is constructed, so later changes to
	 * MainLayoutManager.currentDic do not affect this instance.
	 */
	private int currentDic = MainLayoutManager.currentDic;
	
	private void initOpImg() {
		  
		 layout_explain.findViewById(R.id.img_screenshot).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Builds the file name from the app name and the current
								// millisecond count; an app name X at time 1000 gives X-1000.jpg.
								String saveFileName = getString(R.string.app_name)
										+ "-" + System.currentTimeMillis()
										+ ".jpg";
								BitmapUtil.savePic(CidianListActivity.this,
										BitmapUtil.takeScreenShot(CidianListActivity.this),
										saveFileName);
								BitmapUtil.shareAct(CidianListActivity.this, saveFileName,
										getString(R.string.app_name) + "截图分享");
							}
						});

		  layout_explain.findViewById(R.id.img_sound)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if(currentShowWord != null)
								{
									// Does nothing until some entry has been shown.
									SpeakUtil.onSpeakWord(CidianListActivity.this, currentShowWord.keyword);
								}
							}
						});
		  layout_explain.findViewById(R.id.content_share)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								try {
									if (currentShowWord != null) {
										String showData = null;
										if (currentDic == 1
												|| currentDic == 15
												|| currentDic == 2
												|| currentDic == 10
												|| currentDic == 11
												|| currentDic == 12
												|| currentDic == 13
												|| currentDic == 14) {
											showData = new String(
													mJEncrypt
															.DecryptData(
																	CidianListActivity.this.currentShowWord.data,
																	null));
										} else {
											showData = new String(
													mJEncrypt
															.DecryptData(
																	CidianListActivity.this.currentShowWord.data,
																	null),
													"gb2312");
											try {
												if (currentDic == 6) {
													showData = showData
															.replaceAll(
																	"\\?",
																	"•");
												}
											} catch (Exception e) {
												return;
											}
										}
										ShareSdkUtil
												.shareActivityScreen(CidianListActivity.this);
									}
								} catch (Exception e1) {
								}
							}
						});
		 layout_explain.findViewById(R.id.copy)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String showData = null;
								try {
									// Uses the same charset choice as showWord, except that here
									// dictionary 1 is also in the default-charset group.
									if (currentDic == 1 || currentDic == 15
											|| currentDic == 2
											|| currentDic == 10
											|| currentDic == 11
											|| currentDic == 12
											|| currentDic == 13
											|| currentDic == 14) {
										showData = new String(
												mJEncrypt
														.DecryptData(
																CidianListActivity.this.currentShowWord.data,
																null));
									} else {
										showData = new String(
												mJEncrypt
														.DecryptData(
																CidianListActivity.this.currentShowWord.data,
																null),
												"gb2312");
										try {
											if (currentDic == 6) {
												showData = showData
														.replaceAll("\\?", "•");
											}
										} catch (Exception e) {
											return;
										}
									}
									// 得到剪贴板管理器
									ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									// The text passes through HtmlUtil.filterHtml before it is
									// placed on the clipboard. Any failure in this handler is
									// swallowed without a toast.
									clipboard.setText(HtmlUtil
											.filterHtml(showData));
									Toast.makeText(
											CidianListActivity.this,"单词解释已复制到黏贴板，你可以在其他地方通过长按输入框来黏贴出来",Toast.LENGTH_LONG).show();
								} catch (Exception e) {
								}

							}
						});
		 layout_explain.findViewById(R.id.onlinesen)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Uses the cursor's current row, i.e. the last row shown,
								// lowercased; before any word is shown it does nothing.
								if (indexCursor == null || indexCursor.isBeforeFirst() || indexCursor.isAfterLast())
									return;
								String keyword = indexCursor
										.getString(indexCursor
										.getColumnIndex(DBInfoProvider2.YingHanColumns.keyword));
								OnlineSentenseActivity.launche(CidianListActivity.this, keyword.toLowerCase());
							}
						});
		 
		 //赠送软件 ，各种软件
			layout_explain.findViewById(R.id.gift).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							AdUtil.atpopAd(CidianListActivity.this);
						}
					});
	}
	
	private void initButtom() {
		// The explanation layout is inflated detached, wired to its buttons, and then added to
		// scLayout at the end of this method.
		layout_explain = (RelativeLayout) View.inflate(this,
				R.layout.layout_cidianlist, null);
		initOpImg() ; 
		back = (Button) layout_explain.findViewById(R.id.back);
		back.setOnClickListener(mOnClickListener);
		
		initxt_showall();
		iniAd();
		
		volumnBtn = (Button) layout_explain.findViewById(R.id.volumn);
		volumnBtn.setOnClickListener(mOnClickListener);
		pre = (Button) layout_explain.findViewById(R.id.previous);
		pre.setOnClickListener(mOnClickListener);
		next = (Button) layout_explain.findViewById(R.id.next);
		next.setOnClickListener(mOnClickListener);
		save = (Button) layout_explain.findViewById(R.id.save);
		save.setOnClickListener(mOnClickListener);
		textTtype = (Button) layout_explain.findViewById(R.id.texttype);
		textTtype.setOnClickListener(mOnClickListener);
		TextSelectView tv = (TextSelectView) layout_explain
				.findViewById(R.id.explain);
		
		// explain wraps the TextSelectView together with the speaking span; later code reaches the
		// view through explain.getTv().
		explain = new TextViewPaiban(tv, this, mClickableSpan);
		scLayout.addView(layout_explain);
	}
		private void initxt_showall() {
			txt_showall = (TextView) layout_explain.findViewById(R.id.txt_showall);
			txt_showall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(11);
				}
			});
		}
		
		private void iniAd(){
			// Looked up in the activity's own layout, not in layout_explain.
			LinearLayout layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
			AdUtil.initBanner(this,layout_ad);
		}
		
		private void updatePreNextStatus(){
			// Position 0 is tested first, so a list with a single entry also takes this branch.
			if(currentPos == 0){
				pre.setEnabled(false);
				next.setEnabled(true);
			}else if(currentPos == indexCursor.getCount() -1){
				next.setEnabled(false);
				pre.setEnabled(true);
			}else{
				next.setEnabled(true);
				pre.setEnabled(true);
			}
		}

	@Override
	public void onInit(int status) {
	}
	
	private void onVolumnSetting(){
		// Builds a volume dialog whose seek bar runs from 0 to the system media maximum and starts
		// at the current media volume.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.layout_volumnsetting, null);

		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText("发音音量设置");
		SeekBar sb = (SeekBar) view.findViewById(R.id.volumnsettins);
		int mediaMaxProgress = SystemMediaVolumnUtil.getSystemMediaMaxVolumn(this);
		int currentMediaVolumn = SystemMediaVolumnUtil.getSystemMediaVolume(this);
		sb.setMax(mediaMaxProgress);
		sb.setProgress(currentMediaVolumn);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies what the bar shows, dragged or not.
				SystemMediaVolumnUtil.setSystemMediaVolumn(CidianListActivity.this, sb.getProgress());
				Toast.makeText(CidianListActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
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
		// The content view is set after show(), once the dialog window has been created, so this
		// layout replaces the dialog's default content.
		dlg.getWindow().setContentView(view);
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
		super.onDestroy();
		// Also closes the cursor when the activity is destroyed without going through quit().
		if (indexCursor != null)
			indexCursor.close();
	}

}
