/*
 * A square battery element built from two shape layers, a background and a gauge. Each layer has
 * its own fill colour and edge radius, loaded from attribute ids 26, 28, 30 and 31 and reported
 * back under the same ids. After the view is complete, the element listens to XBatteryManager
 * until deleteElementView, and every change pushes the new level into the SquareBattery view. The
 * shadow setters are overridden so one shadow setting drives both layers.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.common.bll.XBatteryManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLShapeImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.SquareBattery;

import java.util.List;

public class XSquareBattery extends XSquareShape implements XBatteryManager.BatteryChangedListener {
	/**
	 * ARGB colours for the background and gauge layers. These literals are also the defaults that
	 * getAttributesChanged compares against.
	 */
	public int mBackgroundFillColor = 0xFF33CCFF;
	public int mBackgroundEdgeRadio = 0;
	public int mGaugeFillColor = 0xFFFFFFFF;
	public int mGaugeEdgeRadio = 0;
	
	public XSquareBattery() {
		super();
	}
	
	public XSquareBattery(XScreenItem labItem) {
		super(labItem);
		// Attributes 26 and 28 are colours and 30 and 31 are edge radius values. Other ids are
		// ignored here, and a repeated id keeps its last value.
		XElementInfo info = (XElementInfo)labItem.getItemInfo();
		List<XAttribute> attributes = info.getXAttributeList();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = attributes.get(i);
			switch (attribute.getAttributeId()) {
			case 26:
				mBackgroundFillColor = getColor(attribute.getValue());
				break;
			case 28:
				mGaugeFillColor = getColor(attribute.getValue());
				break;
			case 30:
				mBackgroundEdgeRadio = getInt(attribute.getValue());
				break;
			case 31:
				mGaugeEdgeRadio = getInt(attribute.getValue());
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void copy(XElement entry) {
		super.copy(entry);
		XSquareBattery element = (XSquareBattery)entry;
		element.mBackgroundFillColor = mBackgroundFillColor;
		element.mBackgroundEdgeRadio = mBackgroundEdgeRadio;
		element.mGaugeFillColor = mGaugeFillColor;
		element.mGaugeEdgeRadio = mGaugeEdgeRadio;
	}
	
	@Override
	protected void doCreateElementViewComplete(Context context) {
		super.doCreateElementViewComplete(context);
		// Listening starts only once the view exists and stops in deleteElementView.
		XBatteryManager.getInstance().addBatteryChangedListener(this);
	}
	
	@Override
	public void getAttributesChanged(List<XAttribute> adds, List<XAttribute> deletes, List<XAttribute> updates) {
		super.getAttributesChanged(adds, deletes, updates);
		getColorAttributes(mBackgroundFillColor, 0xFF33CCFF, 26, adds, deletes, updates);
		getColorAttributes(mGaugeFillColor, 0xFFFFFFFF, 28, adds, deletes, updates);
		getIntegerAttributes(mBackgroundEdgeRadio, 0, 30, adds, deletes, updates);
		getIntegerAttributes(mGaugeEdgeRadio, 0, 31, adds, deletes, updates);
	}
	
	@Override
	public int getElementType() {
		return XElementType.TYPE_BATTERY_SQUARE;
	}
	

	@Override
	public void onBatteryChanged(int oldLevel, int newLevel, int status) {
		GLViewWrapper container = (GLViewWrapper)getELementView();
		if (container != null) {
			SquareBattery view = (SquareBattery)container.getView();
			if (view != null) {
				view.setBatteryLevel(newLevel);
			}
		}
	}
	
	@Override
	public GLView doCreateElementView(Context context) {
		// Each layer gets the shared base setup first and then its own fill colour and edge
		// radius, so the battery's colours are applied after that setup.
		GLShapeImageView container = new GLShapeImageView(context);
		SquareBattery battery = new SquareBattery(context);
		initElementView(context, battery.getBackgroundView());
		battery.setBackgroundFillcolor(mBackgroundFillColor);
		battery.setBackgroundEdgeRadio(mBackgroundEdgeRadio);
		
		initElementView(context, battery.getGauge());
		battery.setGaugeFillcolor(mGaugeFillColor);
		battery.setGaugeEdgeRadio(mGaugeEdgeRadio);
		
		container.setView(battery, null);
		return container;
	}
	
	@Override
	public void deleteElementView(Context context) {
		XBatteryManager.getInstance().removeBatteryChangedListener(this);
		super.deleteElementView(context);
	}
	
	/**
	 * Stores the value and updates the view with no change check. The element view must already
	 * exist, since the wrapper is used without a null check.
	 */
	public void setBackgroundFillColor(int color) {
		mBackgroundFillColor = color;
		GLViewWrapper container = (GLViewWrapper)getELementView();
		SquareBattery view = (SquareBattery)container.getView();
		view.setBackgroundFillcolor(color);
	}
	
	/**
	 * Same pattern as setBackgroundFillColor, for the background edge radius.
	 */
	public void setBackgroundEdgeRadio(int radio) {
		mBackgroundEdgeRadio = radio;
		GLViewWrapper container = (GLViewWrapper)getELementView();
		SquareBattery view = (SquareBattery)container.getView();
		view.setBackgroundEdgeRadio(radio);
	}
	
	/**
	 * Same pattern as setBackgroundFillColor, for the gauge layer's colour and, below, its edge
	 * radius.
	 */
	public void setGaugeFillColor(int color) {
		mGaugeFillColor = color;
		GLViewWrapper container = (GLViewWrapper)getELementView();
		SquareBattery view = (SquareBattery)container.getView();
		view.setGaugeFillcolor(color);
	}
	
	public void setGaugeEdgeRadio(int radio) {
		mGaugeEdgeRadio = radio;
		GLViewWrapper container = (GLViewWrapper)getELementView();
		SquareBattery view = (SquareBattery)container.getView();
		view.setGaugeEdgeRadio(radio);
	}
	
	/**
	 * Each shadow setter creates mShadows on first use. updateImageShadow depends on this, because
	 * it reads mShadows without a null check.
	 */
	@Override
	public void setShadowColor(int color) {
		if (mShadows == null) {
			mShadows = new XShadows();
		}
		mShadows.mShadowsColor = color;
		updateImageShadow();
	}

	@Override
	public void setShadowOffset(int offsetX, int offsetY) {
		if (mShadows == null) {
			mShadows = new XShadows();
		}
		mShadows.mShadowsOffsetX = offsetX;
		mShadows.mShadowsOffsetY = offsetY;
		
		updateImageShadow();
	}

	@Override
	public void setShadowRadio(int radio) {
		if (mShadows == null) {
			mShadows = new XShadows();
		}
		mShadows.mShadowsRadio =  radio;
		
		updateImageShadow();
	}
	
	/**
	 * A radius of 0 or less clears the shadow on both layers. Otherwise both layers get the same
	 * radius and offsets, but only the gauge uses mShadowsColor; the background layer gets the
	 * fixed colour 0xFFFFFF. Without a view nothing is drawn, though the settings stay in
	 * mShadows.
	 */
	private void updateImageShadow() {
		GLViewWrapper container = (GLViewWrapper)getELementView();
		if (container != null) {
			SquareBattery view = (SquareBattery)container.getView();
			if (mShadows.mShadowsRadio <= 0) {
				view.getBackgroundView().clearShadowLayer();
				view.getGauge().clearShadowLayer();
			} else {
				view.getBackgroundView().setShadowLayer(mShadows.mShadowsRadio, mShadows.mShadowsOffsetX, mShadows.mShadowsOffsetY, 0xFFFFFF);
				view.getGauge().setShadowLayer(mShadows.mShadowsRadio, mShadows.mShadowsOffsetX, mShadows.mShadowsOffsetY, mShadows.mShadowsColor);
			}
		}
	}
	
}
