/*
 * Factory that turns an element type code into an XElement. One overload reads the code from the
 * item's XElementInfo id and passes the item on, while the other takes a bare code and builds an
 * element with no item. Plain text, image, shape and group elements are constructed directly;
 * battery, clock, date, weather and music elements come from the singleton managers, which are
 * given the code wherever one manager method serves several kinds. Reference elements go through a
 * separate method, and any code with no case, TYPE_REF among them, yields null, so callers must
 * check the result.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.bll.XBatteryManager;
import com.elrilia.launcherlab.common.bll.XMusicManager;
import com.elrilia.launcherlab.common.bll.XTimeManager;
import com.elrilia.launcherlab.common.bll.XWeatherManager;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;

public class XElementCreator {
	
	/**
	 * Wraps an existing GL view as an element for the given item; unlike createXElement, it never
	 * looks at the item's type.
	 */
	public static XElement createXRefElement(XScreenItem screenitem, GLView refview) {
		XRefElement element = new XRefElement(screenitem, refview);
		return element;
	}

	public static XElement createXElement(XScreenItem screenitem) {
		// The element type is the id stored in the item's info; the cast assumes the item carries
		// an XElementInfo.
		XElementInfo info = (XElementInfo) screenitem.getItemInfo();
		int type = info.getId();
		XElement element = null;
		switch (type) {
			case XElementType.TYPE_TEXT:
				element = new XTextElement(screenitem);
				break;
			case XElementType.TYPE_IMAGE:
				element = new XImageElement(screenitem);
				break;
			case XElementType.TYPE_SHAPE_CIRCLE:
				element = new XCircleShape(screenitem);
				break;
			case XElementType.TYPE_SHAPE_POLYGON:
				element = new XPolygonShape(screenitem);
				break;
			case XElementType.TYPE_SHAPE_SQUARE:
				element = new XSquareShape(screenitem);
				break;
			// Each battery kind, and each analogue clock kind below, has its own manager method,
			// so no type code is passed.
			case XElementType.TYPE_BATTERY_SQUARE:
				element = XBatteryManager.getInstance().getSquareBattery(screenitem);
				break;
			case XElementType.TYPE_BATTERY_CIRCLE:
				element = XBatteryManager.getInstance().getCirqueBattery(screenitem);
				break;
			case XElementType.TYPE_BATTERY_DIGIT:
				element = XBatteryManager.getInstance().getDigitBattery(screenitem);
				break;
			case XElementType.TYPE_POINTER_CLOCK:
				element = XTimeManager.getInstance().getPointerClock(screenitem);
				break;
			case XElementType.TYPE_CIRCULAR_CLOCK:
				element = XTimeManager.getInstance().getCircularClock(screenitem);
				break;
			// All digital-time kinds share one manager method, which receives the code to tell
			// them apart.
			case XElementType.TYPE_TIME_BUNDLE:
			case XElementType.TYPE_TIME_HOUR:
			case XElementType.TYPE_TIME_MINUTE:
			case XElementType.TYPE_TIME_AMPM:
			case XElementType.TYPE_TIME_DIVIDER:
				element = XTimeManager.getInstance().getDigitalClock(type, screenitem);
				break;
			// The six date kinds also share one manager method and receive the code.
			case XElementType.TYPE_DATE_BUNDLE:
			case XElementType.TYPE_DATE_DATE:
			case XElementType.TYPE_DATE_MONTH:
			case XElementType.TYPE_DATE_YEAR:
			case XElementType.TYPE_DATE_SUNDAY:
			case XElementType.TYPE_DATE_WEEK:
				element = XTimeManager.getInstance().getDigitalData(type, screenitem);
				break;
			// Weather kinds are all built by one manager method, keyed by the code.
			case XElementType.TYPE_WEATHER_TEMPERATURE:
			case XElementType.TYPE_WEATHER_CONDITION:
			case XElementType.TYPE_WEATHER_ICON:
			case XElementType.TYPE_WEATHER_LOCATION:
			case XElementType.TYPE_WEATHER_WINDSPEED:
			case XElementType.TYPE_WEATHER_WINDBLOWS:
			case XElementType.TYPE_WEATHER_HUMIDITY:
				element = XWeatherManager.getInstance().getWeatherElement(type, screenitem);
				break;
			// Music kinds are all built by one manager method, keyed by the code.
			case XElementType.TYPE_MUSIC_PLAY_PAUSE:
			case XElementType.TYPE_MUSIC_ALBUM_PHOTO:
			case XElementType.TYPE_MUSIC_ARTIST:
			case XElementType.TYPE_MUSIC_ALBUM:
			case XElementType.TYPE_MUSIC_TITLE:
			case XElementType.TYPE_MUSIC_PREVIOUS:
			case XElementType.TYPE_MUSIC_NEXT:
				element = XMusicManager.getInstance().getMusicElement(type, screenitem);
				break;
			case XElementType.TYPE_GROUP:
				element = new XGroup(screenitem);
				break;
		}
		// Still null when no case matched.
		return element;
	}
	
	/**
	 * Mirrors the item-based overload case for case but builds elements without a screen item, so
	 * a type added to one switch must also be added to the other.
	 */
	public static XElement createXElement(int type) {
		XElement element = null;
		switch (type) {
			case XElementType.TYPE_TEXT:
				element = new XTextElement();
				break;
			case XElementType.TYPE_IMAGE:
				element = new XImageElement();
				break;
			case XElementType.TYPE_SHAPE_CIRCLE:
				element = new XCircleShape();
				break;
			case XElementType.TYPE_SHAPE_POLYGON:
				element = new XPolygonShape();
				break;
			case XElementType.TYPE_SHAPE_SQUARE:
				element = new XSquareShape();
				break;
			case XElementType.TYPE_BATTERY_SQUARE:
				element = XBatteryManager.getInstance().getSquareBattery();
				break;
			case XElementType.TYPE_BATTERY_CIRCLE:
				element = XBatteryManager.getInstance().getCirqueBattery();
				break;
			case XElementType.TYPE_BATTERY_DIGIT:
				element = XBatteryManager.getInstance().getDigitBattery();
				break;
			case XElementType.TYPE_POINTER_CLOCK:
				element = XTimeManager.getInstance().getPointerClock();
				break;
			case XElementType.TYPE_CIRCULAR_CLOCK:
				element = XTimeManager.getInstance().getCircularClock();
				break;
			case XElementType.TYPE_TIME_BUNDLE:
			case XElementType.TYPE_TIME_HOUR:
			case XElementType.TYPE_TIME_MINUTE:
			case XElementType.TYPE_TIME_AMPM:
			case XElementType.TYPE_TIME_DIVIDER:
				element = XTimeManager.getInstance().getDigitalClock(type);
				break;
			case XElementType.TYPE_DATE_BUNDLE:
			case XElementType.TYPE_DATE_DATE:
			case XElementType.TYPE_DATE_MONTH:
			case XElementType.TYPE_DATE_YEAR:
			case XElementType.TYPE_DATE_SUNDAY:
			case XElementType.TYPE_DATE_WEEK:
				element = XTimeManager.getInstance().getDigitalData(type);
				break;
			case XElementType.TYPE_WEATHER_TEMPERATURE:
			case XElementType.TYPE_WEATHER_CONDITION:
			case XElementType.TYPE_WEATHER_ICON:
			case XElementType.TYPE_WEATHER_LOCATION:
			case XElementType.TYPE_WEATHER_WINDSPEED:
			case XElementType.TYPE_WEATHER_WINDBLOWS:
			case XElementType.TYPE_WEATHER_HUMIDITY:
				element = XWeatherManager.getInstance().getWeatherElement(type);
				break;
			case XElementType.TYPE_MUSIC_PLAY_PAUSE:
			case XElementType.TYPE_MUSIC_ALBUM_PHOTO:
			case XElementType.TYPE_MUSIC_ARTIST:
			case XElementType.TYPE_MUSIC_ALBUM:
			case XElementType.TYPE_MUSIC_TITLE:
			case XElementType.TYPE_MUSIC_PREVIOUS:
			case XElementType.TYPE_MUSIC_NEXT:
				element = XMusicManager.getInstance().getMusicElement(type);
				break;
			case XElementType.TYPE_GROUP:
				element = new XGroup();
				break;
		}
		return element;
	}
	
}
