/*
 * Exports a placeholder item as a fake tag carrying the shared geometry attributes, the FakeInfo
 * id and the item's title. exportResources copies the item's own image, if it has one, into the
 * template's res/drawable folder under a generated name. There is no fallback image source, so an
 * item without an existing image file gets no img attribute.
 */
package com.elrilia.launcherlab.common.xpackage.exporter;

import android.content.Context;

import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class XFakeAppItemExporterExporter extends AbstractXScreenItemExporter {

	@Override
	public void exportXmlBegin(Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem)
			throws Exception {
		xmlSerializer.startTag(null, "fake");
	}

	@Override
	public void exportXmlAttributes(File templateDir, Context context, XmlSerializer xmlSerializer,
			XScreenItem xScrenItem) throws Exception {
		super.exportXmlAttributes(templateDir, context, xmlSerializer, xScrenItem);
		// The item's info must be a FakeInfo; the cast fails otherwise.
		FakeInfo fakeInfo = (FakeInfo) xScrenItem.getItemInfo();
		xmlSerializer.attribute(null, "id", String.valueOf(fakeInfo.getId()));
		xmlSerializer.attribute(null, "title", getSafeString(xScrenItem.getTitle()));
	}

	@Override
	public void exportXmlEnd(Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem) throws Exception {
		xmlSerializer.endTag(null, "fake");
	}

	@Override
	public void exportResources(File templateDir, Context context, XScreenItem xScreenItem) throws Exception {
		String drawableDirName = "res" + File.separator + "drawable" + File.separator;
		File drawableDir = new File(templateDir, drawableDirName);
		String exportedImageName = generateResourcesName("exported_");
		File destFile = new File(drawableDir, exportedImageName);
		String imagePath = xScreenItem.getImgPath();
		File sourceFile = imagePath == null ? null : new File(imagePath);
		boolean flag = false;
		// A failed copy throws IOException; a missing or absent file just leaves the item without
		// a mapped name.
		if(sourceFile != null && sourceFile.exists()) {
			flag = FileUtil.copyFile(sourceFile, destFile);
			if(!flag) {
				throw new IOException();
			} else {
				flag = true;
			}
		}
		if(flag) {
			putResourcesName(xScreenItem, exportedImageName);
		}
	}
}
