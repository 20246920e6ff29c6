/*
 * Custom view that draws a filled black rectangle and one line of text in blue below it,
 * repainting both with a single reused Paint on every draw.
 */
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
	 * The rectangle is drawn black and the text blue, on every frame.
	 */
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		canvas.drawRect(10, 10, 100, 100, mPaint);
		mPaint.setColor(Color.BLUE);
		canvas.drawText("\ufffd\ufffd\ufffd\u01f1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 10, 120, mPaint);
	}
}
