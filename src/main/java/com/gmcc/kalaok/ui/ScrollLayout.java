package com.gmcc.kalaok.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Side-by-side full-size screens: child i (from the layout or addView) is screen i. A horizontal
 * swipe of more than a quarter of the width moves one screen.
 */
public class ScrollLayout extends ViewGroup {
	private Scroller mScroller;
	private int mCurScreen;
	private int mTouchSlop;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;
	private Handler mHandler;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Kept for the owner screen; the layout itself sends nothing to it. */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	private int clamp(int which) {
		return Math.max(0, Math.min(which, getChildCount() - 1));
	}

	/** Scrolls smoothly; getCurScreen() reports the target at once. */
	public void snapToScreen(int which) {
		mCurScreen = clamp(which);
		if (!mScroller.isFinished())
			mScroller.abortAnimation();
		mScroller.startScroll(getScrollX(), 0, mCurScreen * getWidth() - getScrollX(), 0);
		invalidate();
	}

	public void setToScreen(int which) {
		mCurScreen = clamp(which);
		mScroller.abortAnimation();
		scrollTo(mCurScreen * getWidth(), 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every screen gets the whole area.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * w, 0, i * w + w, b - t);
		}
		// Keeps the current screen in view when the size changes (or a snap came before layout).
		if (mScroller.isFinished())
			scrollTo(mCurScreen * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (mLastX - x), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float delta = mDownX - x;
			int target = mCurScreen;
			if (delta > getWidth() / 4)
				target++;
			else if (delta < -getWidth() / 4)
				target--;
			mDragging = false;
			snapToScreen(target);
			break;
		}
		return true;
	}
}
