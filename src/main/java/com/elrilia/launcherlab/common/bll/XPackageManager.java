/*
 * Reads launcher template packages from the "xpackages" data directory and turns them into model
 * objects. Package folders are named by numeric id or "local_xpackage"; each holds a manifest.xml
 * and numbered screen subfolders, and each screen subfolder holds an xscreen.xml. The listing
 * methods build XPackageInfo and XScreenPreInfo lists from those files and put them in a fixed
 * order. getXScreenItemList pull-parses one screen's xscreen.xml and hands each tag to a loader.
 * The loaders scale positions to the current display, copy images into the drawable resource
 * directory, take sequence ids and register apps, widgets, shortcuts and folders with their
 * managers. Saving and creating templates are passed to XPackageExportTool.
 */
package com.elrilia.launcherlab.common.bll;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.LocalXPackageInfo;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.XGroupItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.NumberUtil;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.common.utils.XmlUtil;
import com.elrilia.launcherlab.common.xpackage.exporter.XPackageExportTool;
import com.elrilia.launcherlab.common.xpackage.json.ItemActionInfo;
import com.elrilia.launcherlab.common.xpackage.json.ItemActionJsonImportHelper;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 极简桌面程序的XPackage内容管理服务
 * 
 */
public class XPackageManager {

	/**
	 * Reserved package ids. Id 1 marks the New entry. Id 0 marks the local package, whose folder
	 * is named "local_xpackage" rather than by number; getXPkgIdByFolder maps that name back to 0.
	 */
	public static final long NEW_XPACKAGE_ID = 1L;
	public static final long LOCAL_XPACKAGE_ID = 0L;
	
	/**
	 * Ids treated as built-in default packages by isDefaultXPackageInfo. They are removed from the
	 * download list, and sorting places them right after the New entry.
	 */
	public static final long[] DEFAULT_XPACKAGE_ID_LIST = {2L};

	/**
	 * Used for display metrics, sequence id allocation and creating app and shortcut infos while
	 * loading screens.
	 */
	protected Context mContext = null;

	/**
	 * Receives the saveTemplate and newTemplate calls unchanged.
	 */
	private XPackageExportTool mXPackageExportTool;

	public XPackageManager(Context context) {
		mContext = context;
		mXPackageExportTool = new XPackageExportTool(mContext);
	}

	/**
	 * Resolves the package id and screen index to a screen folder, then to its xscreen.xml. The
	 * result is null when the package folder, the screen folder or the file is missing.
	 */
	public File getXPkgScreenSettingFile(long xPkgId, int xScreenIdx) {
		File xScreenFolder = getXPkgScreenFolder(xPkgId, xScreenIdx);
		return getXPkgScreenSettingFile(xScreenFolder);
	}

	/**
	 * Returns null unless both the folder and its xscreen.xml exist, so callers can treat null as
	 * "this screen has no definition".
	 */
	public File getXPkgScreenSettingFile(File xScreenFolder) {
		File xScreenSettingFile = null;
		if (xScreenFolder != null && xScreenFolder.exists()) {
			xScreenSettingFile = new File(xScreenFolder, XSCREEN_SETTING_FILE_NAME);
			if (xScreenSettingFile != null && !xScreenSettingFile.exists()) {
				xScreenSettingFile = null;
			}
		}
		return xScreenSettingFile;
	}

