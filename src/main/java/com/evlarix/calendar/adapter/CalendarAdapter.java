package com.evlarix.calendar.adapter;

import com.evlarix.calendar.view.CanlendarItemView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;

import java.util.Calendar;

/**
 * The days of one month for a seven-column grid: blank cells up to the month's first weekday,
 * then the day numbers. It starts at today's month; refresh() goes back to it.
 */
public class CalendarAdapter extends GLBaseAdapter {

	private final Calendar mMonth = Calendar.getInstance();
	/** Blank cells before day 1 */
	private int mOffset;
	private int mDays;
	/** The day of year that the adapter was last set to today on */
	private int mToday;

	public CalendarAdapter() {
		refresh();
	}

	private void setMonth() {
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mOffset = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		mDays = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public int getYear() {
		return mMonth.get(Calendar.YEAR);
	}

	/** The month, 0 for January. */
	public int getMonth() {
		return mMonth.get(Calendar.MONTH);
	}

	public void nextMonth() {
		mMonth.add(Calendar.MONTH, 1);
		setMonth();
	}

	public void previousMonth() {
		mMonth.add(Calendar.MONTH, -1);
		setMonth();
	}

	/** Whether the day has changed or another month is shown since the last refresh. */
	public boolean needsRefresh() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.DAY_OF_YEAR) != mToday || now.get(Calendar.MONTH) != getMonth()
				|| now.get(Calendar.YEAR) != getYear();
	}

	/** Goes back to today's month. */
	public void refresh() {
		Calendar now = Calendar.getInstance();
		mToday = now.get(Calendar.DAY_OF_YEAR);
		mMonth.setTimeInMillis(now.getTimeInMillis());
		setMonth();
	}

	@Override
	public int getCount() {
		return mOffset + mDays;
	}

	@Override
	public Object getItem(int position) {
		return position < mOffset ? null : Integer.valueOf(position - mOffset + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		CanlendarItemView view = convertView instanceof CanlendarItemView ? (CanlendarItemView) convertView
				: new CanlendarItemView(parent.getContext());
		Object day = getItem(position);
		view.setText(day == null ? "" : day.toString());
		return view;
	}
}
