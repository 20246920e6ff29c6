/*
 * Robolectric test that ActivityPaiban shows its "data" extra in the explain view, and empty text
 * when the extra is absent.
 */
package com.jaldezo.yinghan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.kelly.colins.R;
import com.sun.paiban.MyTypesettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppRunner;

@RunWith(AppRunner.class)
public class ActivityPaibanTest {

	@Test
	public void showsItsDataExtra() {
		assertEquals("apple 苹果", shown(new Intent().putExtra("data", "apple 苹果")));
		assertEquals("", shown(new Intent()));
	}

	/**
	 * Points the intent at ActivityPaiban, runs the activity through its full startup with
	 * setup(), and reads the text now in R.id.explain.
	 */
	private static String shown(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), ActivityPaiban.class);
		ActivityPaiban a = Robolectric.buildActivity(ActivityPaiban.class, intent).setup().get();
		return ((MyTypesettingView) a.findViewById(R.id.explain)).getText().toString();
	}
}
