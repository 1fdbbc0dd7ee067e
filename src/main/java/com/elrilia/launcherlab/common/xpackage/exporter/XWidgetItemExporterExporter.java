/*
 * Exports an app widget item: a custom, preview or icon image is saved as a drawable in the
 * template, and the XML gets an app_widget element with the base attributes plus the provider's
 * package and class name. As with the other exporters, XPackageExportTool runs exportResources for
 * all items first and the XML calls afterwards.
 */
package com.elrilia.launcherlab.common.xpackage.exporter;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.common.bll.AppWidgetInfoManager;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.WidgetUtil;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class XWidgetItemExporterExporter extends AbstractXScreenItemExporter {

    /*
     * (non-Javadoc)
     * 
     * @see com.elrilia.launcherlab.common.xpackage.exporter.AbstractXScreenItemExporter#exportXmlBegin(android.content.Context,
     * org.xmlpull.v1.XmlSerializer, com.elrilia.launcherlab.common.data.item.XScreenItem)
     */
    @Override
    public void exportXmlBegin(Context context, XmlSerializer serializer, XScreenItem xScreenItem)
            throws Exception {
        String TAG_CUSTOMER_ALERT = "app_widget";
        serializer.startTag(null, TAG_CUSTOMER_ALERT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.elrilia.launcherlab.common.xpackage.exporter.AbstractXScreenItemExporter#exportXmlAttributes(java.io.File,
     * android.content.Context, org.xmlpull.v1.XmlSerializer, com.elrilia.launcherlab.common.data.item.XScreenItem)
     */
    @Override
    public void exportXmlAttributes(File xPackageWorkDir, Context context, XmlSerializer serializer,
            XScreenItem xScreenItem) throws Exception {
        super.exportXmlAttributes(xPackageWorkDir, context, serializer, xScreenItem);

        // For item info that is not an AppWidgetInfo, the ClassCastException reaches
        // exportTemplate and fails the export.
        AppWidgetInfo appWidgetInfo = (AppWidgetInfo) xScreenItem.getItemInfo();

        ComponentName componentName = appWidgetInfo.getComponentName();
        // Without a component, the element keeps only the base attributes and has no package_name
        // or class_name.
        if (componentName != null) {
            String ATTR_PACKAGE_NAME = "package_name";
            serializer.attribute(null, ATTR_PACKAGE_NAME,
                    getSafeString(componentName.getPackageName()));

            String ATTR_CLASS_NAME = "class_name";
            serializer.attribute(null, ATTR_CLASS_NAME, getSafeString(componentName.getClassName()));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrilia.launcherlab.common.xpackage.exporter.AbstractXScreenItemExporter#exportXmlEnd(android.content.Context,
     * org.xmlpull.v1.XmlSerializer, com.elrilia.launcherlab.common.data.item.XScreenItem)
     */
    @Override
    public void exportXmlEnd(Context context, XmlSerializer serializer, XScreenItem xScreenItem)
            throws Exception {
        String TAG_CUSTOMER_ALERT = "app_widget";
        serializer.endTag(null, TAG_CUSTOMER_ALERT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrilia.launcherlab.common.xpackage.exporter.AbstractXScreenItemExporter#exportResources(java.io.File,
     * android.content.Context, com.elrilia.launcherlab.common.data.item.XScreenItem)
     */

    @Override
    public void exportResources(File xtemplateWorkDir, Context context, XScreenItem xScreenItem)
            throws Exception {

        ItemInfo itemInfo = xScreenItem.getItemInfo();
        AppWidgetInfo appWidgetInfo = (AppWidgetInfo) itemInfo;

        // 设定目标路径
        String drawableResPathPrefix = "res" + File.separator + "drawable" + File.separator;
        File drawableResDir = new File(xtemplateWorkDir, drawableResPathPrefix);
        // Each call makes a new name, which is kept only if an image is written under it.
        String resourcesName = generateResourcesName(XPackageExportTool.EXPORTED_DRAWABLE_PREFIX);
        File destFile = new File(drawableResDir, resourcesName);

        // 首先试图读取XScreenItem或者ItemInfo里设置的自定义封面
        String imgPath = xScreenItem.getImgPath();
        // Only a null item path falls back to the info path; a path that is set but whose file is
        // missing skips straight to the provider's images.
        if (imgPath == null) {
            imgPath = appWidgetInfo.getImgPath();
        }
        File imgFile = imgPath == null ? null : new File(imgPath);
        boolean isCopySuccess = false;
        if (imgFile != null && imgFile.exists()) {
            if (!FileUtil.copyFile(imgFile, destFile)) {
                throw new IOException();
            }
            isCopySuccess = true;
        } else {
            PackageManager pm = context.getPackageManager();
            // The lookup uses the screen item's component name, while the XML uses the one from
            // AppWidgetInfo. Without provider info, the item is left with no image and no recorded
            // name.
            AppWidgetProviderInfo widgetProviderInfo =
                    AppWidgetInfoManager.getInstance().getAppWidgetProviderInfo(context,
                            xScreenItem.getComponentName());
            if (widgetProviderInfo == null) {
                return;
            }
            // A preview id of 0 means the provider has no preview, so its icon resource is used
            // instead.
            int id = WidgetUtil.getPreviewId(widgetProviderInfo);
            if (id == 0) {
                id = widgetProviderInfo.icon;
            }

            // With a null ApplicationInfo the package manager looks the package up itself; it
            // returns null if the drawable cannot be loaded.
            Drawable drawable = pm.getDrawable(widgetProviderInfo.provider.getPackageName(), id,
                    null);
            // Only a BitmapDrawable can be saved; any other drawable type, or null, leaves the
            // item without an image.
            Bitmap bitmap = drawable instanceof BitmapDrawable
                    ? ((BitmapDrawable) drawable).getBitmap() : null;
            if (bitmap != null) {
                if (!FileUtil.copyToFile(bitmap, destFile)) {
                    throw new IOException();
                }
                isCopySuccess = true;
            }
        }

        // A recorded name is the only sign that an image exists; a failed write throws instead and
        // aborts the export.
        if (isCopySuccess) {
            putResourcesName(xScreenItem, resourcesName);
        }
    }

}
