/*
 * Models one element of a customizable screen: its position, size, rotation, anchor mode,
 * visibility, name and an optional action pointing to an app, fake entry, shortcut or folder. The
 * screen-item constructor loads these from an XScreenItem and its attribute list.
 * isUIAttributesChanged and writeUIAttributes sync geometry back to the item, and
 * getAttributesChanged sorts the other properties into add, delete and update lists.
 * createElementView builds the GL view through the subclass and keeps it by weak reference.
 * setPosition, setSize, setDegree and setAnchor recompute geometry around the anchor point, then
 * notify the parent view and the owning group.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;
import android.opengl.Matrix;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.bll.FolderManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XGroupItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.ColorUtils;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.workspace.xscreen.edit.XScreenToolPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getElementType and doCreateElementView. They may override the default-value
 * getters, and those defaults decide which attributes getAttributesChanged stores.
 */
public abstract class XElement extends XDBObject {
	/**
	 * This member stores custom data
	 */
	private Object mTempAction;
	
	/**
	 * Held weakly so this element does not keep a removed view alive; getELementView returns null
	 * once the view is collected or cleared.
	 */
	private WeakReference<GLView> mGLViewRef;
	/**
	 * Owning group, if any. checkVisible consults its visibility, and the geometry setters call
	 * its checkArea after every change.
	 */
	private XGroup mGroup = null;
	
	/**
	 * Values for mActionType; the value chosen decides which one of the four action info fields
	 * below is read.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_APP = 1;
	public static final int TYPE_FAKE = 2;
	public static final int TYPE_SHORTCUT = 3;
	public static final int TYPE_FOLDER = 4;
	
	/**
	 * mY is kept in display-scaled units (item y times DrawUtils.sDisplayRate); mAnchor selects
	 * one of the nine anchor modes listed above checkAnchor.
	 */
	public int mX, mY, mW, mH, mDegree, mAnchor;
	/**
	 * Anchor point in the same coordinates as mX/mY; it stays -1 until checkAnchor runs for a mode
	 * from 0 to 8.
	 */
	public int mAnchorX = -1, mAnchorY = -1;
	public boolean mVisible, mKeepShape;
	public String mName;
	public XScreenItem mLabItem;
	/**
	 * Set once an anchor has been fixed, so repeated setSize or setDegree calls keep scaling and
	 * rotating around the same point instead of recomputing it from the changing box.
	 */
	private boolean mAnchorChecked = false;
	
	/**
	 * Only the info field matching this type is meaningful; the others may still hold stale
	 * objects but are ignored by the getters and the diff.
	 */
	public int mActionType = TYPE_NONE;
	private AppInfo mActionAppInfo;
	private FakeInfo mActionFakeInfo;
	private ShortcutInfo mActionShortcut;
	private FolderInfo mActionFolder;

