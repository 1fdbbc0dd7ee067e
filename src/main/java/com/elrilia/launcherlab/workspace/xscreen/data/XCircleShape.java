/*
 * An image element drawn as a filled circle whose ARGB fill color comes from attribute 10,
 * defaulting to 0xFF229CD0. The color is parsed after the base attributes, copied in copy, and
 * reported in getAttributesChanged against that default. It is pushed to a CircleImageView hosted
 * in a GLShapeImageView. The setters change the whole color or only its alpha or RGB part and
 * update the shown view if one exists.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.widget.CircleImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLShapeImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.ShapeImageView;

import java.util.List;

public class XCircleShape extends XImageElement {
	public int mFillColor; // 填充颜色,需要带上透明度

	public XCircleShape() {
		// A new element starts as a 60 by 60 dp square.
		mW = DrawUtils.dip2px(60);
		mH = DrawUtils.dip2px(60);
		
		mFillColor = getIntDefalutAttributeValue(10);
	}

	public XCircleShape(XScreenItem item) {
		super(item);

		// The default is set before parsing so an item without attribute 10 keeps it.
		mFillColor = getIntDefalutAttributeValue(10);
		XElementInfo elementInfo = (XElementInfo) item.getItemInfo();
		List<XAttribute> attributes = elementInfo.getXAttributeList();

		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = attributes.get(i);
			switch (attribute.getAttributeId()) {
			case 10:
				mFillColor = getColor(attribute.getValue());
				break;
			}
		}
	}

	@Override
	protected void copy(XElement dest) {
		super.copy(dest);
		XCircleShape ele = (XCircleShape) dest;
		ele.mFillColor = mFillColor;
	}
	
	/**
	 * Ids 10 and 11 get shape-specific defaults; any other id falls through to the superclass.
	 */
	@Override
	protected int getIntDefalutAttributeValue(int attributeid) {
		switch (attributeid) {
		case 10:
			return 0xFF229CD0;
		case 11:
			return 0x00000000;
		default:
			return super.getIntDefalutAttributeValue(attributeid);
		}
	}
	
	@Override
	protected String getStringDefalutAttributeValue(int attributeid) {
		switch (attributeid) {
		case 11:
			return null;
		default:
			return super.getStringDefalutAttributeValue(attributeid);
		}
	}

	@Override
	public int getElementType() {
		return XElementType.TYPE_SHAPE_CIRCLE;
	}

	/**
	 * 获取XML属性
	 */
	@Override
	public void getAttributesChanged(List<XAttribute> addAttris,
			List<XAttribute> deleteAttrs, List<XAttribute> updateAttris) {
		super.getAttributesChanged(addAttris, deleteAttrs, updateAttris);
		getColorAttributes(mFillColor, getIntDefalutAttributeValue(10),
				10, addAttris, deleteAttrs,
				updateAttris);
	}

	@Override
	public GLView doCreateElementView(Context context) {
		GLViewWrapper element = new GLShapeImageView(context);
		CircleImageView imageView = new CircleImageView(context);
		initElementView(context, imageView);
		element.setView(imageView, null);
		return element;
	}
	
	@Override
	protected void initElementView(Context context, ShapeImageView imageView) {
		super.initElementView(context, imageView);
		// 填充颜色
		imageView.setFillColor( mFillColor);
	}

	public void setFillColorAlpha(int alpha) {
		// Precedence makes this alpha << 24 | (mFillColor & 0x00FFFFFF-style masked copy), so
		// alpha 0x80 on 0xFF229CD0 gives 0x80229CD0; alpha should be 0..255.
		mFillColor = alpha << 24 | (mFillColor & (mFillColor << 8) >>> 8);
		setFillColor(mFillColor);
	}
	
	public void setFillColorRGB(int color) {
		// The old alpha is kept, so color must be 0xRRGGBB with an empty top byte, or its high
		// bits merge into the alpha.
		mFillColor = (mFillColor >>> 24) << 24 | color;
		setFillColor(mFillColor);
	}
	
	public void setFillColorRGB(int red, int green, int blue) {
		// Each component must be 0..255 or it spills into the neighbouring channel.
		mFillColor = (mFillColor >>> 24) << 24 | red << 16 | green << 8 | blue;
		setFillColor(mFillColor);
	}

	public void setFillColor(int color) {
		mFillColor = color;
		// Before the view is built the wrapper is null, so only the field changes and
		// initElementView applies it later.
		GLViewWrapper wrapper = (GLViewWrapper)getELementView();
		if (wrapper != null) {
			ShapeImageView imageView = (ShapeImageView)wrapper.getView();
			imageView.setFillColor(mFillColor);
		}
	}

}
