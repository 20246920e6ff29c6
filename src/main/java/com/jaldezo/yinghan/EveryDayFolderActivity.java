/*
 * Lists the EngData rows saved in the local FinalDb. Each row shows a date, English and Chinese
 * text and an image, plus actions to open the image, share, play audio, expand shortened text,
 * delete and copy. Network work runs on plain background threads, which report back by sending
 * numbered messages to handler. handler runs on the main thread and is the only code that touches
 * the MediaPlayer or refreshes the list after a fetch. listData is shared by the adapter, the
 * threads and the handler: rows are edited in place by message 6 and removed by onbookmark.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kelly.colins.R;
import com.sun.model.EngData;
import com.sun.util.HtmlUtil;
import com.sun.util.IConts;
import com.sun.util.MyHttpClient;
import com.sun.util.NetWorkUtil;
import com.sun.util.ShareSdkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class EveryDayFolderActivity extends Activity {

	ListView listview;
	ListAdapter adapter;
	Context ctx;
	/**
	 * Created lazily by the handler, reused through reset() for each playback, and released in
	 * onDestroy.
	 */
	MediaPlayer mMediaPlayer =null;
	FinalDb mFinalDb;
	FinalBitmap mFinalBitmap;
	/**
	 * Filled once in loadData. The adapter reads it directly, so any change must be followed by
	 * notifyDataSetChanged.
	 */
	List<EngData> listData;

	public static void launche(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, EveryDayFolderActivity.class);
		ctx.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);
		ctx=this;
		mFinalDb=FinalDb.create(ctx);
		mFinalBitmap=FinalBitmap.create(ctx);
		listview= (ListView) findViewById(R.id.listview);
		loadData();
		initAd();
	}

	private void initAd() {
	}

	/**
	 * findAll reads every stored EngData. The adapter is attached only after listData is set, so
	 * the first getCount sees the loaded rows.
	 */
	private void loadData() {
		listData=mFinalDb.findAll(EngData.class);
		adapter=new ListAdapter();
		listview.setAdapter(adapter);
	}
	
	public void back(View v){
		this.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMediaPlayer!=null){
			mMediaPlayer.release();
			// Clearing the field means a later message 2 or 5 would build a new player instead of
			// using the released one.
			mMediaPlayer=null;
		}
	}
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list shows as an empty ListView rather than failing.
			return listData==null?0:listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData==null?null:listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder=null;
			// ViewHolder pattern: a row layout is inflated only when there is no recycled view,
			// and its child lookups are cached in the view's tag.
			if(convertView==null){
				convertView=View.inflate(ctx, R.layout.item, null);
				holder=new Holder();
				holder.date=(TextView) convertView.findViewById(R.id.date);
				holder.chn=(TextView) convertView.findViewById(R.id.chn);
				holder.eng=(TextView) convertView.findViewById(R.id.eng);
				holder.img=(ImageView) convertView.findViewById(R.id.img);
				// Keeps a rendered bitmap of the image so the share button can attach it.
				holder.img.setDrawingCacheEnabled(true);
				holder.sound=(ImageView) convertView.findViewById(R.id.sound);
				holder.share=(ImageView) convertView.findViewById(R.id.share);
				holder.bookmark=(ImageView) convertView.findViewById(R.id.bookmark);
				holder.copy=(ImageView) convertView.findViewById(R.id.copy);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			holder.chn.setText(listData.get(position).chndata);
			holder.eng.setText(listData.get(position).engdata);
			mFinalBitmap.display(holder.img,listData.get(position).imgUrl.trim());
			holder.date.setText(listData.get(position).date);
			// Listeners are set again on every bind because a recycled view still carries the
			// previous row's listeners. Each one captures this bind's final position.
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW); 
						// set data and type together so the image Uri is kept
						intent.setDataAndType(Uri.parse(listData.get(position).imgUrl), "image/*");
						ctx.startActivity(intent);
					}catch(Exception e){
						
					}
				}
			});
			final ImageView temp=holder.img;
			holder.share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The drawing cache is null until the image has been drawn; in that case only
					// the text is shared.
					if(temp.getDrawingCache()!=null){
						ShareSdkUtil.shareImgText(listData.get(position).engdata
								+"\r\n"+listData.get(position).chndata + "\r\n 分享源自安卓应用:"+ctx.getResources().getString(R.string.app_name), ctx, temp.getDrawingCache());
					}else{
						ShareSdkUtil.shareImgText(listData.get(position).engdata
								+"\r\n"+listData.get(position).chndata + "\r\n 分享源自安卓应用:"+ctx.getResources().getString(R.string.app_name), ctx,null);
					}
				}
			});
			holder.sound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSpeakWord(position);
				}
			});
			// Only shortened rows (English containing "...") that have a detail page get
			// tap-to-expand on both text views.
			if(listData.get(position).engdata.contains("...")&&listData.get(position).detailUrl!=null){
				holder.eng.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getEngDetail(position, v);
					}
				});
				holder.chn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getEngDetail(position, v);
					}
				});
			}else{
				// a recycled view drops the listener of the row it showed before
				holder.eng.setOnClickListener(null);
				holder.chn.setOnClickListener(null);
			}
			// All rows on this screen are saved rows, so the bookmark button always shows the
			// delete icon and removes the row.
			holder.bookmark.setImageResource(R.drawable.s_edelete);
			holder.bookmark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onbookmark(position);
				}
			});
			holder.copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oncopy(position);
				}
			});
			return convertView;
		}
		class Holder{
			public TextView date,chn,eng;
			public ImageView img,sound,share,bookmark,copy;
		}
	} 
	
	// fetches the full English/Chinese sentence from the detail page
	private void getEngDetail(final int pos,View view){
		 // The row object is captured instead of the position, so the later update reaches the
		 // same row even if the list has shifted.
		 final EngData row=listData.get(pos);
		 new Thread(){
		    public void run() {
		    	try {
					
					HttpURLConnection conn = MyHttpClient.getRespInputStream(row.detailUrl, null, 0);
					if(conn!=null){
						InputStream is = conn.getInputStream();
						BufferedReader br = new BufferedReader(new InputStreamReader(is));
						String line=br.readLine();
						String eng=null,chineses=null;
						// Reads the page line by line. It records the English line and stops at
						// the first Chinese line or at the end of the stream. An English line that
						// comes after the Chinese one is never seen.
						while(true){
							if(line.contains("<li class=\"en\">")){
								eng=HtmlUtil.filterHtml(line).trim();
							}
							if(line.contains("<li class=\"cn\">")){
								chineses=HtmlUtil.filterHtml(line).trim();
								break;
							}
							line=br.readLine();
							if(line==null){
								break;
							}
						}
						br.close();
						is.close();
						// If only one side was found, the other is sent as null and message 6 keeps
						// that field's old text.
						if(chineses==null&&eng==null){
							return;
						}
						Message msg=new Message();
						Bundle bun=new Bundle();
						bun.putString("chn", chineses);
						bun.putString("en", eng);
						msg.setData(bun);
						msg.obj=row;
						msg.what=6;
						handler.sendMessage(msg);
					}
		    	} catch (Exception e) {
				}
		    }
		}.start();
	}
	
	/**
	 * Downloading and file I/O run on a new thread so the main thread is not blocked; playback
	 * itself is done through the handler.
	 */
	public void onSpeakWord(final int pos) {
		if(listData.get(pos).ttsUrl==null){
			Toast.makeText(ctx, "无法获取发音资源", Toast.LENGTH_LONG).show();
		}
		new Thread(){
			public void run() {
				onSpeak(pos);
			};
		}.start();
	};
	
	/**
	 * Runs on a worker thread. Audio is cached as one file per row, named after its date: a date
	 * value d maps to d.mp3 in IConts.APP_MP3_FOLDER.
	 */
	public void onSpeak(int pos){
		File mp3File=null;
		try {	
			File folder =new File(IConts.APP_MP3_FOLDER);
			if(!folder.exists()||!folder.isDirectory()){
				folder.mkdirs();
			}
			mp3File =new File(folder.getAbsolutePath()+File.separator+listData.get(pos).date+".mp3");
			// On a cache hit, no network is needed and message 2 is posted right away.
			if(!mp3File.exists()){
				if (NetWorkUtil.checkNetStatus(ctx)) {
					// Message 3 shows the "fetching" toast before the download starts.
					Message msg=new Message();
					msg.what=3;
					msg.arg1=pos;
					handler.sendMessage(msg);	
					mp3File.createNewFile();
					byte[] buffer=new byte[1024*4];
					Log.e("listData.get(pos).ttsUrl","listData.get(pos).ttsUrl:"+listData.get(pos).ttsUrl);
					HttpURLConnection conn=MyHttpClient.getRespInputStream(listData.get(pos).ttsUrl, null, 0);
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(mp3File);
					int size=0;
					// Copies the stream in 4 KB chunks until read returns -1 at the end of the
					// stream.
					while(true){
						size=is.read(buffer);
						if (size <= 0) {
							break;
						}
						fos.write(buffer,0,size);
						fos.flush();
					}
					fos.close();
					is.close();
					Message msg1=new Message();
					// what 2 plays the local file in obj, so a row deleted meanwhile changes
					// nothing.
					msg1.obj=mp3File.getAbsolutePath();
					msg1.what=2;
					msg1.arg1=pos;
					handler.sendMessage(msg1);
				}else{
					// With no network, message 4 shows the "network off" toast and no file is
					// created.
					Message msg=new Message();
					msg.what=4;
					msg.arg1=pos;
					handler.sendMessage(msg);
				} 
			}else{
				 Message msg=new Message();
				 msg.obj=mp3File.getAbsolutePath();
				 msg.what=2;
				 msg.arg1=pos;
				 handler.sendMessage(msg);
			}	
		} catch (Exception e) {
			// Any failure here, including a missing folder, no connection or an IO error, becomes
			// the -1 toast, and a started download is dropped so the next tap tries again.
			if(mp3File!=null){
				mp3File.delete();
			}
			handler.sendEmptyMessage(-1);
		}
	}
	private void onShare(int pos,byte[] data){
	}
	/**
	 * Copies date, English and Chinese joined by newlines, in that order.
	 */
	public  void oncopy(int pos){
		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(listData.get(pos).date+"\n"+listData.get(pos).engdata+"\n"+listData.get(pos).chndata);
		Toast.makeText(ctx, "内容已复制到黏贴板，你可以在其他地方通过长按输入框来黏贴出来", Toast.LENGTH_LONG).show();
	}
	/**
	 * Deletes the row from the database, then from listData, then refreshes. The refresh rebinds
	 * the remaining rows so their captured positions match the shortened list again.
	 */
	public  void onbookmark(int pos){
		mFinalDb.delete(listData.get(pos));
		listData.remove(pos);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Created during activity construction on the main thread, so each case runs on the UI thread.
	 * -1 error, 2 play cached file in obj, 3 fetching, 4 offline, 5 play URL in obj, 6 replace the
	 * text of the row in obj.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case -1:
						Toast.makeText(ctx, "无法获取发音数据", Toast.LENGTH_LONG).show();
						break;
				// reset() returns the reused player to the idle state, which setDataSource needs
				// whatever the last playback left. prepare() is synchronous and runs on the main
				// thread.
				case 2:
					String mp3File=(String) msg.obj;
					if(mMediaPlayer ==null){
						mMediaPlayer =new MediaPlayer();
					}
					mMediaPlayer.reset();
					try {
						mMediaPlayer.setDataSource(mp3File);
						mMediaPlayer.prepare();
						mMediaPlayer.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// Only an IO failure posts -1 to show the error toast; the other
						// exceptions are just logged.
						sendEmptyMessage(-1);
					}
					break;
				case 3:
					Toast.makeText(ctx, "正在获取发音文件，请稍等..", Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(ctx, "网络未打开哦..", Toast.LENGTH_LONG).show();
					break;
				// Same sequence as case 2, but with a remote URL as the source and no error toast
				// on failure.
				case 5:
					String url= (String) msg.obj;
					if(mMediaPlayer ==null){
						mMediaPlayer =new MediaPlayer();
					}
					mMediaPlayer.reset();
					try {
						mMediaPlayer.setDataSource(url);
						mMediaPlayer.prepare();
						mMediaPlayer.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 6:
					String chn=msg.getData().getString("chn");
					String en=msg.getData().getString("en");
					EngData row=(EngData) msg.obj;
					if(chn!=null){
						row.chndata=chn;
					}
					if(en!=null){
						row.engdata=en;
					}
					// The row object was edited in place, so notifying the adapter is enough to
					// show the new text.
					adapter.notifyDataSetChanged();
					break;
			}
		};
	} ;
}
