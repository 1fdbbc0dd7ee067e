/*
 * Exports an application item as an app tag. The tag carries the shared geometry attributes plus
 * the component's package and class names and the title. exportResources copies an image into the
 * template's res/drawable folder, choosing in order the item's own image path, then the app's
 * image path, then the app's icon bitmap. The recorded name lets the base class add the img
 * attribute when attributes are written afterwards.
 */
package com.elrilia.launcherlab.common.xpackage.exporter;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import com.go.gl.graphics.BitmapTexture;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class XAppItemExporterExporter extends AbstractXScreenItemExporter {

	@Override
	public void exportXmlBegin(Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem)
			throws Exception {
		xmlSerializer.startTag(null, "app");
	}

	@Override
	public void exportXmlAttributes(File templateDir,
			Context context, XmlSerializer xmlSerializer,
			XScreenItem xScrenItem) throws Exception {
		super.exportXmlAttributes(templateDir, context, xmlSerializer, xScrenItem);
		// The item's info must be an AppInfo; any other type fails the cast.
		AppInfo appInfo = (AppInfo) xScrenItem.getItemInfo();
		ComponentName componentName = appInfo.getComponentName();
		// Without a component both names are left out; null parts are written as empty strings.
		if(componentName != null) {
			xmlSerializer.attribute(null, "package_name", getSafeString(componentName.getPackageName()));
			xmlSerializer.attribute(null, "class_name", getSafeString(componentName.getClassName()));
		}
		xmlSerializer.attribute(null, "title", getSafeString(xScrenItem.getTitle()));
	}

	@Override
	public void exportXmlEnd(Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem) throws Exception {
		xmlSerializer.endTag(null, "app");
	}
	
	@Override
	public void exportResources(File templateDir, Context context, XScreenItem xScreenItem) throws Exception {
		ItemInfo itemInfo = xScreenItem.getItemInfo();
		AppInfo appInfo = (AppInfo) itemInfo;
		String drawableDirName = "res" + File.separator + "drawable" + File.separator;
		File drawableDir = new File(templateDir, drawableDirName);
		String exportedImageName = generateResourcesName("exported_");
		File destFile = new File(drawableDir, exportedImageName);
		String imagePath = xScreenItem.getImgPath();
		if(imagePath == null) {
			imagePath = appInfo.getImgPath();
		}
		File sourceFile = imagePath == null ? null : new File(imagePath);
		boolean flag = false;
		// A path is used only if the file exists; a failed copy aborts with IOException.
		if(sourceFile != null && sourceFile.exists()) {
			flag = FileUtil.copyFile(sourceFile, destFile);
			if(!flag) {
				throw new IOException();
			} else {
				flag = true;
			}
		} else {
			Bitmap bitmap = appInfo.getIconBitmap();
			// A recycled bitmap is restored from native memory before it is written.
			if(bitmap != null && bitmap.isRecycled()) {
				bitmap = BitmapTexture.restoreBitmapFromNativeMemory(bitmap);
			}
			if(bitmap != null) {
				flag = FileUtil.copyToFile(bitmap, destFile);
				if(!flag) {
					throw new IOException();
				} else {
					flag = true;
				}
			}
		}
		// When no source was found, no name is mapped and the app tag gets no img attribute.
		if(flag) {
			putResourcesName(xScreenItem, exportedImageName);
		}
	}
}
