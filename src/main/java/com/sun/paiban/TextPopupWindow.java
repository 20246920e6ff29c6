package com.sun.paiban;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** The menu over a text selection: 发音, 查词, 复制, each calling its listener method. */
public class TextPopupWindow extends PopupWindow {

	public interface OnMenusSelectListener {
		void btnfirstClicked();

		void btnsecondClicked();

		void btnthridClicked();
	}

	public TextPopupWindow(Context ctx, OnMenusSelectListener listener) {
		super(menu(ctx, listener), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static View menu(Context ctx, final OnMenusSelectListener listener) {
		LinearLayout menu = new LinearLayout(ctx);
		String[] names = { "发音", "查词", "复制" };
		for (int i = 0; i < names.length; i++) {
			final int which = i;
			Button b = new Button(ctx);
			b.setText(names[i]);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Screens without a listener (the reading lists) get a menu that does nothing.
					if (listener == null)
						return;
					if (which == 0)
						listener.btnfirstClicked();
					else if (which == 1)
						listener.btnsecondClicked();
					else
						listener.btnthridClicked();
				}
			});
			menu.addView(b);
		}
		return menu;
	}
}
