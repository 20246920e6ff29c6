package com.sun.paiban;

import android.content.Context;
import android.text.Layout;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

/**
 * Read-only, selectable explanation text. Tapping a ClickableSpan runs it. In copy state a
 * non-empty selection opens a TextPopupWindow over the selected line.
 */
public class TextSelectView extends EditText {
	private boolean mCopyState;
	private TextPopupWindow mPopup;
	private TextPopupWindow.OnMenusSelectListener mListener;

	public TextSelectView(Context context) {
		super(context);
		init();
	}

	public TextSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// No typing, no soft keyboard; selection and span clicks stay.
		setKeyListener(null);
		setTextIsSelectable(true);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setCopyState(boolean copyState) {
		mCopyState = copyState;
	}

	public boolean getCopyState() {
		return mCopyState;
	}

	public void setOnMenusSelectListener(TextPopupWindow.OnMenusSelectListener listener) {
		mListener = listener;
	}

	/** 0 when the selection is English (ASCII letters, spaces, '-' and '\''), else 1. */
	public int getPopLayoutType() {
		int start = Math.min(getSelectionStart(), getSelectionEnd());
		int end = Math.max(getSelectionStart(), getSelectionEnd());
		if (start < 0 || start == end)
			return 1;
		String sel = getText().subSequence(start, end).toString().trim();
		return sel.matches("[A-Za-z][A-Za-z '\\-]*") ? 0 : 1;
	}

	public void dismissPopupWindow() {
		if (mPopup != null && mPopup.isShowing())
			mPopup.dismiss();
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (mCopyState && selStart != selEnd)
			showPopupWindow(Math.min(selStart, selEnd));
		else
			dismissPopupWindow();
	}

	/** Above the line where the selection starts, or below it when there is no room. */
	private void showPopupWindow(int start) {
		if (getWindowToken() == null)
			return;
		if (mPopup == null || !mPopup.isShowing())
			mPopup = new TextPopupWindow(getContext(), mListener);
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		int x = loc[0], y = loc[1];
		Layout layout = getLayout();
		if (layout != null) {
			int line = layout.getLineForOffset(start);
			int dy = loc[1] + getTotalPaddingTop() - getScrollY();
			View menu = mPopup.getContentView();
			menu.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			x += (int) layout.getPrimaryHorizontal(start) + getTotalPaddingLeft() - getScrollX();
			y = dy + layout.getLineTop(line) - menu.getMeasuredHeight();
			if (y < loc[1])
				y = dy + layout.getLineBottom(line);
		}
		if (mPopup.isShowing())
			mPopup.update(x, y, -1, -1);
		else
			mPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
	}

	@Override
	protected void onDetachedFromWindow() {
		dismissPopupWindow();
		super.onDetachedFromWindow();
	}
}
