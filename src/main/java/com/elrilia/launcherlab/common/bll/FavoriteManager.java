/*
 * Builds the launcher's first database content from bundled defaults. loadDefaultXPackage copies
 * the asset folder "xpackages" into the launcher data directory, and records the package version
 * only when no I/O error stopped the copy. loadAppInfoList, then loadFavorites, fill the in-memory
 * lists below from the default favorites XML and from each xscreen setting file; saveFavorites2DB
 * and saveAppInfoList2DB then insert those lists into SQLite tables. Lookups during parsing search
 * mAppInfoList, so loadAppInfoList must run first. loadApp and loadXApp append placeholder apps to
 * that list, so saving apps after loading favorites stores them too.
 */
package com.elrilia.launcherlab.common.bll;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.util.Xml;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.Param;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XGroupItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.common.utils.XmlUtil;
import com.elrilia.launcherlab.common.xpackage.json.ItemActionInfo;
import com.elrilia.launcherlab.common.xpackage.json.ItemActionJsonImportHelper;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Create and publish Launcher DateBase Items With Defult XPakage
 * <br/>
 * 功能简述：为launcher数据库创建默认item
 */
public class FavoriteManager {

    /**
     * Used for resources, styled attributes, the id sequence and shared preferences throughout
     * parsing.
     */
    private Context mContext = null;
    /**
     * Passed to AppWidgetInfoManager each time an app_widget tag is parsed, on both normal and x
     * screens.
     */
    private AppWidgetHost mAppWidgetHost = null;
    /**
     * Set by copyAssets when an I/O error stops the copy.
     */
    private boolean mCopyAssetsFailed = false;
    /**
     * Apps known to this run. loadAppInfoList fills it, and loadApp and loadXApp add placeholder
     * entries for components not found in it. Lookups scan it in order and take the first entry
     * whose component matches.
     */
    private List<AppInfo> mAppInfoList = new ArrayList<AppInfo>();
    /**
     * Dock entries in tag order; each item's index is its position in this list. loadDockDefault
     * clears it.
     */
    private List<DockItem> mDockItemList = new ArrayList<DockItem>();
    /**
     * Settings keyed by parameter name, so a later put with the same name replaces the earlier
     * one. For example, a global "screen_row" param is replaced by the one loadWorkspaceDefault
     * builds when the workspace tag comes after it.
     */
    private Map<String, Param> mSettingParamMap = new HashMap<String, Param>();
    /**
     * Holds both plain Screen and XScreen objects. Each screen's index is the list size at the
     * moment it is added, so indexes run 0, 1, 2 in document order across both kinds.
     */
    private List<Screen> mScreenList = new ArrayList<Screen>();
    /**
     * Items placed on plain screens by loadScreen's handlers; written to screen_item with widget
     * and folder companion rows.
     */
    private List<ScreenItem> mScreenItemList = new ArrayList<ScreenItem>();
    /**
     * Items of x screens, including group items and their children. Written to x_screen_item by
     * saveXScreenItems2DB.
     */
    private List<XScreenItem> mXScreenItemList = new ArrayList<XScreenItem>();
    /**
     * Rebuilt by loadAppdrawerDefault from the apps with state 1, in sorted order.
     */
    private List<AppdrawerItem> mAppdrawerItemList = new ArrayList<AppdrawerItem>();
    /**
     * Only folders created for xelement action attributes land here; folders placed directly on
     * screens travel inside their screen items instead.
     */
    private List<FolderInfo> mFolderInfoList = new ArrayList<FolderInfo>();
    /**
     * Only shortcuts created for xelement action attributes land here; shortcut tags on x screens
     * keep their ShortcutInfo inside the XScreenItem.
     */
    private List<ShortcutInfo> mShortcutInfoList = new ArrayList<ShortcutInfo>();

    /**
     * Stores both references without checks; a null host reaches createAppWidgetInfo unchanged
     * when widgets are parsed.
     */
    public FavoriteManager(Context context, AppWidgetHost appWidgetHost) {
        mContext = context;
        mAppWidgetHost = appWidgetHost;
    }

