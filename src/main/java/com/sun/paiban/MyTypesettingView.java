package com.sun.paiban;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** Plain laid-out text; setData's int is the text size level (0-2, as in TextViewPaiban). */
public class MyTypesettingView extends TextView {

	public MyTypesettingView(Context context) {
		super(context);
	}

	public MyTypesettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(String data, int textSizeLevel) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, TextViewPaiban.TEXT_SIZES[textSizeLevel]);
		setText(data == null ? "" : data);
	}
}
