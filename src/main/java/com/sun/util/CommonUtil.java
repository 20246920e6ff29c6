package com.sun.util;

import android.app.Activity;
import android.view.WindowManager;

/** Screen brightness of one activity's window: the system's by day, dimmed by night. */
public class CommonUtil {
	public static void setScreenDay(Activity act) {
		setBrightness(act, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
	}

	public static void setScreenNight(Activity act) {
		setBrightness(act, 0.2f);
	}

	private static void setBrightness(Activity act, float value) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		lp.screenBrightness = value;
		act.getWindow().setAttributes(lp);
	}
}
