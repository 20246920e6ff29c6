/*
 * Stand-in for com.sun.util.AdUtil, the app's calls into an ad network whose code is not part of
 * the project: no ads are shown, so the banner place is hidden and the other calls do nothing.
 */
package com.sun.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class AdUtil {

	/** Hides the banner place: no banner is shown in it. */
	public static void initBanner(Context ctx, LinearLayout layout) {
		layout.setVisibility(View.GONE);
	}

	/** The pop-up ad: none. */
	public static void atpopAd(Activity act) {
	}

	/** The ad network's download offer: none. */
	public static void doDl(Activity act) {
	}
}
