/*
 * Drives ActivityService's translate screen: the two direction buttons mark the checked one with
 * their right-hand drawable, input of only spaces gives a toast, and a real query opens a VIEW
 * intent whose address depends on the direction.
 */
package com.jaldezo.yinghan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppRunner;

@RunWith(AppRunner.class)
public class ActivityServiceTest {

	@Test
	public void choosesADirectionAndOpensTheTranslation() {
		ActivityService a = Robolectric.buildActivity(ActivityService.class).setup().get();
		// English-to-Chinese is the direction checked at start; clicking chtoeng swaps the marks.
		checked(a, true);
		a.chtoeng.performClick();
		checked(a, false);
		// Spaces alone count as empty input: a toast and no started activity.
		a.mEditText.setText("  ");
		a.btn_searchservice.performClick();
		assertEquals("请输入实际内容再查询。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		a.mEditText.setText("hello world");
		a.btn_searchservice.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// From Chinese to English the query sits after the '#' with its space encoded as '+'.
		assertEquals("http://translate.google.cn/#zh-CN/en/hello+world", i.getDataString());
		a.engtoch.performClick();
		checked(a, true);
		a.mEditText.setText("你好");
		a.btn_searchservice.performClick();
		// The other direction percent-encodes the Chinese text as UTF-8 bytes.
		assertEquals("http://translate.google.cn/?sl=en&tl=zh-CN#en/zh-CN/%E4%BD%A0%E5%A5%BD",
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	private static void checked(ActivityService a, boolean engToCh) {
		// Index 2 of getCompoundDrawables is the right-hand drawable; exactly one of the two
		// buttons may carry mDrawableOk.
		assertEquals(engToCh ? a.mDrawableOk : a.mDrawableUnOk, a.engtoch.getCompoundDrawables()[2]);
		assertEquals(engToCh ? a.mDrawableUnOk : a.mDrawableOk, a.chtoeng.getCompoundDrawables()[2]);
	}
}
