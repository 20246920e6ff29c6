/*
 * Keeps at most one progress dialog open at a time, held in a static field that both methods
 * share.
 */
package com.sun.util;

import android.app.ProgressDialog;
import android.content.Context;

/** One progress dialog for the whole app. */
public class ProgressUtil {

	static ProgressDialog dialog;

	public static void showProgressBar(Context ctx, String title, String msg) {
		// Closing any earlier dialog first keeps a second show from leaving the first dialog on
		// screen with nothing left to dismiss it.
		dismissProgressBar();
		dialog = ProgressDialog.show(ctx, title, msg);
	}

	public static void dismissProgressBar() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
