/*
 * Turns the online dictionary's XML answer into styled text. setData walks the document once with
 * a pull parser, taking the first key as the head word and appending phonetics, meanings and
 * sentences to three builders. It then joins them below the head word that headWord makes tappable
 * and colours while it is spoken.
 */
package com.sun.paiban;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Shows the online dictionary's XML answer (dict: key, ps, pos + acceptation, sent: orig +
 * trans): the word (tap to speak), phonetics in [ ], meanings, then the example sentences.
 */
public class TextViewPaibanJinShan extends TextViewPaiban {

	public TextViewPaibanJinShan(TextSelectViewJinShan tv, Context ctx, ClickableSpan span) {
		super(tv, ctx, span);
	}

	public void setData(String xml, int dic, int playingState) {
		String word = null, pos = "";
		StringBuilder ps = new StringBuilder(), means = new StringBuilder(), sents = new StringBuilder();
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e != XmlPullParser.START_TAG)
					continue;
				String name = p.getName();
				// Only the first key becomes the head word; later key tags are ignored.
				if ("key".equals(name) && word == null)
					word = p.nextText().trim();
				else if ("ps".equals(name))
					ps.append('[').append(p.nextText().trim()).append("] ");
				else if ("pos".equals(name))
					pos = p.nextText().trim();
				else if ("acceptation".equals(name)) {
					// A pos is held until the next acceptation and then cleared, so a meaning
					// without its own pos gets no stale label; e.g. pos "n." and text "书" give "n.
					// 书", and an empty pos leaves just "书" after trim.
					means.append('\n').append((pos + " " + p.nextText()).trim());
					pos = "";
				} else if ("orig".equals(name))
					sents.append("\n\n").append(p.nextText().trim());
				else if ("trans".equals(name))
					sents.append('\n').append(p.nextText().trim());
			}
		} catch (Exception e) {
			// null or malformed answer
			word = null;
		}
		// A null input, a parse error and an answer without a key all end here and blank the view.
		if (word == null) {
			tv.setText("");
			return;
		}
		SpannableStringBuilder ssb = headWord(word, span, playingState);
		if (ps.length() > 0)
			ssb.append('\n').append(ps.toString().trim());
		// Each meaning already starts with '\n' and each sentence pair with a blank line, so they
		// land on their own lines below the head word.
		ssb.append(means).append(sents);
		tv.setText(ssb);
	}
}