	// Attribute ids: 60 degree, 8 anchor, 9 keep shape, 57 name,
	// 62/63/64/65 action reference to app/fake/shortcut/folder
	public XElement(){
		// A width and height of -1 mark the element as not yet sized. The attribute fields take
		// the same defaults the diff compares against, so untouched values produce no stored
		// attributes.
		mX = 0;
		mY = 0;
		mW = -1;
		mH = -1;
		mVisible = true;
		mDegree = getIntDefalutAttributeValue(60);
		mAnchor = getIntDefalutAttributeValue(8);
		mKeepShape = getBooleanDefalutAttributeValue(9);
		mName = getStringDefalutAttributeValue(57);
	}
	public XElement(XScreenItem labItem){
		mLabItem = labItem;
		// The element adopts the item's id, screen, group and z-order so that
		// isUIAttributesChanged starts out reporting no change.
		setId(mLabItem.getId(), mLabItem.getScreenId(), mLabItem.getGroup(), mLabItem.getZIndex());
		mX = labItem.getX();
		// The stored y is scaled into display units here; writeUIAttributes divides by the same
		// rate when writing back.
		mY = (int) (labItem.getY() * DrawUtils.sDisplayRate);
		mW = labItem.getWidth();
		mH = labItem.getHeight();
		mVisible = labItem.getVisible();
		mDegree = getIntDefalutAttributeValue(60);
		mAnchor = getIntDefalutAttributeValue(8);
		mKeepShape = getBooleanDefalutAttributeValue(9);
		mName = getStringDefalutAttributeValue(57);
		// -1 means "no reference stored" for each of the four action attributes.
		int refid = -1;
		int refIdApp = -1;
		int refIdFake = -1;
		int refIdShortcut = -1;
		int refIdFolder = -1;
		XElementInfo info = (XElementInfo) labItem.getItemInfo();
		List<XAttribute> attributes = info.getXAttributeList();
		// If an id appears twice, the later attribute wins. getInt goes through Integer.valueOf,
		// which throws NumberFormatException for a non-numeric value.
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = attributes.get(i);
			if(attribute.getAttributeId() == 60){
				mDegree = getInt(attribute.getValue());
			}
			else if(attribute.getAttributeId() == 8){
				mAnchor = getInt(attribute.getValue());
			}
			else if(attribute.getAttributeId() == 9){
				mKeepShape = getBoolean(attribute.getValue());
			}
			else if(attribute.getAttributeId() == 57){
				mName = getString(attribute.getValue());
			}
			else if(attribute.getAttributeId() == 62){
				refIdApp = getInt(attribute.getValue());
			}
			else if(attribute.getAttributeId() == 63){
				refIdFake = getInt(attribute.getValue());
			}
			else if(attribute.getAttributeId() == 64){
				refIdShortcut = getInt(attribute.getValue());
			}
			else if(attribute.getAttributeId() == 65){
				refIdFolder = getInt(attribute.getValue());
			}
		}
		// When several references are stored, app wins over fake, fake over shortcut, and shortcut
		// over folder; only the first one found is resolved.
		if(refIdApp != -1){
			refid = refIdApp;
			mActionType = TYPE_APP;
		}
		else if(refIdFake != -1){
			refid = refIdFake;
			mActionType = TYPE_FAKE;
		}
		else if(refIdShortcut != -1){
			refid = refIdShortcut;
			mActionType = TYPE_SHORTCUT;
		}
		else if(refIdFolder != -1){
			refid = refIdFolder;
			mActionType = TYPE_FOLDER;
		}
		// The reference must resolve through its manager. A lookup returning null, or a negative
		// stored id that sends control to the final else, leaves the element with no action.
		if(TYPE_APP == mActionType && refid >= 0){
			mActionAppInfo = AppManager.getInstance().getAppById(refid);
			if(mActionAppInfo == null){
				mActionType = TYPE_NONE;
			}
		}
		else if(TYPE_FAKE == mActionType && refid >= 0){
			mActionFakeInfo = FakeInfoManager.getFakeInfoByID(refid);
			if(mActionFakeInfo == null){
				mActionType = TYPE_NONE;
			}
		}
		else if(TYPE_SHORTCUT == mActionType && refid >= 0){
			mActionShortcut = ShortcutManager.getInstance().getShortcutById(refid);
			if(mActionShortcut == null){
				mActionType = TYPE_NONE;
			}
		}
		else if(TYPE_FOLDER == mActionType && refid >= 0){
			mActionFolder = FolderManager.getInstance().getFolderInfoById(refid);
			if(mActionFolder == null){
				mActionType = TYPE_NONE;
			}
		}
		else{
			mActionType = TYPE_NONE;
		}
	}
	public abstract int getElementType();
	
	@Override
	public XElement clone(){
		// Builds a new instance of the same concrete type through the factory, then lets copy fill
		// it so subclasses can extend copy with their own fields.
		XElement ret = XElementCreator.createXElement(getElementType());
		copy(ret);
		return ret;
	}
	protected void copy(XElement ret){
		XScreenItem newLabItem;
		// Group elements need an XGroupItem as their backing item; every other type gets a plain
		// XScreenItem. Both take a fresh sequence id in the same container.
		if(getElementType() == XElementType.TYPE_GROUP){
			newLabItem = new XGroupItem(SequenceUtil.getNextSequence(LauncherApplication.getInstance()),
					mContainerId, new XElementInfo(ret.getElementType()));
		}
		else{
			newLabItem = new XScreenItem(SequenceUtil.getNextSequence(LauncherApplication.getInstance()),
					mContainerId, new XElementInfo(ret.getElementType()));
		}
		ret.mLabItem = newLabItem;
		// The clone gets the new item's id but the source's group and z-index, so it lands beside
		// the original.
		ret.setId(newLabItem.getId(), newLabItem.getScreenId(), mGroupId, mIndex);
		ret.mX = mX;
		ret.mY = mY;
		ret.mW = mW;
		ret.mH = mH;
		ret.mVisible = mVisible;
		ret.mDegree = mDegree;
		ret.mAnchor = mAnchor;
		ret.mKeepShape = mKeepShape;
		// toString is used so an unnamed source still yields its localized default name before the
		// copy suffix is added.
		ret.mName = toString() + "_" + LauncherApplication.getInstance().getApplicationContext().getString(R.string.xscreen_element_copy_suffix);
	}
	/**
	 * These defaults are shared by the constructors and the diff, so a value equal to its default
	 * is never stored as an attribute; unknown ids give 0.
	 */
	protected int getIntDefalutAttributeValue(int attributeid){
		int ret = 0;
		switch (attributeid) {
		case 60:
			ret = 0;
			break;
		case 8:
			// Anchor mode 8 is the centre, so new elements resize and rotate about their middle.
			ret = 8;
			break;
		default:
			break;
		}
		return ret;
	}
	protected boolean getBooleanDefalutAttributeValue(int attributeid){
		boolean ret = false;
		switch (attributeid) {
		case 9:
			// Keep-shape defaults to true, which makes setSize derive the height from the width.
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}
	protected String getStringDefalutAttributeValue(int attributeid){
		String ret = null;
		switch (attributeid) {
		default:
			break;
		}
		return ret;
	}
	/**
	 * Paired parsers and formatters; each to* method writes text that its get* counterpart reads
	 * back.
	 */
	int getInt(String value){
		return Integer.valueOf(value);
	}
	String toIntString(int value){
		return "" + value;
	}
	boolean getBoolean(String value){
		return Boolean.parseBoolean(value);
	}
	String toBooleanString(boolean value){
		return "" + value;
	}
	int getColor(String value){
		return ColorUtils.convertToColorInt(value);
	}
	String toColorString(int value){
		return ColorUtils.convertToARGB(value);
	}
	String getString(String value){
		// The literal text "null", in any letter case, stands for a missing string, matching
		// toStringString in the other direction.
		return value.equalsIgnoreCase("null") ? null : value;
	}
	String toStringString(String value){
		return value == null ? "null" : value;
	}
	/**
	 * The y comparison uses the same scaling as the constructor, so an untouched element reports
	 * false even when the scale truncates.
	 */
	public boolean isUIAttributesChanged(){
		return mId != mLabItem.getId()
				|| mContainerId != mLabItem.getScreenId() 
				|| mGroupId != mLabItem.getGroup()
				|| mIndex != mLabItem.getZIndex()
				|| mX != mLabItem.getX()
				|| mY != (int) (mLabItem.getY() * DrawUtils.sDisplayRate)
				|| mW != mLabItem.getWidth() 
				|| mH != mLabItem.getHeight() 
				|| mVisible != mLabItem.getVisible();
	}
	/**
	 * Example: with sDisplayRate 1.5 and mY 300, the item receives y 200. The int cast truncates,
	 * so an odd scaled value can lose a unit on the round trip.
	 */
	public void writeUIAttributes(){
		mLabItem.setId(mId);
		mLabItem.setScreenId(mContainerId);
		mLabItem.setGroup(mGroupId);
		mLabItem.setZOrder(mIndex);
		mLabItem.setXY(mX, (int) (mY / DrawUtils.sDisplayRate));
		mLabItem.setWidth(mW);
		mLabItem.setHeight(mH);
		mLabItem.setVisible(mVisible);
	}
	/**
	 * The three lists are thrown away; only whether any of them received an entry matters.
	 */
	public boolean isElementAttributesChanged(){
		ArrayList<XAttribute> adds = new ArrayList<XAttribute>();
		ArrayList<XAttribute> deletes = new ArrayList<XAttribute>();
		ArrayList<XAttribute> updates = new ArrayList<XAttribute>();
		getAttributesChanged(adds, deletes, updates);
		return adds.size() > 0 || deletes.size() > 0 || updates.size() > 0;
	}
	/**
	 * Each property is checked against the backing item's stored attribute. The four action
	 * reference ids are always all checked, so switching the action type also produces deletes for
	 * the references no longer used.
	 */
	public void getAttributesChanged(List<XAttribute> adds,
			List<XAttribute> deletes, List<XAttribute> updates) {
		getIntegerAttributes(mDegree, getIntDefalutAttributeValue(60), 60, adds, deletes, updates);
		getIntegerAttributes(mAnchor, getIntDefalutAttributeValue(8), 8, adds, deletes, updates);
		getBooleanAttributes(mKeepShape, getBooleanDefalutAttributeValue(9), 9, adds, deletes, updates);
		getStringAttributes(mName, getStringDefalutAttributeValue(57), 57, adds, deletes, updates);
		// Only the active type passes its real id; the other three pass -1, equal to the default,
		// so any stored copy of them lands in deletes. This relies on the info object of the
		// active type being non-null.
		if(TYPE_APP == mActionType){
			getIntegerAttributes(mActionAppInfo.getId(), -1, 62, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 63, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 64, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 65, adds, deletes, updates);
		}
		else if(TYPE_FAKE == mActionType){
			getIntegerAttributes(-1, -1, 62, adds, deletes, updates);
			getIntegerAttributes(mActionFakeInfo.getId(), -1, 63, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 64, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 65, adds, deletes, updates);
		}
		else if(TYPE_SHORTCUT == mActionType){
			getIntegerAttributes(-1, -1, 62, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 63, adds, deletes, updates);
			getIntegerAttributes(mActionShortcut.getId(), -1, 64, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 65, adds, deletes, updates);
		}
		else if(TYPE_FOLDER == mActionType){
			getIntegerAttributes(-1, -1, 62, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 63, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 64, adds, deletes, updates);
			getIntegerAttributes(mActionFolder.getId(), -1, 65, adds, deletes, updates);
		}
		else{
			getIntegerAttributes(-1, -1, 62, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 63, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 64, adds, deletes, updates);
			getIntegerAttributes(-1, -1, 65, adds, deletes, updates);
		}
	}
	/**
	 * When the value equals the default, a stored attribute holding something else is deleted.
	 * Otherwise a differing stored value is updated, and a missing one is added.
	 */
	void getBooleanAttributes(boolean value, boolean defalutvalue, int attrid, List<XAttribute> adds, List<XAttribute> deletes, List<XAttribute> updates){
		String oldvalue = getLabItemAttributeValue(attrid);
		if(value == defalutvalue){
			// 属性配置文件中的默认值跟目标值同，本类中默认值跟目标值不同，删除这项属性
			if(oldvalue != null && getBoolean(oldvalue) != defalutvalue){
				deletes.add(new XAttribute(mLabItem.getId(), attrid, toBooleanString(value)));
			}
		}
		else{
			if(oldvalue != null){
				if(value != getBoolean(oldvalue)){
					// 属性配置文件中的值跟目标值不同，更新相应的值
					updates.add(new XAttribute(mLabItem.getId(), attrid, toBooleanString(value)));
				}
			}
			else{
				// 属性配置文件中没有相应的值，添加这个属性即可
				adds.add(new XAttribute(mLabItem.getId(), attrid, toBooleanString(value)));
			}
		}
	}
	/**
	 * Example: mDegree 45 with default 0 and no stored attribute adds "45"; changing it later to
	 * 90 updates it; setting it back to 0 deletes the stored "90".
	 */
	void getIntegerAttributes(int value, int defalutvalue, int attrid, List<XAttribute> adds, List<XAttribute> deletes, List<XAttribute> updates){
		String oldvalue = getLabItemAttributeValue(attrid);
		if(value == defalutvalue){
			// 属性配置文件中的默认值跟目标值同，本类中默认值跟目标值不同，删除这项属性
			if(oldvalue != null && getInt(oldvalue) != defalutvalue){
				deletes.add(new XAttribute(mLabItem.getId(), attrid, toIntString(value)));
			}
		}
		else{
			if(oldvalue != null){
				if(value != getInt(oldvalue)){
					// 属性配置文件中的值跟目标值不同，更新相应的值
					updates.add(new XAttribute(mLabItem.getId(), attrid, toIntString(value)));
				}
			}
			else{
				// 属性配置文件中没有相应的值，添加这个属性即可
				adds.add(new XAttribute(mLabItem.getId(), attrid, toIntString(value)));
			}
		}
	}
	/**
	 * Stored values are parsed to ints before comparing, so two spellings of the same ARGB color
	 * count as unchanged.
	 */
	void getColorAttributes(int value, int defalutvalue, int attrid, List<XAttribute> adds, List<XAttribute> deletes, List<XAttribute> updates){
		String oldvalue = getLabItemAttributeValue(attrid);
		if(value == defalutvalue){
			// 属性配置文件中的默认值跟目标值同，本类中默认值跟目标值不同，删除这项属性
			if(oldvalue != null && getColor(oldvalue) != defalutvalue){
				deletes.add(new XAttribute(mLabItem.getId(), attrid, toColorString(value)));
			}
		}
		else{
			if(oldvalue != null){
				if(value != getColor(oldvalue)){
					// 属性配置文件中的值跟目标值不同，更新相应的值
					updates.add(new XAttribute(mLabItem.getId(), attrid, toColorString(value)));
				}
			}
			else{
				// 属性配置文件中没有相应的值，添加这个属性即可
				adds.add(new XAttribute(mLabItem.getId(), attrid, toColorString(value)));
			}
		}
	}
	/**
	 * Null on either side is turned into the text "null" first, so a null name and a null default
	 * compare equal and nothing is written.
	 */
	void getStringAttributes(String value, String defalutvalue, int attrid, List<XAttribute> adds, List<XAttribute> deletes, List<XAttribute> updates){
		if(value == null){
			value = "null";
		}
		if(defalutvalue == null){
			defalutvalue = "null";
		}
		String oldvalue = getLabItemAttributeValue(attrid);
		if(value.equals(defalutvalue)){
			// 属性配置文件中的默认值跟目标值同，本类中默认值跟目标值不同，删除这项属性
			if(oldvalue != null && !oldvalue.equals(defalutvalue)){
				deletes.add(new XAttribute(mLabItem.getId(), attrid, value));
			}
		}
		else{
			if(oldvalue != null){
				if(!value.equals(oldvalue)){
					// 属性配置文件中的值跟目标值不同，更新相应的值
					updates.add(new XAttribute(mLabItem.getId(), attrid, value));
				}
			}
			else{
				// 属性配置文件中没有相应的值，添加这个属性即可
				adds.add(new XAttribute(mLabItem.getId(), attrid, value));
			}
		}
	}
	/**
	 * Returns the first attribute with this id, or null when the item has none; callers treat null
	 * as "not stored".
	 */
	String getLabItemAttributeValue(int attributeId){
		XElementInfo info = (XElementInfo)mLabItem.getItemInfo();
		List<XAttribute> attributes = info.getXAttributeList();
		for(int i = 0; i < attributes.size(); i++){
			XAttribute attribute = attributes.get(i);
			if(attribute.getAttributeId() == attributeId){
				return attribute.getValue();
			}
		}
		return null;
	}
	
	/**
	 * Only the reference is stored; visibility is not recomputed until setVisible or checkVisible
	 * runs.
	 */
	public void setGroup(XGroup group){
		mGroup = group;
	}

	public XGroup getGroup(){
		return mGroup;
	}
	
	@Override
	public String toString(){
		// The user-given name wins; otherwise a localized label for the element type is used.
		return mName != null ? mName : defaultName();
	}
	
	protected String defaultName(){
		int resid = 0;
		switch (getElementType()) {
		case XElementType.TYPE_TEXT:
			resid = R.string.xscreen_element_text;
			break;
		case XElementType.TYPE_IMAGE:
			resid = R.string.xscreen_element_Image;
			break;
		case XElementType.TYPE_SHAPE_CIRCLE:
			resid = R.string.xscreen_element_shape_circle;
			break;
		case XElementType.TYPE_SHAPE_POLYGON:
			resid = R.string.xscreen_element_shape_polygon;
			break;
		case XElementType.TYPE_SHAPE_SQUARE:
			resid = R.string.xscreen_element_shape_square;
			break;

		case XElementType.TYPE_BATTERY_SQUARE:
			resid = R.string.xscreen_element_battery_square;
			break;
		case XElementType.TYPE_BATTERY_CIRCLE:
			resid = R.string.xscreen_element_battery_circle;
			break;
		case XElementType.TYPE_BATTERY_DIGIT:
			resid = R.string.xscreen_element_battery_digit;
			break;

		case XElementType.TYPE_TIME_BUNDLE:
			resid = R.string.xscreen_element_time_bundel;
			break;
		case XElementType.TYPE_TIME_HOUR:
			resid = R.string.xscreen_element_time_hour;
			break;
		case XElementType.TYPE_TIME_MINUTE:
			resid = R.string.xscreen_element_time_minute;
			break;
		case XElementType.TYPE_TIME_AMPM:
			resid = R.string.xscreen_element_time_ampm;
			break;
		case XElementType.TYPE_TIME_DIVIDER:
			resid = R.string.xscreen_element_time_divider;
			break;
		case XElementType.TYPE_POINTER_CLOCK:
			resid = R.string.xscreen_element_pointer_clock;
			break;
		case XElementType.TYPE_CIRCULAR_CLOCK:
			resid = R.string.xscreen_element_circular_clock;
			break;

		case XElementType.TYPE_DATE_BUNDLE:
			resid = R.string.xscreen_element_date_bundle;
			break;
		case XElementType.TYPE_DATE_YEAR:
			resid = R.string.xscreen_element_date_year;
			break;
		case XElementType.TYPE_DATE_MONTH:
			resid = R.string.xscreen_element_date_month;
			break;
		case XElementType.TYPE_DATE_DATE:
			resid = R.string.xscreen_element_date_date;
			break;
		case XElementType.TYPE_DATE_SUNDAY:
			resid = R.string.xscreen_element_date_sunday;
			break;
		case XElementType.TYPE_DATE_WEEK:
			resid = R.string.xscreen_element_date_week;
			break;

		case XElementType.TYPE_WEATHER_TEMPERATURE:
			resid = R.string.xscreen_element_weather_temperature;
			break;
		case XElementType.TYPE_WEATHER_CONDITION:
			resid = R.string.xscreen_element_weather_condition;
			break;
		case XElementType.TYPE_WEATHER_ICON:
			resid = R.string.xscreen_element_weather_icon;
			break;
		case XElementType.TYPE_WEATHER_LOCATION:
			resid = R.string.xscreen_element_weather_location;
			break;
		case XElementType.TYPE_WEATHER_WINDSPEED:
			resid = R.string.xscreen_element_weather_windspeed;
			break;
		case XElementType.TYPE_WEATHER_WINDBLOWS:
			resid = R.string.xscreen_element_weather_windblows;
			break;
		case XElementType.TYPE_WEATHER_HUMIDITY:
			resid = R.string.xscreen_element_weather_humidity;
			break;

		case XElementType.TYPE_MUSIC_PLAY_PAUSE:
			resid = R.string.xscreen_element_music_play_pause;
			break;
		case XElementType.TYPE_MUSIC_ARTIST:
			resid = R.string.xscreen_element_music_artist;
			break;
		case XElementType.TYPE_MUSIC_ALBUM_PHOTO:
			resid = R.string.xscreen_element_music_album_photo;
			break;
		case XElementType.TYPE_MUSIC_PREVIOUS:
			resid = R.string.xscreen_element_music_previous;
			break;
		case XElementType.TYPE_MUSIC_NEXT:
			resid = R.string.xscreen_element_music_next;
			break;
		case XElementType.TYPE_MUSIC_TITLE:
			resid = R.string.xscreen_element_music_title;
			break;
		case XElementType.TYPE_MUSIC_ALBUM:
			resid = R.string.xscreen_element_music_album;
			break;

		default:
			break;
		}
		// Any type not listed above keeps resid 0 and falls back to the class's simple name.
		return resid > 0 ? LauncherApplication.getInstance().getApplicationContext().getString(resid) : getClass().getSimpleName();
	}

	@Override
	public GLView createElementView(Context context) {
		// Setup only runs when the subclass actually produced a view; a null result leaves the old
		// reference untouched.
		GLView ret = doCreateElementView(context);
		if(ret != null){
			// Tagging lets code holding only the view find this element again.
			ret.setTag(this);
			// The view takes the combined visibility of this element and its group, not just
			// mVisible.
			ret.setVisible(checkVisible());
            mGLViewRef = new WeakReference<GLView>(ret);
			doCreateElementViewComplete(context);
		}
		return ret;
	}
	
	protected abstract GLView doCreateElementView(Context context);
	
	@Override
	public void deleteElementView(Context context){
		// The view's parent is assumed to be a GLViewGroup. GLViewWrapper views also get cleanup
		// before the reference is cleared.
		GLView ref = getELementView();
		if(ref != null){
			((GLViewGroup)ref.getGLParent()).removeView(ref);
			if(ref instanceof GLViewWrapper){
				((GLViewWrapper)ref).cleanup();
			}
			mGLViewRef.clear();
		}
	}
	
	protected void doCreateElementViewComplete(Context context){
		// Called once the view exists, so the anchor point and the aspect ratio reflect the loaded
		// size before any edit begins.
		checkAnchor();
		// Example: 200 by 100 gives a ratio of 2.0. With the default -1 by -1 the ratio is 1.
		mWHScale = (mW * 1f) / (mH * 1f);
	}
	
	public GLView getELementView(){
		return mGLViewRef == null ? null : mGLViewRef.get();
	}
	
	public void setPosition(int x, int y){
		// The anchor is rederived from the new box and marked fixed, so later resizes and
		// rotations pivot around the moved point.
		mX = x;
		mY = y;
		checkAnchor();
		mAnchorChecked = true;
		GLView ref = getELementView();
		if(ref != null){
			ref.requestLayout();
			// Parents that listen for child events are told that this element changed; the same
			// call follows every geometry change in this class.
			if(ref.getGLParent() instanceof OnChildEventListener){
				((OnChildEventListener)ref.getGLParent()).onChildEvent(this, 1, 0, 0, this);
			}
		}
		// Lets the group recompute its own area after a member moved.
		if(mGroup != null){
			mGroup.checkArea();
		}
	}
	
	/**
	 * Empty hooks that bracket a rotation gesture; subclasses may override them.
	 */
	public void setDegreeBegin(){
	}
	public void setDegreeEnd(){
	}
	public void setDegree(int degree){
		// Examples: -30 becomes 330 and 450 becomes 90. Exactly 360 is kept, and an input below
		// -360 such as -400 stays negative at -40.
		if(degree < 0){
			degree = degree + 360;
		}else if(degree > 360){
			degree = degree % 360;
		}
		this.mDegree = degree;
		
		// The anchor is computed only before the first change, so every later call rotates around
		// the same point.
		if(!mAnchorChecked){
			checkAnchor();
			mAnchorChecked = true;
		}
		GLView ref = getELementView();
		if(ref != null){
			ref.postInvalidate();
			if(ref.getGLParent() instanceof OnChildEventListener){
				((OnChildEventListener)ref.getGLParent()).onChildEvent(this, 1, 0, 0, this);
			}
		}
		if(mGroup != null){
			mGroup.checkArea();
		}
		
	}
	int[] sDisplayTemp = new int[4];
	int[] getDisplayAera(){
		// Returns the bounding box of the element as left, top, right, bottom; with rotation it
		// covers all four rotated corners.
		if(mDegree == 0){
			sDisplayTemp[0] = mX;
			sDisplayTemp[1] = mY;
			sDisplayTemp[2] = mX + mW;
			sDisplayTemp[3] = mY + mH;
		}
		else{
			// The sign is flipped only while the corners are transformed and restored right after,
			// because getDegreeTransXY rotates by the current mDegree.
			mDegree = -mDegree;
			float[] temp = getDegreeTransXY(mX,mY);
			// Values are copied out at once because getDegreeTransXY returns one reused array that
			// the next call overwrites.
			int[] temp1 = new int[]{(int)temp[0],(int)temp[1]};
			temp = getDegreeTransXY(mX + mW,mY);
			int[] temp2 = new int[]{(int)temp[0],(int)temp[1]};
			temp = getDegreeTransXY(mX + mW,mY + mH);
			int[] temp3 = new int[]{(int)temp[0],(int)temp[1]};
			temp = getDegreeTransXY(mX,mY + mH);
			int[] temp4 = new int[]{(int)temp[0],(int)temp[1]};
			mDegree = -mDegree;
			
			// The min seeds start at 10000 and the max seeds at 0, so the reported left and top
			// never exceed 10000 and the right and bottom never drop below 0.
			int minl = 10000, mint = 10000, maxr = 0, maxb = 0;
			minl = Math.min(minl, temp1[0]);
			minl = Math.min(minl, temp2[0]);
			minl = Math.min(minl, temp3[0]);
			minl = Math.min(minl, temp4[0]);
			mint = Math.min(mint, temp1[1]);
			mint = Math.min(mint, temp2[1]);
			mint = Math.min(mint, temp3[1]);
			mint = Math.min(mint, temp4[1]);
			maxr = Math.max(maxr, temp1[0]);
			maxr = Math.max(maxr, temp2[0]);
			maxr = Math.max(maxr, temp3[0]);
			maxr = Math.max(maxr, temp4[0]);
			maxb = Math.max(maxb, temp1[1]);
			maxb = Math.max(maxb, temp2[1]);
			maxb = Math.max(maxb, temp3[1]);
			maxb = Math.max(maxb, temp4[1]);
			sDisplayTemp[0] = minl;
			sDisplayTemp[1] = mint;
			sDisplayTemp[2] = maxr;
			sDisplayTemp[3] = maxb;
		}
		// The same array is returned on every call; callers must read it before calling again.
		return sDisplayTemp;
	}
	
	/**
	 * Scratch buffers reused by getDegreeTransXY and setAnchor; each call overwrites them.
	 */
	float[] transformMatrix = new float[16];
	float[] homogeneousPoint = new float[4];
	float[] transformedPoint = new float[4];
	float[] sDegreeTransTemp = new float[2];
	public float[] getDegreeTransXY(float x, float y){// ps：不用考虑Z轴坐标，因为所有屏幕上的元素都不会有Z轴上的旋转的
		// Rotates the point (x, y) about the anchor point by mDegree. Without rotation the input
		// comes back unchanged, still in the shared result array.
		if (mDegree != 0) {
			//处理平面上的旋转,逆时针为负值，顺时针为正值（注意Y轴向上/向下与用户坐标系上的Y轴向上向下相反）
			Matrix.setIdentityM(transformMatrix, 0);
			// The matrix is built so that, applied to the origin, it gives anchor plus the
			// rotation of (point minus anchor) in a y-up frame. Example: anchor (0,0), mDegree 90,
			// point (10,0) gives (0,-10).
			Matrix.translateM(transformMatrix, 0, x, -y, 0.0f);// 取得远点在真实坐标系中的位置，并平移到此原点
			Matrix.translateM(transformMatrix, 0, (mAnchorX - x), -(mAnchorY - y), 0);// 平移到元素的锚点，便于以锚点旋转
			Matrix.rotateM(transformMatrix, 0, mDegree, 0f, 0f, 1f);// 旋转（Z轴上向屏幕外延伸的方向为正方向）
			Matrix.translateM(transformMatrix, 0, -(mAnchorX - x), (mAnchorY - y), 0);// 平移到真实原点处
			homogeneousPoint[0] = 0;
			homogeneousPoint[1] = 0;
			homogeneousPoint[2] = 0;
			homogeneousPoint[3] = 1;

			Matrix.multiplyMV(transformedPoint, 0, transformMatrix, 0,
					homogeneousPoint, 0);
			sDegreeTransTemp[0] = transformedPoint[0];
			// The y component is negated back from the y-up frame used for the matrix into screen
			// coordinates.
			sDegreeTransTemp[1] = -transformedPoint[1];
		} else {
			sDegreeTransTemp[0] = x;
			sDegreeTransTemp[1] = y;
		}
		return sDegreeTransTemp;
	}
	
	/**
	 * Width-to-height ratio used by setSize when keep-shape is on. It is captured by setSizeBegin,
	 * setKeepShape and view creation, not on every resize.
	 */
	float mWHScale;
	public void setSizeBegin(){
		// Must run before a resize gesture so the ratio comes from the size at its start rather
		// than from an intermediate size.
		mWHScale = (mW * 1f) / (mH * 1f);
	}
	public void setSizeEnd(){
	}
	public void setSize(int width, int height){
		// An oversize request changes nothing; it only posts a delayed message through
		// MessageManager and returns.
		if(width > XScreenToolPanel.SIZE_MAX || height > XScreenToolPanel.SIZE_MAX){
			MessageManager.getInstance().sendMessageDelay(-1, 7, 31, null, 100L, true);
			return;
		}
		if(!mAnchorChecked){
			checkAnchor();
			mAnchorChecked = true;
		}
		mW = width;
		// Width is clamped to at least 1 before the height is derived, so the ratio never divides
		// down from zero.
		if(mW <= 0){
			mW = 1;
		}
		// Example: ratio 2.0 and new width 50 give height 25, whatever height was requested.
		if(mKeepShape){
			mH = (int)(mW / mWHScale);
		}
		else{
			mH = height;
		}
		if(mH <= 0){
			mH = 1;
		}
		// Keeps the anchor point fixed while the box changes size. Example: anchor 8 at (100,100)
		// and new size 40 by 20 give mX 80 and mY 90. Mode 0 moves nothing, 1 and 2 only move x,
		// and 6 and 7 only move y.
		switch (mAnchor) {
		case 1:
			mX = mAnchorX - mW / 2;
			break;
		case 2:
			mX = mAnchorX - mW;
			break;
		case 3:
			mX = mAnchorX - mW;
			mY = mAnchorY - mH / 2;
			break;
		case 4:
			mX = mAnchorX - mW;
			mY = mAnchorY - mH;
			break;
		case 5:
			mX = mAnchorX - mW / 2;
			mY = mAnchorY - mH;
			break;
		case 6:
			mY = mAnchorY - mH;
			break;
		case 7:
			mY = mAnchorY - mH / 2;
			break;
		case 8:
			mX = mAnchorX - mW / 2;
			mY = mAnchorY - mH / 2;
			break;
		default:
			break;
		}
		GLView ref = getELementView();
		if(ref != null){
			ref.requestLayout();
			if(ref.getGLParent() instanceof OnChildEventListener){
				((OnChildEventListener)ref.getGLParent()).onChildEvent(this, 1, 0, 0, this);
			}
		}
		if(mGroup != null){
			mGroup.checkArea();
		}
	}
	
	public boolean getVisable(){
		return mVisible;
	}
	
	public void setVisible(boolean isVisible){
		mVisible = isVisible;
		checkVisible();
	}
	
	/**
	 * The effective visibility is true only if this element and its group, when there is one, are
	 * both visible. The result is also pushed to the view.
	 */
	boolean checkVisible(){
		boolean ret = mVisible;
		if(ret && mGroup != null){
			ret = mGroup.getVisable();
		}
		GLView ref = getELementView();
		if(ref != null){
			ref.setVisible(ret);
		}
		return ret;
	}
	
	public void setAnchor(int anchor){
		mAnchor = anchor;
		// Without rotation, only the anchor point needs recomputing, since the box itself does not
		// move.
		if(mDegree == 0){
			checkAnchor();
			GLView ref = getELementView();
			if(ref != null && ref.getGLParent() instanceof OnChildEventListener){
				((OnChildEventListener)ref.getGLParent()).onChildEvent(this, 1, 0, 0, this);
			}
		}
		else{
			// The old anchor point is kept because the new one has to be rotated about it.
			int oldAnchorX = mAnchorX;
			int oldAnchorY = mAnchorY;
			checkAnchor();
			
			// This computes old anchor plus the rotation by -mDegree of (new anchor minus old
			// anchor), using the same y-up trick as getDegreeTransXY, giving where the new anchor
			// appears on screen.
			Matrix.setIdentityM(transformMatrix, 0);
			Matrix.translateM(transformMatrix, 0, mAnchorX, -mAnchorY, 0.0f);// 取得远点在真实坐标系中的位置，并平移到此原点
			Matrix.translateM(transformMatrix, 0, (oldAnchorX - mAnchorX), -(oldAnchorY - mAnchorY), 0);// 平移到旧的锚点，便于以旧锚点旋转
			Matrix.rotateM(transformMatrix, 0, -mDegree, 0f, 0f, 1f);// 旋转（Z轴上向屏幕外延伸的方向为正方向）
			Matrix.translateM(transformMatrix, 0, -(oldAnchorX - mAnchorX), (oldAnchorY - mAnchorY), 0);// 平移到真实原点处
			homogeneousPoint[0] = 0;
			homogeneousPoint[1] = 0;
			homogeneousPoint[2] = 0;
			homogeneousPoint[3] = 1;

			Matrix.multiplyMV(transformedPoint, 0, transformMatrix, 0, homogeneousPoint, 0);
			// The on-screen point becomes the new anchor; checkXY then places the unrotated box so
			// that its selected anchor sits there.
			mAnchorX = (int) transformedPoint[0];
			mAnchorY = (int) -transformedPoint[1];
			checkXY();
			// Goes through setPosition so the anchor is rederived and marked fixed, the view is
			// laid out again and the parent and group are notified.
			setPosition(mX, mY);
		}
	}
	/**
	 * Inverse of checkAnchor: places the box so its anchor lands on (mAnchorX, mAnchorY). Example:
	 * mode 3 with anchor (200,150) and size 100 by 50 gives mX 100 and mY 125.
	 */
	void checkXY(){
		switch (mAnchor) {
		case 0:
			mX = mAnchorX;
			mY = mAnchorY;
			break;
		case 1:
			mX = mAnchorX - mW / 2;
			mY = mAnchorY;
			break;
		case 2:
			mX = mAnchorX - mW;
			mY = mAnchorY;
			break;
		case 3:
			mX = mAnchorX - mW;
			mY = mAnchorY - mH / 2;
			break;
		case 4:
			mX = mAnchorX - mW;
			mY = mAnchorY - mH;
			break;
		case 5:
			mX = mAnchorX - mW / 2;
			mY = mAnchorY - mH;
			break;
		case 6:
			mX = mAnchorX;
			mY = mAnchorY - mH;
			break;
		case 7:
			mX = mAnchorX;
			mY = mAnchorY - mH / 2;
			break;
		case 8:
			mX = mAnchorX - mW / 2;
			mY = mAnchorY - mH / 2;
			break;
		default:
			break;
		}
	}
	// Anchor: 0 top-left, 1 top-center, 2 top-right, 3 right-middle, 4 bottom-right,
	// 5 bottom-center, 6 bottom-left, 7 left-middle, 8 center
	void checkAnchor(){
		// Integer halving truncates, so for odd sizes the centre-based anchors lean left or up.
		// Modes outside 0 to 8 leave the anchor point unchanged.
		switch (mAnchor) {
		case 0:
			mAnchorX = mX;
			mAnchorY = mY;
			break;
		case 1:
			mAnchorX = mX + mW / 2;
			mAnchorY = mY;
			break;
		case 2:
			mAnchorX = mX + mW;
			mAnchorY = mY;
			break;
		case 3:
			mAnchorX = mX + mW;
			mAnchorY = mY + mH / 2;
			break;
		case 4:
			mAnchorX = mX + mW;
			mAnchorY = mY + mH;
			break;
		case 5:
			mAnchorX = mX + mW / 2;
			mAnchorY = mY + mH;
			break;
		case 6:
			mAnchorX = mX;
			mAnchorY = mY + mH;
			break;
		case 7:
			mAnchorX = mX;
			mAnchorY = mY + mH / 2;
			break;
		case 8:
			mAnchorX = mX + mW / 2;
			mAnchorY = mY + mH / 2;
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The ratio is captured at the moment keep-shape is set, so a later setSize keeps the shape
	 * the element had then.
	 */
	public void setKeepShape(boolean keepShape){
		mKeepShape = keepShape;
		mWHScale = (mW * 1f) / (mH * 1f);
		GLView ref = getELementView();
		if(ref != null && ref.getGLParent() instanceof OnChildEventListener){
			((OnChildEventListener)ref.getGLParent()).onChildEvent(this, 1, 0, 0, this);
		}
	}
	
	/**
	 * Defaults saying the element has no built-in action; subclasses that handle taps themselves
	 * override both.
	 */
	public boolean hasSelfAction(){
		return false;
	}
	public boolean doSelfAction(Context context){
		return false;
	}
	/**
	 * Returns null when no action is set; a folder reports its folder title rather than a plain
	 * title.
	 */
	public String getActionTitle(){
		String title = null;
		if(TYPE_APP == mActionType){
			title = mActionAppInfo.getTitle();
		}
		else if(TYPE_FAKE == mActionType){
			title = mActionFakeInfo.getTitle();
		}
		else if(TYPE_SHORTCUT == mActionType){
			title = mActionShortcut.getTitle();
		}
		else if(TYPE_FOLDER == mActionType){
			title = mActionFolder.getFolderTitle();
		}
		return title;
	}
	/**
	 * Returns the info object for the active action type, or null for none.
	 */
	public Object getActionObject(){
		Object object = null;
		if(TYPE_APP == mActionType){
			object = mActionAppInfo;
		}
		else if(TYPE_FAKE == mActionType){
			object = mActionFakeInfo;
		}
		else if(TYPE_SHORTCUT == mActionType){
			object = mActionShortcut;
		}
		else if(TYPE_FOLDER == mActionType){
			object = mActionFolder;
		}
		return object;
	}
	/**
	 * An extra object slot with no role in the diff or in write; callers set and read it as they
	 * see fit.
	 */
	public Object getTempActionObject(){
		return mTempAction;
	}
	/**
	 * Only the type changes; the stored info objects stay but are ignored while the type is none.
	 */
	public void setNoneAction(){
		mActionType = TYPE_NONE;
	}
	public void setAppAction(AppInfo appInfo){
		mActionType = TYPE_APP;
		mActionAppInfo = appInfo;
	}
	public void setFakeAction(FakeInfo fakeInfo){
		mActionType = TYPE_FAKE;
		mActionFakeInfo = fakeInfo;
	}
	public void setShortcutAction(ShortcutInfo shortcutInfo){
		mActionType = TYPE_SHORTCUT;
		mActionShortcut = shortcutInfo;
	}
	public void setFolderAction(FolderInfo folderInfo){
		// A null folder falls back to no action instead of leaving a folder action without an info
		// object.
		if(folderInfo == null){
			mActionType = TYPE_NONE;
		}
		else{
			mActionType = TYPE_FOLDER;
		}
		mActionFolder = folderInfo;
	}
	public void setTempActionObject(Object tempActionObject){
		mTempAction = tempActionObject;
	}
	
	@Override
	public void read() {
		
	}
	@Override
	public void write() {
		// For a folder action the folder is registered with FolderManager on a worker thread if it
		// is missing. For any other type, the folder still stored under attribute 65 is removed in
		// the background.
		if(TYPE_FOLDER == mActionType){
			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					// The inner class reads the mActionFolder field when the task runs, not when
					// it is queued, so a later change to the action is what gets registered.
					if(FolderManager.getInstance().getFolderInfoById(mActionFolder.getId()) == null){
						FolderManager.getInstance().addFolder(mActionFolder);
					}
				}
			});
		}
		else{
			int refid = -1;
			XElementInfo info = (XElementInfo) mLabItem.getItemInfo();
			List<XAttribute> attributes = info.getXAttributeList();
			// If attribute 65 appears more than once, the last value found is used, and -1 is kept
			// when it is absent.
			for (int i = 0; i < attributes.size(); i++) {
				XAttribute attribute = attributes.get(i);
				if(attribute.getAttributeId() == 65){
					refid = getInt(attribute.getValue());
				}
			}
			final FolderInfo folder = FolderManager.getInstance().getFolderInfoById(refid);
			if(folder != null){
				TaskManager.execWorkTask(new Runnable() {
					@Override
					public void run() {
						FolderManager.getInstance().removeFolder(folder);
					}
				});
			}
		}
		// Shortcuts follow the same pattern: a shortcut action is added if it is not registered,
		// and otherwise the shortcut stored under attribute 64 is removed in the background. App
		// and fake actions are not registered here.
		if(TYPE_SHORTCUT == mActionType){
			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					if(ShortcutManager.getInstance().getShortcutById(mActionShortcut.getId()) == null){
						ShortcutManager.getInstance().addShortcutInfo(mActionShortcut);
					}
				}
			});
		}
		else{
			int refid = -1;
			XElementInfo info = (XElementInfo) mLabItem.getItemInfo();
			List<XAttribute> attributes = info.getXAttributeList();
			for (int i = 0; i < attributes.size(); i++) {
				XAttribute attribute = attributes.get(i);
				if(attribute.getAttributeId() == 64){
					refid = getInt(attribute.getValue());
				}
			}
			final ShortcutInfo shortcut = ShortcutManager.getInstance().getShortcutById(refid);
			if(shortcut != null){
				TaskManager.execWorkTask(new Runnable() {
					@Override
					public void run() {
						ShortcutManager.getInstance().removeShortcutInfo(shortcut);
					}
				});
			}
		}
	}
	@Override
	public void restore() {
		
	}
	@Override
	public void clear() {
		// Only the group link is dropped; the view reference and the action fields are left as
		// they are.
		mGroup = null;
	}

}
