/*
 * Adds two values to the circle shape: an edge count (attribute 16, default 6) and mEdgeRadio
 * (attribute 17, default 0). The constructor reads both from stored attributes, and
 * getAttributesChanged reports them against the same defaults. initElementView pushes them into a
 * PolygonImageView after the base setup. The setters update the field and also the view when one
 * exists.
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
import com.elrilia.launcherlab.workspace.xscreen.widget.PolygonImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.ShapeImageView;

import java.util.List;

public class XPolygonShape extends XCircleShape {
	
	public int mEdges = 6; //default is 6
	public int mEdgeRadio = 0;
	
	public XPolygonShape() {
		super();
		// The default size fits a hexagon: height is 65dp and width is height*2/1.732, close to
		// 2/√3. If 65dp is 130 px, the width is (int)(260/1.732) = 150.
		mW = (int)(DrawUtils.dip2px(65.0F) * 2 / 1.732F);
		mH = DrawUtils.dip2px(65.0F);
	}
	
	public XPolygonShape(XScreenItem labItem) {
		super(labItem);
		XElementInfo info = (XElementInfo)labItem.getItemInfo();
		List<XAttribute> attributes = info.getXAttributeList();
		// Ids other than 16 and 17 are ignored here, and a repeated id keeps its last value.
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = attributes.get(i);
			if(attribute.getAttributeId() == 16){
				mEdges = getInt(attribute.getValue());
			}else if(attribute.getAttributeId() == 17){
				mEdgeRadio = getInt(attribute.getValue());
			}
		}
	}
	
	@Override
	protected void copy(XElement entry) {
		super.copy(entry);
		XPolygonShape element = (XPolygonShape)entry;
		element.mEdges = mEdges;
		element.mEdgeRadio = mEdgeRadio;
	}
	
	@Override
	public int getElementType() {
		return XElementType.TYPE_SHAPE_POLYGON;
	}
	
	@Override
	public void getAttributesChanged(List<XAttribute> adds, List<XAttribute> deletes, List<XAttribute> updates) {
		super.getAttributesChanged(adds, deletes, updates);
		getIntegerAttributes(mEdges, 6, 16, adds, deletes, updates);
		getIntegerAttributes(mEdgeRadio, 0, 17, adds, deletes, updates);
	}
	
	@Override
	public GLView doCreateElementView(Context context) {
		GLShapeImageView container = new GLShapeImageView(context);
		PolygonImageView view = new PolygonImageView(context);
		initElementView(context, view);
		container.setView(view, null);
		return container;
	}
	
	@Override
	protected void initElementView(Context context, ShapeImageView view) {
		super.initElementView(context, view);
		((PolygonImageView)view).setEdges(mEdges);
		((PolygonImageView)view).setEdgeRadio(mEdgeRadio);
	}	

	/**
	 * Only a changed value reaches the view, and a missing view is tolerated, so this can run
	 * before the view is created.
	 */
	public void setEdges(int edges) {
		if (mEdges != edges) {
			mEdges = edges;
			GLViewWrapper container = (GLViewWrapper)getELementView();
			if (container != null) {
				PolygonImageView view = (PolygonImageView)container.getView();
				view.setEdges(edges);
			}
		}
	}
	
	/**
	 * Same change check and null-tolerant view update as setEdges.
	 */
	public void setEdgeRadio(int radio) {
		if (mEdgeRadio != radio) {
			mEdgeRadio = radio;
			GLViewWrapper container = (GLViewWrapper)getELementView();
			if (container != null) {
				PolygonImageView view = (PolygonImageView)container.getView();
				view.setEdgeRadio(radio);
			}
		}
	}
}
