/*
 * Exports a group item: the inherited element exporter handles the group's own attributes and
 * resources, then each child from getXScreenItemList is dispatched by its item type to a
 * registered exporter. Children are written between the xgroup start and end tags, so they nest
 * inside the group element. Child types without an exporter are skipped in both phases.
 */
package com.elrilia.launcherlab.common.xpackage.exporter;

import android.content.Context;
import android.util.SparseArray;

import com.elrilia.launcherlab.common.data.item.XGroupItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;

import java.io.File;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * XGroup的导出器
 */
class XGroupItemExporter extends XElementScreenItemExporter {
	/**
	 * One exporter instance per type, shared by both phases; this matters for the folder exporter,
	 * whose children cached during exportResources are only found again by the same instance
	 * during exportXmlAttributes.
	 */
	private SparseArray<IXScreenItemExporter> mXScreenItemExporters = new SparseArray<IXScreenItemExporter>();
	
	public XGroupItemExporter() {
		// keys are item types: 5 element, 1 app, 4 widget, 2 fake app, 7 shortcut, 3 folder
		mXScreenItemExporters.put(5, new XElementScreenItemExporter());
		mXScreenItemExporters.put(1, new XAppItemExporterExporter());
		mXScreenItemExporters.put(4, new XWidgetItemExporterExporter());
		mXScreenItemExporters.put(2, new XFakeAppItemExporterExporter());
		mXScreenItemExporters.put(7, new XShortcutItemExporterExporter());
		mXScreenItemExporters.put(3, new XFolderItemExporterExporter());
	}
	
	@Override
	public void exportXmlBegin(Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem) throws Exception {
		xmlSerializer.startTag(null, "xgroup");
	}

	@Override
	public void exportXmlAttributes(File targetDir, Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem) throws Exception {
		// The group's own attributes must be written first, since the first child start tag closes
		// the xgroup start tag.
		super.exportXmlAttributes(targetDir, context, xmlSerializer, xScreenItem);
		XGroupItem xGroupItem = (XGroupItem) xScreenItem;
		List<XScreenItem> xScreenItems = xGroupItem.getXScreenItemList();
		if (xScreenItems != null && xScreenItems.size() > 0) {
			for (XScreenItem xScreenItem2 : xScreenItems) {
				// Children are looked up by the item's own type here, while the folder exporter
				// looks up by the type in the item info.
				IXScreenItemExporter screenItemExporter = mXScreenItemExporters.get(xScreenItem2.getItemType());
				if (screenItemExporter != null) {
					screenItemExporter.exportXmlBegin(context, xmlSerializer, xScreenItem2);
					screenItemExporter.exportXmlAttributes(targetDir, context, xmlSerializer, xScreenItem2);
					screenItemExporter.exportXmlEnd(context, xmlSerializer, xScreenItem2);
				}
			}
		}
	}
	
	@Override
	public void exportXmlEnd(Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem) throws Exception {
		xmlSerializer.endTag(null, "xgroup");
	}
	
	@Override
	public void exportResources(File targetDir, Context context, XScreenItem xScreenItem) throws Exception {
		// Resources for the group itself come first, then those of each child in list order.
		super.exportResources(targetDir, context, xScreenItem);
		XGroupItem xGroupItem = (XGroupItem) xScreenItem;
		List<XScreenItem> xScreenItems = xGroupItem.getXScreenItemList();
		if (xScreenItems != null && xScreenItems.size() > 0) {
			for (XScreenItem xScreenItem2 : xScreenItems) {
				IXScreenItemExporter screenItemExporter = mXScreenItemExporters.get(xScreenItem2.getItemType());
				if (screenItemExporter != null) {
					screenItemExporter.exportResources(targetDir, context, xScreenItem2);
				}
			}
		}
	}

	@Override
	public void clear() {
		// Resets every child exporter, including the folder exporter's cached children, before
		// calling the inherited clear.
		for (int i = 0; i < mXScreenItemExporters.size(); i++) {
			IXScreenItemExporter xScreenItemExporter = mXScreenItemExporters.valueAt(i);
			xScreenItemExporter.clear();
		}
		super.clear();
	}
}
