/*
 * A search screen that sends the typed text to a web translation page in one of two directions.
 * The two TextViews pick the direction: they set ttype and move a check drawable onto the chosen
 * one. The search button reads ttype, adds the URL-encoded text to the matching base URL, and
 * hands that URL to whatever app handles ACTION_VIEW. English to Chinese is the default selection,
 * set in onCreate.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kelly.colins.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ActivityService extends Activity {
	
	TextView chtoeng,engtoch;
	ImageView btn_searchservice;
	EditText mEditText;
	Drawable mDrawableOk,mDrawableUnOk;
	/**
	 * 0 means English to Chinese and 1 means Chinese to English. It is written only by the two
	 * select methods and read by go().
	 */
	int ttype=0;
	String content;
	View.OnClickListener mOnClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			case R.id.engtoch:
				selectEngToCh();
				break;
			case R.id.chtoeng:
				selectCHToEng();
				break;
			case R.id.btn_searchservice:
				try {
					go();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	
	
	/**
	 * The encoded query is added after the fragment path, so the page reads the text from the part
	 * after '#'.
	 */
	String urlEngToCn = "http://translate.google.cn/?sl=en&tl=zh-CN#en/zh-CN/";
	String urlCnToEng = "http://translate.google.cn/#zh-CN/en/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.layout_searchservice);
		 mEditText=(EditText) findViewById(R.id.edcontent);
		 // Both drawables are loaded once and reused by initSelectState for every change of
		 // selection.
		 mDrawableOk=getResources().getDrawable(R.drawable.check_ok);
		 mDrawableUnOk=getResources().getDrawable(R.drawable.uncheck);
		 btn_searchservice=(ImageView) findViewById(R.id.btn_searchservice);
		 btn_searchservice.setOnClickListener(mOnClickListener);
		 engtoch=(TextView) findViewById(R.id.engtoch);
		 engtoch.setOnClickListener(mOnClickListener);
		 chtoeng=(TextView) findViewById(R.id.chtoeng);
		 chtoeng.setOnClickListener(mOnClickListener);
		 // Picks the default direction so both the check marks and ttype agree before the first
		 // tap.
		 selectEngToCh();
		 initAd();
	}
	private void initAd() {
	}
	/**
	 * Closes the screen. This is a separate method from the listener that onCreate attaches to the
	 * three views.
	 */
	public void onClick(View v) {
		this.finish();
	}
	public static void launche(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityService.class);
		ctx.startActivity(intent);
	}
	
	private void selectEngToCh() {
		ttype=0;
		initSelectState(engtoch);
	}

	private void selectCHToEng() {
		ttype =1;
		initSelectState(chtoeng);
	}
	
	/**
	 * Builds the URL from ttype and the typed text, then starts an ACTION_VIEW Intent with it. For
	 * example, "hello world" is encoded in UTF-8 as "hello+world" and added to urlEngToCn when
	 * ttype is 0.
	 */
	private void go() throws UnsupportedEncodingException{
		String url=null;
		String content=mEditText.getText().toString();
		// Text made only of whitespace counts as empty: a toast is shown and nothing is launched.
		if(content==null||content.trim().equals("")){
			Toast.makeText(this, "请输入实际内容再查询。", Toast.LENGTH_LONG).show();
			return;
		}
		if(ttype==0){
			url=urlEngToCn+URLEncoder.encode(content, "utf-8");
		}
		if(ttype==1){
			url=urlCnToEng+URLEncoder.encode(content, "utf-8");
		}
		Intent intent=new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url=Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}
	
	/**
	 * Clears the check from both options before setting it on tv, so only one option ever shows
	 * it.
	 */
	private void initSelectState(TextView tv){
		engtoch.setCompoundDrawablesWithIntrinsicBounds(null, null,mDrawableUnOk, null);
		chtoeng.setCompoundDrawablesWithIntrinsicBounds(null, null,mDrawableUnOk, null);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null,mDrawableOk, null);
	}

}
