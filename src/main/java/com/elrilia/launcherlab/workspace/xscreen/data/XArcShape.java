/*
 * A circle-shape element drawn only as an arc. It reads the arc width, start degree and end degree
 * from attribute ids 32, 33 and 34 on top of the circle attributes. The same three values are
 * copied in copy and reported back in getAttributesChanged against the defaults 10, 0 and 360.
 * They are handed to an ArcImageView when the view is built.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.widget.ArcImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLShapeImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.ShapeImageView;

import java.util.List;

public class XArcShape extends XCircleShape {

	/**
	 * These defaults must stay equal to the ones passed in getAttributesChanged, since that method
	 * compares the fields against them.
	 */
	private float mStartDegree = 0;
	private float mEndDegree = 360;
	private int mAcrWidth = 10;
	
	public XArcShape() {
		super();
	}

	// 解析属性取值
	public XArcShape(XScreenItem item) {

		// The superclass parses the circle attributes first; this loop overrides only ids 32-34,
		// ignores other ids, and lets a repeated id's last value win.
		super(item);
		
		XElementInfo elementInfo = (XElementInfo) item.getItemInfo();
		List<XAttribute> attributes = elementInfo.getXAttributeList();

		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = attributes.get(i);
			switch (attribute.getAttributeId()) {
			case 32:
				mAcrWidth = getInt(attribute.getValue());
				break;
			case 33:
				// Degrees arrive as strings; a non-numeric value makes parseFloat throw
				// NumberFormatException.
				mStartDegree = Float.parseFloat(getString(attribute.getValue()));
				break;
			case 34:
				mEndDegree = Float.parseFloat(getString(attribute.getValue()));
				break;
			}
		}
	}
	
	@Override
	protected void copy(XElement dest) {
		super.copy(dest);
		XArcShape shape = (XArcShape)dest;
		shape.mAcrWidth = mAcrWidth;
		shape.mStartDegree = mStartDegree;
		shape.mEndDegree = mEndDegree;
	}
	
	@Override
	public void getAttributesChanged(List<XAttribute> addAttris, List<XAttribute> deleteAttrs, List<XAttribute> updateAttris) {
		super.getAttributesChanged(addAttris, deleteAttrs, updateAttris);
		// Values are written back under the same ids used for parsing, degrees as their float
		// string and width as an integer.
		getStringAttributes(mStartDegree + "", "0", 33, addAttris, deleteAttrs, updateAttris);
		getStringAttributes(mEndDegree + "", "360", 34, addAttris, deleteAttrs, updateAttris);
		getIntegerAttributes(mAcrWidth, 10, 32, addAttris, deleteAttrs, updateAttris);
	}
	
	@Override
	public GLView doCreateElementView(Context context) {
		// The ArcImageView is configured before it is placed inside the GLShapeImageView wrapper
		// that is returned.
		GLViewWrapper element = new GLShapeImageView(context);
		ArcImageView imageView = new ArcImageView(context);
		initElementView(context, imageView);
		element.setView(imageView, null);
		return element;
	}
	
	@Override
	protected void initElementView(Context context, ShapeImageView imageView) {
		// The superclass applies the fill color and base settings first; the width is then passed
		// as the inside radius.
		super.initElementView(context, imageView);
		((ArcImageView)imageView).setDegree(mStartDegree, mEndDegree);
		((ArcImageView)imageView).setInsideRadius(mAcrWidth);
	}
	
	
}
