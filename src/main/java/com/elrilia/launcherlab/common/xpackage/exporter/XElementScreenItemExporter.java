/*
 * Exports a configurable element as an xelement tag with one xattribute child per attribute, in
 * list order. Attributes 62, 64 and 65 hold numeric ids, looked up as an app, a shortcut and a
 * folder respectively, and are exported as action JSON built by ItemActionJsonExportHelper.
 * Image-URL attributes become drawable references to the copy made in exportResources, and any
 * other attribute is written with its stored value. exportResources must run first, because it
 * records the path-to-drawable mapping that exportXmlAttributes reads.
 */
package com.elrilia.launcherlab.common.xpackage.exporter;

import android.content.Context;
import android.text.TextUtils;

import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FolderManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.xpackage.json.ItemActionJsonExportHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * xelement类型{@link IXScreenItemExporter}控件导出器。
 * <br>
 */
class XElementScreenItemExporter extends AbstractXScreenItemExporter {

    /**
     * Builds the action JSON; it receives this exporter as well as the template folder.
     */
    private ItemActionJsonExportHelper mItemActionJsonCreator = new ItemActionJsonExportHelper();

    @Override
    public void exportXmlBegin(Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem) throws Exception {
        xmlSerializer.startTag(null, "xelement");
    }

    @Override
    public void exportXmlAttributes(
            File templateDir, Context context, XmlSerializer xmlSerializer,
            XScreenItem xScreenItem) throws Exception {
        super.exportXmlAttributes(templateDir, context, xmlSerializer, xScreenItem);

        ItemInfo itemInfo = xScreenItem.getItemInfo();
        XElementInfo xElementInfo = (XElementInfo) itemInfo;
        // The element info's own id is written as the type attribute.
        xmlSerializer.attribute(null, "type", String.valueOf(xElementInfo.getId()));

        List<XAttribute> xAttributes = xElementInfo.getXAttributeList();
        for (XAttribute xAttribute : xAttributes) {
            switch (xAttribute.getAttributeId()) {
                case 62:
                    // 判断是否存在action，存在则导出并进行相应转换。否则跳过。
                    int appId = xAttribute.getIntValue(-1);
                    if(appId > -1) {
                        AppInfo appInfo = AppManager.getInstance().getAppById(appId);
                        // A null JSON result skips the attribute entirely.
                        JSONObject jsonObject = mItemActionJsonCreator.getItemActionJson(templateDir, this, appInfo);
                        String jsonString = jsonObject == null ? null : jsonObject.toString();
                        if(jsonString != null) {
                            // Every double quote in the JSON text becomes the literal text #%22;
                            // before it is stored as the value, so {"a":1} is written as
                            // {#%22;a#%22;:1}.
                            jsonString = jsonString.replaceAll("\"", "#%22;");
                            xmlSerializer.startTag(null, "xattribute");
                            xmlSerializer.attribute(null, "id", String.valueOf(xAttribute.getAttributeId()));
                            xmlSerializer.attribute(null, "value", jsonString);
                            xmlSerializer.endTag(null, "xattribute");
                        }
                    }
                    break;
                case 64:
                    // 判断是否存在action，存在则导出并进行相应转换。否则跳过。
                    int shortcutId = xAttribute.getIntValue(-1);
                    if(shortcutId > -1) {
                        ShortcutInfo shortcutInfo = ShortcutManager.getInstance().getShortcutById(shortcutId);
                        JSONObject jsonObject = mItemActionJsonCreator.getItemActionJson(templateDir, this, shortcutInfo);
                        String jsonString = jsonObject == null ? null : jsonObject.toString();
                        if(jsonString != null) {
                            jsonString = jsonString.replaceAll("\"", "#%22;");
                            xmlSerializer.startTag(null, "xattribute");
                            xmlSerializer.attribute(null, "id", String.valueOf(xAttribute.getAttributeId()));
                            xmlSerializer.attribute(null, "value", jsonString);
                            xmlSerializer.endTag(null, "xattribute");
                        }
                    }
                    break;
                case 65:
                    // 判断是否存在action，存在则导出并进行相应转换。否则跳过。
                    int folderId = xAttribute.getIntValue(-1);
                    if(folderId > -1) {
                        FolderInfo folderInfo = FolderManager.getInstance().getFolderInfoById(folderId);
                        JSONObject jsonObject = mItemActionJsonCreator.getItemActionJson(templateDir, this, folderInfo);
                        String jsonString = jsonObject == null ? null : jsonObject.toString();
                        if(jsonString != null) {
                            jsonString = jsonString.replaceAll("\"", "#%22;");
                            xmlSerializer.startTag(null, "xattribute");
                            xmlSerializer.attribute(null, "id", String.valueOf(xAttribute.getAttributeId()));
                            xmlSerializer.attribute(null, "value", jsonString);
                            xmlSerializer.endTag(null, "xattribute");
                        }
                    }
                    break;
                default:
                    // Image attributes are looked up by their path string; exportResources maps
                    // only the first image attribute's path, so any other image attribute is
                    // written only if it has that same path, and is otherwise left out.
                    if(xAttribute.isImgUrlXAttribute()) {
                        String key = xAttribute.getValue();
                        String resourcesName = getResourcesName(key);
                        if(resourcesName != null) {
                            xmlSerializer.startTag(null, "xattribute");
                            xmlSerializer.attribute(null, "id", String.valueOf(xAttribute.getAttributeId()));
                            xmlSerializer.attribute(null, "value", "@drawable/" + resourcesName);
                            xmlSerializer.endTag(null, "xattribute");
                        }
                    } else {
                    	// Non-image attributes are written with their stored value, unchanged.
                    	xmlSerializer.startTag(null, "xattribute");
                        xmlSerializer.attribute(null, "id", String.valueOf(xAttribute.getAttributeId()));
                        xmlSerializer.attribute(null, "value", xAttribute.getValue());
                        xmlSerializer.endTag(null, "xattribute");
                    }
                    break;
            }
        }
    }

    @Override
    public void exportXmlEnd(Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem) throws Exception {
        xmlSerializer.endTag(null, "xelement");
    }

    @Override
    public void exportResources(File templateDir, Context context, XScreenItem xScreenItem) throws Exception {
        ItemInfo itemInfo = xScreenItem.getItemInfo();
        XElementInfo xElementInfo = (XElementInfo) itemInfo;
        // 只导出第一个图片属性
        String value = null;
        List<XAttribute> xAttributes = xElementInfo.getXAttributeList();
        for (XAttribute xAttribute : xAttributes) {
            if(xAttribute.isImgUrlXAttribute()) {
                value = xAttribute.getValue();
                break;
            }
        }
        // An empty or missing path exports nothing.
        if(!TextUtils.isEmpty(value)) {
            String resourcesName = generateResourcesName("exported_");
            String drawableDirName = "res" + File.separator + "drawable" + File.separator;
            File drawableDir = new File(templateDir, drawableDirName);
            File dest = new File(drawableDir, resourcesName);
            File source = new File(value);
            // Only an existing file is copied; a failed copy aborts with IOException.
            if(source.exists()) {
                boolean flag = FileUtil.copyFile(source, dest);
                if(!flag) {
                    throw new IOException();
                }
            }
            String key = value;
            // The mapping is keyed by the path string, matching the lookup in exportXmlAttributes.
            putResourcesName(key, resourcesName);
        }
    }
}
