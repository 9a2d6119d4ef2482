/*
 * Hides removed rows by keeping their sorted cursor positions. getCount subtracts them, and
 * getItem, getItemId and getView map list positions through getCursorPosition before calling the
 * base class.
 */
package com.valmezo.common.dragsortlistview;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 可移除行的CursorAdapter：移除的行只从列表中隐去，不改动游标数据。
 * 列表位置经getCursorPosition换算成游标位置，换入新游标后移除记录清空。
 */
public abstract class AnimationCursorAdapter extends CursorAdapter {

	/** 已移除行的游标位置，升序 */
	protected ArrayList<Integer> mRemovedCursorPositions = new ArrayList<Integer>();

	public AnimationCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	public AnimationCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	/**
	 * 列表位置对应的游标位置
	 */
	public int getCursorPosition(int position) {
		// Steps past each sorted removed position at or before the running value. For removed
		// {1,3} and list position 2: 1<=2 gives 3, then 3<=3 gives 4, so cursor row 4 is used. The
		// early break relies on the list staying sorted.
		int cursorPosition = position;
		for (int removed : mRemovedCursorPositions) {
			if (removed <= cursorPosition) {
				cursorPosition++;
			} else {
				break;
			}
		}
		return cursorPosition;
	}

	/**
	 * 从列表中移除第which行
	 */
	public void remove(int which) {
		int cursorPosition = getCursorPosition(which);
		// A position past the cursor end is ignored; for example, with 5 rows and {1} removed,
		// which=4 maps to 5.
		if (cursorPosition < 0 || cursorPosition >= super.getCount() || mRemovedCursorPositions.contains(cursorPosition)) {
			return;
		}
		mRemovedCursorPositions.add(cursorPosition);
		Collections.sort(mRemovedCursorPositions);
		notifyDataSetChanged();
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// Removed positions refer to the old cursor, so they are cleared before the new cursor is
		// installed.
		mRemovedCursorPositions.clear();
		super.changeCursor(cursor);
	}

	@Override
	public int getCount() {
		return super.getCount() - mRemovedCursorPositions.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(getCursorPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(getCursorPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(getCursorPosition(position), convertView, parent);
	}
}
