/*
 * A square shape element built on the circle shape that adds one integer, mEdgeRadio. The value is
 * read from attribute id 13 when the element is built from a stored screen item. It is then copied
 * when the element is duplicated, reported back under the same id, and passed to a
 * SquareImageView. That SquareImageView is wrapped in a GLShapeImageView when the view is created.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLShapeImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.ShapeImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.SquareImageView;

import java.util.List;

public class XSquareShape extends XCircleShape {
	
	public int mEdgeRadio;
	
	public XSquareShape()
	{
		// Default size is 150 by 90 dp, converted to pixels by dip2px.
		mW = DrawUtils.dip2px(150);
		mH = DrawUtils.dip2px(90);
		mEdgeRadio = 0;
	}

	
	public XSquareShape(XScreenItem item)
	{
		super(item);
		mEdgeRadio = 0;
		XElementInfo info = (XElementInfo) item.getItemInfo();
		
		List<XAttribute> attributes = info.getXAttributeList();
		for(int i=0; i < attributes.size(); i++ )
		{
			XAttribute attribute = attributes.get(i);
			if( attribute.getAttributeId() == 13) {
				try
				{
					mEdgeRadio = getInt(attribute.getValue());
				} catch(Exception e)
				{
					// On a parse failure the field falls back to 0 and the attribute text is
					// overwritten with "0", so the stored value and the field agree.
					mEdgeRadio = 0;
					attribute.setValue("" + mEdgeRadio);
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	protected boolean getBooleanDefalutAttributeValue(int attributeid) {
		// Every id, 9 included, yields false here, and the parent's defaults are never consulted.
		switch(attributeid)
		{

		case 9:
			return false;
		}
		return false;
	}


	@Override
	protected void copy(XElement element) {
		super.copy(element);
		// The target must be an XSquareShape, or this cast throws ClassCastException.
		XSquareShape shape = (XSquareShape) element;
		shape.mEdgeRadio = mEdgeRadio;
	}

	@Override
	public int getElementType() {
		return XElementType.TYPE_SHAPE_SQUARE;
	}
	@Override
	public void getAttributesChanged(List<XAttribute> adds,
			List<XAttribute> deletes, List<XAttribute> updates) {
		super.getAttributesChanged(adds, deletes, updates);
		// Reports mEdgeRadio under id 13 with 0 as its default, the same id the constructor reads.
		getIntegerAttributes(mEdgeRadio, 0, 13,
				adds, deletes, updates);
	}
	@Override
	public GLView doCreateElementView(Context context)
	{
		GLShapeImageView glshape = new GLShapeImageView(context);
		SquareImageView shape = new SquareImageView(context);
		// The inner view is configured before it is wrapped, so it carries the parent's settings
		// plus the edge value.
		initElementView(context, shape);
		glshape.setView(shape, null);
		return glshape;
	}

	@Override
	protected void initElementView(Context context,
									ShapeImageView shape) {
		super.initElementView(context, shape);
		((SquareImageView)shape).setEdgeRadio(mEdgeRadio);
	}
	public void setEdgeRadio(int edgeradio) {
		mEdgeRadio = edgeradio;
		GLViewWrapper glshape = (GLViewWrapper)getELementView();
		// Before a view exists only the field changes; initElementView applies it when the view is
		// later created.
		if( glshape != null ) {
			SquareImageView shape = (SquareImageView) glshape.getView();
			shape.setEdgeRadio(mEdgeRadio);
		}
	}
	
	
}
