/*
 * Saves a home screen (XScreen) as a template directory named by an integer id under the local
 * package directory. Export is staged: the screen's items are fetched and de-duplicated, and then
 * per-item-type exporters write resources and xscreen.xml into a fresh temp directory. That
 * directory is then swapped into place behind a backup, so a failed swap restores the previous
 * template. New templates get the next free numeric id, and the screen is re-bound to that id on
 * the UI thread. The shared exporters are cleared after every export, whether it succeeded or not.
 */
package com.elrilia.launcherlab.common.xpackage.exporter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.XGroupItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XPackageExportTool {

    /**
     * Name of the staging subdirectory inside the package directory; each export works in
     * temp/<id> and keeps its backup in temp/backup_<id>.
     */
    public static final String XPACKAGE_TEMP_DIR_NAME = "temp";

    private final Context mContext;
    private final File mXPackageLocalDir;
    private final File mXPackageTempDir;
    /**
     * Exporters keyed by XScreenItem.getItemType(); items whose type has no entry are left out of
     * both the resource pass and the XML.
     */
    private SparseArray<IXScreenItemExporter> mXScreenItemExporters;

    public static final String XSCREEN_BACKGROUND = "exported_xscreen_background";
    public static final String XSCREEN_PREVIEW = "exported_xscreen_preview";

    public static final String EXPORTED_DRAWABLE_PREFIX = "exported_";

    /**
     * Dimension units for getSizeString; any value other than EXPORT_DIMEN_TYPE_DIP is written as
     * raw pixels.
     */
    public static final int EXPORT_DIMEN_TYPE_PX = 0;
    public static final int EXPORT_DIMEN_TYPE_DIP = 1;
    public static final int DEFUALT_EXPORT_DIMEN_TYPE = EXPORT_DIMEN_TYPE_DIP;


    public XPackageExportTool(Context context) {
        mContext = context;

        // Staging lives under the package directory, while finished templates live under the local
        // package directory; exportTemplate creates both on demand.
        File xPackageSdDir = FileUtil.getXPackageDir();
        mXPackageLocalDir = FileUtil.getLocalXPackageDir();
        mXPackageTempDir = new File(xPackageSdDir, XPACKAGE_TEMP_DIR_NAME);

        // 按XScreenItem的类型值注册对应的导出器
        mXScreenItemExporters = new SparseArray<IXScreenItemExporter>();
        mXScreenItemExporters.put(5, new XElementScreenItemExporter());
        mXScreenItemExporters.put(1, new XAppItemExporterExporter());
        mXScreenItemExporters.put(4, new XWidgetItemExporterExporter());
        mXScreenItemExporters.put(6, new XGroupItemExporter());
        mXScreenItemExporters.put(2, new XFakeAppItemExporterExporter());
        mXScreenItemExporters.put(7, new XShortcutItemExporterExporter());
        mXScreenItemExporters.put(3, new XFolderItemExporterExporter());
    }

    /**
     * 
     * <br>类描述:保存模板。
     */
    public boolean saveTemplate(XScreen xScreen) {
        if (xScreen == null) {
            return false;
        } else {
            // A screen not yet bound to a local template gets a new id; a bound one overwrites its
            // own template, reusing getXPkgScreenIdx() as the id and leaving the screen data
            // untouched.
            if (!xScreen.isBindingWithLocalPackage()) {
                return newTemplate(xScreen);
            } else {
                return exportTemplate(xScreen, xScreen.getXPkgScreenIdx(), false);
            }
        }
    }

    /**
     * 
     * <br>类描述:新建模板。直接新建，不管是否绑定模板
     */
    public boolean newTemplate(XScreen xScreen) {
        boolean result;
        if (xScreen == null) {
            result = false;
        } else {
            // The id is the highest numeric directory name plus one, so it is free when generated;
            // nothing reserves it until exportTemplate renames the staged directory into place.
            int nextTemplateId = generateXTemplateId();
            result = exportTemplate(xScreen, nextTemplateId, true);
        }
        return result;
    }

    /**
     * Returns true only if staging succeeded, the staged directory replaced the final one and, for
     * new templates, the screen update was queued. Any exception from the resource or XML pass is
     * logged and becomes false instead of propagating.
     */
    private boolean exportTemplate(XScreen xScreen, int xtemplateId, boolean isNewTemplate) {
        if (!mXPackageLocalDir.exists()) {
            mXPackageLocalDir.mkdirs();
        }

        if (!mXPackageTempDir.exists()) {
            mXPackageTempDir.mkdirs();
        }

        boolean result = true;
        List<XScreenItem> xScreenItemList = XScreenItemManager.getInstance()
                .getXScreenItemListByXScreen(xScreen);
        // Children of groups are exported through their group, so they are dropped from the
        // top-level list before any exporter sees it.
        xScreenItemList = deduplicationXScreenItems(xScreenItemList);

        File finalXTemplateDir = null;
        File xtemplateWorkBackupDir = null;
        File xtemplateTempDir = new File(mXPackageTempDir, String.valueOf(xtemplateId));
        // A leftover staging directory from an earlier run is removed so the tree starts empty;
        // tryExportResource fails if its drawable directory already exists.
        if (xtemplateTempDir.exists()) {
            FileUtil.deleteFileOrDictionary(xtemplateTempDir);
        }
        xtemplateTempDir.mkdirs();

        try {
            tryExportResource(xtemplateTempDir, xScreen, xScreenItemList, xtemplateId);
            tryExportXScreenXml(xtemplateTempDir, xScreen, xScreenItemList, xtemplateId);
        } catch (Exception e) {
            result = false;
            LogUtil.e(XPackageExportTool.class, "saveTemplate", "Can not create template", e);
        }

        // 备份原先的模板，然后用临时目录替代
        finalXTemplateDir = new File(mXPackageLocalDir, String.valueOf(xtemplateId));
        xtemplateWorkBackupDir = new File(mXPackageTempDir, "backup_" + String.valueOf(xtemplateId));
        // A stale backup is removed first so the rename below has a free target. The current
        // template is moved aside only when staging succeeded, so a failed export never touches
        // it.
        FileUtil.deleteFileOrDictionary(xtemplateWorkBackupDir);
        if (result && finalXTemplateDir.exists()) {
            result = finalXTemplateDir.renameTo(xtemplateWorkBackupDir);
        }

        // Short-circuits: the staged directory is renamed into place only if every step before it
        // succeeded.
        result = result && xtemplateTempDir.renameTo(finalXTemplateDir);

        // The backup exists only if it was made just above. On success it is discarded; on failure
        // it is renamed back so the previous template survives.
        if (xtemplateWorkBackupDir.exists()) {
            if (result) {
                FileUtil.deleteFileOrDictionary(xtemplateWorkBackupDir);
            } else {
                xtemplateWorkBackupDir.renameTo(finalXTemplateDir);
            }
        }

        // Only new templates re-bind the screen; an overwrite keeps the existing binding.
        if (isNewTemplate) {
            result = result && tryUpdateXScreeData(xScreen, xtemplateId);
        }

        // The staging directory is still present whenever the final rename was skipped or failed.
        if (xtemplateTempDir.exists()) {
            FileUtil.deleteFileOrDictionary(xtemplateTempDir);
        }

        // A failed new template leaves no directory under its id, so the same id can be generated
        // again next time.
        if (isNewTemplate && !result) {
            if (finalXTemplateDir.exists()) {
                FileUtil.deleteFileOrDictionary(finalXTemplateDir);
            }
            LogUtil.e(XPackageExportTool.class, "saveTemplate",
                    "Can not move template from temp dir to local dir");
        }

        // 清理ItemExporter
        for (int i = 0; i < mXScreenItemExporters.size(); i++) {
            IXScreenItemExporter xScreenItemExporter = mXScreenItemExporters.valueAt(i);
            xScreenItemExporter.clear();
        }

        return result;
    }

    /**
     * 去掉已经作为组内子项出现的ScreenItem，避免重复导出<br>
     */
    private List<XScreenItem> deduplicationXScreenItems(List<XScreenItem> xScreenItems) {
        // Example: top-level items 10 (a group with children 11 and 12), 11 and 13 give ids {11,
        // 12} and a result of [10, 13]. Only type 6 items, the type registered to
        // XGroupItemExporter, are scanned; the group itself stays unless another group lists it.
        HashSet<Integer> xScreenItemIds = new HashSet<Integer>();
        for (XScreenItem xScreenItem : xScreenItems) {
            if (xScreenItem.getItemType() == 6) {
                XGroupItem xGroupItem = (XGroupItem) xScreenItem;
                List<XScreenItem> xGroupChildItems = xGroupItem.getXScreenItemList();
                for (XScreenItem xGroupChildItem : xGroupChildItems) {
                    xScreenItemIds.add(xGroupChildItem.getId());
                }
            }
        }

        // Works on a copy so the list from XScreenItemManager is not modified; walking backwards
        // keeps the remaining indices valid while removing.
        List<XScreenItem> result = new ArrayList<XScreenItem>(xScreenItems);
        if (result.size() > 0) {
            for (int i = result.size() - 1; i >= 0; i--) {
                XScreenItem xScreenItem = result.get(i);
                if (toDeduplication(xScreenItem.getItemType())
                        && xScreenItemIds.contains(xScreenItem.getId())) {
                    result.remove(i);
                }
            }
        }

        return result;
    }

    /**
     * 具体某个ScreenItem是否需要处理<br>
     */
    private boolean toDeduplication(int itemType) {
        return true;
    }

    /**
     * Returns 0 when the local directory is missing (it is then created) or empty; otherwise the
     * id comes from generateXTemplateIdInternal.
     */
    private int generateXTemplateId() {
        int result = 0;

        if (mXPackageLocalDir.exists()) {
            String[] templatePathArray = mXPackageLocalDir.list();
            if (templatePathArray != null && templatePathArray.length > 0) {
                result = generateXTemplateIdInternal(templatePathArray);
            }
        } else {
            mXPackageLocalDir.mkdirs();
            result = 0;
        }

        return result;
    }

    /**
     * Entries whose name is not an integer, such as stray files, are skipped. Example: ["0", "3",
     * "notes"] gives a maximum of 3 and returns 4; if no entry parses, the result is 0.
     */
    private int generateXTemplateIdInternal(String[] templatePathArray) {
        int result = Integer.MIN_VALUE;
        int length = templatePathArray.length;
        for (int i = 0; i < length; i++) {
            String templatePath = templatePathArray[i];
            try {
                // File.list() yields bare names, so lastIndexOf returns -1 and the whole name is
                // parsed.
                int currentId = Integer
                        .valueOf(templatePath.substring(
                                templatePath.lastIndexOf("/") + 1));
                if (currentId > result) {
                    result = currentId;
                }
            } catch (Exception e) {
                continue;
            }
        }

        if (result == Integer.MIN_VALUE) {
            result = 0;
        } else {
            result = result + 1;
        }

        return result;
    }

    private void tryExportResource(File xtemplateWorkDir, XScreen xScreen,
            List<XScreenItem> xScreenItemList, int xtemplateId) throws Exception {
        // Must match the path the item exporters and exportXScreenXmlInternal use, since the XML
        // only references images found there.
        String drawableResPathPrefix = "res" + File.separator + "drawable" + File.separator;
        File drawableResDir = new File(xtemplateWorkDir, drawableResPathPrefix);
        // mkdirs returns false when the directory already exists as well as on failure; the
        // staging tree is freshly created, so either case aborts the export.
        if (!drawableResDir.mkdirs()) {
            throw new IOException();
        }
        String imgPath = xScreen.getBackGroundImgPath();
        // A missing path or missing file just leaves the screen without a background; only a
        // failed copy aborts.
        if (!TextUtils.isEmpty(imgPath)) {
            File imgFile = new File(imgPath);
            if (imgFile.exists()) {
                File destFile = new File(drawableResDir, XSCREEN_BACKGROUND);
                if (!FileUtil.copyFile(imgFile, destFile)) {
                    throw new IOException();
                }
            }
        }

        imgPath = xScreen.getPreviewImgPath();
        if (!TextUtils.isEmpty(imgPath)) {
            File imgFile = new File(imgPath);
            if (imgFile.exists()) {
                File destFile = new File(drawableResDir, XSCREEN_PREVIEW);
                // The preview is moved rather than copied, so after this step it no longer exists
                // at its original path.
                if (!imgFile.renameTo(destFile)) {
                    throw new IOException();
                }
            }
        }

        // Resources are written before the XML so that exportXScreenXmlInternal and the item
        // exporters can see which files exist.
        for (XScreenItem xScreenItem : xScreenItemList) {
            IXScreenItemExporter xScreenItemExporter =
                    mXScreenItemExporters.get(xScreenItem.getItemType());
            if (xScreenItemExporter != null) {
                xScreenItemExporter.exportResources(xtemplateWorkDir, mContext, xScreenItem);
            }
        }
    }

    private void tryExportXScreenXml(File xtemplateWorkDir, XScreen xScreen,
            List<XScreenItem> xScreenItemList, int xtemplateId) throws Exception {
        File xscreenXmlFile = new File(xtemplateWorkDir, "xscreen.xml");
        // createNewFile returns false if the file already exists; in a fresh staging directory
        // that counts as a failure and aborts the export.
        if (!xscreenXmlFile.createNewFile()) {
            throw new IOException();
        }

        // Any failure is held until the stream is closed and is then rethrown, so exportTemplate
        // reports false; errors while closing are only logged.
        Exception expection = null;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(xscreenXmlFile);

            XmlSerializer serializer = newSerializer();

            serializer.setOutput(outputStream, "UTF-8");
            serializer.startDocument("UTF-8", true);

            exportXScreenXmlInternal(xtemplateWorkDir, xScreen, xScreenItemList, serializer,
                    xtemplateId);

            serializer.endDocument();
            serializer.flush();
        } catch (Exception e) {
            LogUtil.e(XPackageExportTool.class, "tryExportXScreenXml", "", e);
            expection = e;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.e(XPackageExportTool.class, "tryExportXScreenXml", "", e);
                }
            }
        }
        if (expection != null) {
            throw expection;
        }
    }

    private XmlSerializer newSerializer() {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try {
            // Indentation is optional: if the serializer rejects this feature, the exception is
            // ignored and the XML is written unindented.
            xmlSerializer.setFeature(
                    "http://xmlpull.org/v1/doc/features.html#indent-output", true);
        } catch (Exception e) {

        }
        return xmlSerializer;
    }

    private void exportXScreenXmlInternal(File xtemplateWorkDir, XScreen xScreen,
            List<XScreenItem> xScreenItemList, XmlSerializer serializer, int xtemplateId)
            throws Exception {
        // A null namespace writes plain, unprefixed tag and attribute names.
        String namespace = null;

        String TAG_XSCREEN = "xscreen";
        serializer.startTag(namespace, TAG_XSCREEN);

        String drawableResPathPrefix = "res" + File.separator + "drawable" + File.separator;
        File drawableResDir = new File(xtemplateWorkDir, drawableResPathPrefix);

        // max_xelement_version is the largest version XElementType reports for the items' ItemInfo
        // ids; items without ItemInfo are skipped, and with none the value stays 0.
        int maxElementVersion = 0;
        for (XScreenItem xScreenItem : xScreenItemList) {
            ItemInfo itemInfo = xScreenItem.getItemInfo();
            if (itemInfo != null) {
                int elementType = itemInfo.getId();
                int elementVersion = XElementType.getXElementVersion(elementType);
                if (elementVersion > maxElementVersion)
                    maxElementVersion = elementVersion;
            }
        }
        String ATTR_MAX_XELEMENT_VERSION = "max_xelement_version";
        serializer.attribute(namespace, ATTR_MAX_XELEMENT_VERSION,
                String.valueOf(maxElementVersion));

        // The device size is recorded in raw pixels and the density as given, while width and
        // height further down use the default dp unit.
        int deviceScreenWidth = DisplayUtil.getScreenWidth(mContext);
        int deviceScreenHeight = DisplayUtil.getScreenHeight(mContext);
        String deviceScreenWidthStr = getSizeString(deviceScreenWidth, EXPORT_DIMEN_TYPE_PX);
        String deviceScreenHeightStr = getSizeString(deviceScreenHeight, EXPORT_DIMEN_TYPE_PX);
        String deviceScreenDensityStr = String.valueOf(DisplayUtil.getDensity());
        String ATTR_DEVICE_SCREEN_WIDTH = "device_screen_width";
        String ATTR_DEVICE_SCREEN_HEIGHT = "device_screen_height";
        String ATTR_DEVICE_SCREEN_DENSITY = "device_screen_density";
        serializer.attribute(namespace, ATTR_DEVICE_SCREEN_WIDTH, deviceScreenWidthStr);
        serializer.attribute(namespace, ATTR_DEVICE_SCREEN_HEIGHT, deviceScreenHeightStr);
        serializer.attribute(namespace, ATTR_DEVICE_SCREEN_DENSITY, deviceScreenDensityStr);

        // Height comes before width: with a density string of 3.0 on a screen 1080 wide and 1920
        // high, the title is xscreen_3.0_1920x1080.
        String title = "xscreen_" + deviceScreenDensityStr + "_" + deviceScreenHeight + "x"
                + deviceScreenWidth;
        String ATTR_TITLE = "title";
        serializer.attribute(namespace, ATTR_TITLE, title);

        // The img and background attributes are written only when tryExportResource actually
        // produced those files.
        File previewImgFile = new File(drawableResDir, XSCREEN_PREVIEW);
        if (previewImgFile.exists()) {
            String ATTR_IMAGE = "img";
            serializer.attribute(namespace, ATTR_IMAGE, "@drawable/"
                    + XSCREEN_PREVIEW);
        }

        File backgroundImgFile = new File(drawableResDir, XSCREEN_BACKGROUND);
        if (backgroundImgFile.exists()) {
            String ATTR_BACKGROUND = "background";
            serializer.attribute(namespace, ATTR_BACKGROUND, "@drawable/"
                    + XSCREEN_BACKGROUND);
        }

        String width = getSizeString(DisplayUtil.getDisplayWidth(mContext));
        String height = getSizeString(DisplayUtil.getDisplayHeight(mContext));
        String ATTR_WIDTH = "width";
        serializer.attribute(namespace, ATTR_WIDTH, width);
        String ATTR_HEIGHT = "height";
        serializer.attribute(namespace, ATTR_HEIGHT, height);

        // Child elements are written last because XmlSerializer accepts attributes only right
        // after startTag, before any nested content.
        exportXScreenXmlElements(xtemplateWorkDir, xScreenItemList, serializer);

        serializer.endTag(namespace, TAG_XSCREEN);
    }

    private void exportXScreenXmlElements(File xtemplateWorkDir, List<XScreenItem> xScreenItemList,
            XmlSerializer serializer) throws Exception {
        // Each item gets begin, attributes and end in that order, so anything exportXmlAttributes
        // writes after its attributes ends up inside that item's element.
        for (XScreenItem xScreenItem : xScreenItemList) {
            IXScreenItemExporter xScreenItemExporter =
                    mXScreenItemExporters.get(xScreenItem.getItemType());
            if (xScreenItemExporter != null) {
                xScreenItemExporter.exportXmlBegin(mContext, serializer, xScreenItem);
                xScreenItemExporter.exportXmlAttributes(xtemplateWorkDir, mContext, serializer,
                        xScreenItem);
                xScreenItemExporter.exportXmlEnd(mContext, serializer, xScreenItem);
            }
        }
    }

    /**
     * The screen object changes at once, but the stored screen info is updated later on the UI
     * thread. A failure there is only logged, so the return value means only that the update was
     * queued.
     */
    private boolean tryUpdateXScreeData(final XScreen xScreen, int xtemplateId) {
        xScreen.setXPackageId(0L);
        xScreen.setXPkgScreenIdx(xtemplateId);

        TaskManager.execTaskOnUIThread(new Runnable() {

            @Override
            public void run() {
                try {
                    ScreenManager.getInstance().updateXScreenInfo(xScreen);
                } catch (Exception e) {
                    LogUtil.e(XPackageExportTool.class, "tryUpdateXScreeData", "", e);
                }
            }
        });
        return true;
    }

    /**
     * Same path as the instance's staging directory, created here if missing.
     */
    public static final File getXPackageTempDir() {
        File xPackageSdDir = FileUtil.getXPackageDir();
        File result = new File(xPackageSdDir, XPACKAGE_TEMP_DIR_NAME);
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    public static final String getSizeString(int sizeOfPx) {
        return getSizeString(sizeOfPx, DEFUALT_EXPORT_DIMEN_TYPE);
    }

    /**
     * Example: getSizeString(720, EXPORT_DIMEN_TYPE_PX) gives "720px"; with EXPORT_DIMEN_TYPE_DIP
     * the number is whatever DrawUtils.px2dip returns, followed by "dp".
     */
    public static final String getSizeString(int sizeOfPx, int exportDimenType) {
        StringBuilder result = new StringBuilder();
        if (exportDimenType == EXPORT_DIMEN_TYPE_DIP) {
            result.append(DrawUtils.px2dip(sizeOfPx)).append("dp");
        } else {
            result.append(sizeOfPx).append("px");
        }
        return result.toString();
    }
}
