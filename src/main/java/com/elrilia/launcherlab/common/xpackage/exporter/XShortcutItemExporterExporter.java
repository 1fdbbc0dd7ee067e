/*
 * Exports a shortcut item: its image becomes a drawable file in the template, and the XML gets a
 * shortcut element with the base attributes plus title, package name, class name and intent URI.
 * XPackageExportTool calls exportResources for every item before any XML is written, and then
 * calls begin, attributes and end for each item in turn.
 */
package com.elrilia.launcherlab.common.xpackage.exporter;

import android.content.Context;
import android.graphics.Bitmap;

import com.go.gl.graphics.BitmapTexture;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class XShortcutItemExporterExporter extends AbstractXScreenItemExporter {
    /*
     * (non-Javadoc)
     * 
     * @see com.elrilia.launcherlab.common.xpackage.exporter.
     * AbstractXScreenItemExporter
     * #exportXmlBegin(android.content.Context, org.xmlpull.v1.XmlSerializer,
     * com.elrilia.launcherlab.common.data.item.XScreenItem)
     */
    @Override
    public void exportXmlBegin(Context context, XmlSerializer serializer, XScreenItem xScreenItem)
            throws Exception {
        String TAG_CUSTOMER_ALERT = "shortcut";
        serializer.startTag(null, TAG_CUSTOMER_ALERT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrilia.launcherlab.common.xpackage.exporter.
     * AbstractXScreenItemExporter
     * #exportXmlAttributes(java.io.File, android.content.Context,
     * org.xmlpull.v1.XmlSerializer, com.elrilia.launcherlab.common.data.item.XScreenItem)
     */
    @Override
    public void exportXmlAttributes(File xPackageWorkDir, Context context, XmlSerializer serializer,
            XScreenItem xScreenItem) throws Exception {
        super.exportXmlAttributes(xPackageWorkDir, context, serializer, xScreenItem);

        // The cast assumes the item info is a ShortcutInfo; a ClassCastException here propagates
        // through tryExportXScreenXml to exportTemplate, which then fails the whole export.
        ShortcutInfo shortcutInfo = (ShortcutInfo) xScreenItem.getItemInfo();

        String ATTR_TITLE = "title";
        serializer.attribute(null, ATTR_TITLE, getSafeString(xScreenItem.getTitle()));

        String ATTR_PACKAGE_NAME = "package_name";
        serializer.attribute(null, ATTR_PACKAGE_NAME, getSafeString(shortcutInfo.getPackageName()));

        String ATTR_CLASS_NAME = "class_name";
        serializer.attribute(null, ATTR_CLASS_NAME, getSafeString(shortcutInfo.getClassName()));

        String ATTR_INTENT = "intent";
        serializer.attribute(null, ATTR_INTENT, getSafeString(shortcutInfo.getIntentUri()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrilia.launcherlab.common.xpackage.exporter.
     * AbstractXScreenItemExporter
     * #exportXmlEnd(android.content.Context, org.xmlpull.v1.XmlSerializer,
     * com.elrilia.launcherlab.common.data.item.XScreenItem)
     */
    @Override
    public void exportXmlEnd(Context context, XmlSerializer serializer, XScreenItem xScreenItem)
            throws Exception {
        // The tag name must equal the one opened in exportXmlBegin, or the serializer rejects the
        // end tag.
        String TAG_CUSTOMER_ALERT = "shortcut";
        serializer.endTag(null, TAG_CUSTOMER_ALERT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrilia.launcherlab.common.xpackage.exporter.
     * AbstractXScreenItemExporter
     * #exportResources(java.io.File, android.content.Context,
     * com.elrilia.launcherlab.common.data.item.XScreenItem)
     */
    @Override
    public void exportResources(File xtemplateWorkDir, Context context, XScreenItem xScreenItem)
            throws Exception {
        ItemInfo itemInfo = xScreenItem.getItemInfo();
        ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;

        // 设定目标路径
        String drawableResPathPrefix = "res" + File.separator + "drawable" + File.separator;
        File drawableResDir = new File(xtemplateWorkDir, drawableResPathPrefix);
        // A new resource name is generated for each item, so it is passed to putResourcesName only
        // after a file really exists under it.
        String resourcesName = generateResourcesName(XPackageExportTool.EXPORTED_DRAWABLE_PREFIX);
        File destFile = new File(drawableResDir, resourcesName);

        // 首先试图读取XScreenItem或者ItemInfo里设置的自定义封面
        String imgPath = xScreenItem.getImgPath();
        // Only a null item path falls back to the info's path; a non-null item path whose file is
        // missing goes straight to the icon bitmap and never tries the info path.
        if (imgPath == null) {
            imgPath = shortcutInfo.getImgPath();
        }
        File imgFile = imgPath == null ? null : new File(imgPath);
        boolean isCopySuccess = false;
        if (imgFile != null && imgFile.exists()) {
            if (!FileUtil.copyFile(imgFile, destFile)) {
                throw new IOException();
            }
            isCopySuccess = true;
        } else {
            Bitmap bitmap = shortcutInfo.getIconBitmap();
            // bitmap已被回收时只在native内存里存在着，需要先restore到虚拟内存
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = BitmapTexture.restoreBitmapFromNativeMemory(bitmap);
            }
            // With no image file and no bitmap, nothing is written and no resource name is
            // recorded; a failed write throws instead, which aborts the export.
            if (bitmap != null) {
                if (!FileUtil.copyToFile(bitmap, destFile)) {
                    throw new IOException();
                }
                isCopySuccess = true;
            }
        }

        if (isCopySuccess) {
            putResourcesName(xScreenItem, resourcesName);
        }
    }
}
