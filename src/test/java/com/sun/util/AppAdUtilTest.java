/*
 * Serves an ad list through the shared test web server and checks that AppAdUtil.getDataList hands
 * the body, unchanged, to its callback's onSuccess.
 */
package com.sun.util;

import static org.junit.Assert.assertEquals;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.AppRunner;
import testsupport.Sites;

@RunWith(AppRunner.class)
public class AppAdUtilTest {

	@Test
	public void adListReachesItsCallback() {
		Sites.put("http://ads.example/datalist.txt", "词典|http://ads.example/a.apk\n");
		String[] got = new String[1];
		AppAdUtil.getDataList(new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				got[0] = t;
			}
		});
		// waitFor idles the main looper while it polls, so a result posted there is delivered
		// before the check.
		Sites.waitFor(() -> got[0] != null);
		assertEquals("词典|http://ads.example/a.apk\n", got[0]);
	}
}
