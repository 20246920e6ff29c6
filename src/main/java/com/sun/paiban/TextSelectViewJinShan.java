package com.sun.paiban;

import android.content.Context;
import android.util.AttributeSet;

/** The selectable text view of the online lookup screen. */
public class TextSelectViewJinShan extends TextSelectView {

	public TextSelectViewJinShan(Context context) {
		super(context);
	}

	public TextSelectViewJinShan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
