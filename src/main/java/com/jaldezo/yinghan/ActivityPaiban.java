/*
 * Shows the string from the launching Intent's "data" extra in a MyTypesettingView and logs it
 * first. If the extra is absent, getStringExtra yields null and that null is what gets passed on.
 */
package com.jaldezo.yinghan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.kelly.colins.R;
import com.sun.paiban.MyTypesettingView;

public class ActivityPaiban extends Activity {
	MyTypesettingView mMyTypesettingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_paiban);
		mMyTypesettingView=(MyTypesettingView) findViewById(R.id.explain);
		String data=getIntent().getStringExtra("data");
		Log.e("data","data:"+data);
		// The second argument is always 0 here; how it is used is up to MyTypesettingView.
		mMyTypesettingView.setData(data, 0);
	}
}
