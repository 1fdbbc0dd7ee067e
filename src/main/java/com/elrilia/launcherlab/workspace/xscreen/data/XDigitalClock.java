/*
 * Renders one part of a digital clock as text, chosen by the type given to the constructor: 8 for
 * the full time, 9 for the hour, 10 for the minute, 11 for the AM/PM marker and 12 for a colon.
 * The time format (attribute 35) and the gap string (attribute 36) are read from the item's
 * attributes and reported back in getAttributesChanged. After the view is built, it draws the
 * current time once and registers with XTimeManager, so each onTimeChanged redraws the text.
 * deleteElementView removes the listener.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.common.bll.XTimeManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XDigitalClock extends XTextElement implements XTimeManager.TimeChangedListener {

    public String mGap;
    public int mTimeFormat;
    public int mDigitalClockType;
    
    {
        // mDigitalClockType gets no default here; both constructors assign it after this
        // initializer has run.
        mGap = "";
        mTimeFormat = 0;
    }

    public XDigitalClock(int type) {
        super();
	    mDigitalClockType = type;
    }

    public XDigitalClock(int type, XScreenItem screenItem) {
        super(screenItem);

        mDigitalClockType = type;
        XElementInfo xElementInfo = (XElementInfo) screenItem.getItemInfo();
        List<XAttribute> xAttrs = xElementInfo.getXAttributeList();
        
        // Ids other than 35 and 36 are ignored, and a repeated id keeps its last value.
        for (int i = 0; i < xAttrs.size(); i++) {
            XAttribute xAttr = xAttrs.get(i);
            int attrId = xAttr.getAttributeId();
            switch (attrId) {
	            case 35:
	            	mTimeFormat = getInt(xAttr.getValue());
	            	break;
	            case 36:
	            	mGap = getString(xAttr.getValue());
	            	break;
            }
        }
    }

    @Override
	protected void copy(XElement xe) {
		super.copy(xe);
		XDigitalClock target = (XDigitalClock) xe;

		target.mDigitalClockType = mDigitalClockType;
		target.mGap = mGap;
		target.mTimeFormat = mTimeFormat;
	}
    
	@Override
	protected void doCreateElementViewComplete(Context context) {
		super.doCreateElementViewComplete(context);
		
		GLTextView v = (GLTextView) getELementView();
		if (v != null) {
			v.getTextView().setSingleLine();
		}
		// Drawing before registering fills in the text even if no time event arrives soon.
		onTimeChanged();
		XTimeManager.getInstance().addTimeChangedListener(this);
	}

	@Override
	public void getAttributesChanged(List<XAttribute> adds,
			List<XAttribute> deletes, List<XAttribute> updates) {
		super.getAttributesChanged(adds, deletes, updates);
		
		// Entries with id 0 are removed from the updates the superclass produced, and only then
		// are this class's own format and gap entries added.
		removeNOMindAttributes(adds, deletes, updates);
		getIntegerAttributes(mTimeFormat, 0,
				35, adds, deletes, updates);
		getStringAttributes(mGap, "",
				36, adds, deletes, updates);
	}

	@Override
	public int getElementType() {
		return mDigitalClockType;
	}
	
	private void updateTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Types outside 8–12 set no text. Example for type 8 at 14:05 with mTimeFormat 1 and mGap
		// " ": the hour gives "02", then " : ", then the minute "05", then "PM", for "02 : 05PM".
		switch (mDigitalClockType) {
			case 8: {
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append(timeFormate(calendar.get(Calendar.HOUR_OF_DAY), false));
				strBuilder.append(mGap).append(":").append(mGap);
				strBuilder.append(timeFormate(calendar.get(Calendar.MINUTE), true));
                strBuilder.append((mTimeFormat == 1) ?
                        ((calendar.get(Calendar.AM_PM) == Calendar.AM) ? "AM" : "PM") : "");
				setText(strBuilder.toString());
				break;
			}
			case 9: {
				setText(timeFormate(calendar.get(Calendar.HOUR_OF_DAY), false));
				break;
			}
			case 10: {
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append(timeFormate(calendar.get(Calendar.MINUTE), true));
                strBuilder.append((mTimeFormat == 1) ?
                        ((calendar.get(Calendar.AM_PM) == Calendar.AM) ? "AM" : "PM") : "");
				setText(strBuilder.toString());
				break;
			}
			case 11: {
				int amPM = calendar.get(Calendar.AM_PM);
				setText((amPM == Calendar.AM)?"AM":"PM");
				break;
			}
			case 12: {
				setText(":");
				break;
			}
		}
	}
	
	@Override
	public void deleteElementView(Context context) {
		XTimeManager.getInstance().removeTimeChangedListener(this);
		super.deleteElementView(context);
	}

	/**
	 * Only type 8 responds. The gap becomes that many spaces, with zero or a negative count giving
	 * an empty gap, and the text is rebuilt from the current time. This build also puts mGap
	 * before the AM/PM marker, so gap 1 at 14:05 in format 1 gives "02 : 05 PM", where updateTime
	 * gives "02 : 05PM".
	 */
	public void setGap(int gap) {
		if (mDigitalClockType == 8) {
			StringBuffer gSpace = new StringBuffer(); 
			for (int i = 0; i < gap; i++) {
				gSpace.append(" ");
			}
			mGap = gSpace.toString();
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			StringBuilder strBuilder = new StringBuilder();
			// hour
			strBuilder.append(timeFormate(calendar.get(Calendar.HOUR_OF_DAY), false));
			strBuilder.append(mGap).append(":").append(mGap);
			strBuilder.append(timeFormate(calendar.get(Calendar.MINUTE), true));
			strBuilder.append(mGap);
            strBuilder.append((mTimeFormat == 1) ?
                    ((calendar.get(Calendar.AM_PM) == Calendar.AM) ? "AM" : "PM") : "");
			setText(strBuilder.toString());
		}
	}

	/**
	 * Minutes are always padded to two digits. Formats 0 and 1 show hours in 12-hour form: 12
	 * stays "12", and other hours are reduced with time % 12 and padded, so 13 gives "01" and 0
	 * gives "00". Format 2 and any other value keep 24-hour time, so 7 gives "07".
	 */
	private String timeFormate(int time, boolean isMinute) {
		String timeString;
		if (isMinute) {
			if (time > 9) {
				timeString = "" + time;
			} else {
				timeString = "0" + time;
			}
		} else {
			switch (mTimeFormat) {
			case 0:
			case 1: {
				if (time == 12) {
					timeString = "12";
				} else {
					time = time % 12;
					if(time > 9) {
						timeString = "" + time;
					} else {
						timeString = "0" + time;
					}
				}
				break;
			}
			case 2: {
				if (time > 9) {
					timeString = "" + time;
				} else {
					timeString = "0" + time;
				}
				break;
			}
			default:
				if (time > 9) {
					timeString = "" + time;
				} else {
					timeString = "0" + time;
				}
				break;
			}
		}
		return timeString;
	}

	public void setTimeFormat(int format) {
		// The text is redrawn from the current time only when the format actually changes.
		if (format != mTimeFormat)	{
			mTimeFormat = format;
			updateTime(System.currentTimeMillis());
		}
	}
	
	@Override
	public void onTimeChanged() {
		if (mLabItem == null) {
			updateTime(System.currentTimeMillis());
		} else {
			// Same pattern as the battery element: mLabItem's x and width are synced only when
			// they matched before updateTime and differ after it.
			boolean araecahnged = false;
			if (mX != mLabItem.getX()) {
				araecahnged = true;
			}
			if (mW != mLabItem.getWidth()) {
				araecahnged = true;
			}
			updateTime(System.currentTimeMillis());
			if (araecahnged == false) {
				if (mX != mLabItem.getX()) {
					araecahnged = true;
				}
				if (mW != mLabItem.getWidth()) {
					araecahnged = true;
				}
				if (araecahnged == true) {
					mLabItem.setXY(mX, mLabItem.getY());
					mLabItem.setWidth(mW);
				}
			}
		}
	}

	/**
	 * Same filter as the battery element: only the updates list loses its id-0 entries, and adds
	 * and deletes are left unchanged.
	 */
	private void removeNOMindAttributes(List<XAttribute> adds,
			List<XAttribute> deletes, List<XAttribute> updates) {
		List<XAttribute> temp = new ArrayList<XAttribute>();
		int sz = updates.size();
		for (int i = 0; i < sz; i++) {
			XAttribute attr = updates.get(i);
			if (attr.getAttributeId() == 0) {
				temp.add(attr);
			}
		}
		updates.removeAll(temp);
	}

}