    /**
     * 将默认xpackage从Asset复制到launcher数据目录
     */
    public void loadDefaultXPackage() {
        // Logging of each step is gated by LogUtil.isLogOpen, as elsewhere in this class.
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadDefaultXPackage", null);
        }
        // Cleared first so a failure from an earlier call does not block the version record of
        // this one.
        mCopyAssetsFailed = false;
        // Copies the asset folder "xpackages" into a folder of the same name under
        // FileUtil.getLauncherDataDir, recursing into sub-folders.
        copyAssets(mContext, "xpackages", "xpackages");
        // Runs whether or not the copy succeeded.
        new XPackageManager(mContext).creatLocalXPackageFolder();
        // The current version code is recorded only when no I/O error stopped the copy, so an
        // incomplete copy is made again on a later run.
        if (!mCopyAssetsFailed) {
            setDefaultXpackageNewVersion();
        }
    }

    /**
     * 将Assets中的文件复制到特定的目录中.(输入外部私有目录文件夹)
     * <br/>功能简述: Copy默认目录到指定目录.
     * <br/>功能详细描述: 将Assets中的文件复制到特定的目录中.(输入外部私有目录文件夹),非xml文件复制后去除扩展名
     */
    private void copyAssets(Context context, String assetDir, String outDir) {
        // These asserts throw an Error, not an exception, on a null argument.
        Assert.assertNotNull(context);
        Assert.assertNotNull(assetDir);
        Assert.assertNotNull(outDir);

        AssetManager assetManager = context.getResources().getAssets();
        // Every recursion level joins outDir to this same root, so outDir is always a path
        // relative to the launcher data directory.
        File fileRootDir = FileUtil.getLauncherDataDir();
        File outDirFile = new File(fileRootDir, outDir);
        // When the folder is missing and cannot be created, nothing at this level is copied and
        // the error is only logged.
        if (!outDirFile.exists() && !outDirFile.mkdirs()) {
            LogUtil.e(FileUtil.class, "copyAssets", "Create out direction error! fail to copy files");
        } else {
            try {
                // Lists the entry names directly under assetDir; an empty assetDir lists the asset
                // root.
                String[] assetFiles = assetManager.list(assetDir);
                for (String assetFile : assetFiles) {
                    // An entry whose name contains a dot is copied as a file; any name without a
                    // dot is treated as a folder and recursed into.
                    if (assetFile.contains(".")) { //为文件
                        String outFileName = null;
                        // XML files keep their full name; any other file is written under the name
                        // FileUtil.getFileNameWithoutExt returns for it.
                        if (FileUtil.isXmlFile(assetFile)) {
                            outFileName = assetFile;
                        } else {
                            outFileName = FileUtil.getFileNameWithoutExt(assetFile);
                        }
                        File outFile = new File(outDirFile, outFileName);
                        // An existing output file is deleted first so the asset fully replaces it.
                        if (outFile.exists()) {
                            outFile.delete();
                        }
                        // A host that lists nested entries ("2/0/xscreen.xml") needs their folders.
                        outFile.getParentFile().mkdirs();

                        InputStream in = null;
                        // With an empty assetDir the entry sits at the asset root and is opened by
                        // its bare name. Otherwise the path is joined, e.g. "xpackages" and
                        // "a.xml" open "xpackages/a.xml".
                        if (assetDir.length() == 0) {
                            in = assetManager.open(assetFile);
                        } else {
                            in = assetManager.open(assetDir + File.separator + assetFile);
                        }

                        OutputStream out = null;
                        // Copies in 1024-byte chunks until read returns -1. The finally block
                        // closes the input even when the output stream cannot be opened, because
                        // out is then still null.
                        try {
                            out = new FileOutputStream(outFile);
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        }
                    } else { //为文件夹
                        // Recursion keeps source and output paths parallel. For example, folder
                        // "2" under "xpackages" is copied by copyAssets(context, "xpackages/2",
                        // "xpackages/2").
                        if (assetDir.length() == 0) {
                            copyAssets(context, assetFile, outDir + File.separator + assetFile);
                        } else {
                            copyAssets(context, assetDir + File.separator + assetFile, outDir + File.separator
                                    + assetFile);
                        }
                    }
                }
            } catch (IOException e) {
                mCopyAssetsFailed = true;
                LogUtil.e(FileUtil.class, "copyAssets", e.getMessage(), e);
            }
        }

    }

    /**
     * Clears and rebuilds the list, so calling it after loadFavorites drops the placeholder apps
     * that parsing added.
     */
    public void loadAppInfoList() {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadAppInfoList", null);
        }
        List<ResolveInfo> appList = AppUtil.getAppList(mContext);
        mAppInfoList.clear();
        for (ResolveInfo resolveInfo : appList) {
            AppInfo appInfo = AppUtil.createAppInfo(mContext, resolveInfo);
            mAppInfoList.add(appInfo);
        }
    }

    public void saveAppInfoList2DB(SQLiteDatabase db) {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "saveAppInfoList2DB", null);
        }
        // All inserts share one transaction. setTransactionSuccessful is reached only when the
        // loop finishes, so an exception rolls every row back. A single failed insert, which
        // returns -1, is only logged, and the rest still commit.
        try {
            //插入的数据太多，采用事务处理
            db.beginTransaction();
            for (AppInfo appInfo : mAppInfoList) {
                ContentValues values = appInfo.genContentValues();
                if (db.insert("app", null, values) <= 0) {
                    LogUtil.e(
                            getClass(),
                            "saveAppInfoList2DB",
                            MessageFormat.format("Insert {0} to DB error, please check!", appInfo));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void loadFavorites() {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadFavorites", null);
        }
        // The whole default layout comes from the XML resource R.xml.defualt_favorite.
        XmlResourceParser favoritesParser = mContext.getResources().getXml(R.xml.defualt_favorite);
        // For an XmlResourceParser this attribute set follows the parser, so each later
        // obtainStyledAttributes call reads the attributes of whatever tag the parser is on.
        AttributeSet favoritesAttrs = Xml.asAttributeSet(favoritesParser);
        try {
            XmlUtil.beginDocument(favoritesParser);
            // 通过递归解析Favorite中的信息
            int depth = favoritesParser.getDepth();
            while (true) {
                int type = favoritesParser.next();
                if (type == XmlPullParser.END_TAG && favoritesParser.getDepth() <= depth
                        || type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                String tagName = favoritesParser.getName();
                // "favorite" tags, start or end, are passed over. Each section handler below reads
                // its own subtree up to its closing tag, so this loop resumes after the section.
                if ("favorite".equals(tagName)) {
                    //Nothing
                } else if (type == XmlPullParser.START_TAG) {
                    if ("global".equals(tagName)) {
                        loadGlobalParams(favoritesParser, favoritesAttrs);
                    } else if ("workspace".equals(tagName)) {
                        loadWorkspaceDefault(favoritesParser, favoritesAttrs);
                    } else if ("dock".equals(tagName)) {
                        loadDockDefault(favoritesParser, favoritesAttrs);
                    } else if ("appdrawer".equals(tagName)) {
                        loadAppdrawerDefault(favoritesParser, favoritesAttrs);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(getClass(), "loadFavorites", e.getMessage(), e);
        } finally {
            if (favoritesParser != null) {
                favoritesParser.close();
            }
        }
    }

    public void saveFavorites2DB(SQLiteDatabase db) {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "saveFavorites2DB", null);
        }
        // Each helper runs its own transaction, so tables written before a failing step stay
        // committed.
        saveSettingParam2DB(db);
        saveDockItems2DB(db);
        saveAppdraweItems2DB(db);
        saveScreens2DB(db);
        saveFolders2DB(db);
        saveShortcuts2DB(db);
        saveScreenItems2DB(db);
        saveXScreenItems2DB(db);
    }

    private void saveShortcuts2DB(SQLiteDatabase db) {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "saveShortcuts2DB", null);
        }
        try {
            //插入的数据太多，采用事务处理
            db.beginTransaction();
            // Inserts the shortcuts created for xelement action attributes; a failed insert is
            // logged and the loop continues.
            for (ShortcutInfo shortcut : mShortcutInfoList) {
                ContentValues values = shortcut.genContentValues();
                if (db.insert("shortcut", null, values) <= 0) {
                    LogUtil.e(getClass(), "saveShortcuts2DB",
                            MessageFormat.format("Insert {0} to DB error, please check!", shortcut));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveFolders2DB(SQLiteDatabase db) {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "saveFolders2DB", null);
        }
        try {
            //插入的数据太多，采用事务处理
            db.beginTransaction();
            // Inserts the folders created for xelement action attributes; folders placed directly
            // on screens are written by the screen item savers instead.
            for (FolderInfo folderInfo : mFolderInfoList) {
                ContentValues values = folderInfo.genContentValues();
                if (db.insert("folder", null, values) <= 0) {
                    LogUtil.e(getClass(), "saveFolders2DB",
                            MessageFormat.format("Insert {0} to DB error, please check!", folderInfo));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveXScreenItems2DB(SQLiteDatabase db) {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "saveXScreenItems2DB", null);
        }
        try {
            //插入的数据太多，采用事务处理
            db.beginTransaction();
            // The item row is written first; its companion rows follow only when that insert
            // returned a positive row id.
            for (XScreenItem xScreenItem : mXScreenItemList) {
                ContentValues values = xScreenItem.genContentValues();
                if (db.insert("x_screen_item", null, values) <= 0) {
                    LogUtil.e(getClass(), "saveScreenItems2DB",
                            MessageFormat.format("Insert ScreenItem[{0}] to DB error, please check!", xScreenItem));
                } else {
                    // The item type decides which companion table to fill, and the cast relies on
                    // it. Type 4 carries an AppWidgetInfo, 7 a ShortcutInfo, 5 and 6 an
                    // XElementInfo whose attributes each become one x_attribute row, and 3 a
                    // FolderInfo. Companion insert results are not checked.
                    if (4 == xScreenItem.getItemType()) {
                        AppWidgetInfo appWidgetInfo = (AppWidgetInfo) xScreenItem.getItemInfo();
                        values = appWidgetInfo.genContentValues();
                        db.insert("widget_item", null, values);
                    } else if (7 == xScreenItem.getItemType()) {
                        ShortcutInfo shortcutInfo = (ShortcutInfo) xScreenItem.getItemInfo();
                        values = shortcutInfo.genContentValues();
                        db.insert("shortcut", null, values);
                    } else if (5 == xScreenItem.getItemType()
                            || 6 == xScreenItem.getItemType()) {
                        //记录到attribute表中
                        XElementInfo xElementInfo = (XElementInfo) xScreenItem.getItemInfo();
                        List<XAttribute> xAttrList = xElementInfo.getXAttributeList();
                        for (XAttribute xAttribute : xAttrList) {
                            db.insert("x_attribute", null, xAttribute.genContentValues());
                        }
                    } else if (3 == xScreenItem.getItemType()) {
                        FolderInfo folderInfo = (FolderInfo) xScreenItem.getItemInfo();
                        db.insert("folder", null, folderInfo.genContentValues());
                    }
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveScreenItems2DB(SQLiteDatabase db) {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "saveScreenItems2DB", null);
        }
        try {
            //插入的数据太多，采用事务处理
            db.beginTransaction();
            for (ScreenItem screenItem : mScreenItemList) {
                // Unlike the other savers, screen items need the context to build their values.
                ContentValues values = screenItem.genContentValues(mContext);
                if (db.insert("screen_item", null, values) <= 0) {
                    LogUtil.e(getClass(), "saveScreenItems2DB",
                            MessageFormat.format("Insert ScreenItem[{0}] to DB error, please check!", screenItem));
                } else {
                    // Type 4 items carry an AppWidgetInfo written to widget_item, and type 3 items
                    // carry a FolderInfo written to folder. Other types get no companion row.
                    if (4 == screenItem.getItemType()) {
                        AppWidgetInfo appWidgetInfo = (AppWidgetInfo) screenItem.getItemInfo();
                        values = appWidgetInfo.genContentValues();
                        db.insert("widget_item", null, values);
                    } else if (3 == screenItem.getItemType()) {
                        FolderInfo folderInfo = (FolderInfo) screenItem.getItemInfo();
                        values = folderInfo.genContentValues();
                        db.insert("folder", null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveScreens2DB(SQLiteDatabase db) {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "saveScreens2DB", null);
        }
        try {
            //插入的数据太多，采用事务处理
            db.beginTransaction();
            for (Screen screenInfo : mScreenList) {
                ContentValues values = screenInfo.genContentValues();
                // An XScreen gets a second row in x_screen, but only after its screen row was
                // inserted.
                long rowId = db.insert("screen", null, values);
                if (rowId <= 0) {
                    LogUtil.e(getClass(), "saveScreens2DB",
                            MessageFormat.format("Insert Screen[{0}] to DB error, please check!", screenInfo));
                } else {
                    if (screenInfo instanceof XScreen) {
                        XScreen xScreenInfo = (XScreen) screenInfo;
                        values = xScreenInfo.genXScreenContentValues();
                        if (db.insert("x_screen", null, values) <= 0) {
                            LogUtil.e(getClass(), "saveScreens2DB",
                                    MessageFormat.format("Insert XScreen[{0}] to DB error, please check!", xScreenInfo));
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveAppdraweItems2DB(SQLiteDatabase db) {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "saveAppdraweItems2DB", null);
        }
        try {
            //插入的数据太多，采用事务处理
            db.beginTransaction();
            for (AppdrawerItem appdrawerItem : mAppdrawerItemList) {
                ContentValues values = appdrawerItem.genContentValues();
                if (db.insert("appdrawer_item", null, values) <= 0) {
                    LogUtil.e(getClass(), "saveAppdraweItems2DB",
                            MessageFormat.format("Insert AppdrawerItem[{0}] to DB error, please check!", appdrawerItem));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存Param至数据库中
     */
    private void saveSettingParam2DB(SQLiteDatabase db) {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "saveSettingParam2DB", null);
        }
        try {
            //插入的数据太多，采用事务处理
            db.beginTransaction();
            // HashMap iteration order is unspecified, so rows go in no fixed order, one per
            // distinct parameter name.
            for (Param param : mSettingParamMap.values()) {
                ContentValues values = param.genContentValues();
                if (db.insert("launcher_setting", null, values) <= 0) {
                    LogUtil.e(getClass(), "saveSettingParam2DB",
                            MessageFormat.format("Insert Param[{0}] to DB error, please check!", param));
                } else {
                    if (LogUtil.isLogOpen()) {
                        LogUtil.i(getClass(), "saveSettingParam2DB", MessageFormat.format("Insert Param[{0}] to DB.",
                                param));
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveDockItems2DB(SQLiteDatabase db) {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "saveDockItems2DB", null);
        }
        try {
            //插入的数据太多，采用事务处理
            db.beginTransaction();
            for (DockItem dockItem : mDockItemList) {
                ContentValues values = dockItem.genContentValues();
                if (db.insert("dock_item", null, values) <= 0) {
                    LogUtil.e(getClass(), "saveDockItems2DB",
                            MessageFormat.format("Insert DockItem[{0}] to DB error, please check!", dockItem));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * <br>功能简述:加载全局参数
     */
    private void loadGlobalParams(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs)
            throws XmlPullParserException, IOException {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadGlobalParams", null);
        }
        // Reads "param" children until the end tag at or above the global tag's depth, which
        // closes the section.
        int depth = favoritesParser.getDepth();
        while (true) {
            int type = favoritesParser.next();
            if (type == XmlPullParser.END_TAG && favoritesParser.getDepth() <= depth) {
                break;
            }

            final String name = favoritesParser.getName();
            // Bound to the current tag through the shared attribute set, so the values belong to
            // the param tag being read.
            TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
            if (type == XmlPullParser.START_TAG && tagAttrs != null && "param".equals(name)) {
                String paramName = tagAttrs.getString(R.styleable.launcher_param_name);
                // A missing type defaults to 1 and a missing module to -1. A missing name gives a
                // null map key.
                int paramType = tagAttrs.getInt(R.styleable.launcher_param_type, 1);
                int moduleId = tagAttrs.getInt(R.styleable.launcher_module, -1);
                String value = tagAttrs.getString(R.styleable.launcher_param_value);
                Param param = new Param(paramName, paramType, moduleId, value);
                // Keyed by name, so a repeated parameter name keeps the last value read.
                mSettingParamMap.put(paramName, param);
                LogUtil.i(getClass(), "loadGlobalParams", param.toString());
            }
        }
    }

    /**
     * 加载默认Dock数组配置
     */
    private void loadDockDefault(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs)
            throws XmlPullParserException, IOException {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadDockDefault", null);
        }
        // The count comes from the dock tag itself. Without it the cap is 0 and no dock item is
        // added.
        TypedArray styleArray = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
        int dockItemCount = styleArray.getInt(R.styleable.launcher_count, 0);
        int depth = favoritesParser.getDepth();
        // Clears the list so a second dock section replaces the first rather than appending.
        mDockItemList.clear();
        while (true) {
            int type = favoritesParser.next();
            if (type == XmlPullParser.END_TAG && favoritesParser.getDepth() <= depth) {
                break;
            }

            final String name = favoritesParser.getName();
            TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
            // Once the list holds count items, further fake and app tags are ignored.
            if (type == XmlPullParser.START_TAG && tagAttrs != null && mDockItemList.size() < dockItemCount) {
                if ("fake".equals(name)) {
                    // The sequence value is taken before the tag is known to yield an item.
                    int id = SequenceUtil.getNextSequence(mContext);
                    int fakeInfoId = tagAttrs.getInteger(R.styleable.launcher_id, -1);
                    // The index is the current list size, so indexes stay contiguous. For example,
                    // fake, missing app, app gives indexes 0 and 1.
                    int index = mDockItemList.size();
                    FakeInfo fakeInfo = FakeInfoManager.getFakeInfoByID(fakeInfoId);
                    DockItem dockItem = new DockItem(id, fakeInfo, index);
                    mDockItemList.add(dockItem);
                    if (LogUtil.isLogOpen()) {
                        LogUtil.i(getClass(), "loadDockDefault", dockItem.toString());
                    }
                } else if ("app".equals(name)) {
                    int id = SequenceUtil.getNextSequence(mContext);
                    String pkgName = tagAttrs.getString(R.styleable.launcher_package_name);
                    String clsName = tagAttrs.getString(R.styleable.launcher_class_name);
                    // Only entries with state 1 are matched, so an app not found that way is left
                    // out of the dock.
                    AppInfo appInfo = getInstalledAppInfoByCmpName(new ComponentName(pkgName, clsName));
                    if (appInfo != null) {
                        int index = mDockItemList.size();
                        DockItem dockItem = new DockItem(id, appInfo, index);
                        mDockItemList.add(dockItem);
                        if (LogUtil.isLogOpen()) {
                            LogUtil.i(getClass(), "loadDockDefault", dockItem.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载默认主屏幕数组配置
     */
    private void loadWorkspaceDefault(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs)
            throws XmlPullParserException, IOException {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadWorkspaceDefault", null);
        }
        // Row and column come from the workspace tag, falling back to the integer resources. They
        // are stored as type 1 params and replace any global param of the same name.
        TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
        int defRow = mContext.getResources().getInteger(R.integer.def_screen_row);
        int defCol = mContext.getResources().getInteger(R.integer.def_screen_col);
        int row = tagAttrs.getInt(R.styleable.launcher_row, defRow);
        int col = tagAttrs.getInt(R.styleable.launcher_col, defCol);
        Param paramRow = new Param("screen_row", 1, row);
        Param paramCol = new Param("screen_col", 1, col);
        mSettingParamMap.put("screen_row", paramRow);
        mSettingParamMap.put("screen_col", paramCol);
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadWorkspaceDefault", "paramRow=" + paramRow);
            LogUtil.i(getClass(), "loadWorkspaceDefault", "paramCol=" + paramCol);
        }

        int depth = favoritesParser.getDepth();
        while (true) {
            int type = favoritesParser.next();
            if (type == XmlPullParser.END_TAG && favoritesParser.getDepth() <= depth) {
                break;
            }
            String tagName = favoritesParser.getName();
            // Screens and x screens are appended to mScreenList in the order their tags appear.
            if (type == XmlPullParser.START_TAG) {
                if ("screen".equals(tagName)) {
                    loadScreen(favoritesParser, favoritesAttrs);
                } else if ("xscreen".equals(tagName)) {
                    loadXScreen(favoritesParser, favoritesAttrs);
                }
            }
        }
    }

    private void loadScreen(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs)
            throws XmlPullParserException, IOException {
        TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
        // The home flag defaults to false when the tag omits it.
        boolean isHomeScreen = tagAttrs.getBoolean(R.styleable.launcher_is_home_screen, false);

        // The screen id comes from the same sequence as item ids. The child handlers receive it to
        // link their items to this screen.
        int screenId = SequenceUtil.getNextSequence(mContext);
        int index = mScreenList.size();
        Screen screen = new Screen(screenId, index);
        screen.setHomeScreen(isHomeScreen);
        mScreenList.add(screen);
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadScreen", screen.toString());
        }

        int depth = favoritesParser.getDepth();
        while (true) {
            int type = favoritesParser.next();
            if (type == XmlPullParser.END_TAG && favoritesParser.getDepth() <= depth) {
                break;
            }

            final String tagName = favoritesParser.getName();
            // loadAppGroup is the only handler here that consumes its own subtree. The others read
            // just the current tag, so any child tags of theirs are met by this loop as screen
            // items.
            if (type == XmlPullParser.START_TAG) {
                if ("app".equals(tagName)) {
                    loadApp(favoritesParser, favoritesAttrs, screenId);
                } else if ("app_widget".equals(tagName)) {
                    loadAppWidget(favoritesParser, favoritesAttrs, screenId);
                } else if ("app_group".equals(tagName)) {
                    loadAppGroup(favoritesParser, favoritesAttrs, screenId);
                } else if ("fake".equals(tagName)) {
                    loadFake(favoritesParser, favoritesAttrs, screenId);
                } else if ("folder".equals(tagName)) {
                    loadFolder(favoritesParser, favoritesAttrs, screenId);
                }
            }
        }
    }

    private void loadFolder(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs, int screenId) {
        TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
        int cellX = tagAttrs.getInt(R.styleable.launcher_cell_x, 0);
        int cellY = tagAttrs.getInt(R.styleable.launcher_cell_y, 0);
        // The title is a string resource; with no resource id, the title stays null.
        int titleRes = tagAttrs.getResourceId(R.styleable.launcher_title, 0);
        String title = null;
        if (titleRes != 0) {
            title = mContext.getResources().getString(titleRes);
        }
        int folderId = SequenceUtil.getNextSequence(mContext);
        // The folder id and the screen item id below are two separate sequence values.
        FolderInfo folderInfo = new FolderInfo(folderId, 0);
        folderInfo.setFolderTitle(title);

        int id = SequenceUtil.getNextSequence(mContext);
        ScreenItem screenItem = new ScreenItem(id, screenId, folderInfo);
        screenItem.setCellXY(cellX, cellY);
        // Folders, fakes and apps on plain screens are always one cell wide and one cell high.
        screenItem.setSpanXY(1, 1);
        mScreenItemList.add(screenItem);
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadFolder", screenItem.toString());
        }
    }

    private void loadFake(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs, int screenId) {
        TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
        int id = SequenceUtil.getNextSequence(mContext);
        int cellX = tagAttrs.getInt(R.styleable.launcher_cell_x, 0);
        int cellY = tagAttrs.getInt(R.styleable.launcher_cell_y, 0);
        // -1 is used when the tag has no id. FakeInfoManager resolves that id.
        int fakeInfoId = tagAttrs.getInteger(R.styleable.launcher_id, -1);
        FakeInfo fakeInfo = FakeInfoManager.getFakeInfoByID(fakeInfoId);
        // A missing fake definition fails here with an Error that stops loadFavorites, naming the
        // id in the message.
        Assert.assertNotNull("fakeInfoId=" + fakeInfoId, fakeInfo);
        ScreenItem screenItem = new ScreenItem(id, screenId, fakeInfo);
        screenItem.setCellXY(cellX, cellY);
        screenItem.setSpanXY(1, 1);
        mScreenItemList.add(screenItem);
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadFake", screenItem.toString());
        }
    }

    private void loadAppWidget(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs, int screenId) {
        TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
        int id = SequenceUtil.getNextSequence(mContext);
        int cellX = tagAttrs.getInt(R.styleable.launcher_cell_x, 0);
        int cellY = tagAttrs.getInt(R.styleable.launcher_cell_y, 0);
        // Widgets may span several cells; each span defaults to 1.
        int spanX = tagAttrs.getInt(R.styleable.launcher_span_x, 1);
        int spanY = tagAttrs.getInt(R.styleable.launcher_span_y, 1);
        String pkgName = tagAttrs.getString(R.styleable.launcher_package_name);
        String clsName = tagAttrs.getString(R.styleable.launcher_class_name);
        int imgResId = tagAttrs.getResourceId(R.styleable.launcher_img, 0);
        // The widget info is built through the shared AppWidgetHost for the tag's component.
        AppWidgetInfo appWidgetInfo = AppWidgetInfoManager.getInstance().createAppWidgetInfo(mContext, mAppWidgetHost,
                new ComponentName(pkgName, clsName));
        // Gives the widget info the same id as its screen item so the widget_item row links to the
        // screen_item row.
        appWidgetInfo.setScreenItemId(id);
        ScreenItem screenItem = new ScreenItem(id, screenId, appWidgetInfo);
        screenItem.setCellXY(cellX, cellY);
        screenItem.setSpanXY(spanX, spanY);
        // A widget that is not bound is flagged with setIsAd(true); the image resource below is
        // kept either way.
        if (!appWidgetInfo.isBinded()) {
            screenItem.setIsAd(true);
        }
        screenItem.setImgRes(imgResId);
        mScreenItemList.add(screenItem);
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadAppWidget", screenItem.toString());
        }
    }

    private void loadApp(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs, int screenId) {
        TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
        int id = SequenceUtil.getNextSequence(mContext);
        int cellX = tagAttrs.getInt(R.styleable.launcher_cell_x, 0);
        int cellY = tagAttrs.getInt(R.styleable.launcher_cell_y, 0);
        String pkgName = tagAttrs.getString(R.styleable.launcher_package_name);
        String clsName = tagAttrs.getString(R.styleable.launcher_class_name);
        boolean isAd = tagAttrs.getBoolean(R.styleable.launcher_is_ad, false);
        int titleRes = tagAttrs.getResourceId(R.styleable.launcher_title, 0);
        int imgRes = tagAttrs.getResourceId(R.styleable.launcher_img, 0);
        ComponentName cmpName = new ComponentName(pkgName, clsName);
        String title = null;
        if (titleRes != 0) {
            title = mContext.getResources().getString(titleRes);
        }

        // The ad flag depends only on this lookup, which ignores app state. A component missing
        // from mAppInfoList gets a placeholder AppInfo with the tag's title, added to the list,
        // and is flagged; a found one is not. A second tag for the same missing component then
        // finds the first placeholder, so only the first item is flagged.
        AppInfo appInfo = getAppInfoByCmpName(cmpName);
        if (appInfo == null) {
            appInfo = AppUtil.createAppInfo(mContext, cmpName);
            appInfo.setTitle(title);
            mAppInfoList.add(appInfo);
            isAd = true;
        } else {
            isAd = false;
        }
        ScreenItem screenItem = new ScreenItem(id, screenId, appInfo);
        screenItem.setCellXY(cellX, cellY);
        screenItem.setSpanXY(1, 1);
        screenItem.setIsAd(isAd);
        screenItem.setTitleRes(titleRes);
        screenItem.setImgRes(imgRes);
        mScreenItemList.add(screenItem);
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadApp", screenItem.toString());
        }
    }

    private void loadAppGroup(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs, int screenId)
            throws XmlPullParserException, IOException {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadAppGroup", null);
        }
        // The cell position is read from the app_group tag before its children are walked.
        TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
        int cellX = tagAttrs.getInt(R.styleable.launcher_cell_x, 0);
        int cellY = tagAttrs.getInt(R.styleable.launcher_cell_y, 0);
        AppInfo appInfo = null;
        int depth = favoritesParser.getDepth();
        while (true) {
            int type = favoritesParser.next();
            if (type == XmlPullParser.END_TAG && favoritesParser.getDepth() <= depth) {
                break;
            }
            String tagName = favoritesParser.getName();
            if (type == XmlPullParser.START_TAG) {
                // The first child app whose component matches an entry with state 1 wins; later
                // app tags are skipped. For example, for children A (no match), B (match), C, the
                // item shows B.
                if ("app".equals(tagName) && appInfo == null) {
                    tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
                    String pkgName = tagAttrs.getString(R.styleable.launcher_package_name);
                    String clsName = tagAttrs.getString(R.styleable.launcher_class_name);
                    LogUtil.i(getClass(), "loadAppGroup",
                            MessageFormat.format("App[pkgName={0},clsName={1}]", pkgName, clsName));
                    appInfo = getInstalledAppInfoByCmpName(new ComponentName(pkgName, clsName));
                }
            }
        }
        // With no match, no item is added and no sequence value is taken.
        if (null != appInfo) {
            int id = SequenceUtil.getNextSequence(mContext);
            ScreenItem screenItem = new ScreenItem(id, screenId, appInfo);
            screenItem.setCellXY(cellX, cellY);
            screenItem.setSpanXY(1, 1);
            mScreenItemList.add(screenItem);
            LogUtil.i(getClass(), "loadAppGroup", screenItem.toString());
        }
    }

    /**
     * Read XScreen Setting From XPackage
     * <br/>
     * 功能简述：加载XScreen
     */
    private void loadXScreen(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs)
            throws XmlPullParserException, IOException {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadXScreen", null);
        }
        TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
        boolean isHomeScreen = tagAttrs.getBoolean(R.styleable.launcher_is_home_screen, false);
        // The package id and screen index default to 0; XPackageManager uses them to locate the
        // setting file.
        int xPkgId = tagAttrs.getInt(R.styleable.launcher_x_pkg_id, 0);
        int xPkgScreenIdx = tagAttrs.getInt(R.styleable.launcher_x_pkg_screen_index, 0);
        int screenId = SequenceUtil.getNextSequence(mContext);
        int index = mScreenList.size();
        XScreen screen = new XScreen(screenId, index, xPkgId, xPkgScreenIdx);
        screen.setHomeScreen(isHomeScreen);
        // The screen is added before its setting file is read, so it exists even when no file is
        // found.
        mScreenList.add(screen);

        XPackageManager xPkgManager = new XPackageManager(mContext);
        File xScreenSettingFile = xPkgManager.getXPkgScreenSettingFile(screen.getXPackageId(),
                screen.getXPkgScreenIdx());
        // Without a setting file the x screen keeps no items and no background.
        if (xScreenSettingFile != null) {
            DisplayUtil.ScreenSizeConvertor sizeConvertor = null;
            XmlPullParser xScreenParser = XmlUtil.createXmlParser(xScreenSettingFile);
            XmlUtil.beginDocument(xScreenParser);

            final String tagName = xScreenParser.getName();
            //解析背景图和背景图的宽高
            if ("xscreen".equals(tagName)) {
                String bgImg = XmlUtil.getStringAttr(xScreenParser, "background");
                if (bgImg != null) {
                    // The background image is resolved next to the setting file and copied into
                    // the drawable resource folder under the name genNewResDrawableFile returns.
                    // Only a successful copy sets the screen's background path.
                    File xImgFile = FileUtil.getXmlImgFile(xScreenSettingFile.getParentFile(), bgImg);
                    if (xImgFile != null && xImgFile.exists()) {
                        File bgImgResFile = new File(FileUtil.getDrawableResDir(), xImgFile.getName());
                        bgImgResFile = FileUtil.genNewResDrawableFile(bgImgResFile);
                        Assert.assertNotNull(bgImgResFile);
                        if (FileUtil.copyFile(xImgFile, bgImgResFile)) {
                            String bgImgPath = bgImgResFile.getAbsolutePath();
                            screen.setBackGroundImgPath(bgImgPath);
                        }
                    }
                }

                //解析屏幕宽高即屏幕密度
                int currentScreenWidth = DisplayUtil.getScreenWidth(mContext);
                int currentScreenHeight = DisplayUtil.getScreenHeight(mContext);
                float currentScreenDensity = DisplayUtil.getDensity();

                // Missing device attributes default to this device's values, so for them the
                // source and target sides of the conversion are equal.
                int xScreenWidth = XmlUtil.getDimenAttrPixelSize(xScreenParser,
                        "device_screen_width", currentScreenWidth);
                int xScreenHeight = XmlUtil.getDimenAttrPixelSize(xScreenParser,
                        "device_screen_height", currentScreenHeight);
                float xScreenDensity = XmlUtil.getFloatAttr(xScreenParser,
                        "device_screen_density", currentScreenDensity);

                //构建尺寸转换器
                sizeConvertor = DisplayUtil.getSizeConvertor(xScreenWidth, xScreenHeight, xScreenDensity,
                        currentScreenWidth, currentScreenHeight, currentScreenDensity);
            }

            //解析XItem
            int depth = xScreenParser.getDepth();
            while (true) {
                int type = xScreenParser.next();
                if (type == XmlPullParser.END_TAG && xScreenParser.getDepth() <= depth
                        || type == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                final String name = xScreenParser.getName();
                XScreenItem xScreenItem = null;
                // The root's own start and end tags produce no item.
                if ("xscreen".equals(name)) {
                    //Nothing
                } else if (type == XmlPullParser.START_TAG) {
                    // app, app_widget, fake and shortcut read only their own tag, so their
                    // children are visited by this loop. folder, xelement and xgroup consume their
                    // subtrees.
                    if ("app".equals(name)) {
                        xScreenItem = loadXApp(xScreenParser, screenId, xScreenSettingFile.getParentFile(), sizeConvertor);
                    } else if ("app_widget".equals(name)) {
                        xScreenItem = loadXAppWidget(xScreenParser, screenId, xScreenSettingFile.getParentFile(),
                                sizeConvertor);
                    } else if ("xelement".equals(name)) {
                        xScreenItem = loadXElement(xScreenParser, screenId, xScreenSettingFile.getParentFile(),
                                sizeConvertor);
                    } else if ("xgroup".equals(name)) {
                        // loadXGroup adds the group and its children to the list itself, so
                        // xScreenItem stays null here.
                        loadXGroup(mXScreenItemList, xScreenParser, screenId, xScreenSettingFile.getParentFile(),
                                sizeConvertor);
                    } else if ("fake".equals(name)) {
                        xScreenItem = loadXFake(xScreenParser, screenId, sizeConvertor);
                    } else if ("shortcut".equals(name)) {
                        xScreenItem = loadXShortcut(xScreenParser, screenId, xScreenSettingFile.getParentFile(),
                                sizeConvertor);
                    } else if ("folder".equals(name)) {
                        xScreenItem = loadXFolder(xScreenParser, screenId, xScreenSettingFile.getParentFile(),
                                sizeConvertor);
                    }
                    // Receives null for unknown tags, for xgroup, and when loadXElement rejects an
                    // element.
                    XPackageManager.safeAdd(mXScreenItemList, xScreenItem);
                }
            }
        }
    }

    /**
     * <br>功能简述:加载xGroup指定的信息
     * <br>功能详细描述:将xGroupItem及其子元素加入xScreenItemList,xattribute加入group的属性列表
     */
    private void loadXGroup(List<XScreenItem> xScreenItemList, XmlPullParser xScreenParser, int screenId,
                            File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor)
            throws XmlPullParserException, IOException {
        // Position and size are read against the source density, then all four are converted to
        // this device.
        int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
        int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
        int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", sizeConvertor.getSrcDensity(),
                0);
        int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height",
                sizeConvertor.getSrcDensity(), 0);
        int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
        boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
        x = sizeConvertor.convertX(x);
        y = sizeConvertor.convertY(y);
        width = sizeConvertor.convertWidth(width);
        height = sizeConvertor.converHeight(height);

        int id = SequenceUtil.getNextSequence(mContext);
        // A group is stored as an XElementInfo of the group type; its xattribute children fill
        // that element's attribute list.
        XElementInfo xelement = new XElementInfo(XElementType.TYPE_GROUP);

        XGroupItem xGroupItem = new XGroupItem(id, screenId, xelement);
        xGroupItem.setZOrder(zOrder);
        xGroupItem.setXY(x, y);
        xGroupItem.setWidth(width);
        xGroupItem.setHeight(height);
        xGroupItem.setVisible(visible);
        // The group is listed before its children, so it precedes them in the list and in the
        // insert order.
        xScreenItemList.add(xGroupItem);
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadXGroup", "xGroupItem=" + xGroupItem);
        }

        int depth = xScreenParser.getDepth();
        int type;
        // Attributes parsed below go into the group element's own list.
        List<XAttribute> xAttributList = xelement.getXAttributeList();
        while (true) {
            type = xScreenParser.next();
            if (type == XmlPullParser.END_TAG && xScreenParser.getDepth() <= depth
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }

            final String name = xScreenParser.getName();
            if (type == XmlPullParser.START_TAG) {
                XAttribute xAttribute = null;
                XScreenItem xScreenItem = null;
                if ("xattribute".equals(name)) {
                    // A missing id gives -1, which matches no special case.
                    int attrId = XmlUtil.getIntAttr(xScreenParser, "id", -1);
                    String attrValue = XmlUtil.getStringAttr(xScreenParser, "value");
                    // For attribute id 12 the value names an image next to the setting file. It is
                    // copied into the drawable folder and replaced by the copy's absolute path; if
                    // the file is missing or the copy fails, the original value is kept.
                    if (12 == attrId && null != attrValue) {
                        File xImgFile = FileUtil.getXmlImgFile(xScreenFolder, attrValue);
                        if (xImgFile != null && xImgFile.exists()) {
                            File imgResFile = new File(FileUtil.getDrawableResDir(), xImgFile.getName());
                            imgResFile = FileUtil.genNewResDrawableFile(imgResFile);
                            Assert.assertNotNull(imgResFile);
                            if (FileUtil.copyFile(xImgFile, imgResFile)) {
                                attrValue = imgResFile.getAbsolutePath();
                            }
                        }
                    }
                    // The attribute is keyed by the group item's id, which links it to the group's
                    // row.
                    xAttribute = new XAttribute(id, attrId, attrValue);
                } else if ("app".equals(name)) {
                    // Children are created with this group item, so each records the group's id
                    // through setGroup. A nested xgroup tag matches no branch, and its own
                    // children are then read here as members of this group.
                    xScreenItem = loadXApp(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor);
                } else if ("app_widget".equals(name)) {
                    xScreenItem = loadXAppWidget(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor);
                } else if ("xelement".equals(name)) {
                    xScreenItem = loadXElement(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor);
                } else if ("fake".equals(name)) {
                    xScreenItem = loadXFake(xScreenParser, screenId, xGroupItem, sizeConvertor);
                } else if ("shortcut".equals(name)) {
                    xScreenItem = loadXShortcut(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor);
                } else if ("folder".equals(name)) {
                    xScreenItem = loadXFolder(xScreenParser, screenId, xGroupItem, xScreenFolder, sizeConvertor);
                }
                // Null entries arise whenever the tag was not the matching kind, or when
                // loadXElement rejected an element.
                XPackageManager.safeAdd(xAttributList, xAttribute);
                XPackageManager.safeAdd(xScreenItemList, xScreenItem);
            }
        }
    }

    /**
     * <br>功能简述:返回XFolder
     */
    private XScreenItem loadXFolder(XmlPullParser xScreenParser, int screenId, File xScreenFolder,
                                    DisplayUtil.ScreenSizeConvertor sizeConvertor) throws XmlPullParserException,
            IOException {
        // Overload for a folder outside any group.
        return loadXFolder(xScreenParser, screenId, null, xScreenFolder, sizeConvertor);
    }

    private XScreenItem loadXFolder(XmlPullParser xScreenParser, int screenId, XGroupItem xGroupItem,
                                    File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor)
            throws XmlPullParserException, IOException {
        String title = XmlUtil.getStringAttr(xScreenParser, "title");
        // x and y use the source density and the convertor; width and height are read without
        // either and stored as read.
        int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
        int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
        int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", 0);
        int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", 0);
        int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
        boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
        x = sizeConvertor.convertX(x);
        y = sizeConvertor.convertY(y);

        int folderId = SequenceUtil.getNextSequence(mContext);
        // The folder's title comes straight from the tag's "title" text.
        FolderInfo folderInfo = new FolderInfo(folderId, 0);
        folderInfo.setFolderTitle(title);

        int id = SequenceUtil.getNextSequence(mContext);
        XScreenItem xscreenItem = new XScreenItem(id, screenId, folderInfo);
        xscreenItem.setZOrder(zOrder);
        xscreenItem.setXY(x, y);
        xscreenItem.setWidth(width);
        xscreenItem.setHeight(height);
        xscreenItem.setVisible(visible);
        if (null != xGroupItem) {
            xscreenItem.setGroup(xGroupItem.getId());
        }
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadXFolder", xscreenItem.toString());
        }
        // 跳过folder标签内的子元素
        int depth = xScreenParser.getDepth();
        while (true) {
            int type = xScreenParser.next();
            if (type == XmlPullParser.END_TAG && xScreenParser.getDepth() <= depth
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }

        return xscreenItem;
    }

    private XScreenItem loadXShortcut(XmlPullParser xScreenParser, int screenId, File xScreenFolder,
                                      DisplayUtil.ScreenSizeConvertor sizeConvertor) {
        // Overload for a shortcut outside any group.
        return loadXShortcut(xScreenParser, screenId, null, xScreenFolder, sizeConvertor);
    }

    private XScreenItem loadXShortcut(XmlPullParser xScreenParser, int screenId, XGroupItem xGroupItem,
                                      File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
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
        // The component is set only when both package and class names are present; otherwise it
        // stays null.
        if (null != pkgName && null != clsName) {
            cmpName = new ComponentName(pkgName, clsName);
        }
        Intent intent = null;
        if (null == intentUri) {
            intent = null;
        } else {
            // A malformed intent URI is logged and the intent stays null; the shortcut is still
            // created.
            try {
                intent = Intent.parseUri(intentUri, 0);
            } catch (URISyntaxException e) {
                LogUtil.e(getClass(), "loadXShortcut", "Parse shortcut intent Uri error, please check!", e);
            }
        }
        String imgPath = null;
        // The image is copied into the drawable folder; its absolute path is kept only when the
        // copy succeeds, otherwise imgPath stays null.
        if (img != null) {
            File xImgFile = FileUtil.getXmlImgFile(xScreenFolder, img);
            if (xImgFile != null && xImgFile.exists()) {
                File imgResFile = new File(FileUtil.getDrawableResDir(), xImgFile.getName());
                imgResFile = FileUtil.genNewResDrawableFile(imgResFile);
                Assert.assertNotNull(imgResFile);
                if (FileUtil.copyFile(xImgFile, imgResFile)) {
                    imgPath = imgResFile.getAbsolutePath();
                }
            }
        }

        // Two sequence values are used: one for the screen item, one for the shortcut. The
        // shortcut records the item id so its row can be linked to the item row.
        int id = SequenceUtil.getNextSequence(mContext);
        int shortcutId = SequenceUtil.getNextSequence(mContext);
        // This ShortcutInfo is not placed in mShortcutInfoList; it travels inside the XScreenItem.
        ShortcutInfo shortcutInfo = new ShortcutInfo(shortcutId, cmpName);
        shortcutInfo.setContext(mContext);
        shortcutInfo.setTitle(title);
        shortcutInfo.setImgPath(imgPath);
        shortcutInfo.setIntent(intent);
        shortcutInfo.setScreenItemId(id);
        XScreenItem xscreenItem = new XScreenItem(id, screenId, shortcutInfo);
        xscreenItem.setZOrder(zOrder);
        xscreenItem.setXY(x, y);
        xscreenItem.setWidth(width);
        xscreenItem.setHeight(height);
        xscreenItem.setVisible(visible);
        if (null != xGroupItem) {
            xscreenItem.setGroup(xGroupItem.getId());
        }
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadXShortcut", xscreenItem.toString());
        }

        return xscreenItem;
    }

    /**
     * <br>功能简述:返回XElement ScreenItem
     */
    private XScreenItem loadXElement(XmlPullParser xScreenParser, int screenId, File xScreenFolder,
                                     DisplayUtil.ScreenSizeConvertor sizeConvertor) throws XmlPullParserException,
            IOException {
        // Overload for an element outside any group.
        return loadXElement(xScreenParser, screenId, null, xScreenFolder, sizeConvertor);
    }

    private XScreenItem loadXElement(XmlPullParser xScreenParser, int screenId, XGroupItem xGroupItem,
                                     File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor)
            throws XmlPullParserException, IOException {
        // A missing type defaults to 0; the type is also checked against the supported element
        // version at the end.
        int type = XmlUtil.getIntAttr(xScreenParser, "type", 0);
        int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
        int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
        int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width",
                sizeConvertor.getSrcDensity(), 0);
        int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height",
                sizeConvertor.getSrcDensity(), 0);
        int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
        boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
        x = sizeConvertor.convertX(x);
        y = sizeConvertor.convertY(y);
        width = sizeConvertor.convertWidth(width);
        height = sizeConvertor.converHeight(height);

        // The element item's id also keys every XAttribute built below.
        int id = SequenceUtil.getNextSequence(mContext);
        XElementInfo xelement = new XElementInfo(type);
        XScreenItem xscreenItem = new XScreenItem(id, screenId, xelement);
        xscreenItem.setZOrder(zOrder);
        xscreenItem.setXY(x, y);
        xscreenItem.setWidth(width);
        xscreenItem.setHeight(height);
        xscreenItem.setVisible(visible);
        if (null != xGroupItem) {
            xscreenItem.setGroup(xGroupItem.getId());
        }

        // Reads xattribute children up to the element's end tag, so the element's subtree is
        // consumed.
        int depth = xScreenParser.getDepth();
        List<XAttribute> xAttributList = xelement.getXAttributeList();
        while (true) {
            int eventType = xScreenParser.next();
            if (eventType == XmlPullParser.END_TAG && xScreenParser.getDepth() <= depth) {
                break;
            }

            final String name = xScreenParser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                XAttribute xAttribute = null;
                if ("xattribute".equals(name)) {
                    int attrId = XmlUtil.getIntAttr(xScreenParser, "id", -1);
                    String attrValue = XmlUtil.getStringAttr(xScreenParser, "value");
                    //表示该属性为图片资源文件
                    if (XAttribute.isImgUrlXAttribute(attrId)) {
                        File xImgFile = FileUtil.getXmlImgFile(xScreenFolder, attrValue);
                        if (xImgFile != null && xImgFile.exists()) {
                            File imgResFile = new File(FileUtil.getDrawableResDir(), xImgFile.getName());
                            imgResFile = FileUtil.genNewResDrawableFile(imgResFile);
                            Assert.assertNotNull(imgResFile);
                            if (FileUtil.copyFile(xImgFile, imgResFile)) {
                                attrValue = imgResFile.getAbsolutePath();
                            }
                        }
                    } else if (62 == attrId) {
                        //解析点击动作json,找不到对应应用时标记需要用户选择功能

                        ItemActionInfo actionInfo = ItemActionJsonImportHelper.getItemActionInfo(attrValue);
                        int appId = -1;
                        if (null != actionInfo && null != actionInfo.componentName) {
                            AppInfo appInfo = getAppInfoByCmpName(actionInfo.componentName);
                            if (null == appInfo) {
                                ItemInfo itemInfo = actionInfo.getItemInfo(mContext, null, false);
                                if (null != itemInfo && itemInfo instanceof AppInfo) {
                                    appInfo = (AppInfo) itemInfo;
                                }
                            }
                            if (null != appInfo) {
                                appId = appInfo.getId();
                            } else {
                                xscreenItem.setNeedGuideSelectAction(true);
                            }
                        }
                        // continue skips both building the attribute and adding it.
                        if (-1 == appId) {
                            continue;
                        }
                        attrValue = Integer.toString(appId);
                    } else if (65 == attrId) {
                        //创建文件夹
                        ItemActionInfo actionInfo = ItemActionJsonImportHelper.getItemActionInfo(attrValue);
                        int folderId = -1;
                        if (null != actionInfo) {
                            folderId = createXActionFolder(actionInfo.title).getId();
                        }
                        if (-1 == folderId) {
                            continue;
                        }
                        attrValue = Integer.toString(folderId);
                    } else if (64 == attrId) {
                        ItemActionInfo actionInfo = ItemActionJsonImportHelper.getItemActionInfo(attrValue);
                        int shortcutId = -1;
                        // Needs intent and title. Then the component must match an entry in
                        // mAppInfoList; only then is a shortcut created and its id stored. With
                        // intent and title present but no component, or no match, the item is
                        // flagged and the attribute dropped.
                        if (null != actionInfo && null != actionInfo.intent && null != actionInfo.title) {
                            //创建快捷方式,包括Intent,Title
                            AppInfo appInfo = null;
                            if (null != actionInfo.componentName) {
                                appInfo = getAppInfoByCmpName(actionInfo.componentName);
                            }
                            if (null != appInfo) {
                                shortcutId = createXActionShortcut(actionInfo.title, actionInfo.intent,
                                        actionInfo.componentName).getId();
                            } else {
                                xscreenItem.setNeedGuideSelectAction(true);
                            }
                        }
                        if (-1 == shortcutId) {
                            continue;
                        }
                        attrValue = Integer.toString(shortcutId);
                    }
                    xAttribute = new XAttribute(id, attrId, attrValue);
                    // Attributes are kept in document order; a repeated id yields two entries.
                    xAttributList.add(xAttribute);
                }
            }
        }

        // An element whose type needs a newer version than the current one returns null and is
        // left out. Its sequence id is still used, and any folder or shortcut made for its actions
        // stays in the lists.
        int xElementVersion = XElementType.getXElementVersion(type);
        int currentXElementVersion = XElementType.getCurrentXElementVersion();
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadXElement", xscreenItem.toString());
        }

        //如果不支持此级别版本的元素则忽略不执行
        if (xElementVersion > currentXElementVersion) {
            xscreenItem = null;
        }

        return xscreenItem;
    }

    /**
     * <br>功能简述:创建一个快捷方式并放入快捷方式列表中
     */
    private ShortcutInfo createXActionShortcut(String title, Intent intent, ComponentName cmpName) {
        // The id comes from the shared sequence through the application instance. Adding to
        // mShortcutInfoList makes saveShortcuts2DB write it.
        int shortcutId = SequenceUtil.getNextSequence(LauncherApplication.getInstance());
        ShortcutInfo shortcut = new ShortcutInfo(shortcutId, cmpName);
        shortcut.setIntent(intent);
        shortcut.setTitle(title);
        mShortcutInfoList.add(shortcut);
        return shortcut;
    }

    /**
     * <br>功能简述:创建一个文件夹并放入文件夹列表中
     */
    private FolderInfo createXActionFolder(String folderTitle) {
        // The folder gets a fresh sequence id and the given title, possibly null. Listing it in
        // mFolderInfoList makes saveFolders2DB write it.
        int folderId = SequenceUtil.getNextSequence(LauncherApplication.getInstance());
        FolderInfo folderInfo = new FolderInfo(folderId, 0);
        folderInfo.setFolderTitle(folderTitle);
        mFolderInfoList.add(folderInfo);
        return folderInfo;
    }

    /**
     * <br>功能简述:返回AppWidget ScreenItem
     */
    private XScreenItem loadXAppWidget(XmlPullParser xScreenParser, int screenId, File xScreenFolder,
                                       DisplayUtil.ScreenSizeConvertor sizeConvertor) {
        // Overload for a widget outside any group.
        return loadXAppWidget(xScreenParser, screenId, null, xScreenFolder, sizeConvertor);
    }

    private XScreenItem loadXAppWidget(XmlPullParser xScreenParser, int screenId, XGroupItem xGroupItem,
                                       File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
        String pkgName = XmlUtil.getStringAttr(xScreenParser, "package_name");
        String clsName = XmlUtil.getStringAttr(xScreenParser, "class_name");
        // The image name is read straight from the parser, with no namespace.
        String img = xScreenParser.getAttributeValue(null, "img");
        int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
        int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
        // Width and height are stored as read; only x and y pass through the convertor.
        int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", 0);
        int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", 0);
        int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
        boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
        x = sizeConvertor.convertX(x);
        y = sizeConvertor.convertY(y);

        int id = SequenceUtil.getNextSequence(mContext);
        ComponentName cmp = new ComponentName(pkgName, clsName);
        String imgPath = null;
        if (img != null) {
            // The image is copied into the drawable folder; imgPath stays null when it is absent
            // or the copy fails.
            File xImgFile = FileUtil.getXmlImgFile(xScreenFolder, img);
            if (xImgFile != null && xImgFile.exists()) {
                File imgResFile = new File(FileUtil.getDrawableResDir(), xImgFile.getName());
                imgResFile = FileUtil.genNewResDrawableFile(imgResFile);
                Assert.assertNotNull(imgResFile);
                if (FileUtil.copyFile(xImgFile, imgResFile)) {
                    imgPath = imgResFile.getAbsolutePath();
                }
            }
        }

        // The widget info is built through the shared AppWidgetHost for the tag's component.
        AppWidgetInfo appWidgetInfo = AppWidgetInfoManager.getInstance().createAppWidgetInfo(mContext, mAppWidgetHost,
                new ComponentName(pkgName, clsName));
        // Widget info and item share one id so the widget_item row links to the item row.
        appWidgetInfo.setScreenItemId(id);
        appWidgetInfo.setImgPath(imgPath);

        XScreenItem xscreenItem = new XScreenItem(id, screenId, appWidgetInfo);
        xscreenItem.setZOrder(zOrder);
        xscreenItem.setXY(x, y);
        xscreenItem.setWidth(width);
        xscreenItem.setHeight(height);
        xscreenItem.setVisible(visible);
        if (null != xGroupItem) {
            xscreenItem.setGroup(xGroupItem.getId());
        }
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadXAppWidget", xscreenItem.toString());
        }

        return xscreenItem;
    }

    /**
     * <br>功能简述:返回App ScreenItem
     */
    private XScreenItem loadXApp(XmlPullParser xScreenParser, int screenId, File xScreenFolder,
                                 DisplayUtil.ScreenSizeConvertor sizeConvertr) {
        // Overload for an app outside any group.
        return loadXApp(xScreenParser, screenId, null, xScreenFolder, sizeConvertr);
    }

    /**
     * <br>功能简述:返回App ScreenItem
     */
    private XScreenItem loadXApp(XmlPullParser xScreenParser, int screenId, XGroupItem xGroupItem,
                                 File xScreenFolder, DisplayUtil.ScreenSizeConvertor sizeConvertr) {
        String pkgName = XmlUtil.getStringAttr(xScreenParser, "package_name");
        String clsName = XmlUtil.getStringAttr(xScreenParser, "class_name");
        String title = XmlUtil.getStringAttr(xScreenParser, "title");
        String img = XmlUtil.getStringAttr(xScreenParser, "img");
        int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertr.getSrcDensity(), 0);
        int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertr.getSrcDensity(), 0);
        // Width and height are stored as read; only x and y pass through the convertor.
        int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", 0);
        int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", 0);
        int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
        boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
        x = sizeConvertr.convertX(x);
        y = sizeConvertr.convertY(y);

        int id = SequenceUtil.getNextSequence(mContext);
        ComponentName cmp = new ComponentName(pkgName, clsName);
        String imgPath = null;
        // The image is copied into the drawable folder; its path is kept on the item only when the
        // copy succeeds.
        if (img != null) {
            File xImgFile = FileUtil.getXmlImgFile(xScreenFolder, img);
            if (xImgFile != null && xImgFile.exists()) {
                File imgResFile = new File(FileUtil.getDrawableResDir(), xImgFile.getName());
                imgResFile = FileUtil.genNewResDrawableFile(imgResFile);
                Assert.assertNotNull(imgResFile);
                if (FileUtil.copyFile(xImgFile, imgResFile)) {
                    imgPath = imgResFile.getAbsolutePath();
                }
            }
        }

        // Matches any state. A component not in the list gets a placeholder AppInfo, added so
        // later tags and saveAppInfoList2DB see it. The tag's title goes on the item, not on that
        // AppInfo.
        AppInfo appInfo = getAppInfoByCmpName(cmp);
        if (appInfo == null) {
            appInfo = AppUtil.createAppInfo(mContext, cmp);
            mAppInfoList.add(appInfo);
        }

        XScreenItem xscreenItem = new XScreenItem(id, screenId, appInfo);
        xscreenItem.setZOrder(zOrder);
        xscreenItem.setXY(x, y);
        xscreenItem.setWidth(width);
        xscreenItem.setHeight(height);
        xscreenItem.setTitle(title);
        xscreenItem.setImgPath(imgPath);
        xscreenItem.setVisible(visible);
        if (null != xGroupItem) {
            xscreenItem.setGroup(xGroupItem.getId());
        }
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadXApp", xscreenItem.toString());
        }

        return xscreenItem;
    }

    /**
     * <br>功能简述:返回Fake ScreenItem
     */
    private XScreenItem loadXFake(XmlPullParser xScreenParser, int screenId, DisplayUtil.ScreenSizeConvertor sizeConvertor) {
        // Overload for a fake item outside any group.
        return loadXFake(xScreenParser, screenId, null, sizeConvertor);
    }

    private XScreenItem loadXFake(XmlPullParser xScreenParser, int screenId, XGroupItem xGroupItem,
                                  DisplayUtil.ScreenSizeConvertor sizeConvertor) {
        // -1 is used when the tag has no id.
        int fakeInfoId = XmlUtil.getIntAttr(xScreenParser, "id", -1);
        int x = XmlUtil.getDimenAttrPixelSize(xScreenParser, "x", sizeConvertor.getSrcDensity(), 0);
        int y = XmlUtil.getDimenAttrPixelSize(xScreenParser, "y", sizeConvertor.getSrcDensity(), 0);
        int width = XmlUtil.getDimenAttrPixelSize(xScreenParser, "width", 0);
        int height = XmlUtil.getDimenAttrPixelSize(xScreenParser, "height", 0);
        int zOrder = XmlUtil.getIntAttr(xScreenParser, "z_order", 0);
        boolean visible = XmlUtil.getBooleanAttr(xScreenParser, "visible", true);
        x = sizeConvertor.convertX(x);
        y = sizeConvertor.convertY(y);

        int id = SequenceUtil.getNextSequence(mContext);
        // Unlike loadFake, the result is not asserted; whatever the lookup returns is passed into
        // the item.
        FakeInfo fakeInfo = FakeInfoManager.getFakeInfoByID(fakeInfoId);
        XScreenItem xscreenItem = new XScreenItem(id, screenId, fakeInfo);
        xscreenItem.setZOrder(zOrder);
        xscreenItem.setXY(x, y);
        xscreenItem.setWidth(width);
        xscreenItem.setHeight(height);
        xscreenItem.setVisible(visible);
        if (null != xGroupItem) {
            xscreenItem.setGroup(xGroupItem.getId());
        }
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadXFake", xscreenItem.toString());
        }

        return xscreenItem;
    }

    /**
     * <br>功能简述:根据ComponentName获取AppInfo
     */
    private AppInfo getAppInfoByCmpName(ComponentName cmpName) {
        AppInfo result = null;
        for (AppInfo appInfo : mAppInfoList) {
            // Compares full component names, so both package and class must match; app state is
            // not checked. No match returns null.
            if (appInfo.getComponentName().equals(cmpName)) {
                result = appInfo;
                break;
            }
        }
        return result;
    }

    /**
     * <br>功能简述:返回指定cmpName对应的已安装的AppInfo
     */
    private AppInfo getInstalledAppInfoByCmpName(ComponentName cmpName) {
        AppInfo result = null;
        for (AppInfo appInfo : mAppInfoList) {
            // Like getAppInfoByCmpName, but only entries with state 1 can match.
            if (appInfo.getState() == 1 && appInfo.getComponentName().equals(cmpName)) {
                result = appInfo;
                break;
            }
        }
        return result;
    }

    /**
     * 加载默认AppDrawer数组配置
     */
    private void loadAppdrawerDefault(XmlResourceParser favoritesParser, AttributeSet favoritesAttrs)
            throws XmlPullParserException, IOException {
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadAppdrawerDefault", null);
        }
        // Row and column come from the appdrawer tag, with integer resources as fallback, and are
        // stored as type 2 params. Sort type and direction default to 0.
        TypedArray tagAttrs = mContext.obtainStyledAttributes(favoritesAttrs, R.styleable.launcher);
        int defRow = mContext.getResources().getInteger(R.integer.def_appdrawer_row);
        int defCol = mContext.getResources().getInteger(R.integer.def_appdrawer_col);
        int row = tagAttrs.getInt(R.styleable.launcher_row, defRow);
        int col = tagAttrs.getInt(R.styleable.launcher_col, defCol);
        Param paramRow = new Param("appdrawer_row", 2, row);
        Param paramCol = new Param("appdrawer_col", 2, col);
        mSettingParamMap.put("appdrawer_row", paramRow);
        mSettingParamMap.put("appdrawer_col", paramCol);

        int sortType = tagAttrs.getInt(R.styleable.launcher_sort_type, 0);
        int sortDirection = tagAttrs.getInt(R.styleable.launcher_sort_direction, 0);
        Param paramSortType = new Param("appdrawer_sort_type", 2, sortType);
        Param paramSortDirection = new Param("appdrawer_sort_direction", 2,
                sortDirection);
        mSettingParamMap.put("appdrawer_sort_type", paramSortType);
        mSettingParamMap.put("appdrawer_sort_direction", paramSortDirection);
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "loadAppdrawerDefault", "paramRow=" + paramRow);
            LogUtil.i(getClass(), "loadAppdrawerDefault", "paramCol=" + paramCol);
            LogUtil.i(getClass(), "loadAppdrawerDefault", "paramSortType=" + paramSortType);
            LogUtil.i(getClass(), "loadAppdrawerDefault", "paramSortDirection=" + paramSortDirection);
        }

        // Only apps with state 1 in mAppInfoList when this tag is reached are included; apps added
        // to the list later are not.
        List<AppInfo> appInfoList = new ArrayList<AppInfo>();
        for (AppInfo appInfo : mAppInfoList) {
            if (appInfo.getState() == 1) {
                appInfoList.add(appInfo);
            }
        }
        SortUtil.sortAppInfoList(appInfoList, sortType, sortDirection);

        // Clears the list so a repeated appdrawer section replaces it. Each item's index is its
        // position after sorting, from 0 to n-1.
        mAppdrawerItemList.clear();
        for (int i = 0; i < appInfoList.size(); ++i) {
            AppInfo appInfo = appInfoList.get(i);
            int id = SequenceUtil.getNextSequence(mContext);
            AppdrawerItem appdrawerItem = new AppdrawerItem(id, appInfo);
            appdrawerItem.setIndex(i);
            mAppdrawerItemList.add(appdrawerItem);
        }
    }

    /**
     * 是否有新的默认xpackage版本
     */
    public boolean isDefaultXpackageNewVersion() {
        boolean result = false;
        int currentVersionCode = XPackageManager.getCurrentDefaultXpackageVersionCode(mContext);
        SharedPreferences sharedPrefrences = mContext.getSharedPreferences("default_xpackage_version_info",
                Context.MODE_PRIVATE);
        // A missing stored code reads as 0.
        int lastVersionCode = sharedPrefrences.getInt("default_xpackage_version_code", 0);
        // True only when the current code is strictly greater. For example, stored 3 and current 4
        // gives true, and stored 3 and current 3 gives false. With nothing stored, any code above
        // 0 counts as new.
        if (currentVersionCode > lastVersionCode) {
            result = true;
        }
        return result;
    }

    /**
     * 设置默认xpackage版本状态
     */
    private void setDefaultXpackageNewVersion() {
        int currentVersionCode = XPackageManager.getCurrentDefaultXpackageVersionCode(mContext);
        SharedPreferences sharedPrefrences = mContext.getSharedPreferences("default_xpackage_version_info",
                Context.MODE_PRIVATE);
        // Writes the same preferences file and key that isDefaultXpackageNewVersion reads, so it
        // reports false until the version code rises again.
        SharedPreferences.Editor editor = sharedPrefrences.edit();
        editor.putInt("default_xpackage_version_code", currentVersionCode);
        // commit writes synchronously, so the version is on disk before loadDefaultXPackage
        // returns.
        editor.commit();
    }

}
