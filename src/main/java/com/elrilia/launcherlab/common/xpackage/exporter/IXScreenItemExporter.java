package com.elrilia.launcherlab.common.xpackage.exporter;

import android.content.Context;

import com.elrilia.launcherlab.common.data.item.XScreenItem;

import java.io.File;

import org.xmlpull.v1.XmlSerializer;

/**
 * 对应控件导出器，每一种类型的控件对应一个导出器
 * <br>
 */
interface IXScreenItemExporter {
	
	/**
	 * 写xscreen_item Tag的开始部分。
	 * <p>此方法应该在{@link #exportXmlAttributes(File, Context, XmlSerializer, XScreenItem)}
	 * 和 {@link #exportXmlEnd(Context, XmlSerializer, XScreenItem)}之前处理
	 */
	void exportXmlBegin(Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem) throws Exception;
	
	/**
	 * 写attributes
	 * @param templateDir
	 * @param context
	 * @param xmlSerializer
	 * @param xScrenItem
	 * @throws Exception
	 */
	void exportXmlAttributes(File templateDir, Context context, XmlSerializer xmlSerializer, XScreenItem xScrenItem) throws Exception;
	
	/**
	 * 	写xscreen_item Tag的最后的部分
	 * @param context
	 * @param xmlSerializer
	 * @param xScreenItem
	 * @throws Exception
	 */
	void exportXmlEnd(Context context, XmlSerializer xmlSerializer, XScreenItem xScreenItem) throws Exception;

	/**
	 * 	处理资源复制
	 * @param templateDir
	 * @param context
	 * @param xScreenItem
	 * @throws Exception 
	 */
	void exportResources(File templateDir, Context context, XScreenItem xScreenItem) throws Exception;
	
	/**
	 * 	清空资源。
	 * <p>用于在一次X-Screen导出完毕后清空资源
	 */
	void clear();
}
