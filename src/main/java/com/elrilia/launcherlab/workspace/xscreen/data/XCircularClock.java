/*
 * Defines a workspace element that shows an analog-style clock made of three rings: a bezel, an
 * hour ring and a minute ring. Each ring has a color and an inside and outside rate; radii in
 * pixels are worked out from the element width and those rates. The element reads these values
 * from its stored attribute list and reports them back as adds, deletes or updates compared with
 * the defaults. When its view is built it wraps a CircularClockView and registers with
 * XTimeManager. Each time notification then pushes the current hour and minute to the view, until
 * deleteElementView unregisters it.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;
import android.graphics.Color;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.common.bll.XTimeManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.widget.CircularClockView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLShapeImageView;

import java.util.Calendar;
import java.util.List;

public class XCircularClock extends XImageElement implements XTimeManager.TimeChangedListener {
	/**
	 * 边框颜色
	 */
	public static final int BCOLOR = Color.WHITE;
	/**
	 * 时针颜色
	 */
	public static final int HCOLOR = 0xFF0090FF;
	/**
	 * 分针颜色
	 */
	public static final int MCOLOR = Color.RED;

	/**
	 * Start values equal BCOLOR, HCOLOR and MCOLOR, because Color.WHITE is 0xFFFFFFFF and
	 * Color.RED is 0xFFFF0000; getAttributesChanged compares against those constants to decide
	 * whether a color is stored.
	 */
	private int mBezelColor = 0xFFFFFFFF;
	private int mHourColor = 0xFF0090FF;
	private int mMinuteColor = 0xFFFF0000;

	/**
	 * Placeholder radii only; both constructors overwrite every radius from the width and rates
	 * before the object is used.
	 */
	private static final int DEFAULT_WIDTH = DrawUtils.dip2px(5);
	private float mBezelInsideRadius = DEFAULT_WIDTH;
	private float mHourInsideRadius = DEFAULT_WIDTH;
	private float mMinuteInsideRadius = DEFAULT_WIDTH;
	private float mBezelOutsideRadius = DEFAULT_WIDTH;
	private float mHourOutsideRadius = DEFAULT_WIDTH;
	private float mMinuteOutsideRadius = DEFAULT_WIDTH;

	/**
	 * Rates are fractions used as radius = width * (1 - rate) / 2, so a larger rate gives a
	 * smaller radius; RATE_INSIDE and RATE_OUTSIDE are compile-time constants, so using them
	 * before their declaration is legal.
	 */
	private float mRateBezelInside = RATE_INSIDE;
	private float mRateHourInside = RATE_INSIDE;
	private float mRateMinuteInside = RATE_INSIDE;
	private float mRateBezelOutside = RATE_OUTSIDE;
	private float mRateHourOutside = RATE_OUTSIDE;
	private float mRateMinuteOutside = RATE_OUTSIDE;

	/**
	 * 默认构造方法
	 */
	public XCircularClock() {
		// Default square of 100dp; only the width feeds the radius formulas.
		mW = DrawUtils.dip2px(100);
		mH = DrawUtils.dip2px(100);
		mType = 0;
		mImageUri = null;

		// Example: with mW = 200 px and rate 0.9, the bezel inside radius is 200 * 0.1 / 2 = 10
		// px; hour and minute radii are further scaled by CircularClockView.RATEHOUR and
		// RATEMINUTE.
		mBezelInsideRadius = mW * (1 - mRateBezelInside) / 2;
		mHourInsideRadius = mW * (1 - mRateHourInside)
				* CircularClockView.RATEHOUR / 2;
		mMinuteInsideRadius = mW * (1 - mRateMinuteInside)
				* CircularClockView.RATEMINUTE / 2;
		mBezelOutsideRadius = mW * (1 - mRateBezelOutside) / 2;
		mHourOutsideRadius = mW * (1 - mRateHourOutside)
				* CircularClockView.RATEHOUR / 2;
		mMinuteOutsideRadius = mW * (1 - mRateMinuteOutside)
				* CircularClockView.RATEMINUTE / 2;
	}

	/**
	 * 根据XScreenItem构造
	 * 
	 * @param item
	 *            XScreenItem
	 */
	public XCircularClock(XScreenItem item) {
		super(item);
		// Both checks test attribute id 11; when it is absent the type is reset to 0 and the image
		// uri is cleared.
		if (getLabItemAttributeValue(11) == null) {
			mType = 0;
		}

		if (getLabItemAttributeValue(11) == null) {
			mImageUri = null;
		}

		// Reset to defaults before the loop so that any attribute missing from the list keeps its
		// default rather than a value left by super(item).
		mBezelColor = 0xFFFFFFFF;
		mHourColor = 0xFF0090FF;
		mMinuteColor = 0xFFFF0000;

		mRateBezelInside = RATE_INSIDE;
		mRateHourInside = RATE_INSIDE;
		mRateMinuteInside = RATE_INSIDE;
		mRateBezelOutside = RATE_OUTSIDE;
		mRateHourOutside = RATE_OUTSIDE;
		mRateMinuteOutside = RATE_OUTSIDE;

		XElementInfo info = (XElementInfo) item.getItemInfo();
		List<XAttribute> attributes = info.getXAttributeList();
		// Attributes are applied in list order, so a duplicate id overwrites the earlier one; a
		// rate whose text is not a valid float makes Float.parseFloat throw NumberFormatException
		// and the constructor fails.
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = attributes.get(i);
			switch (attribute.getAttributeId()) {
			case 20:
				mBezelColor = getColor(attribute.getValue());
				break;
			case 21:
				mHourColor = getColor(attribute.getValue());
				break;
			case 22:
				mMinuteColor = getColor(attribute.getValue());
				break;

			case 23:
				mRateBezelInside = Float
						.parseFloat(getString(attribute.getValue()));
				break;
			case 24:
				mRateHourInside = Float
						.parseFloat(getString(attribute.getValue()));
				break;
			case 25:
				mRateMinuteInside = Float
						.parseFloat(getString(attribute.getValue()));
				break;
			case 69:
				mRateBezelOutside = Float
						.parseFloat(getString(attribute.getValue()));
				break;
			case 70:
				mRateHourOutside = Float
						.parseFloat(getString(attribute.getValue()));
				break;
			case 71:
				mRateMinuteOutside = Float
						.parseFloat(getString(attribute.getValue()));
				break;

			default:
				break;
			}
		}

		// Radii are recomputed after the loop, using the width set by super(item), so they match
		// the rates just read.
		mBezelInsideRadius = mW * (1 - mRateBezelInside) / 2;
		mHourInsideRadius = mW * (1 - mRateHourInside)
				* CircularClockView.RATEHOUR / 2;
		mMinuteInsideRadius = mW * (1 - mRateMinuteInside)
				* CircularClockView.RATEMINUTE / 2;
		mBezelOutsideRadius = mW * (1 - mRateBezelOutside) / 2;
		mHourOutsideRadius = mW * (1 - mRateHourOutside)
				* CircularClockView.RATEHOUR / 2;
		mMinuteOutsideRadius = mW * (1 - mRateMinuteOutside)
				* CircularClockView.RATEMINUTE / 2;
	}

	@Override
	protected void copy(XElement element) {
		super.copy(element);
		XCircularClock clock = (XCircularClock) element;
		clock.mBezelColor = mBezelColor;
		clock.mHourColor = mHourColor;
		clock.mMinuteColor = mMinuteColor;

		clock.mBezelInsideRadius = mBezelInsideRadius;
		clock.mHourInsideRadius = mHourInsideRadius;
		clock.mMinuteInsideRadius = mMinuteInsideRadius;

		clock.mBezelOutsideRadius = mBezelOutsideRadius;
		clock.mHourOutsideRadius = mHourOutsideRadius;
		clock.mMinuteOutsideRadius = mMinuteOutsideRadius;

		clock.mRateBezelInside = mRateBezelInside;
		clock.mRateHourInside = mRateHourInside;
		clock.mRateMinuteInside = mRateMinuteInside;

		clock.mRateBezelOutside = mRateBezelOutside;
		clock.mRateHourOutside = mRateHourOutside;
		clock.mRateMinuteOutside = mRateMinuteOutside;

	}

	@Override
	protected void doCreateElementViewComplete(Context context) {
		super.doCreateElementViewComplete(context);
		XTimeManager.getInstance().addTimeChangedListener(this);
	}

	@Override
	public void getAttributesChanged(List<XAttribute> adds,
			List<XAttribute> deletes, List<XAttribute> updates) {
		super.getAttributesChanged(adds, deletes, updates);
		getColorAttributes(mBezelColor, BCOLOR, 20,
				adds, deletes, updates);
		getColorAttributes(mHourColor, HCOLOR, 21,
				adds, deletes, updates);
		getColorAttributes(mMinuteColor, MCOLOR,
				22, adds, deletes, updates);

		getStringAttributes("" + mRateBezelInside,
				"" + RATE_INSIDE,
				23, adds, deletes, updates);
		getStringAttributes("" + mRateHourInside,
				"" + RATE_INSIDE,
				24, adds, deletes, updates);
		getStringAttributes("" + mRateMinuteInside,
				"" + RATE_INSIDE,
				25, adds, deletes, updates);

		getStringAttributes("" + mRateBezelOutside,
				"" + RATE_OUTSIDE,
				69, adds, deletes, updates);
		getStringAttributes("" + mRateHourOutside,
				"" + RATE_OUTSIDE,
				70, adds, deletes, updates);
		getStringAttributes("" + mRateMinuteOutside,
				"" + RATE_OUTSIDE,
				71, adds, deletes, updates);
	}

	@Override
	public int getElementType() {
		// Fixed element type code for this clock.
		return 14;
	}

	@Override
	public GLView doCreateElementView(Context context) {
		GLViewWrapper view = new GLShapeImageView(context);
		CircularClockView clockView = new CircularClockView(context);
		initElementView(context, clockView.getBezeView());
		initElementView(context, clockView.getHourView());
		initElementView(context, clockView.getMinuteView());
		clockView.setBezelColor(mBezelColor);
		clockView.setHourColor(mHourColor);
		clockView.setMinuteColor(mMinuteColor);
		clockView.setBezelInsideRadius(mBezelInsideRadius, mRateBezelInside);
		clockView.setHourInsideRadius(mHourInsideRadius, mRateHourInside);
		clockView.setMinuteInsideRadius(mMinuteInsideRadius, mRateMinuteInside);

		clockView.setBezelOutsideRadius(mBezelOutsideRadius, mRateBezelOutside);
		clockView.setHourOutsideRadius(mHourOutsideRadius, mRateHourOutside);
		clockView.setMinuteOutsideRadius(mMinuteOutsideRadius,
				mRateMinuteOutside);

		view.setView(clockView, null);
		return view;
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);

		setBezelInsideRadius(mRateBezelInside);
		setHourInsideRadius(mRateHourInside);
		setMinuteInsideRadius(mRateMinuteInside);

		setBezelOutsideRadius(mRateBezelOutside);
		setHourOutsideRadius(mRateHourOutside);
		setMinuteOutsideRadius(mRateMinuteOutside);
	}

	/**
	 * 设置边框颜色
	 * 
	 * @param color
	 *            边框颜色
	 */
	public void setBezelColor(int color) {
		mBezelColor = color;
		GLViewWrapper view = (GLViewWrapper) getELementView();
		CircularClockView clockView = (CircularClockView) view.getView();
		clockView.setBezelColor(color);
	}

	/**
	 * 设置时针颜色
	 * 
	 * @param color
	 *            时针颜色
	 */
	public void setHourColor(int color) {
		mHourColor = color;
		GLViewWrapper view = (GLViewWrapper) getELementView();
		CircularClockView clockView = (CircularClockView) view.getView();
		clockView.setHourColor(color);
	}

	/**
	 * 设置分针颜色
	 * 
	 * @param color
	 *            分针颜色
	 */
	public void setMinuteColor(int color) {
		mMinuteColor = color;
		GLViewWrapper view = (GLViewWrapper) getELementView();
		CircularClockView clockView = (CircularClockView) view.getView();
		clockView.setMinuteColor(color);
	}

	/**
	 * 设置边框内环半径
	 * 
	 * @param present
	 *            边框内环百分比
	 */
	public void setBezelInsideRadius(float present) {
		// The argument is a rate, not a radius: present = 0.8 on a 200 px wide element gives 200 *
		// 0.2 / 2 = 20 px.
		mRateBezelInside = present;
		mBezelInsideRadius = mW * (1 - present) / 2;
		GLViewWrapper view = (GLViewWrapper) getELementView();
		CircularClockView clockView = (CircularClockView) view.getView();
		clockView.setBezelInsideRadius(mBezelInsideRadius, present);
	}

	/**
	 * 设置时针内环半径
	 * 
	 * @param present
	 *            时针内环百分比
	 */

	public void setHourInsideRadius(float present) {
		mRateHourInside = present;
		// Same formula as the bezel, scaled by CircularClockView.RATEHOUR.
		mHourInsideRadius = mW * (1 - present) * CircularClockView.RATEHOUR / 2;
		GLViewWrapper view = (GLViewWrapper) getELementView();
		CircularClockView clockView = (CircularClockView) view.getView();
		clockView.setHourInsideRadius(mHourInsideRadius, present);
	}

	/**
	 * 设置分针内环半径
	 * 
	 * @param present
	 *            分针内环百分比
	 */
	public void setMinuteInsideRadius(float present) {
		mRateMinuteInside = present;
		// Same formula as the bezel, scaled by CircularClockView.RATEMINUTE.
		mMinuteInsideRadius = mW * (1 - present) * CircularClockView.RATEMINUTE
				/ 2;
		GLViewWrapper view = (GLViewWrapper) getELementView();
		CircularClockView clockView = (CircularClockView) view.getView();
		clockView.setMinuteInsideRadius(mMinuteInsideRadius, present);
	}

	/**
	 * 设置边框外环半径
	 * 
	 * @param present
	 *            边框外环百分比
	 */
	public void setBezelOutsideRadius(float present) {
		mRateBezelOutside = present;
		// With the default outside rate of 1.0 this yields 0 px.
		mBezelOutsideRadius = mW * (1 - present) / 2;
		GLViewWrapper view = (GLViewWrapper) getELementView();
		CircularClockView clockView = (CircularClockView) view.getView();
		clockView.setBezelOutsideRadius(mBezelOutsideRadius, present);
	}

	/**
	 * 设置时针外环半径
	 * 
	 * @param present
	 *            时针外环百分比
	 */
	public void setHourOutsideRadius(float present) {
		mRateHourOutside = present;
		mHourOutsideRadius = mW * (1 - present) * CircularClockView.RATEHOUR
				/ 2;
		GLViewWrapper view = (GLViewWrapper) getELementView();
		CircularClockView clockView = (CircularClockView) view.getView();
		clockView.setHourOutsideRadius(mHourOutsideRadius, present);
	}

	/**
	 * 设置分针外环半径
	 * 
	 * @param present
	 *            分针外环百分比
	 */
	public void setMinuteOutsideRadius(float present) {
		mRateMinuteOutside = present;
		mMinuteOutsideRadius = mW * (1 - present) * CircularClockView.RATEMINUTE
				/ 2;
		GLViewWrapper view = (GLViewWrapper) getELementView();
		CircularClockView clockView = (CircularClockView) view.getView();
		clockView.setMinuteOutsideRadius(mMinuteOutsideRadius, present);
	}

	/**
	 * 得到边框颜色
	 * 
	 * @return 边框颜色
	 */
	public int getBezelColor() {
		return mBezelColor;
	}

	/**
	 * 得到时针颜色
	 * 
	 * @return 时针颜色
	 */
	public int getHourColor() {
		return mHourColor;
	}

	/**
	 * 得到分针颜色
	 * 
	 * @return 分针颜色
	 */
	public int getMinuteColor() {
		return mMinuteColor;
	}

	/**
	 * 得到边框内环半径
	 * 
	 * @return 边框内环半径
	 */
	public float getBezelInsideRadius() {
		// Returns the cached pixel radius as of the last constructor, setSize or rate setter call.
		return mBezelInsideRadius;
	}

	/**
	 * 得到时针内环半径
	 * 
	 * @return 时针内环半径
	 */
	public float getHourInsideRadius() {
		return mHourInsideRadius;
	}

	/**
	 * 得到分针内环半径
	 * 
	 * @return 分针内环半径
	 */
	public float getMinuteInsideRadius() {
		return mMinuteInsideRadius;
	}

	/**
	 * 得到边框外环半径
	 * 
	 * @return 边框外环半径
	 */
	public float getBezelOutsideRadius() {
		return mBezelOutsideRadius;
	}

	/**
	 * 得到时针外环半径
	 * 
	 * @return 时针外环半径
	 */
	public float getHourOutsideRadius() {
		return mHourOutsideRadius;
	}

	/**
	 * 得到分针外环半径
	 * 
	 * @return 分针外环半径
	 */
	public float getMinuteOutsideRadius() {
		return mMinuteOutsideRadius;
	}

	/**
	 * 得到边框内环百分比
	 * 
	 * @return 边框内环百分比
	 */
	public float getBezelInsideRate() {
		// Rates, not radii, are what getAttributesChanged stores and the constructor reads back.
		return mRateBezelInside;
	}

	/**
	 * 得到时针内环百分比
	 * 
	 * @return 时针内环百分比
	 */
	public float getHourInsideRate() {
		return mRateHourInside;
	}

	/**
	 * 得到分针内环百分比
	 * 
	 * @return 分针内环百分比
	 */
	public float getMinuteInsideRate() {
		return mRateMinuteInside;
	}

	/**
	 * 得到边框外环百分比
	 * 
	 * @return 边框外环百分比
	 */
	public float getBezelOutsideRate() {
		return mRateBezelOutside;
	}

	/**
	 * 得到时针外环百分比
	 * 
	 * @return 时针外环百分比
	 */
	public float getHourOutsideRate() {
		return mRateHourOutside;
	}

	/**
	 * 得到分针外环百分比
	 * 
	 * @return 分针外环百分比
	 */
	public float getMinuteOutsideRate() {
		return mRateMinuteOutside;
	}

	/**
	 * Defaults for inside rates (ids 23 to 25) and outside rates (ids 69 to 71).
	 */
	private static final float RATE_INSIDE = 0.9f;
	private static final float RATE_OUTSIDE = 1.0f;

	@Override
	public void deleteElementView(Context context) {
		// Unregistering before the view is torn down keeps later time notifications away from this
		// element.
		XTimeManager.getInstance().removeTimeChangedListener(this);
		super.deleteElementView(context);
	}

	/**
	 * Calendar.HOUR is the 12-hour field, so the hour sent to the view is 0 to 11. The null checks
	 * skip the update when no view has been created yet or it has been removed.
	 */
	private void updateTime(long currentTimeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTimeMillis);
		GLViewWrapper view = (GLViewWrapper) getELementView();
		if (view != null) {
			CircularClockView clockView = (CircularClockView) view.getView();
			if (clockView != null) {
				clockView.setHour(calendar.get(Calendar.HOUR));
				clockView.setMinute(calendar.get(Calendar.MINUTE));
			}
		}
	}

	@Override
	public void onTimeChanged() {
		// Ignores any time carried by the notification and reads the system clock at the moment of
		// the callback.
		updateTime(System.currentTimeMillis());
	}
}
