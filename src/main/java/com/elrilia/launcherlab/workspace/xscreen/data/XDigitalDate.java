/*
 * Renders one date field, or a combined date, as the text of a text element and keeps it current.
 * The element type chosen at construction picks which formatter updateDate uses, and mDateFormat
 * picks the layout within that formatter; both start from a per-type default that saved attributes
 * 35 (format), 36 (gap) and 61 (day offset) can override. Once the view exists,
 * doCreateElementViewComplete fills the text and registers with XTimeManager, whose callbacks
 * reach onTimeChanged, and deleteElementView unregisters. updateDate caches year, month, day and
 * week values in public fields that the formatters read, and redraws only when the shifted date
 * moves or a redraw is forced.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;
import android.content.res.Resources;

import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.XTimeManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.NumUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XDigitalDate extends XTextElement implements XTimeManager.TimeChangedListener {

	/**
	 * Element type code from XElementType, fixed after construction and also returned by
	 * getElementType, so it decides both the formatter used and which attributes are reported.
	 */
	public int mDigitalDateType;
	
	/**
	 * Text placed on each side of every separator in combined dates; setGap fills it with spaces,
	 * while attribute 36 can load any string.
	 */
	public String mGap = "";
	
	/**
	 * Layout code whose meaning depends on mDigitalDateType; a code with no case in the matching
	 * formatter produces empty text.
	 */
	public int mDateFormat = 0;
	
	public XDigitalDate(int dateType, XScreenItem item) {
		super(item);
		mDigitalDateType = dateType;
		// Per-type defaults are 0 for combined dates, 2 for year and month, and 1 for everything
		// else. getAttributesChanged passes the same defaults, so change both places together.
		if (mDigitalDateType == XElementType.TYPE_DATE_BUNDLE) {
			mDateFormat = 0;
		} else if (mDigitalDateType == XElementType.TYPE_DATE_YEAR 
				|| mDigitalDateType == XElementType.TYPE_DATE_MONTH) {
			mDateFormat = 2;
		} else {
			mDateFormat = 1;
		}
		// mDayOffset already holds 1 here because field initializers run before the constructor
		// body, even though the field is declared further down; attribute 61 then overrides it.
		XElementInfo elementInfo = (XElementInfo) item.getItemInfo();
		List<XAttribute> attrs = elementInfo.getXAttributeList();
		// Attributes are applied in list order, so if an id repeats, the last value wins.
		for (int i = 0; i < attrs.size(); i++) {
			XAttribute attr = attrs.get(i);
			switch (attr.getAttributeId()) {
			case 35: // format
				mDateFormat = getInt(attr.getValue());
				break;
			case 36: // gap
				mGap = getString(attr.getValue());
				break;
			case 61: // day offset
				mDayOffset = getInt(attr.getValue());
				break;
			}
		}
	}
	
	/**
	 * Builds an element with no saved item, so only the per-type default format applies, and gap
	 * and offset keep their field initial values.
	 */
	public XDigitalDate(int dateType) {
		mDigitalDateType = dateType;
		if (mDigitalDateType == XElementType.TYPE_DATE_BUNDLE) {
			mDateFormat = 0;
		} else if (mDigitalDateType == XElementType.TYPE_DATE_YEAR 
				|| mDigitalDateType == XElementType.TYPE_DATE_MONTH) {
			mDateFormat = 2;
		} else {
			mDateFormat = 1;
		}
	}
	
	@Override
	protected void copy(XElement toobj) {
		super.copy(toobj);
		// Only the four configuration fields are set here; the cached date fields are not, and are
		// filled by the target's own updateDate.
		XDigitalDate target = (XDigitalDate) toobj;
		target.mDigitalDateType = mDigitalDateType;
		target.mGap = mGap;
		target.mDateFormat = mDateFormat;
		target.mDayOffset = mDayOffset;
	}
	
	@Override
	protected void doCreateElementViewComplete(Context context) {
		super.doCreateElementViewComplete(context);
		// Single-line mode keeps long combined dates from wrapping inside the element.
		GLTextView textview = (GLTextView) getELementView();
		if (textview != null) {
			textview.getTextView().setSingleLine();
		}
		// Fills the text once before registering, so the element shows a date before the first
		// time-change callback arrives.
		onTimeChanged();
		XTimeManager xtimemanager = XTimeManager.getInstance();
		xtimemanager.addTimeChangedListener(this);
	}
	
	/**
	 * Adds this element's own attributes to the superclass's lists, after first removing entries
	 * with id 0 from the update list.
	 */
	@Override
	public void getAttributesChanged(List <XAttribute> add, List <XAttribute> delete, List <XAttribute> change) {
		super.getAttributesChanged(add, delete, change);
		removeNOMindAttributes(add, delete, change);
		if (mDigitalDateType == XElementType.TYPE_DATE_BUNDLE) {
			getIntegerAttributes(mDateFormat, 0, 35, 
					add, delete, change);
		} else if (mDigitalDateType == XElementType.TYPE_DATE_YEAR 
				|| mDigitalDateType == XElementType.TYPE_DATE_MONTH) {
			getIntegerAttributes(mDateFormat, 2, 35, 
					add, delete, change);
		} else {
			getIntegerAttributes(mDateFormat, 1, 35, 
					add, delete, change);
		}
		// Day offset (id 61, default 1) is reported only for combined-date, day-of-month and
		// weekday elements; gap (id 36) is reported for every type.
		if (mDigitalDateType == XElementType.TYPE_DATE_BUNDLE 
				|| mDigitalDateType == XElementType.TYPE_DATE_DATE
				|| mDigitalDateType == XElementType.TYPE_DATE_SUNDAY) {
			getIntegerAttributes(mDayOffset, 1, 61, add, delete, change);
		}
		getStringAttributes(mGap, "", 36, add, delete, change);
	}
	
	@Override
	public int getElementType() {
		return mDigitalDateType;
	}
	
	@Override
	public void deleteElementView(Context context) {
		// Unregisters before the superclass tears the view down, so later time callbacks no longer
		// call onTimeChanged on this element.
		XTimeManager xtimemanager = XTimeManager.getInstance();
		xtimemanager.removeTimeChangedListener(this);
		super.deleteElementView(context);
	}
	
	/**
	 * 1 means no shift and is the default both here and in getAttributesChanged; 0 gives
	 * yesterday.
	 */
	public int mDayOffset = 1;
	
	/**
	 * Applies the new offset at once; the text changes only if the shifted date differs from the
	 * cached one.
	 */
	public void setDayOffset(int offset) {
		mDayOffset = offset;
		updateDate(System.currentTimeMillis(), false);
	}
	
	/**
	 * Cache of the last rendered date: calendar year, zero-based month (0 to 11), day of month (1
	 * to 31), DAY_OF_WEEK (1 is Sunday, 7 is Saturday) and WEEK_OF_YEAR. All start at 0, so the
	 * first updateDate call always redraws.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	public int mWeek;
	public int mWeeks;
	
	/**
	 * Shifts the given time by the day offset in the default time zone and redraws only if changed
	 * is true or the year, month or day moved. Passing true is how a format change is pushed
	 * through when the date is the same.
	 */
	private void updateDate(long millis, boolean changed) {
		Calendar calendar = Calendar.getInstance();
		// Adds (offset - 1) calendar days. Offset 3 shows the day after tomorrow.
		calendar.setTimeInMillis(millis);
		calendar.add(Calendar.DAY_OF_MONTH, mDayOffset - 1);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (changed || year != mYear || month != mMonth || day != mDay) {
			mYear = year;
			mMonth = month;
			mDay = day;
			mWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// Weekday and week number are refreshed only together with a date change, which is
			// enough because both follow from the date.
			mWeeks = calendar.get(Calendar.WEEK_OF_YEAR);
			// A type without a case here leaves the text untouched.
			switch (mDigitalDateType) {
			case XElementType.TYPE_DATE_BUNDLE:
				setText(dateBundleFormat());
				break;
			case XElementType.TYPE_DATE_YEAR:
				setText(dateYearFormat());
				break;
			case XElementType.TYPE_DATE_MONTH:
				setText(dateMonthFormat());
				break;
			case XElementType.TYPE_DATE_DATE:
				setText(dateDayFormat());
				break;
			case XElementType.TYPE_DATE_SUNDAY:
				setText(dateWeekFormat());
				break;
			case XElementType.TYPE_DATE_WEEK:
				setText(dateWeeksFormat());
				break;
			}
		}
	}
	
	/**
	 * Codes 0 to 2 use dashes in year-month-day, day-month-year and month-day-year order; 3 to 5
	 * repeat those orders with slashes; 6 to 11 repeat 0 to 5 followed by the gap, a space and the
	 * short weekday name. The month is printed one-based and unpadded, so with mGap of one space,
	 * month index 2 and code 3, the middle part reads ' / 3 / '.
	 */
	private String dateBundleFormat() {
		StringBuffer strbuff = new StringBuffer();
		Resources res = LauncherApplication.getInstance().getApplicationContext().getResources();
		// Indexed by DAY_OF_WEEK, which runs from 1 to 7, so this array needs an entry at index 7.
		String[] weeks = res.getStringArray(R.array.xscreen_week_shortname_entry);
		switch (mDateFormat) {
		case 0:
			strbuff.append(mYear).append(mGap).append("-").append(mGap)
					.append(mMonth + 1).append(mGap).append("-").append(mGap)
					.append(mDay);
			break;
		case 1:
			strbuff.append(mDay).append(mGap).append("-").append(mGap)
					.append(mMonth + 1).append(mGap).append("-").append(mGap)
					.append(mYear);
			break;
		case 2:
			strbuff.append(mMonth + 1).append(mGap).append("-").append(mGap)
					.append(mDay).append(mGap).append("-").append(mGap)
					.append(mYear);
			break;
		case 3:
			strbuff.append(mYear).append(mGap).append("/").append(mGap)
					.append(mMonth + 1).append(mGap).append("/").append(mGap)
					.append(mDay);
			break;
		case 4:
			strbuff.append(mDay).append(mGap).append("/").append(mGap)
					.append(mMonth + 1).append(mGap).append("/").append(mGap)
					.append(mYear);
			break;
		case 5:
			strbuff.append(mMonth + 1).append(mGap).append("/").append(mGap)
					.append(mDay).append(mGap).append("/").append(mGap)
					.append(mYear);
			break;
		case 6:
			strbuff.append(mYear).append(mGap).append("-").append(mGap)
					.append(mMonth + 1).append(mGap).append("-").append(mGap)
					.append(mDay).append(mGap).append(" ").append(weeks[mWeek]);
			break;
		case 7:
			strbuff.append(mDay).append(mGap).append("-").append(mGap)
					.append(mMonth + 1).append(mGap).append("-").append(mGap)
					.append(mYear).append(mGap).append(" ").append(weeks[mWeek]);
			break;
		case 8:
			strbuff.append(mMonth + 1).append(mGap).append("-").append(mGap)
					.append(mDay).append(mGap).append("-").append(mGap)
					.append(mYear).append(mGap).append(" ").append(weeks[mWeek]);
			break;
		case 9:
			strbuff.append(mYear).append(mGap).append("/").append(mGap)
					.append(mMonth + 1).append(mGap).append("/").append(mGap)
					.append(mDay).append(mGap).append(" ").append(weeks[mWeek]);
			break;
		case 10:
			strbuff.append(mDay).append(mGap).append("/").append(mGap)
					.append(mMonth + 1).append(mGap).append("/").append(mGap)
					.append(mYear).append(mGap).append(" ").append(weeks[mWeek]);
			break;
		case 11:
			strbuff.append(mMonth + 1).append(mGap).append("/").append(mGap)
					.append(mDay).append(mGap).append("/").append(mGap)
					.append(mYear).append(mGap).append(" ").append(weeks[mWeek]);
			break;
		}
		return strbuff.toString();
	}
	
	/**
	 * Code 0 passes the whole year to NumUtil.analyze, code 1 passes only its last two digits,
	 * code 2 prints the year as is, and code 3 prints the last two digits as plain text.
	 */
	private String dateYearFormat() {
		StringBuffer strbuff = new StringBuffer();
		switch (mDateFormat) {
		case 1:
			String temp = mYear + "";
			// Start of the last two characters of the decimal year string; a four-digit year gives
			// 2.
			int start = temp.length() - 2;
			strbuff.append(NumUtil.analyze(temp.substring(start)));
			break;
		case 0:
			strbuff.append(NumUtil.analyze(mYear));
			break;
		case 3:
			String temp02 = mYear + "";
			int start02 = temp02.length() - 2;
			strbuff.append(temp02.substring(start02));
			break;
		case 2:
			strbuff.append(mYear);
			break;
		}
		return strbuff.toString();
	}
	
	/**
	 * Code 2 pads to two digits, code 3 prints the bare one-based number, and codes 1 and 0 look
	 * up short and full names by the zero-based month.
	 */
	private String dateMonthFormat() {
		StringBuffer strbuff = new StringBuffer();
		switch (mDateFormat) {
		case 2:
			// mMonth is zero-based, so a value above 8 means months 10 to 12, while index 8 prints
			// '09'.
			if (mMonth > 8) {
				strbuff.append(mMonth + 1);
			} else {
				strbuff.append(0).append(mMonth + 1);
			}
			break;
		case 3:
			strbuff.append(mMonth + 1);
			break;
		case 1:
			Resources res1 = LauncherApplication.getInstance().getApplicationContext().getResources();
			String[] monthabbr = res1.getStringArray(R.array.xscreen_month_shortname_entry);
			strbuff.append(monthabbr[mMonth]);
			break;
		case 0:
			Resources res2 = LauncherApplication.getInstance().getApplicationContext().getResources();
			String[] monthfull = res2.getStringArray(R.array.xscreen_month_fullname_entry);
			strbuff.append(monthfull[mMonth]);
			break;
		}
		return strbuff.toString();
	}
	
	/**
	 * Code 1 pads to two digits, code 2 prints the bare day, code 3 pads and then appends the
	 * literal suffix 'st', and code 0 looks up a name by day of month.
	 */
	private String dateDayFormat() {
		StringBuffer strbuff = new StringBuffer();
		switch (mDateFormat) {
		case 1:
			// Day 7 becomes '07', and day 12 stays '12'.
			if (mDay > 9) {
				strbuff.append(mDay);
			} else {
				strbuff.append(0).append(mDay);
			}
			break;
		case 2:
			strbuff.append(mDay);
			break;
		case 3:
			if (mDay > 9) {
				strbuff.append(mDay).append("st");
			} else {
				strbuff.append(0).append(mDay).append("st");
			}
			break;
		case 0:
			Resources res1 = LauncherApplication.getInstance().getApplicationContext().getResources();
			String[] weekfull = res1.getStringArray(R.array.xscreen_days_entry);
			// Indexed by day of month, 1 to 31, so the array needs an entry at index 31.
			strbuff.append(weekfull[mDay]);
			break;
		}
		return strbuff.toString();
	}

	/**
	 * Code 0 uses full weekday names and code 1, the default, uses short names; both arrays are
	 * indexed by DAY_OF_WEEK, 1 to 7.
	 */
	private String dateWeekFormat() {
		StringBuffer strbuff = new StringBuffer();
		switch (mDateFormat) {
		case 0:
			Resources res1 = LauncherApplication.getInstance().getApplicationContext().getResources();
			String[] weekfull = res1.getStringArray(R.array.xscreen_week_fullname_entry);
			strbuff.append(weekfull[mWeek]);
			break;
		case 1:
			Resources res2 = LauncherApplication.getInstance().getApplicationContext().getResources();
			String[] weekabbr = res2.getStringArray(R.array.xscreen_week_shortname_entry);
			strbuff.append(weekabbr[mWeek]);
			break;
		}
		return strbuff.toString();
	}

	/**
	 * Code 1 pads the week number to two digits (week 5 gives '05'), code 2 prints it bare, and
	 * code 0 passes it to NumUtil.analyze.
	 */
	private String dateWeeksFormat() {
		StringBuffer strbuff = new StringBuffer();
		switch (mDateFormat) {
		case 1:
			if (mWeeks > 9) {
				strbuff.append(mWeeks);
			} else {
				strbuff.append(0).append(mWeeks);
			}
			break;
		case 2:
			strbuff.append(mWeeks);
			break;
		case 0:
			strbuff.append(NumUtil.analyze(mWeeks));
			break;
		}
		return strbuff.toString();
	}
	
	/**
	 * Only combined dates use a numeric gap. It becomes that many spaces, so 2 puts two spaces
	 * around each separator, and zero or a negative count clears it. The text is rebuilt directly
	 * rather than through updateDate because the date itself is unchanged.
	 */
	public void setGap(int gap) {
		if (mDigitalDateType != XElementType.TYPE_DATE_BUNDLE) {
			return;
		}
		StringBuffer tempbuff = new StringBuffer();
		for (int i = 0; i < gap; i++) {
			tempbuff.append(" ");
		}
		mGap = tempbuff.toString();
		setText(dateBundleFormat());
	}
	
	@Override
	public void onTimeChanged() {
		// Without a linked item there is no area to keep in step, so only the text is refreshed.
		if (mLabItem == null) {
			updateDate(System.currentTimeMillis(), false);
		} else {
			// First checks whether mX or mW already differ from the item. Only a mismatch that
			// appears after updateDate is written back to the item; an earlier mismatch is left
			// alone.
			boolean areachanged = false;
			if (mX != mLabItem.getX()) {
				areachanged = true;
			}
			if (mW != mLabItem.getWidth()) {
				areachanged = true;
			}
			updateDate(System.currentTimeMillis(), false);
			if (!areachanged) {
				if (mX != mLabItem.getX()) {
					areachanged = true;
				}
				if (mW != mLabItem.getWidth()) {
					areachanged = true;
				}
				// keep the item's area in sync with the new text size
				if (areachanged) {
					mLabItem.setXY(mX, mLabItem.getY());
					mLabItem.setWidth(mW);
				}
			}
		}
	}
	
	/**
	 * Drops every attribute with id 0 from the update list, so that id is never reported as
	 * changed; the add and delete lists are left as they are.
	 */
	private void removeNOMindAttributes(List <XAttribute> addAttrs,
			List <XAttribute> deleteAttrs, List <XAttribute> updateAttrs) {
		// Matches are collected first and removed afterwards, so the index loop never runs over a
		// list that is shrinking.
		ArrayList <XAttribute> nomindlist = new ArrayList <XAttribute>();
		int size = updateAttrs.size();
		for (int i = 0; i < size; i++) {
			XAttribute attr = updateAttrs.get(i);
			if (attr.getAttributeId() == 0) {
				nomindlist.add(attr);
			}
		}
		updateAttrs.removeAll(nomindlist);
	}

	/**
	 * Ignores a format equal to the current one; otherwise it forces a redraw with changed set to
	 * true, since the date itself has not moved.
	 */
	public void setDateFormat(int format) {
		if (format != mDateFormat) {
			mDateFormat = format;
			updateDate(System.currentTimeMillis(), true);
		}
	}
	
}