	/**
	 * Finds manifest.xml with a name filter instead of building the path directly. The result is
	 * null when the folder is missing or has no such entry, and also when listFiles itself returns
	 * null.
	 */
	public File getXPkgSettingFile(File xPkgFolder) {
		File xPkgSettingFile = null;
		if (xPkgFolder != null && xPkgFolder.exists()) {
			File[] xPkgSettingFiles = xPkgFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (XPKG_SETTING_FILE_NAME.equals(filename)) {
						return true;
					} else {
						return false;
					}
				}
			});

			if (xPkgSettingFiles != null && xPkgSettingFiles.length > 0) {
				xPkgSettingFile = xPkgSettingFiles[0];
			}
		}
		return xPkgSettingFile;
	}

	/**
	 * Screen folders are named by their decimal index; for example, index 3 resolves to "<package
	 * folder>/3". Returns null when either folder is absent.
	 */
	public File getXPkgScreenFolder(long xPkgId, int xScreenIdx) {
		File xPkgFolder = getXPackageFolder(xPkgId);
		File xScreenDir = null;

		if (xPkgFolder == null) {
			xScreenDir = null;
		} else {
			xScreenDir = new File(xPkgFolder, Integer.toString(xScreenIdx));
			if (xScreenDir != null && !xScreenDir.exists()) {
				xScreenDir = null;
			}
		}

		return xScreenDir;
	}

	/**
	 * Only entries whose names NumberUtil.isNumber accepts count as screen folders. Returns null
	 * when the package folder does not exist.
	 */
	public File[] getXPkgScreenFolders(File xPkgFolder) {
		File[] xPkgScreenFolders = null;

		if (xPkgFolder != null && xPkgFolder.exists()) {
			xPkgScreenFolders = xPkgFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return NumberUtil.isNumber(filename);
				}
			});
		}

		return xPkgScreenFolders;
	}

	/**
	 * The folder name must be a plain int. parseInt throws NumberFormatException otherwise, so
	 * pass only folders that came from getXPkgScreenFolders.
	 */
	public int getXPkgScreenIdxByFolder(File XPkgScreenFolder) {
		String fileName = XPkgScreenFolder.getName();
		return Integer.parseInt(fileName);
	}

	public File creatLocalXPackageFolder() {
		return FileUtil.getLocalXPackageDir();
	}

	/**
	 * Checks the "xpackages" root under the launcher data directory first. Only if the root exists
	 * does it ask FileUtil for the package directory, and it returns null when that directory does
	 * not exist.
	 */
	public File getXPackageFolder(long xPkgId) {
		File fileRootDir = FileUtil.getLauncherDataDir();
		File xPkgFolder = new File(fileRootDir, "xpackages");

		File xPkgDir = null;
		if (!xPkgFolder.exists()) {
			xPkgDir = null;
		} else {
			xPkgDir = FileUtil.getXpackageDir(xPkgId);
			if (xPkgDir != null && !xPkgDir.exists()) {
				xPkgDir = null;
			}
		}

		return xPkgDir;
	}

	/**
	 * Unlike getXPackageFolder, this creates a missing "xpackages" root. It still returns null on
	 * that call, so callers must handle null. Only numeric names and "local_xpackage" are listed.
	 */
	public File[] getXPackageFolders() {
		File fileRootDir = FileUtil.getLauncherDataDir();
		File xPkgFolder = new File(fileRootDir, "xpackages");

		File[] files = null;
		if (!xPkgFolder.exists()) {
			xPkgFolder.mkdirs();
			files = null;
		} else {
			files = xPkgFolder.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					if (NumberUtil.isNumber(filename) || "local_xpackage".equals(filename)) {
						return true;
					} else {
						return false;
					}
				}
			});

		}
		return files;
	}

	/**
	 * Inverse of the folder naming: "local_xpackage" gives 0 and "17" gives 17. Any other name
	 * makes parseLong throw.
	 */
	public long getXPkgIdByFolder(File xPackageFolder) {
		String fileName = xPackageFolder.getName();
		return "local_xpackage".equals(fileName) ? LOCAL_XPACKAGE_ID : Long.parseLong(fileName);
	}

	/**
	 * Steps through parser events until the first <xscreen> start tag and reads its title and img
	 * attributes. The img reference is resolved against the screen folder. The result is null when
	 * the file is null, when no xscreen tag is found, or when parsing throws; the exception is
	 * only logged.
	 */
	public XScreenPreInfo getXScreenPreInfoFromXScreenFile(long xPkgId, int xPkgScreenIdx, File xScreenSettingFile) {
		XScreenPreInfo xScreenPreInfo = null;

		if (xScreenSettingFile == null) {
			return xScreenPreInfo;
		}

		try {
			XmlPullParser xScreenParser = XmlUtil.createXmlParser(xScreenSettingFile);

			while (true) {
				int eventType = xScreenParser.next();
				// getName is null for non-tag events. The comparisons call equals on the constant,
				// so a null name does no harm.
				String tagName = xScreenParser.getName();

				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				} else if (eventType == XmlPullParser.START_TAG && "xscreen".equals(tagName)) {
					String title = XmlUtil.getStringAttr(xScreenParser, "title");
					String previewImg = XmlUtil.getStringAttr(xScreenParser, "img");

					String previewImgPath = null;
					if (previewImg != null) {
						previewImgPath = FileUtil.getXmlImgPath(xScreenSettingFile.getParentFile(), previewImg);
					}

					xScreenPreInfo = new XScreenPreInfo(xPkgId, xPkgScreenIdx, previewImgPath, title);
					break;
				}

			}
		} catch (Exception e) {
			LogUtil.e(getClass(), "genXScreenPreInfoFromXScreenFile", e.getMessage(), e);
		}
		return xScreenPreInfo;
	}

	/**
	 * Reads only the first <manifest> tag. Its xpackage_name becomes the title and its color
	 * attribute becomes the color. Parse errors are logged and give null.
	 */
	public XPackageInfo getXPkgInfoFromXPkgFile(long xPkgId, File xPkgSettingFile) {
		XPackageInfo xPkgInfo = null;
		if (xPkgSettingFile == null) {
			return xPkgInfo;
		}

		try {
			XmlPullParser xScreenParser = XmlUtil.createXmlParser(xPkgSettingFile);
			String title = null;
			int color = -1;
			while (true) {
				int eventType = xScreenParser.next();
				String tagName = xScreenParser.getName();

				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				} else if (eventType == XmlPullParser.START_TAG && "manifest".equals(tagName)) {
					title = XmlUtil.getStringAttr(xScreenParser, "xpackage_name");

					String colorAttr = XmlUtil.getStringAttr(xScreenParser, "color");
					// The color must split on '#' into exactly two parts, and the second part is
					// read as hex. For example, "#FF3366" splits into "" and "FF3366", which gives
					// 0xFF3366 = 16737126. A value with no '#', a missing attribute, or an 8-digit
					// value such as "80FF3366" (above Integer.MAX_VALUE, so parseInt throws)
					// leaves the color at -1.
					String[] colorValus = colorAttr == null ? null : colorAttr.split("\\#");
					if (colorValus != null && colorValus.length == 2) {
						try {
							color = Integer.parseInt(colorValus[1], 16);
						} catch (Exception e) {
							LogUtil.e(getClass(), "getXPkgInfoFromXPkgFile-getColor", e.getMessage(), e);
						}

					}
					xPkgInfo = new XPackageInfo(xPkgId, title, color);
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.e(getClass(), "getXPkgInfoFromXPkgFile", e.getMessage(), e);
		}
		return xPkgInfo;
	}

	/**
	 * Walks every package folder and each of its numeric screen folders, keeping only the screens
	 * whose xscreen.xml produced a pre-info. Each package's screens are sorted before they are
	 * appended. The result is grouped by package in folder-listing order, with screens sorted
	 * inside each group.
	 */
	public List<XScreenPreInfo> getXScreenPreInfoList() {
		List<XScreenPreInfo> xScreenPreInfoList = new ArrayList<XScreenPreInfo>();
		File[] xPackageFolders = getXPackageFolders();

		if (xPackageFolders != null) {
			// One buffer is reused for every package. It is cleared after its contents are copied,
			// so one package's screens never carry over into the next package.
			List<XScreenPreInfo> xScreenPreInfoOfXPackage = new ArrayList<XScreenPreInfo>();//for sort every XScreenPreInfo belonged
			for (File xPackageFolder : xPackageFolders) {
				long xPkgId = getXPkgIdByFolder(xPackageFolder);
				File[] xScreenFolders = getXPkgScreenFolders(xPackageFolder);

				if (xScreenFolders != null && xScreenFolders.length > 0) {
					for (File xScreenFolder : xScreenFolders) {
						File xScreenSettingFile = getXPkgScreenSettingFile(xScreenFolder);
						int xPkgScreenIdx = getXPkgScreenIdxByFolder(xScreenFolder);
						XScreenPreInfo xScreenPreInfo = getXScreenPreInfoFromXScreenFile(xPkgId, xPkgScreenIdx, xScreenSettingFile);

						if (xScreenPreInfo != null) {
							xScreenPreInfoOfXPackage.add(xScreenPreInfo);
						}
					}
					sortXScreenPreInfoList(xScreenPreInfoOfXPackage, xPkgId);

					xScreenPreInfoList.addAll(xScreenPreInfoOfXPackage);
					xScreenPreInfoOfXPackage.clear();
				}
			}
		}

		return xScreenPreInfoList;
	}

	/**
	 * Re-reads every package from disk, keeps only the entries with this id and sorts them.
	 * Returns null rather than an empty list when nothing matches.
	 */
	public List<XScreenPreInfo> getXScreenPreInfoList(long xPkgId) {
		List<XScreenPreInfo> newlist = null;
		List<XScreenPreInfo> xScreenPreInfoList = getXScreenPreInfoList();

		for (XScreenPreInfo xScreenPreInfo : xScreenPreInfoList) {
			if (xScreenPreInfo.getXPkgId() == xPkgId) {
				if (newlist == null) {
					newlist = new ArrayList<XScreenPreInfo>();
				}
				newlist.add(xScreenPreInfo);
			}
		}
		sortXScreenPreInfoList(newlist, xPkgId);

		return newlist;
	}

	/**
	 * 获取本地模板的屏幕数
	 */
	public int getLocalXScreenCount() {
		List<XScreenPreInfo> xScreenList = getXScreenPreInfoList(LOCAL_XPACKAGE_ID);
		return xScreenList == null ? 0 : xScreenList.size();
	}

	/**
	 * Same filter as the public overload, but over a list that is already loaded. This lets
	 * getXPackageInfolList read the disk once for all packages.
	 */
	private List<XScreenPreInfo> getXScreenPreInfoList(List<XScreenPreInfo> xScreenPreInfoList, long xPkgId) {
		List<XScreenPreInfo> newlist = null;
		if (xScreenPreInfoList != null) {
			for (XScreenPreInfo xScreenPreInfo : xScreenPreInfoList) {
				if (xScreenPreInfo.getXPkgId() == xPkgId) {
					if (newlist == null) {
						newlist = new ArrayList<XScreenPreInfo>();
					}
					newlist.add(xScreenPreInfo);
				}
			}
		}

		sortXScreenPreInfoList(newlist, xPkgId);

		return newlist;
	}

	/**
	 * 对XScreenPreInfoList进行排序，本地模板按降序排序，其他按升序排序
	 */
	private void sortXScreenPreInfoList(List<XScreenPreInfo> xScreenPreInfoList, long xPkgId) {
		if (xScreenPreInfoList == null || xScreenPreInfoList.isEmpty()) {
			return;
		}
		boolean isLocalXkg = false;
		if (xPkgId == LOCAL_XPACKAGE_ID) {
			isLocalXkg = true;
		}
		if (isLocalXkg) {
			Collections.sort(xScreenPreInfoList, new Comparator<XScreenPreInfo>() {
				@Override
				public int compare(XScreenPreInfo lhs, XScreenPreInfo rhs) {
					int lhsIdx = lhs.getXPkgScreenIdx();
					int rhsIdx = rhs.getXPkgScreenIdx();
					return lhsIdx < rhsIdx ? 1 : lhsIdx > rhsIdx ? -1 : 0;
				}
			});
		} else {
			Collections.sort(xScreenPreInfoList, new Comparator<XScreenPreInfo>() {
				@Override
				public int compare(XScreenPreInfo lhs, XScreenPreInfo rhs) {
					int lhsIdx = lhs.getXPkgScreenIdx();
					int rhsIdx = rhs.getXPkgScreenIdx();

					return lhsIdx < rhsIdx ? -1 : lhsIdx > rhsIdx ? 1 : 0;
				}
			});

		}
	}

	public List<XPackageInfo> getSortedXPackageInfolList() {
		return getSortedXPackageInfolList(false);
	}

	public List<XPackageInfo> getSortedXPackageInfolList(boolean containPreInfo) {
		List<XPackageInfo> xPackageInfoList = getXPackageInfolList(containPreInfo);
		return sortXPackageInfolList(xPackageInfoList);
	}

	/**
	 * 剔除New、Local及默认模板
	 */
	public List<XPackageInfo> getDownloadXPackageInfolList() {
		List<XPackageInfo> xPackageInfoList = getXPackageInfolList(false);

		Iterator<XPackageInfo> iterator = xPackageInfoList.iterator();
		while (iterator.hasNext()) {
			XPackageInfo xPackageInfo = iterator.next();
			
			if (isNewXPackageInfo(xPackageInfo) 
					|| isLocalXPackageInfo(xPackageInfo)
					|| isDefaultXPackageInfo(xPackageInfo)) {
				iterator.remove();
			}
		}

		return xPackageInfoList;
	}

	/**
	 * The local folder gets a LocalXPackageInfo without reading any manifest. Every other folder
	 * needs a parsable manifest.xml, or it is skipped. With containPreInfo, any package without
	 * screen previews is dropped; without it, only the local package can be dropped, and only when
	 * isLocalXPacakgeEmpty is true.
	 */
	private List<XPackageInfo> getXPackageInfolList(boolean containPreInfo) {
		List<XPackageInfo> xPackageInfoList = new ArrayList<XPackageInfo>();
		File[] xPackageFolders = getXPackageFolders();
		if (xPackageFolders != null) {

			List<XScreenPreInfo> allXScreenPreInfoList = null;
			if (containPreInfo) {
				allXScreenPreInfoList = getXScreenPreInfoList();
			}

			for (File xPackageFolder : xPackageFolders) {
				XPackageInfo xPkgInfo;
				if ("local_xpackage".equals(xPackageFolder.getName())) {
					xPkgInfo = new LocalXPackageInfo();
				} else {
					long xPkgId = getXPkgIdByFolder(xPackageFolder);
					File xPkgSettingFile = getXPkgSettingFile(xPackageFolder);
					xPkgInfo = getXPkgInfoFromXPkgFile(xPkgId, xPkgSettingFile);
				}

				if (xPkgInfo != null) {
					if (containPreInfo) {
						// Filters the preloaded list, so the screen folders are not parsed again
						// for each package.
						List<XScreenPreInfo> xScreenPreInfos = getXScreenPreInfoList(allXScreenPreInfoList, xPkgInfo.getXPkgId());
						if (xScreenPreInfos != null && xScreenPreInfos.size() > 0) {
							xPkgInfo.setXScreenPreInfos(xScreenPreInfos);
						} else {
							continue;
						}
					} else {
						// 本地模板为空时不加入列表
						if (xPkgInfo.getXPkgId() == LOCAL_XPACKAGE_ID) {
							if (isLocalXPacakgeEmpty()) {
								continue;
							}
						}
					}

					xPackageInfoList.add(xPkgInfo);
				}
			}
		}
		return xPackageInfoList;
	}

	/**
	 * 将xPackageInfoList变为此格式， 第0位为：new 第1位为：默认本地 第2位为：local 剩余为：从商店下载的极简模板
	 */
	private List<XPackageInfo> sortXPackageInfolList(List<XPackageInfo> xPackageInfoList) {
		List<XPackageInfo> xPackageInfoSortedList = xPackageInfoList;

		if (xPackageInfoList != null && xPackageInfoList.size() >= 2) {
			xPackageInfoSortedList = new ArrayList<XPackageInfo>(xPackageInfoList.size());

			// 第0位New
			Iterator<XPackageInfo> iterator = xPackageInfoList.iterator();
			while (iterator.hasNext()) {
				XPackageInfo xPackageInfo = iterator.next();

				if (isNewXPackageInfo(xPackageInfo)) {
					iterator.remove();
					xPackageInfoSortedList.add(xPackageInfo);
					break;
				}
			}
			
			// 第1位默认本地
			iterator = xPackageInfoList.iterator();
			while(iterator.hasNext()){
				XPackageInfo xPackageInfo = iterator.next();
				
				if (isDefaultXPackageInfo(xPackageInfo)){
					iterator.remove();
					
					// Scans backwards from the last index down to index 1, looking for the first
					// entry with a smaller id, and inserts after it. For example, with only New
					// (id 1) placed, the size is 1, so i starts at 0 and the loop never runs. The
					// fallback below then inserts at min(1, 1) = 1, giving New followed by package
					// 2.
					final long insertXPkgId = xPackageInfo.getXPkgId();
					int i = xPackageInfoSortedList.size() -1;
					for ( ; i > 0; i--){
						final long tmpXPkgId = xPackageInfoSortedList.get(i).getXPkgId();
						if (insertXPkgId > tmpXPkgId){
							xPackageInfoSortedList.add(i+1, xPackageInfo);
							break;
						}
					}
					
					// Reached when no entry past index 0 has a smaller id, or the list is empty.
					// Index 1 keeps the New package in front.
					if (i <= 0){
						xPackageInfoSortedList.add(Math.min(1, xPackageInfoSortedList.size()), xPackageInfo);
					}
					// Only the first default entry found is placed here. Any further default entry
					// stays in the remaining list and is sorted together with the downloaded
					// packages.
					break;
				}
			}

			// 第2位Local
			iterator = xPackageInfoList.iterator();
			while (iterator.hasNext()) {
				XPackageInfo xPackageInfo = iterator.next();

				// After New and the default entry, the local package is appended, so it lands next
				// in order.
				if (isLocalXPackageInfo(xPackageInfo)) {
					iterator.remove();
					xPackageInfoSortedList.add(xPackageInfo);
					break;
				}
			}
			
			//3位以上的从商店下载的。
			SortUtil.sortXPkgInfoListByCreatedTime(xPackageInfoList);
			xPackageInfoSortedList.addAll(xPackageInfoList);
		}

		return xPackageInfoSortedList;
	}

	/**
	 * Null-safe test against the reserved local id 0.
	 */
	public boolean isLocalXPackageInfo(XPackageInfo xPackageInfo) {
		return xPackageInfo == null ? false : xPackageInfo.getXPkgId() == LOCAL_XPACKAGE_ID;
	}

	/**
	 * Null-safe test against the reserved New id 1.
	 */
	public boolean isNewXPackageInfo(XPackageInfo xPackageInfo) {
		return xPackageInfo == null ? false : xPackageInfo.getXPkgId() == NEW_XPACKAGE_ID;
	}
	
	/**
	 * Linear scan of DEFAULT_XPACKAGE_ID_LIST; null gives false.
	 */
	public boolean isDefaultXPackageInfo(XPackageInfo xPackageInfo){
		boolean result = false;
		if (xPackageInfo != null){
			final long xPkgId = xPackageInfo.getXPkgId();
			for (long defXPkgId : DEFAULT_XPACKAGE_ID_LIST){
				if (xPkgId == defXPkgId){
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when xScreen is null or its xscreen.xml is missing; otherwise it returns a
	 * list, possibly empty. Root attributes are read first, then every descendant tag until the
	 * root closes. Folder contents are not added to the returned list; they go into
	 * folderItemsMap, keyed by the new folder's id.
	 */
	public List<XScreenItem> getXScreenItemList(XScreen xScreen, HashMap<Integer, List<FolderItem>> folderItemsMap) throws XmlPullParserException,
			IOException {
		if (xScreen == null) {
			return null;
		}

		List<XScreenItem> xScreenItemList = null;
		File xScreenSettingFile = getXPkgScreenSettingFile(xScreen.getXPackageId(), xScreen.getXPkgScreenIdx());
		if (xScreenSettingFile != null) {
			xScreenItemList = new ArrayList<XScreenItem>();
			XmlPullParser xScreenParser = XmlUtil.createXmlParser(xScreenSettingFile);
			DisplayUtil.ScreenSizeConvertor sizeConvertor = null;
			
			// After beginDocument, the background and device size are read only if the current tag
			// is <xscreen>. Otherwise sizeConvertor stays null and is still passed to every
			// loader.
			XmlUtil.beginDocument(xScreenParser);
			String tagName = xScreenParser.getName();
			
			//先读<xscreen>，读取背景图
			if ("xscreen".equals(tagName)) {
				// The background image is copied into the drawable resource directory under the
				// name genNewResDrawableFile returns. The screen gets the copy's absolute path
				// only when the copy succeeds.
				String bgImg = XmlUtil.getStringAttr(xScreenParser, "background");
				if (bgImg != null) {
					File xImgFile = FileUtil.getXmlImgFile(xScreenSettingFile.getParentFile(), bgImg);

					if (xImgFile != null && xImgFile.exists()) {
						File bgImgResFile = FileUtil
								.genNewResDrawableFile(new File(FileUtil.getDrawableResDir(), xImgFile.getName()));
						Assert.assertNotNull(bgImgResFile);
						boolean copySuccess = FileUtil.copyFile(xImgFile, bgImgResFile);
						if (copySuccess) {
							String bgImgPath = bgImgResFile.getAbsolutePath();
							xScreen.setBackGroundImgPath(bgImgPath);
						}
					}
				}
				
				int currentScreenWidth = DisplayUtil.getScreenWidth(mContext);
				int currentScreenHeight = DisplayUtil.getScreenHeight(mContext);
				float currentScreenDensity = DisplayUtil.getDensity();
				// Each source device value defaults to the current device's value. A template
				// without these attributes therefore gives the converter identical source and
				// target sizes.
				int xScreenWidth = XmlUtil.getDimenAttrPixelSize(xScreenParser, "device_screen_width", currentScreenWidth);
				int xScreenHeight = XmlUtil.getDimenAttrPixelSize(xScreenParser, "device_screen_height", currentScreenHeight);
				float xScreenDensity = XmlUtil.getFloatAttr(xScreenParser, "device_screen_density", currentScreenDensity);
				
				sizeConvertor = DisplayUtil.getSizeConvertor(xScreenWidth, xScreenHeight, xScreenDensity,
						currentScreenWidth, currentScreenHeight, currentScreenDensity);
			}
			
			// 开始循环读取xscreen.xml里的信息
			int depth = xScreenParser.getDepth();

			while (true) {
				int eventType = xScreenParser.next();
				//检测如果遇到结束符才退出
				if (eventType == XmlPullParser.END_TAG && xScreenParser.getDepth() <= depth || eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
				tagName = xScreenParser.getName();

				XScreenItem xScreenItem = null;
				// The xgroup, xelement and folder loaders read their nested tags up to their own
				// end tag. Leaf tags such as app leave their end tag to this loop, where it is
				// deeper than the root and is ignored.
				if (!"xscreen".equals(tagName)) { //不读<xscreen>
					if (eventType == XmlPullParser.START_TAG) {
						if ("app".equals(tagName)) {
							xScreenItem = loadXApp(xScreenParser, xScreen.getId(), xScreenSettingFile.getParentFile(), sizeConvertor);
						} else if ("app_widget".equals(tagName)) {
							xScreenItem = loadXAppWidget(xScreenParser, xScreen.getId(), xScreenSettingFile.getParentFile(), sizeConvertor);
						} else if ("xelement".equals(tagName)) {
							xScreenItem = loadXElement(xScreenParser, xScreen.getId(), xScreenSettingFile.getParentFile(), sizeConvertor);
						} else if ("xgroup".equals(tagName)) {
							// loadXGroup adds the group and its children straight into the list,
							// so it returns nothing.
							loadXGroup(xScreenItemList, xScreenParser, xScreen.getId(), xScreenSettingFile.getParentFile(), sizeConvertor, folderItemsMap);
						} else if ("fake".equals(tagName)) {
							xScreenItem = loadXFake(xScreenParser, xScreen.getId(), xScreenSettingFile.getParentFile(), sizeConvertor);
						} else if("shortcut".equals(tagName)) {
							xScreenItem = loadXShortcut(xScreenParser, xScreen.getId(), xScreenSettingFile.getParentFile(), sizeConvertor);
						} else if("folder".equals(tagName)) {
							xScreenItem = loadXFolder(xScreenParser, xScreen.getId(), xScreenSettingFile.getParentFile(), sizeConvertor, folderItemsMap);
						}
						
						safeAdd(xScreenItemList, xScreenItem);
					}
				}
			}
		}
		return xScreenItemList;
	}
	
	/**
	 * Position and size are read at the source density and all four are converted to the current
	 * screen. The group item is added before its children, so it comes first in the list. Each
	 * child records the group's id through setGroup. Nested xattribute tags become attributes of
	 * the group's element.
	 */
	private void loadXGroup(List<XScreenItem> xScreenItemList, XmlPullParser xScreenParser, int screenId, File xScreenFolder,
			DisplayUtil.ScreenSizeConvertor sizeConvertor, HashMap<Integer, List<FolderItem>> folderItemsMap) throws XmlPullParserException, IOException {
		int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
		int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
		int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", sizeConvertor.getSrcDensity(), 0);
		int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", sizeConvertor.getSrcDensity(), 0);
		int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
		boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
		
		x = sizeConvertor.convertX(x);
		y = sizeConvertor.convertY(y);
		width = sizeConvertor.convertWidth(width);
		height = sizeConvertor.converHeight(height);
		
		// Every item takes a fresh id from SequenceUtil. The id is used up even if the item is
		// later dropped.
		int id = SequenceUtil.getNextSequence(mContext);
		XElementInfo xelement = new XElementInfo(XElementType.TYPE_GROUP); 
		XGroupItem xGroupItem = new XGroupItem(id, screenId, xelement);
		xGroupItem.setZOrder(zOrder);
		xGroupItem.setXY(x, y);
		xGroupItem.setWidth(width);
		xGroupItem.setHeight(height);
		xGroupItem.setVisible(visible);
		xScreenItemList.add(xGroupItem); //添加当前的组
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadXGroup", "xGroupItem=" + xGroupItem);
		}

		int depth = xScreenParser.getDepth();
		List<XAttribute> xAttributList = xelement.getXAttributeList();
		// 开始循环读取xscreen.xml里的信息
		while (true) {
			int eventType = xScreenParser.next();
			//检测如果遇到结束符才退出
			if (eventType == XmlPullParser.END_TAG && xScreenParser.getDepth() <= depth || eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			String tagName = xScreenParser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				XScreenItem xScreenItem = null;
				XAttribute xAttribute = null;
				
				if ("xattribute".equals(tagName)) {
					
					int attrId = XmlUtil.getIntAttr(xScreenParser, "id", -1);
					String attrValue = XmlUtil.getStringAttr(xScreenParser, "value");
					// Only for attribute id 12 is the value treated as an image reference relative
					// to the screen folder. The value is replaced by the copy's path when the copy
					// succeeds; otherwise the original value is kept.
					if (12 == attrId) {
						if (attrValue != null) {
							File xImgFile = FileUtil.getXmlImgFile(xScreenFolder, attrValue);

							if (xImgFile != null && xImgFile.exists()) {
								File imgResFile = FileUtil.genNewResDrawableFile(new File(FileUtil.getDrawableResDir(), xImgFile.getName()));
								Assert.assertNotNull(imgResFile);
								
								// 复制图片资源到本机
								boolean copySuccess = FileUtil.copyFile(xImgFile, imgResFile);
								if (copySuccess) {
									attrValue = imgResFile.getAbsolutePath();
								}
							}
						}
					}
					// The attribute is tied to the group item's id, not to a separate element id.
					xAttribute = new XAttribute(id, attrId, attrValue);
				} else if("app".equals(tagName)) {
					xScreenItem = loadXApp(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor);
				} else if("app_widget".equals(tagName)) {
					xScreenItem = loadXAppWidget(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor);
				} else if("xelement".equals(tagName)) {
					xScreenItem = loadXElement(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor);
				} else if ("fake".equals(tagName)) {
					xScreenItem = loadXFake(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor);
				} else if("shortcut".equals(tagName)) {
					xScreenItem = loadXShortcut(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor);
				} else if("folder".equals(tagName)) {
					xScreenItem = loadXFolder(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor, folderItemsMap);
				}
				
				// On each start tag, at most one of these two is non-null; safeAdd skips whichever
				// one is null.
				safeAdd(xAttributList, xAttribute);
				safeAdd(xScreenItemList, xScreenItem);
			}
		}
	}
	
	private XScreenItem loadXFolder(XmlPullParser xScreenParser, int screenId, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor, HashMap<Integer, List<FolderItem>> folderItemsMap) throws XmlPullParserException, IOException {
		return loadXFolder(xScreenParser, screenId, null, xScreenFolder, sizeConvertor, folderItemsMap);
	}
	
	/**
	 * Creates a FolderInfo with its own sequence id, plus a screen item that points to it. Nested
	 * app, fake and shortcut tags become the folder's contents instead of screen items. Here only
	 * x and y go through the converter; width and height are used as read.
	 */
	private XScreenItem loadXFolder(XmlPullParser xScreenParser, int screenId,XGroupItem xGroupItem, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor, HashMap<Integer, List<FolderItem>> folderItemsMap) throws XmlPullParserException, IOException {
		String title = XmlUtil.getStringAttr(xScreenParser, "title");
		String img = xScreenParser.getAttributeValue(null, "img");
		int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
		int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
		int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", 0);
		int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", 0);
		int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
		boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
		
		x = sizeConvertor.convertX(x);
		y = sizeConvertor.convertY(y);
		
		// 先生成文件夹
		int folderId = SequenceUtil.getNextSequence(mContext);
		FolderInfo folderInfo = new FolderInfo(folderId, 0);
		folderInfo.setFolderTitle(title);
		// 完善 screenItem
		String imgPath = getImgPath(xScreenFolder, img);
		int id = SequenceUtil.getNextSequence(mContext);
		XScreenItem xscreenItem = new XScreenItem(id, screenId, folderInfo); 
		xscreenItem.setTitle(title);
		xscreenItem.setImgPath(imgPath);
		xscreenItem.setZOrder(zOrder);
		xscreenItem.setXY(x, y);
		xscreenItem.setWidth(width);
		xscreenItem.setHeight(height);
		xscreenItem.setVisible(visible);
		if(xGroupItem != null) { //如果组对象不为空，说明属于组内item
			xscreenItem.setGroup(xGroupItem.getId());
		}
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadXFolder", xscreenItem.toString());
		}
		
		int depth = xScreenParser.getDepth();
		// 开始循环读取xscreen.xml里的信息
		
		int index = 0;
		// The index advances only for kept children, so positions run 0, 1, 2 without gaps. The
		// same list is put into the map after each addition. A folder with no usable children, or
		// a null map, adds no entry.
		List<FolderItem> items = new ArrayList<FolderItem>();
		while (true) {
			int eventType = xScreenParser.next();
			//检测如果遇到结束符才退出
			if (eventType == XmlPullParser.END_TAG && xScreenParser.getDepth() <= depth || eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			String tagName = xScreenParser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				XScreenItem xItem = null;
				if("app".equals(tagName)) {
					xItem = loadXApp(xScreenParser, screenId, xScreenFolder, sizeConvertor);
				} else if ("fake".equals(tagName)) {
					xItem = loadXFake(xScreenParser, screenId, xScreenFolder, sizeConvertor);
				} else if ("shortcut".equals(tagName)) {
					xItem = loadXShortcut(xScreenParser, screenId, xScreenFolder, sizeConvertor);
					if(xItem != null ) {
						// Shortcuts inside a folder are also registered with ShortcutManager. The
						// cast holds because loadXShortcut always wraps a ShortcutInfo.
						ShortcutInfo shortcutInfo = (ShortcutInfo) xItem.getItemInfo();
						ShortcutManager.getInstance().addShortcutInfo(shortcutInfo);
					}
				} 
				
				if (xItem != null && folderItemsMap != null) {
					// Children are built with the group-less loaders. The folder item reuses the
					// child's item info, image path and title and takes another sequence id.
					FolderItem folderItem = new FolderItem(SequenceUtil.getNextSequence(mContext), folderInfo.getId(), xItem.getItemInfo(), index++);
					folderItem.setImgPath(xItem.getImgPath());
					folderItem.setTitle(xItem.getTitle());
					items.add(folderItem);
					folderItemsMap.put(folderInfo.getId(), items);
				}
			}
		}
		return xscreenItem;
	}
	
	private XScreenItem loadXShortcut(XmlPullParser xScreenParser, int screenId, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
		return loadXShortcut(xScreenParser, screenId, null, xScreenFolder, sizeConvertor);
	}
	
	/**
	 * A component name is built only when both package_name and class_name are present. The intent
	 * attribute goes through Intent.parseUri; a malformed URI is logged and the intent stays null.
	 * Two sequence ids are taken, one for the screen item and one for the ShortcutInfo, and the
	 * shortcut stores the screen item's id.
	 */
	private XScreenItem loadXShortcut(XmlPullParser xScreenParser, int screenId, XGroupItem xGroupItem, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
		String pkgName = XmlUtil.getStringAttr(xScreenParser, "package_name");
		String clsName = XmlUtil.getStringAttr(xScreenParser, "class_name");
		String title = XmlUtil.getStringAttr(xScreenParser, "title");
		String img = XmlUtil.getStringAttr(xScreenParser, "img");
		String intentUri = XmlUtil.getStringAttr(xScreenParser, "intent");
		int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
		int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
		int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", 0);
		int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", 0);
		int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
		boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
		
		x = sizeConvertor.convertX(x);
		y = sizeConvertor.convertY(y);
		ComponentName cmpName = null;
		if(pkgName != null && clsName != null) {
			cmpName = new ComponentName(pkgName, clsName);
		}
		Intent intent = null;
		if(intentUri == null) {
			intent = null;
		} else {
			try {
				intent = Intent.parseUri(intentUri, 0);
			} catch (URISyntaxException e) {
				LogUtil.e(getClass(), "loadXShortcut", "Parse shortcut intent Uri error, please check!", e);
			}
		}
		String imgPath = getImgPath(xScreenFolder, img);
		int id = SequenceUtil.getNextSequence(mContext);
		int shortcutId = SequenceUtil.getNextSequence(mContext);
		ShortcutInfo shortcutInfo = new ShortcutInfo(shortcutId, cmpName);
		shortcutInfo.setContext(mContext);
		shortcutInfo.setTitle(title);
		shortcutInfo.setImgPath(imgPath);
		shortcutInfo.setIntent(intent);
		shortcutInfo.setScreenItemId(id);
		
		//存入XScreenItem
		XScreenItem xscreenItem = new XScreenItem(id, screenId, shortcutInfo); 
		xscreenItem.setZOrder(zOrder);
		xscreenItem.setXY(x, y);
		xscreenItem.setWidth(width);
		xscreenItem.setHeight(height);
		xscreenItem.setVisible(visible);
		if(xGroupItem != null) { //如果组对象不为空，说明属于组内item
			xscreenItem.setGroup(xGroupItem.getId());
		}
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadXShortcut", xscreenItem.toString());
		}
		return xscreenItem;
	}
	
	/**
	 * Copies the referenced image into the drawable resource directory and returns the copy's
	 * absolute path. Returns null when the folder or name is null, the source file is missing, or
	 * the copy fails. It is static so other classes can use it without a manager.
	 */
	public static String getImgPath(File xScreenFolder, String img) {
		String resultPath = null;
		if (xScreenFolder != null) {
			if (img != null) {
				File xImgFile = FileUtil.getXmlImgFile(xScreenFolder, img);
				if (xImgFile != null && xImgFile.exists()) {
					File imgResFile = new File(FileUtil.getDrawableResDir(), xImgFile.getName());
					imgResFile = FileUtil.genNewResDrawableFile(imgResFile);
					Assert.assertNotNull(imgResFile);
					
					// 复制图片资源到本地
					boolean copySuccess = FileUtil.copyFile(xImgFile, imgResFile);
					if (copySuccess) {
						resultPath = imgResFile.getAbsolutePath();
					}
				}
			}
		}
		return resultPath;
	}
	
	private XScreenItem loadXFake(XmlPullParser xScreenParser, int screenId, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
		return loadXFake(xScreenParser, screenId, null, xScreenFolder, sizeConvertor);
	}
	
	/**
	 * The id attribute picks a FakeInfo through FakeInfoManager.getFakeInfoByID; it defaults to -1
	 * when the attribute is absent. The lookup result is used as it is. Width and height are left
	 * unconverted.
	 */
	private XScreenItem loadXFake(XmlPullParser xScreenParser, int screenId, XGroupItem xGroupItem, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
		int fakeInfoId = XmlUtil.getIntAttr(xScreenParser, "id", -1);
		String title = XmlUtil.getStringAttr(xScreenParser, "title");
		String img = xScreenParser.getAttributeValue(null, "img");
		int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
		int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
		int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", 0);
		int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", 0);
		int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
		boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
		
		x = sizeConvertor.convertX(x);
		y = sizeConvertor.convertY(y);
		String imgPath = getImgPath(xScreenFolder, img);
		
		int id = SequenceUtil.getNextSequence(mContext);
		FakeInfo fakeInfo = FakeInfoManager.getFakeInfoByID(fakeInfoId);
		XScreenItem xscreenItem = new XScreenItem(id, screenId, fakeInfo); 
		xscreenItem.setTitle(title);
		xscreenItem.setImgPath(imgPath);
		xscreenItem.setZOrder(zOrder);
		xscreenItem.setXY(x, y);
		xscreenItem.setWidth(width);
		xscreenItem.setHeight(height);
		xscreenItem.setVisible(visible);
		if(xGroupItem != null) { //如果组对象不为空，说明属于组内item
			xscreenItem.setGroup(xGroupItem.getId());
		}
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadXFake", xscreenItem.toString());
		}
		return xscreenItem;

	}

	private XScreenItem loadXElement(XmlPullParser xScreenParser, int screenId, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) throws XmlPullParserException, IOException {
		return loadXElement(xScreenParser, screenId, null, xScreenFolder, sizeConvertor);
	}
	
	/**
	 * Unlike the app, fake and shortcut loaders, this converts width and height as well. Type
	 * TYPE_GROUP yields an XGroupItem. Some xattribute ids are rewritten into local ids, and a
	 * continue drops only that attribute, not the element. Elements newer than the current version
	 * are read in full but return null, so the caller's parser still resumes after their end tag.
	 */
	private XScreenItem loadXElement(XmlPullParser xScreenParser, int screenId, XGroupItem xGroupItem, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) throws XmlPullParserException, IOException {
		int type = XmlUtil.getIntAttr(xScreenParser, "type", 0);
		int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
		int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
		int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", sizeConvertor.getSrcDensity(), 0);
		int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", sizeConvertor.getSrcDensity(), 0);
		int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
		boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
		
		x = sizeConvertor.convertX(x);
		y = sizeConvertor.convertY(y);
		width = sizeConvertor.convertWidth(width);
		height = sizeConvertor.converHeight(height);

		int id = SequenceUtil.getNextSequence(mContext);
		XElementInfo xelement = new XElementInfo(type); 
		XScreenItem xscreenItem = null;
		if(type == XElementType.TYPE_GROUP) {
			xscreenItem = new XGroupItem(id, screenId, xelement);
		} else {
			xscreenItem = new XScreenItem(id, screenId, xelement);
		}
		
		xscreenItem.setZOrder(zOrder);
		xscreenItem.setXY(x, y);
		xscreenItem.setWidth(width);
		xscreenItem.setHeight(height);
		xscreenItem.setVisible(visible);
		if(xGroupItem != null) { //如果组对象不为空，说明属于组内item
			xscreenItem.setGroup(xGroupItem.getId());
		}
		int depth = xScreenParser.getDepth();
		List<XAttribute> xAttributList = xelement.getXAttributeList();
		// 开始循环读取xscreen.xml里的信息
		while (true) {
			int eventType = xScreenParser.next();
			//检测如果遇到结束符才退出
			if (eventType == XmlPullParser.END_TAG && xScreenParser.getDepth() <= depth
					|| eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			String tagName = xScreenParser.getName();
			
			if (eventType == XmlPullParser.START_TAG && "xattribute".equals(tagName)) {
				
				int attrId = XmlUtil.getIntAttr(xScreenParser, "id", -1);
				String attrValue = XmlUtil.getStringAttr(xScreenParser, "value");
				
				// For image attributes, the value is swapped for the local copy's path when the
				// referenced file exists and the copy succeeds.
				if (XAttribute.isImgUrlXAttribute(attrId)) {
					
					File xImgFile = FileUtil.getXmlImgFile(xScreenFolder, attrValue);
					if (xImgFile != null && xImgFile.exists()) {
						
						File imgResFile = FileUtil.genNewResDrawableFile(new File(FileUtil.getDrawableResDir(), xImgFile.getName()));
						Assert.assertNotNull(imgResFile);
						
						// 复制图片资源到本地
						boolean copySuccess = FileUtil.copyFile(xImgFile, imgResFile);
						if (copySuccess) {
							attrValue = imgResFile.getAbsolutePath();
						}
					}
				} else if (62 == attrId) {
					ItemActionInfo actionInfo = ItemActionJsonImportHelper.getItemActionInfo(attrValue);
					int appId = -1;
					if (actionInfo != null && actionInfo.componentName != null) {
						AppInfo appInfo = AppManager.getInstance().getAppInfoByCmpName(actionInfo.componentName, false);
						if (appInfo == null) {
							//尝试通过actionInfo获取
							ItemInfo itemInfo = actionInfo.getItemInfo(mContext, null, false);
							if (itemInfo != null && itemInfo instanceof AppInfo) {
								appInfo = (AppInfo) itemInfo;
							}
						} 
						if (appInfo != null) {
							appId = appInfo.getId();
						} else {
							//找不到应用，标记需要引导用户选择
							xscreenItem.setNeedGuideSelectAction(true);
						}
					}

					if (appId == -1) {
						// 应用不存在，丢弃
						continue;
					}

					// 替换成应用ID
					attrValue = Integer.toString(appId);
				} else if (65 == attrId) {
					ItemActionInfo actionInfo = ItemActionJsonImportHelper.getItemActionInfo(attrValue);
					int folderId = -1;
					// A folder is created through FolderManager only when the action parses and
					// the element's version is supported. Otherwise the attribute is dropped.
					// Child entries keep their JSON index as their position, so gaps remain: if
					// entries 0 and 2 resolve but entry 1 does not, the positions are 0 and 2.
					if (actionInfo != null && XElementType.getXElementVersion(type) <= XElementType.getCurrentXElementVersion()) {
						folderId = createXActionFolder(actionInfo.title).getId();
					}
					
					if (folderId == -1) {
						// 文件夹生成失败，丢弃该控件
						continue;
					}
					
					// 再把普通的appItem放进去
					List<ItemActionInfo> folderItemList = actionInfo.folderItemList;
					if (folderItemList != null) {
						// A final copy so the Runnable below can capture the folder id.
						final int newFolderId = folderId;
						List<FolderItem> folderItems = new ArrayList<FolderItem>();
						for (int i = 0; i < folderItemList.size(); i++) {
							ItemActionInfo itemActionInfo = folderItemList.get(i);
							ItemInfo itemInfo = itemActionInfo.getItemInfo(mContext, xScreenFolder, true);
							if (itemInfo != null) {
								FolderItem folderItem = new FolderItem(SequenceUtil.getNextSequence(LauncherApplication.getInstance()), folderId, itemInfo, i);
								//在UI线程中延时保存
								folderItems.add(folderItem);
							}
						}
						// The folder items are built here, but they are handed to
						// FolderItemManager later, on the UI thread.
						TaskManager.execTaskOnUIThread(new Runnable() {
							
							@Override
							public void run() {
								FolderItemManager.getInstance().addFolderItemList(folderItems, newFolderId);
								
							}
						});
					}
					attrValue = Integer.toString(folderId);
				} else if (64 == attrId) {
					// For id 64, the action needs both an intent and a title. Without them, the
					// attribute is dropped without marking the element for guidance; with them, a
					// missing shortcut sets the guidance flag.
					ItemActionInfo actionInfo = ItemActionJsonImportHelper.getItemActionInfo(attrValue);
					int shortcutId = -1;
					if (actionInfo != null) {
						if (actionInfo.intent != null && actionInfo.title != null) {
							ShortcutInfo shortcutInfo = null;
							ItemInfo itemInfo = actionInfo.getItemInfo(mContext, null, false);
							if (itemInfo != null && itemInfo instanceof ShortcutInfo) {
								shortcutInfo = (ShortcutInfo) itemInfo;
							}
							if (shortcutInfo != null) {
								shortcutId = shortcutInfo.getId();
							} else {
								//找不到快捷方式，标记需要引导用户选择
								xscreenItem.setNeedGuideSelectAction(true);
							}
						}
					}
					if (shortcutId == -1) {
						// 没有生成shortCut，丢弃
						continue;
					}
					// 替换成快捷键ID
					attrValue = Integer.toString(shortcutId);
				}
				
				// The attribute is tied to this element's item id.
				XAttribute xattribute = new XAttribute(id, attrId, attrValue);
				xAttributList.add(xattribute);
			} 
		}
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadXElement", xscreenItem.toString());
		}
		// The version check comes last, so the element's subtree has been fully read before it can
		// be discarded.
		int xElementVersion = XElementType.getXElementVersion(type);
		int currentXElementVersion = XElementType.getCurrentXElementVersion();
		if (xElementVersion > currentXElementVersion) {
			xscreenItem = null;
		}
		return xscreenItem;
	}

	/**
	 * Takes an id from the application-wide sequence and registers the folder with FolderManager
	 * right away, before the element itself is known to be kept.
	 */
	private FolderInfo createXActionFolder(String folderTitle) {
		int folderId = SequenceUtil.getNextSequence(LauncherApplication.getInstance());
		FolderInfo folderInfo = new FolderInfo(folderId, 0);
		folderInfo.setFolderTitle(folderTitle);
		FolderManager.getInstance().addFolder(folderInfo);
		return folderInfo;
	}

	private XScreenItem loadXAppWidget(XmlPullParser xScreenParser, int screenId, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
		return loadXAppWidget(xScreenParser, screenId, null, xScreenFolder, sizeConvertor);
	}
	
	/**
	 * The widget info is created through the launcher activity's AppWidgetHost, so the launcher
	 * must be reachable through LauncherApplication. The info is registered with
	 * AppWidgetInfoManager before the screen item is built. Width and height are not converted.
	 */
	private XScreenItem loadXAppWidget(XmlPullParser xScreenParser, int screenId, XGroupItem xGroupItem, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
		String pkgName = XmlUtil.getStringAttr(xScreenParser, "package_name");
		String clsName = XmlUtil.getStringAttr(xScreenParser, "class_name");
		String img = xScreenParser.getAttributeValue(null, "img");
		int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
		int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
		int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", 0);
		int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", 0);
		int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
		boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
		x = sizeConvertor.convertX(x);
		y = sizeConvertor.convertY(y);
		
		int id = SequenceUtil.getNextSequence(mContext);
		ComponentName cmpName = new ComponentName(pkgName, clsName);
		String imgPath = getImgPath(xScreenFolder, img);
		LauncherActivity launcher = LauncherApplication.getInstance().getLauncher();
		AppWidgetInfo appWidgetInfo = AppWidgetInfoManager.getInstance().createAppWidgetInfo(mContext, launcher.getAppWidgetHost(), new ComponentName(pkgName, clsName));
		appWidgetInfo.setScreenItemId(id);
		appWidgetInfo.setImgPath(imgPath);
		AppWidgetInfoManager.getInstance().addAppWidgetInfo(appWidgetInfo);
		
		XScreenItem xscreenItem = new XScreenItem(id, screenId, appWidgetInfo); 
		xscreenItem.setZOrder(zOrder);
		xscreenItem.setXY(x, y);
		xscreenItem.setWidth(width);
		xscreenItem.setHeight(height);
		xscreenItem.setVisible(visible);
		if(xGroupItem != null) { //如果组对象不为空，说明属于组内item
			xscreenItem.setGroup(xGroupItem.getId());
		}
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadXAppWidget", xscreenItem.toString());
		}
		return xscreenItem;
	}

	private XScreenItem loadXApp(XmlPullParser xScreenParser, int screenId, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
		return loadXApp(xScreenParser, screenId, null, xScreenFolder, sizeConvertor);
	}
	
	/**
	 * Looks up the app by component name. If none is found, it creates one through AppUtil, sets
	 * its state to 0 and registers it with AppManager, so the returned item always carries an
	 * AppInfo.
	 */
	private XScreenItem loadXApp(XmlPullParser xScreenParser, int screenId,XGroupItem xGroupItem, File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
		String pkgName = XmlUtil.getStringAttr(xScreenParser, "package_name");
		String clsName = XmlUtil.getStringAttr(xScreenParser, "class_name");
		String title = XmlUtil.getStringAttr(xScreenParser, "title");
		String img = xScreenParser.getAttributeValue(null, "img");
		int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
		int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
		int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", 0);
		int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", 0);
		int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
		boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
		x = sizeConvertor.convertX(x);
		y = sizeConvertor.convertY(y);
		
		int id = SequenceUtil.getNextSequence(mContext);
		ComponentName cmpName = new ComponentName(pkgName, clsName);
		String imgPath = getImgPath(xScreenFolder, img);
		
		AppInfo appInfo = AppManager.getInstance().getAppInfoByCmpName(cmpName, true);
		if (appInfo == null) {
			appInfo = AppUtil.createAppInfo(mContext, cmpName);
			appInfo.setState(0);

			AppManager.getInstance().addApp(appInfo);
		}
		//存入XScreenItem
		XScreenItem xscreenItem = new XScreenItem(id, screenId, appInfo);
		xscreenItem.setZOrder(zOrder);
		xscreenItem.setXY(x, y);
		xscreenItem.setWidth(width);
		xscreenItem.setHeight(height);
		xscreenItem.setTitle(title);
		xscreenItem.setImgPath(imgPath);
		xscreenItem.setVisible(visible);
		if(xGroupItem != null) { //如果组对象不为空，说明属于组内item
			xscreenItem.setGroup(xGroupItem.getId());
		}
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadXApp", xscreenItem.toString());
		}

		return xscreenItem;
	}
	
	/**
	 * True unless some direct entry of the local package directory contains an xscreen.xml. Plain
	 * files among the entries never match, and a missing directory counts as empty.
	 */
	public boolean isLocalXPacakgeEmpty() {
		boolean isEmpty = true;
		File localXPackageDir = FileUtil.getLocalXPackageDir();
		if (localXPackageDir.exists()) {
			File[] localTemplates = localXPackageDir.listFiles();//每个模板一个文件夹
			if (localTemplates != null && localTemplates.length > 0) {
				for (File localTemplate : localTemplates) {
					File xscreenFile = new File(localTemplate, XSCREEN_SETTING_FILE_NAME);//判断是否有文件存在
					if (xscreenFile.exists()) {
						isEmpty = false;
						break;
					}
				}
			}
		}
		return isEmpty;
	}

	public boolean saveTemplate(XScreen xScreen) {
		return mXPackageExportTool.saveTemplate(xScreen);
	}
	
	public boolean newTemplate(XScreen xScreen) {
		return mXPackageExportTool.newTemplate(xScreen);
	}
	
	/**
	 * Builds a fixed name inside the export tool's temp directory; this method neither creates nor
	 * checks the file.
	 */
	public static File getTempXScreenPreviewFile() {
		File xPackageTempDir = XPackageExportTool.getXPackageTempDir();
		File previewImg = new File(xPackageTempDir, "exported_xscreen_preview");
		return previewImg;
	}
	
	/**
	 * Names of the package manifest and the per-screen layout file that the lookups above search
	 * for.
	 */
	public static final String XPKG_SETTING_FILE_NAME = "manifest.xml";
	public static final String XSCREEN_SETTING_FILE_NAME = "xscreen.xml";
	
	public static final String RESOURCE_FOLDER_NAME = "res";
	public static final String DRAWABLE_FOLDER_NAME = "drawable";
	public static final String IMG_FILE_SUFFIX = ".png";
	public static final String IMG_REFERENCE_PREFIX = "@drawable/";
	public static final String XPACKAGE_TEMP_DIR_NAME = "temp";
	
	public static final String VERSION_CODE_FILE_NAME = "version_code.txt";
	
	/**
	 * 获取当前内置xpackage的版本号，若不存在返回0, (读取xpackages/version_code.txt)
	 */
	public static int getCurrentDefaultXpackageVersionCode(Context context) {
		Assert.assertNotNull(context);
		
		int versionCode = 0;
		AssetManager assetManager = context.getResources().getAssets();
		String folderPath = "xpackages";
		String filePath = folderPath + File.separator + VERSION_CODE_FILE_NAME;

		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(filePath);

			ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[64];
				int numBytesRead;
				// read returns -1 only at end of stream, so a zero-byte read keeps looping instead
				// of ending early.
				while ((numBytesRead = inputStream.read(buffer)) >= 0) {
					contentStream.write(buffer, 0, numBytesRead);
				}
				String versionCodeString = new String(contentStream.toByteArray());
				if(!TextUtils.isEmpty(versionCodeString)) {
					try {
						// Surrounding whitespace is trimmed; any other non-numeric content
						// makes valueOf throw. That is caught and 0 is returned, as it is when the
						// asset is missing.
						versionCode = Integer.valueOf(versionCodeString.trim());
					} catch (Exception e) {
						LogUtil.e(XPackageManager.class, "getCurrentDefaultXpackageVersionCode", "", e);
					}
				}
			} finally {
				contentStream.close();
			}
		} catch (Exception e) {
			LogUtil.e(XPackageManager.class, "getCurrentDefaultXpackageVersionCode", "", e);
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return versionCode;
	}
	
	/**
	 * Skips nulls, so loaders that return null leave no gaps in the attribute list.
	 */
	public static void safeAdd(List<XAttribute> xAttributes, XAttribute xAttribute) {
		if (xAttribute != null) {
			xAttributes.add(xAttribute);
		}
	}
	
	/**
	 * Skips nulls, so dropped or unsupported items leave no gaps in the screen item list.
	 */
	public static void safeAdd(List<XScreenItem> xScreenItems, XScreenItem xScreenItem) {
		if (xScreenItem != null) {
			xScreenItems.add(xScreenItem);
		}
	}
}
