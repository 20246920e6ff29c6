package com.sun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class WordTextView extends View {

	Paint mPaint = new Paint();

	public WordTextView(Context context) {
		super(context);
	}

	/**
	 * The rectangle uses the paint's default black. Blue is set afterwards, so it applies only to
	 * the text.
	 */
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(10, 10, 100, 100, mPaint);
		mPaint.setColor(Color.BLUE);
		canvas.drawText("\ufffd\ufffd\ufffd\u01f1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 10, 120, mPaint);
	}
}
