package com.sun.paiban;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import java.util.Arrays;

/**
 * Lays a dictionary explanation (simple HTML, lines split by <br>) into a TextSelectView. The
 * first line is the head word and carries the span, so tapping it speaks the word.
 */
public class TextViewPaiban {
	/** Text sizes in sp for the levels 0, 1 and 2. */
	static final float[] TEXT_SIZES = { 16, 20, 24 };
	/** Lines (head word included) shown when not showing all. */
	static final int PART_LINES = 3;
	/** Colour of the head word while it is being spoken (playingState 1). */
	static final int SPEAKING_COLOR = 0xFFFF6600;
	private static final String BR = "(?i)<br\\s*/?>";

	protected TextSelectView tv;
	protected ClickableSpan span;
	private int textSize;

	public TextViewPaiban(TextSelectView tv, Context ctx, ClickableSpan span) {
		this.tv = tv;
		this.span = span;
		updateTextSize(0);
	}

	public TextSelectView getTv() {
		return tv;
	}

	public int getTextSize() {
		return textSize;
	}

	public void updateTextSize(int level) {
		textSize = level;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZES[level]);
	}

	/** dic and hasMedia do not change the layout: the text is already decoded, the span speaks online. */
	public void setData(String text, int dic, int playingState, boolean hasMedia, boolean showAll) {
		if (text == null || text.length() == 0) {
			tv.setText("");
			return;
		}
		String[] lines = text.split(BR, -1);
		int n = showAll ? lines.length : Math.min(lines.length, PART_LINES);
		SpannableStringBuilder ssb = headWord(Html.fromHtml(lines[0]), span, playingState);
		if (n > 1) {
			ssb.append('\n').append(Html.fromHtml(TextUtils.join("<br>",
					Arrays.asList(lines).subList(1, n))));
		}
		tv.setText(ssb);
	}

	/** The word with the span over it, coloured while it is spoken. */
	static SpannableStringBuilder headWord(CharSequence word, ClickableSpan span, int playingState) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(word);
		if (ssb.length() > 0) {
			ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (playingState == 1)
				ssb.setSpan(new ForegroundColorSpan(SPEAKING_COLOR), 0, ssb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
}
