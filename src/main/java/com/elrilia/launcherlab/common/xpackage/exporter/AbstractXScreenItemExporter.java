/*
 * Base for the exporters of each item type. For one X-Screen export it keeps a map from exported
 * objects (items or image keys) to generated drawable names, plus the set of names already taken.
 * It also writes the position, size, visibility, id and z-order attributes shared by every item.
 * Subclasses record a name in exportResources and read it back when writing attributes, so
 * resources must be exported before attributes; clear() empties both collections between
 * X-Screens.
 */
package com.elrilia.launcherlab.common.xpackage.exporter;

import android.content.Context;

import com.elrilia.launcherlab.common.data.item.XScreenItem;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import org.xmlpull.v1.XmlSerializer;

public abstract class AbstractXScreenItemExporter implements IXScreenItemExporter {

	/**
	 * putResourcesName fills both collections together; the set also holds names handed out by
	 * generateResourcesName that were never mapped.
	 */
	protected HashMap<Object, String> mResourcesNameMap = new HashMap<Object, String>();
	protected HashSet<String> mResourcesNames = new HashSet<String>();
	protected Random mRandom = new Random();
	
	/**
	 * 生成一个不在现有名字列表的<code>nameTemplate</code>
	 * <p>首先按照传入<code>nameTemplate + CurrentMills</code>的格式进行名字的生成。</p>
	 * <p>如果已存在相同的名字，则随机生成一个数，在原有生成的名字末端进行拼凑，生成之后再判断新生成的名字。</p>
	 * @param nameTemplate
	 * @return
	 */
	public String generateResourcesName(String nameTemplate) {
		// Example: "exported_" at millis 1234 gives "exported_1234"; if that is taken, a random
		// number from 0 to 998 is appended, for example "exported_1234517", and the check repeats
		// until the name is unique. The name is reserved at once, even if no file is ever written
		// under it.
		StringBuilder builder = new StringBuilder(nameTemplate).append(System.currentTimeMillis());
		while(mResourcesNames.contains(builder.toString())) {
			builder.append(mRandom.nextInt(999));
		}
		String resourcesName = builder.toString();
		mResourcesNames.add(resourcesName);
		return resourcesName;
	}

	protected void putResourcesName(Object object, String resourcesName) {
		mResourcesNameMap.put(object, resourcesName);
		mResourcesNames.add(resourcesName);
	}
	
	protected String getResourcesName(Object object) {
		return mResourcesNameMap.get(object);
	}
	
	/**
	 * <p><strong>子类重写此方法时，必须首先调用<code>super</code></strong>
	 */
	@Override
	public void exportXmlAttributes(File templateDir, Context context, XmlSerializer serializer, XScreenItem xScrenItem)
			throws Exception {
		serializer.attribute(null, "x", XPackageExportTool.getSizeString(xScrenItem.getX()));
		serializer.attribute(null, "y", XPackageExportTool.getSizeString(xScrenItem.getY()));
		serializer.attribute(null, "width", XPackageExportTool.getSizeString(xScrenItem.getWidth()));
		serializer.attribute(null, "height", XPackageExportTool.getSizeString(xScrenItem.getHeight()));
		serializer.attribute(null, "visible", String.valueOf(xScrenItem.getVisible()));
		serializer.attribute(null, "xid", String.valueOf(xScrenItem.getId()));
		serializer.attribute(null, "z_order", String.valueOf(xScrenItem.getZIndex()));
		// The img attribute appears only when exportResources recorded a drawable name for this
		// item.
		String resourcesName = mResourcesNameMap.get(xScrenItem);
		if(resourcesName != null) {
			serializer.attribute(null, "img", "@drawable/" + resourcesName);
		}
	}
	
	protected String getSafeString(String string) {
		return string == null ? "" : string;
	}

	@Override
	public void clear() {
		mResourcesNameMap.clear();
		mResourcesNames.clear();
	}
}
