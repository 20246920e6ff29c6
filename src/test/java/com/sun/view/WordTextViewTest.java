/*
 * Draws a WordTextView twice on a bitmap canvas and reads the shadow canvas's history to check
 * what each frame draws.
 */
package com.sun.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import stubserver.AppRunner;

@RunWith(AppRunner.class)
public class WordTextViewTest {

	@Test
	public void drawsABlackRectangleAndBlueTextOnEveryFrame() {
		Canvas c = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		WordTextView v = new WordTextView(RuntimeEnvironment.getApplication());
		v.draw(c);
		v.draw(c);
		ShadowCanvas s = shadowOf(c);
		// Two rectangles for two draws, one per frame.
		assertEquals(2, s.getRectPaintHistoryCount());
		// Index 1 is the second frame's rectangle, so the same black square from (10,10) to
		// (100,100) is drawn again.
		assertEquals(new RectF(10, 10, 100, 100), s.getDrawnRect(1).rect);
		assertEquals(Color.BLACK, s.getDrawnRect(1).paint.getColor());
		ShadowCanvas.TextHistoryEvent t = s.getDrawnTextEvent(1);
		assertEquals(10, t.x, 0);
		// The text's baseline is at y 120, below the rectangle's bottom edge at 100.
		assertEquals(120, t.y, 0);
		assertEquals(Color.BLUE, t.paint.getColor());
		assertFalse(t.text.isEmpty());
	}
}
