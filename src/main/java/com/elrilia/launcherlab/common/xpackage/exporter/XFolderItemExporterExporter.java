/*
 * Exports a launcher folder in two phases keyed by the folder's id. exportResources copies the
 * folder's icon into res/drawable, wraps each child from FolderItemManager in a new XScreenItem,
 * lets the exporter registered for that child's item type copy its resources, and caches the
 * wrapped children in a map. exportXmlAttributes later writes the title, then replays the cached
 * children through their exporters so their elements land inside the open folder tag, and drops
 * the cache entry. exportResources must therefore run before exportXmlAttributes for the same
 * folder, or the folder is written with no children.
 */
package com.elrilia.launcherlab.common.xpackage.exporter;

import android.content.Context;
import android.util.SparseArray;

import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

class XFolderItemExporterExporter extends AbstractXScreenItemExporter {
	/**
	 * Children prepared by exportResources, keyed by folder id; an entry lives until that folder's
	 * attributes are written or clear runs.
	 */
	private HashMap<Integer, List<XScreenItem>> mXScreenItemsMap = new HashMap<Integer, List<XScreenItem>>();
	private SparseArray<IXScreenItemExporter> mXScreenItemExporters = new SparseArray<IXScreenItemExporter>();
	
	public XFolderItemExporterExporter() {
		// keys are item types: 1 app, 2 fake app, 7 shortcut
		mXScreenItemExporters.put(1, new XAppItemExporterExporter());
		mXScreenItemExporters.put(2, new XFakeAppItemExporterExporter());
		mXScreenItemExporters.put(7, new XShortcutItemExporterExporter());
	}
	
	@Override
	public void exportXmlBegin(Context context, XmlSerializer xmlSerializer,
			XScreenItem xScreenItem) throws Exception {
		xmlSerializer.startTag(null, "folder");
	}

	@Override
	public void exportXmlAttributes(File targetDir, Context context,
			XmlSerializer xmlSerializer, XScreenItem xScreenItem) throws Exception {
		super.exportXmlAttributes(targetDir, context, xmlSerializer, xScreenItem);
		// 写title属性
		xmlSerializer.attribute(null, "title", getSafeString(xScreenItem.getTitle()));
		FolderInfo folderInfo = (FolderInfo) xScreenItem.getItemInfo();
		// Null when exportResources has not run for this folder or found no children, in which
		// case only the title is written.
		List<XScreenItem> xScreenItems = mXScreenItemsMap.get(folderInfo.getId());
		if (xScreenItems != null && xScreenItems.size() > 0) {
			for (XScreenItem screenItem : xScreenItems) {
				ItemInfo folderItemInfo = screenItem.getItemInfo();
				if (folderItemInfo == null) {
					continue;
				}
				// Children whose item type has no registered exporter are skipped without output.
				IXScreenItemExporter screenItemExporter = mXScreenItemExporters.get(folderItemInfo.getItemType());
				if (screenItemExporter != null) {
					// This runs while the folder start tag is still open, so the child's begin,
					// attributes and end produce an element nested inside the folder element.
					screenItemExporter.exportXmlBegin(context, xmlSerializer, screenItem);
					screenItemExporter.exportXmlAttributes(targetDir, context, xmlSerializer, screenItem);
					screenItemExporter.exportXmlEnd(context, xmlSerializer, screenItem);
				}
			}
			// Removing the entry means a second attribute pass for the same folder id writes no
			// children.
			mXScreenItemsMap.remove(folderInfo.getId());
		}
	}
	
	@Override
	public void exportXmlEnd(Context context, XmlSerializer xmlSerializer,
			XScreenItem xScreenItem) throws Exception {
		xmlSerializer.endTag(null, "folder");
	}
	
	@Override
	public void exportResources(File targetDir, Context context,
			XScreenItem xScreenItem) throws Exception {
		FolderInfo folderInfo = (FolderInfo) xScreenItem.getItemInfo();
		String drawableDirName = "res" + File.separator
				+ "drawable" + File.separator;
		File drawableDir = new File(targetDir, drawableDirName);
		// 复制图标
		String resName = generateResourcesName("exported_");
		File destFile = new File(drawableDir, resName);
		String imgPath = xScreenItem.getImgPath();
		// A null or missing image path skips the copy without failing, and no resource name is
		// recorded for the folder.
		File imgFile = imgPath != null ? new File(imgPath) : null;
		boolean isExportImage = false;
		if (imgFile != null && imgFile.exists()) {
			// 文件存在，直接复制
			if (!FileUtil.copyFile(imgFile, destFile)) {
				// A failed copy aborts the export of this item with an IOException that carries no
				// message.
				throw new IOException();
			}
			isExportImage = true;
		}
		// 文件拷贝成功才把资源名称写入ScrItem
		if (isExportImage) {
			// 把资源名写回ScrItem，给XML使用
			putResourcesName(xScreenItem, resName);
		}
		List<FolderItem> folderItems = FolderItemManager.getInstance().getFolderItemList(folderInfo.getId());
		if (folderItems != null && folderItems.size() > 0) {
			List<XScreenItem> xScreenItems = new ArrayList<XScreenItem>();
			for (FolderItem folderItem : folderItems) {
				ItemInfo folderItemInfo = folderItem.getItemInfo();
				if (folderItemInfo == null) {
					continue;
				}
				// Each child reuses the folder's id and screen id but carries its own item info,
				// image path and title.
				XScreenItem screenItem =  new XScreenItem(xScreenItem.getId(), xScreenItem.getScreenId(), folderItemInfo);
				screenItem.setImgPath(folderItem.getImgPath());
				screenItem.setTitle(folderItem.getTitle());
				xScreenItems.add(screenItem);
				IXScreenItemExporter screenItemExporter = mXScreenItemExporters.get(folderItemInfo.getItemType());
				if (screenItemExporter != null) {
					screenItemExporter.exportResources(targetDir, context, screenItem);
				}
			}
			// Only stored when at least one child was found, so an empty folder leaves no map
			// entry.
			mXScreenItemsMap.put(folderInfo.getId(), xScreenItems);
		}
	}

	@Override
	public void clear() {
		// Discards children cached for folders whose attributes were never written, then resets
		// each child exporter.
		mXScreenItemsMap.clear();
		for (int i = 0; i < mXScreenItemExporters.size(); i++) {
			IXScreenItemExporter xScreenItemExporter = mXScreenItemExporters.valueAt(i);
			xScreenItemExporter.clear();
		}
		super.clear();
	}
}
