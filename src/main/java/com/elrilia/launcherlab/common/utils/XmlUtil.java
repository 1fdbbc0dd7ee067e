/*
 * Builds XmlPullParser instances from a stream, a file or an asset of this or another installed
 * package, and reads attributes of the parser's current tag as typed values with a default. The
 * stream and file variants throw on failure. The asset variants log the failure and return null
 * instead. A caller usually creates a parser, calls beginDocument to reach the first start tag,
 * then reads values with the get*Attr helpers. Dimension attributes lose their "dp" or "px"
 * suffix, and the type code and number go to DisplayUtil to get pixels.
 */
package com.elrilia.launcherlab.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <br>类描述: XML操作工具类
 */
public class XmlUtil {

	/**
	 * Both suffixes are two characters long, which the fixed length - 2 cuts in the dimension
	 * readers rely on.
	 */
	public static final String TYPE_DIP_SUFFIX = "dp";
	public static final String TYPE_PX_SUFFIX = "px";
	
	/**
	 * <br>功能简述:从流(通常是assets中的文件的InputStream)中创建XmlPullParser实例
	 * @param is
	 * @param inputEncoding
	 * @throws XmlPullParserException 
	 */
	public static XmlPullParser createXmlParser(InputStream is, String inputEncoding) throws XmlPullParserException {
		// A null stream gives a null parser instead of an exception, so callers must check the
		// result.
		XmlPullParser parser = null;
		if (is != null) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			// A null encoding, as passed by the one-argument overload, leaves the parser to detect
			// the encoding itself.
			parser.setInput(is, inputEncoding);
		}
		return parser;
	}
	public static XmlPullParser createXmlParser(InputStream is) throws XmlPullParserException {
		return createXmlParser(is, null);
	}
	
	/**
	 * <br>功能简述:创建XmlPullParser实例
	 * @param xmlFile
	 * @throws XmlPullParserException 
	 * @throws FileNotFoundException 
	 */
	public static XmlPullParser createXmlParser(File xmlFile) throws FileNotFoundException, XmlPullParserException {
		// The new FileInputStream now belongs to the parser and nothing here closes it. If
		// setInput throws, the stream is left open.
		return createXmlParser(new FileInputStream(xmlFile));
	}

	/**
	 * Returns null when the asset cannot be opened or parsed, and logs the cause, rather than
	 * throwing.
	 */
	public static XmlPullParser createAssetsXmlParser(Context context, String AssetsFileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(AssetsFileName);
		} catch (IOException e) {
			LogUtil.e(XmlUtil.class, "createAssetsXmlParser", MessageFormat.format("Open Assets file[{0}] error, create XmlPullParser failed!", AssetsFileName), e);
			return null;
		}
		
		XmlPullParser parser = null;
		try {
			parser = createXmlParser(is);
		} catch (XmlPullParserException e) {
			LogUtil.e(XmlUtil.class, "createAssetsXmlParser", MessageFormat.format("create XmlPullParser from file[{0}] failed!", AssetsFileName), e);
			// On failure no parser will own the stream, so it is closed here. On success it stays
			// open for as long as the parser reads it.
			try {
				is.close();
			} catch (IOException e2) {
				LogUtil.e(XmlUtil.class, "createAssetsXmlParser", MessageFormat.format("Close Assets file[{0}] inputStream Exception!", AssetsFileName), e2);
			}
		}
		
		return parser;
	}
	
	public static XmlPullParser createAssetsXmlParser(Context context, String pkgName, String AssetsFileName) {
		// A null context for the package, for example when it cannot be resolved, makes the whole
		// call return null.
		Context rContext = AppUtil.getRemoteAppContext(context, pkgName);
		return rContext == null ? null : createAssetsXmlParser(rContext, AssetsFileName);
	}
	
	/**
	 * <br>功能简述:Recurse down to the first tag.
	 * @param parser
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public static void beginDocument(XmlPullParser parser) throws XmlPullParserException, IOException {
		int type;
		// next() passes over anything that is not a start tag, such as text or comments, until the
		// first element or the end of input.
		while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
			//Empty loop
		}
		// Reaching END_DOCUMENT means the input holds no element at all.
		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}
	}
	
	public static String getStringAttr(XmlPullParser parser, String name) {
		// A null namespace looks the attribute up by plain name. The result is null when the
		// attribute is absent.
		return parser.getAttributeValue(null, name);
	}
	
	public static int getIntAttr(XmlPullParser parser, String name, int defValue) {
		int val = defValue;
		
		String str = parser.getAttributeValue(null, name);
		if (str != null) {
			try {
				// A malformed value such as "12a" falls back to defValue without any notice.
				val = Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}
		
		return val;
	}
	
	/**
	 * <br>功能简述:获取像素尺寸属性值,若为密度单位的，则转换为像素单位。适用于mdpi下的dp转px
	 * @param parser
	 * @param name
	 * @param defValue
	 */
	public static int getDimenAttrPixelSize(XmlPullParser parser, String name, int defValue) {
		int val = defValue;
		
		String str = parser.getAttributeValue(null, name);
		if (str != null) {
			// 0: px, 1: dp
			int type = 0;
			//判断类型
			if (str.endsWith(TYPE_DIP_SUFFIX)) {
				type = 1;
				str = str.substring(0, str.length() - 2);
			} else if (str.endsWith(TYPE_PX_SUFFIX)) {
				type = 0;
				str = str.substring(0, str.length() - 2);
			}
			
			val = DisplayUtil.getDimenPixelSize(type, NumberUtil.convertStringToNumber(str, defValue));
		}
		
		return val;
	}
	
	/**
	 * <br>功能简述:获取像素尺寸属性值,若为密度单位的，则转换为像素单位。适用于非mdpi下的dp转px
	 * @param parser
	 * @param name
	 * @param density 
	 * @param defValue
	 */
	public static int getDimenAttrPixelSize(XmlPullParser parser, String name, float density, int defValue) {
		// Parses the same way as the overload above, but the caller supplies the screen density
		// for the conversion.
		int val = defValue;
		
		String str = parser.getAttributeValue(null, name);
		if (str != null) {
			// 0: px, 1: dp
			int type = 0;
			//判断类型
			if (str.endsWith(TYPE_DIP_SUFFIX)) {
				type = 1;
				str = str.substring(0, str.length() - 2);
			} else if (str.endsWith(TYPE_PX_SUFFIX)) {
				type = 0;
				str = str.substring(0, str.length() - 2);
			}
			
			val = DisplayUtil.getDimenPixelSize(type, NumberUtil.convertStringToNumber(str, defValue), density);
		}
		
		return val;
	}
	
	public static boolean getBooleanAttr(XmlPullParser parser, String name, boolean defValue) {
		boolean val = defValue;
		
		String str = parser.getAttributeValue(null, name);
		if (str != null) {
			// parseBoolean yields true only for "true" in any case. A present value such as "1" or
			// "yes" gives false, not defValue.
			val = Boolean.parseBoolean(str);
		}
		
		return val;
	}
	
	public static float getFloatAttr(XmlPullParser parser, String name, float defValue) {
		float val = defValue;
		String str = parser.getAttributeValue(null, name);
		if (str != null) {
			// A malformed value throws NumberFormatException up to the caller instead of yielding
			// defValue.
			val = Float.parseFloat(str);
		}
		return val;
	}
}
