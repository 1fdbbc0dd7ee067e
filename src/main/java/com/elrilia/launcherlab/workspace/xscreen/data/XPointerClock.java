/*
 * Draws an analog clock element from four stacked image layers: bezel, index, hour hand and minute
 * hand. Each layer has an index into a row of XPointerClockAdapter.POINTER_CLOCK_RESID and an
 * optional file path. The constructor loads these from attribute ids 45–52, and
 * getAttributesChanged reports them back under the same ids. doCreateElementView builds a
 * PointerClockView inside a GLShapeImageView. The element listens to XTimeManager from view
 * completion until deleteElementView, and each time change moves the hands to the current time.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.XTimeManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XPointerClockAdapter;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLShapeImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.PointerClockView;

import java.util.Calendar;
import java.util.List;

public class XPointerClock extends XImageElement implements XTimeManager.TimeChangedListener  {
	/**
	 * Default image index for every layer. It is also the fallback when a stored index is too
	 * large for its resource row, and the default that getAttributesChanged compares against.
	 */
	public static final int DEFAULT_INDEX = 2;
	/**
	 * Indexes into POINTER_CLOCK_RESID rows: row 0 is the hour hand, 1 the minute hand, 2 the
	 * index layer and 3 the bezel. The value 1 selects the empty background drawable instead of a
	 * row entry.
	 */
	public int mHourId = DEFAULT_INDEX;
	public int mMinuteId = DEFAULT_INDEX;
	public int mIndexId = DEFAULT_INDEX;
	public int mBezelId = DEFAULT_INDEX;
	
	/**
	 * File paths passed to PointerClockView alongside each layer's resource id, where null means
	 * no file. The setters force the matching index to 0 whenever a path is set.
	 */
	public String mHourUrl = null;
	public String mMinuteUrl = null;
	public String mIndexUrl = null;
	public String mBezelUrl = null;
	
	public XPointerClock() {
		super();
		mHourId = DEFAULT_INDEX;
		mMinuteId = DEFAULT_INDEX;
		mIndexId = DEFAULT_INDEX;
		mBezelId = DEFAULT_INDEX;
		
		mHourUrl = null;
		mMinuteUrl = null;
		mIndexUrl = null;
		mBezelUrl = null;
	}
	/**
	 * Starts from the defaults, then applies attributes 45–48 as layer indexes and 49–52 as file
	 * paths. Other ids are ignored here, and if an id repeats, the later value wins.
	 */
	public XPointerClock(XScreenItem labItem) {
		super(labItem);
		mHourId = DEFAULT_INDEX;
		mMinuteId = DEFAULT_INDEX;
		mIndexId = DEFAULT_INDEX;
		mBezelId = DEFAULT_INDEX;
		mHourUrl = null;
		mMinuteUrl = null;
		mIndexUrl = null;
		mBezelUrl = null;
		XElementInfo info = (XElementInfo)labItem.getItemInfo();
		List<XAttribute> attributes = info.getXAttributeList();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = attributes.get(i);
			switch (attribute.getAttributeId()) {
			case 45:
				mHourId = getInt(attribute.getValue());
				break;
			case 46:
				mMinuteId = getInt(attribute.getValue());
				break;
			case 47:
				mIndexId = getInt(attribute.getValue());
				break;
			case 48:
				mBezelId = getInt(attribute.getValue());
				break;
			case 49:
				mHourUrl = getString(attribute.getValue());
				break;
			case 50:
				mMinuteUrl = getString(attribute.getValue());
				break;
			case 51:
				mIndexUrl = getString(attribute.getValue());
				break;
			case 52:
				mBezelUrl = getString(attribute.getValue());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public int getElementType() {
		return XElementType.TYPE_POINTER_CLOCK;
	}
	
	@Override
	public void getAttributesChanged(List<XAttribute> adds, List<XAttribute> deletes, List<XAttribute> updates) {
		super.getAttributesChanged(adds, deletes, updates);
		// Each field goes to the base helpers with its default and its attribute id. These are the
		// same ids the constructor reads, so saved values load back into the same fields.
		getIntegerAttributes(mHourId, DEFAULT_INDEX, 45, adds, deletes, updates);
		getIntegerAttributes(mMinuteId, DEFAULT_INDEX, 46, adds, deletes, updates);
		getIntegerAttributes(mIndexId, DEFAULT_INDEX, 47, adds, deletes, updates);
		getIntegerAttributes(mBezelId, DEFAULT_INDEX, 48, adds, deletes, updates);
		
		getStringAttributes(mHourUrl, null, 49, adds, deletes, updates);
		getStringAttributes(mMinuteUrl, null, 50, adds, deletes, updates);
		getStringAttributes(mIndexUrl, null, 51, adds, deletes, updates);
		getStringAttributes(mBezelUrl, null, 52, adds, deletes, updates);
	}
	
	@Override
	public GLView doCreateElementView(Context context) {
		// All four layers live in one PointerClockView wrapped by a GLShapeImageView. Each layer
		// gets the shared base setup before its image is chosen.
		GLShapeImageView container = new GLShapeImageView(context);
		PointerClockView view = new PointerClockView(context);
		initElementView(context, view.getBezelView());
		initElementView(context, view.getIndexView());
		initElementView(context, view.getHourView());
		initElementView(context, view.getMinuteView());

		// Each layer starts on the empty background drawable and takes a row entry only when its
		// index is not 1. An index at or past the row length is first reset to DEFAULT_INDEX, and
		// the reset is stored in the field. For example, mBezelId 9 against a five-entry bezel row
		// becomes 2, so row 3 entry 2 is used.
		int bezelId = R.drawable.custom_tools_objects_setting_real_empty_bg;
		int indexId = R.drawable.custom_tools_objects_setting_real_empty_bg;
		int hourId = R.drawable.custom_tools_objects_setting_real_empty_bg;
		int minuteId = R.drawable.custom_tools_objects_setting_real_empty_bg;

		if (mBezelId != 1) {
			if (mBezelId >= XPointerClockAdapter.POINTER_CLOCK_RESID[3].length) {
				mBezelId = DEFAULT_INDEX;
			}
			bezelId = XPointerClockAdapter.POINTER_CLOCK_RESID[3][mBezelId];
		}

		if (mIndexId != 1) {
			if (mIndexId >= XPointerClockAdapter.POINTER_CLOCK_RESID[2].length) {
				mIndexId = DEFAULT_INDEX;
			}
			indexId = XPointerClockAdapter.POINTER_CLOCK_RESID[2][mIndexId];
		}
		if (mHourId != 1) {
			if (mHourId >= XPointerClockAdapter.POINTER_CLOCK_RESID[0].length) {
				mHourId = DEFAULT_INDEX;
			}
			hourId = XPointerClockAdapter.POINTER_CLOCK_RESID[0][mHourId];
		}
		if (mMinuteId != 1) {
			if (mMinuteId >= XPointerClockAdapter.POINTER_CLOCK_RESID[1].length) {
				mMinuteId = DEFAULT_INDEX;
			}
			minuteId = XPointerClockAdapter.POINTER_CLOCK_RESID[1][mMinuteId];
		}

		view.setBezelImage(mBezelUrl, bezelId);
		view.setIndexImage(mIndexUrl, indexId);
		view.setHourImage(mHourUrl, hourId);
		view.setMinuteImage(mMinuteUrl, minuteId);
		container.setView(view, null);
		return container;
	}

	/**
	 * Changes the bezel layer on the live view; the call does nothing only when file is null and
	 * bId equals the current index. A non-null file forces the index to 0, so the id sent with the
	 * file is row 3 entry 0. A null file takes bId under the same rules as doCreateElementView: 1
	 * means empty, and too large resets. The element view must already exist, since the wrapper is
	 * used without a null check.
	 */
	public void setBezelImage(String file, int bId) {
		if (file != null || bId != mBezelId) {
			mBezelUrl = file;
			if (mBezelUrl == null) {
				mBezelId = bId;
			} else {
				mBezelId = 0;
			}

			int bezelId = R.drawable.custom_tools_objects_setting_real_empty_bg;
			if (mBezelId != 1) {
				if (mBezelId >= XPointerClockAdapter.POINTER_CLOCK_RESID[3].length) {
					mBezelId = DEFAULT_INDEX;
				}
				bezelId = XPointerClockAdapter.POINTER_CLOCK_RESID[3][mBezelId];
			}

			GLViewWrapper container = (GLViewWrapper) getELementView();
			PointerClockView view = (PointerClockView) container.getView();
			view.setBezelImage(mBezelUrl, bezelId);
		}
	}

	/**
	 * Same flow as setBezelImage, for the index layer and resource row 2.
	 */
	public void setIndexImage(String file, int iId) {
		if (file != null || iId != mIndexId) {
			mIndexUrl = file;
			if (mIndexUrl == null) {
				mIndexId = iId;
			} else {
				mIndexId = 0;
			}

			int indexId = R.drawable.custom_tools_objects_setting_real_empty_bg;
			if (mIndexId != 1) {
				if (mIndexId >= XPointerClockAdapter.POINTER_CLOCK_RESID[2].length) {
					mIndexId = DEFAULT_INDEX;
				}
				indexId = XPointerClockAdapter.POINTER_CLOCK_RESID[2][mIndexId];
			}

			GLViewWrapper container = (GLViewWrapper) getELementView();
			PointerClockView view = (PointerClockView) container.getView();
			view.setIndexImage(mIndexUrl, indexId);
		}
	}

	/**
	 * Same flow as setBezelImage, for the hour hand and resource row 0.
	 */
	public void setHourImage(String file, int HourId) {
		if (file != null || HourId != mHourId) {
			mHourUrl = file;
			if (mHourUrl == null) {
				mHourId = HourId;
			} else {
				mHourId = 0;
			}

			int hourId = R.drawable.custom_tools_objects_setting_real_empty_bg;
			if (mHourId != 1) {
				if (mHourId >= XPointerClockAdapter.POINTER_CLOCK_RESID[0].length) {
					mHourId = DEFAULT_INDEX;
				}
				hourId = XPointerClockAdapter.POINTER_CLOCK_RESID[0][mHourId];
			}

			GLViewWrapper container = (GLViewWrapper) getELementView();
			PointerClockView view = (PointerClockView) container.getView();
			view.setHourImage(mHourUrl, hourId);
		}
	}

	/**
	 * Same flow as setBezelImage, for the minute hand and resource row 1.
	 */
	public void setMinuteImage(String file, int minuteId) {
		if (file != null || minuteId != mMinuteId) {
			mMinuteUrl = file;
			if (mMinuteUrl == null) {
				mMinuteId = minuteId;
			} else {
				mMinuteId = 0;
			}

			int id = R.drawable.custom_tools_objects_setting_real_empty_bg;
			if (mMinuteId != 1) {
				if (mMinuteId >= XPointerClockAdapter.POINTER_CLOCK_RESID[1].length) {
					mMinuteId = DEFAULT_INDEX;
				}
				id = XPointerClockAdapter.POINTER_CLOCK_RESID[1][mMinuteId];
			}

			GLViewWrapper container = (GLViewWrapper) getELementView();
			PointerClockView view = (PointerClockView) container.getView();
			view.setMinuteImage(mMinuteUrl, id);
		}
	}
	
	@Override
	protected void copy(XElement entry) {
		super.copy(entry);
		// The entry must be an XPointerClock. All four indexes and all four paths are copied after
		// the base state.
		XPointerClock element = (XPointerClock)entry;
		element.mHourId = mHourId;
		element.mMinuteId = mMinuteId;
		element.mIndexId = mIndexId;
		element.mBezelId = mBezelId;
		element.mHourUrl = mHourUrl;
		element.mMinuteUrl = mMinuteUrl;
		element.mIndexUrl = mIndexUrl;
		element.mBezelUrl = mBezelUrl;
	}
	
	@Override
	public void deleteElementView(Context context) {
		// Unregistering before the base teardown stops time callbacks along with the view.
		XTimeManager.getInstance().removeTimeChangedListener(this);
		super.deleteElementView(context);
	}
	
	@Override
	protected void doCreateElementViewComplete(Context context) {
		super.doCreateElementViewComplete(context);
		// Registration waits until the view is complete and pairs with the removal in
		// deleteElementView.
		XTimeManager.getInstance().addTimeChangedListener(this);
	}
	
	/**
	 * Calendar.HOUR is the 12-hour field (0–11), so 15:40 sets hour 3 and minute 40. The two null
	 * checks make a callback that arrives without a view do nothing.
	 */
	private void updateTime(final long now) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        GLViewWrapper container = (GLViewWrapper) getELementView();
        if (container != null) {
            PointerClockView element = (PointerClockView) container.getView();
            if (element != null) {
                element.setHour(calendar.get(Calendar.HOUR));
                element.setMinute(calendar.get(Calendar.MINUTE));
            }
        }
    }
	
	@Override
	public void onTimeChanged() {
		// Reads the current wall-clock time on each notification rather than taking a time from
		// the manager.
		updateTime(System.currentTimeMillis());
	}
	
}
