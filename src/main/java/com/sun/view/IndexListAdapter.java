package com.sun.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.sun.db2.DBInfoProvider2;

/**
 * The index list: one TextView row per keyword. View mode 1 is day, -1 night; the selected row
 * is highlighted.
 */
public class IndexListAdapter extends CursorAdapter {
	private int viewMode = 1;
	private int selectedPos = -1;

	public IndexListAdapter(Context ctx, Cursor c) {
		super(ctx, c, false);
	}

	public void setViewMode(int mode) {
		viewMode = mode;
		notifyDataSetChanged();
	}

	public void updataSelectedPos(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	/**
	 * The screens keep the row they show as this cursor's position (copy, delete and online
	 * sentences read it there), so drawing a row must leave the cursor where it was.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int shown = getCursor().getPosition();
		View v = super.getView(position, convertView, parent);
		getCursor().moveToPosition(shown);
		return v;
	}

	@Override
	public long getItemId(int position) {
		int shown = getCursor().getPosition();
		long id = super.getItemId(position);
		getCursor().moveToPosition(shown);
		return id;
	}

	@Override
	public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
		TextView tv = new TextView(ctx);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int pad = (int) (12 * ctx.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cursor) {
		TextView tv = (TextView) view;
		tv.setText(cursor.getString(cursor.getColumnIndex(DBInfoProvider2.YingHanColumns.keyword)));
		boolean night = viewMode == -1;
		tv.setTextColor(night ? 0xFFAAAAAA : Color.BLACK);
		if (cursor.getPosition() == selectedPos) {
			tv.setBackgroundColor(night ? 0xFF3A4A5C : 0xFFCCE0F5);
		} else {
			tv.setBackgroundColor(night ? 0xFF222222 : Color.WHITE);
		}
	}
}
