/*
 * Models a ring-shaped battery gauge element with two concentric layers, a background and a gauge.
 * Each layer has a fill color plus an inside and an outside rate, and the rates become radii based
 * on the element width mW. The constructors start from the instance-initializer defaults, let
 * attributes 26–29, 67 and 68 override them, then derive the radii and an end angle from the
 * current battery level. Once the view is built it registers with XBatteryManager, so each level
 * change becomes a new degree range on the view; deleteElementView unregisters it. The setters
 * store the new value, recompute radii where needed and push the result to the CirqueBattery view.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.common.bll.XBatteryManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.widget.CirqueBattery;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLShapeImageView;

import java.util.List;

public class XCirqueBattery extends XCirqueShape implements XBatteryManager.BatteryChangedListener {
	/**
	 * Each radius is mW / 2 - 0.5 * mW * rate, which is half the width times (1 - rate). These
	 * fields are public, but setSize recomputes them from the stored rates, so a direct write does
	 * not survive a resize.
	 */
	public float mBackgroundInsideRadius;
	public float mGaugeInsideRadius;
	public float mBackgroundOutsideRadius;
	public float mGaugeOutsideRadius;
	public int mBackgroundFillColor;
	public int mGaugeFillColor;
	/**
	 * The rates are the source values behind the radii: setSize and getAttributesChanged work from
	 * them, not from the radius fields.
	 */
	private float mRateBackgroundInside;
	private float mRateGaugeInside;
	private float mRateBackgroundOutside;
	private float mRateGaugeOutside;
	private static final float DEFAULT_INSIDE_RATE = 0.9f;
	private static final float DEFAULT_OUTSIDE_RATE = 1;
	/**
	 * Arc range in degrees. The constructors and onBatteryChanged set the start to 0 and the end
	 * to the battery level scaled to 0–360.
	 */
	private float mStartDegree;
	private float mEndDegree;
	
	{
		// getAttributesChanged passes these same default colors and rates as its defaults.
		mBackgroundFillColor = 0xff33ccff;
		mGaugeFillColor = 0xffffffff;
		mRateBackgroundInside = DEFAULT_INSIDE_RATE;
		mRateGaugeInside = DEFAULT_INSIDE_RATE;
		mRateBackgroundOutside = DEFAULT_OUTSIDE_RATE;
		mRateGaugeOutside = DEFAULT_OUTSIDE_RATE;
	}

    public XCirqueBattery() {
        super();
        // Example: with mW = 100 and the default inside rate 0.9, the inside radius is 50 - 45 =
        // 5; the default outside rate 1 gives 50 - 50 = 0.
        mBackgroundInsideRadius = mW / 2 - 0.5f * mW * mRateBackgroundInside;
        mGaugeInsideRadius = mW / 2 - 0.5f * mW * mRateGaugeInside;
        mBackgroundOutsideRadius = mW / 2 - 0.5f * mW * mRateBackgroundOutside;
        mGaugeOutsideRadius = mW / 2 - 0.5f * mW * mRateGaugeOutside;

		mStartDegree = 0f;
		// The level is scaled to degrees and truncated to an int: level 50 gives 180, and level 33
		// gives 118.8, which becomes 118.
		mEndDegree = (int)(XBatteryManager.getInstance().getBatteryLevel() * 360f / 100);
    }

    public XCirqueBattery(XScreenItem item) {
        super(item);

        XElementInfo xElementInfo = (XElementInfo) item.getItemInfo();
        List<XAttribute> xAttrs = xElementInfo.getXAttributeList();
        
        // Unknown attribute ids are ignored, and a repeated id keeps its last value. Rate values
        // go through Float.parseFloat, so a non-numeric string throws NumberFormatException and
        // construction stops.
        for (int i = 0; i < xAttrs.size(); i++) {
            XAttribute xAttr = xAttrs.get(i);
            int attrId = xAttr.getAttributeId();
            switch (attrId) {
	            case 26: {
	            	mBackgroundFillColor = getColor(xAttr.getValue());	
            	}
	            	break;
	            case 27: {
	            	mRateBackgroundInside = Float.parseFloat(getString(xAttr.getValue()));
            	}
	            	break;
	            case 67: {
	            	mRateBackgroundOutside = Float.parseFloat(getString(xAttr.getValue()));
            	}
            		break;
	            case 28: {
	    			mGaugeFillColor = getColor(xAttr.getValue());
    			}
            		break;
	            case 29: {
	    			mRateGaugeInside = Float.parseFloat(getString(xAttr.getValue()));
    			}
	            	break;
	            case 68: {
	            	mRateGaugeOutside = Float.parseFloat(getString(xAttr.getValue()));
            	}
	            	break;
            }
        }
        // The radii are derived only after the loop, so every rate override is already in place;
        // the formula is the same one the no-argument constructor uses.
        mBackgroundInsideRadius = mW / 2 - 0.5f * mW * mRateBackgroundInside;
        mGaugeInsideRadius = mW / 2 - 0.5f * mW * mRateGaugeInside;
        mBackgroundOutsideRadius = mW / 2 - 0.5f * mW * mRateBackgroundOutside;
        mGaugeOutsideRadius = mW / 2 - 0.5f * mW * mRateGaugeOutside;
        
		mStartDegree = 0f;
		mEndDegree = (int)(XBatteryManager.getInstance().getBatteryLevel() * 360f / 100);
    }

    @Override
	protected void copy(XElement xe) {
		super.copy(xe);
		// The cast requires xe to be an XCirqueBattery. Both the rates and the derived radii are
		// copied, so the target needs no recomputation.
		XCirqueBattery target = (XCirqueBattery) xe;
		
		target.mBackgroundFillColor = mBackgroundFillColor;
		target.mBackgroundInsideRadius = mBackgroundInsideRadius;
		target.mBackgroundOutsideRadius = mBackgroundOutsideRadius;
		target.mRateBackgroundInside = mRateBackgroundInside;
		target.mRateBackgroundOutside = mRateBackgroundOutside;
		
		target.mGaugeFillColor = mGaugeFillColor;
		target.mGaugeInsideRadius = mGaugeInsideRadius;
		target.mGaugeOutsideRadius = mGaugeOutsideRadius;
		target.mRateGaugeInside = mRateGaugeInside;
		target.mRateGaugeOutside = mRateGaugeOutside;
		
		target.mStartDegree = mStartDegree;
		target.mEndDegree = mEndDegree;
	}

	@Override
	protected void doCreateElementViewComplete(Context context) {
		super.doCreateElementViewComplete(context);
		// Registration is tied to the view's lifetime; deleteElementView removes this listener
		// before the superclass tears the view down.
		XBatteryManager.getInstance().addBatteryChangedListener(this);
	}

	@Override
	public void getAttributesChanged(List<XAttribute> adds,
			List<XAttribute> deletes, List<XAttribute> updates) {
		super.getAttributesChanged(adds, deletes, updates);
		
		// Each call pairs a current value with its initializer default and the attribute id the
		// constructor reads: 26 and 28 for the colors, 27, 29, 67 and 68 for the rates. The rates
		// are passed as text built with "" + float, so 0.9f becomes "0.9".
		getColorAttributes(mBackgroundFillColor, 0xff33ccff,
				26, adds, deletes, updates);
		getColorAttributes(mGaugeFillColor, 0xffffffff,
				28, adds, deletes, updates);
		getStringAttributes("" + mRateBackgroundInside, "" + DEFAULT_INSIDE_RATE,
				27, adds, deletes, updates);
		getStringAttributes("" + mRateGaugeInside, "" + DEFAULT_INSIDE_RATE,
				29, adds, deletes, updates);
		getStringAttributes("" + mRateBackgroundOutside, "" + DEFAULT_OUTSIDE_RATE,
				67, adds, deletes, updates);
		getStringAttributes("" + mRateGaugeOutside, "" + DEFAULT_OUTSIDE_RATE,
				68, adds, deletes, updates);
	}

	@Override
	public int getElementType() {
		return XElementType.TYPE_BATTERY_CIRCLE;
	}

	@Override
	public void onBatteryChanged(int oldLevel, int newLevel, int status) {
		// The start is reset to 0, and the end is the new level scaled to degrees and truncated as
		// in the constructors, so level 75 gives 270.
		setDegree(0, (int)(newLevel * 360f / 100));
	}

	@Override
	public GLView doCreateElementView(Context context) {
    	// Only the background layer receives the degree range, both here and in setDegree; the
    	// gauge layer gets its color and radii but no angles.
    	GLViewWrapper v = new GLShapeImageView(context);
    	CirqueBattery cirqueView = new CirqueBattery(context);
    	// background
    	initElementView(context, cirqueView.getBackgroundView());
    	cirqueView.setBackgroundFillColor(mBackgroundFillColor);
    	cirqueView.setBackgroundDegree(mStartDegree, mEndDegree);
    	cirqueView.setBackgroundInsideRadius(mBackgroundInsideRadius);
    	cirqueView.setBackgroundOutsideRadius(mBackgroundOutsideRadius);
    	// gauge
    	initElementView(context, cirqueView.getGauge());
    	cirqueView.setGaugeFillColor(mGaugeFillColor);
    	cirqueView.setGaugeInsideRadius(mGaugeInsideRadius);
    	cirqueView.setGaugeOutsideRadius(mGaugeOutsideRadius);
    	v.setView(cirqueView, null);
        return v;
	}
	
	@Override
	public void setDegree(int startDegree, int endDegree) {
        // The degrees are always stored. Before the view exists, only the view update is skipped.
        mStartDegree = startDegree;
        mEndDegree = endDegree;
        // The inner view is cast to CirqueBattery, matching what doCreateElementView wraps.
        GLViewWrapper v = (GLViewWrapper) getELementView();
        if (v != null) {
        	CirqueBattery cirque = (CirqueBattery) v.getView();
        	if (cirque != null) {
            	cirque.setBackgroundDegree(startDegree, endDegree);
        	}
        }
	}

	@Override
	public void deleteElementView(Context context) {
		XBatteryManager.getInstance().removeBatteryChangedListener(this);
		super.deleteElementView(context);
	}

	public void setBackgroundInsideRadius(float insideRadius) {
		mRateBackgroundInside = insideRadius;
		// Storing the rate lets setSize recompute the radius later. This setter, like the other
		// radius and color setters, expects the element view and its CirqueBattery to exist,
		// because it dereferences both directly.
		mBackgroundInsideRadius = mW / 2 - 0.5f * mW * insideRadius;
		GLViewWrapper v = (GLViewWrapper) getELementView();
    	CirqueBattery cirque = (CirqueBattery) v.getView();
    	cirque.setBackgroundInsideRadius(mBackgroundInsideRadius);
	}

	public void setGaugeInsideRadius(float insideRadius) {
		mRateGaugeInside = insideRadius;
		// The gauge ring is computed the same way as the background, so equal rates give identical
		// radii for the two layers.
		mGaugeInsideRadius = mW / 2 - 0.5f * mW * insideRadius;
		GLViewWrapper v = (GLViewWrapper) getELementView();
    	CirqueBattery cirque = (CirqueBattery) v.getView();
    	cirque.setGaugeInsideRadius(mGaugeInsideRadius);
	}

	public void setBackgroundOutsideRadius(float outsideRadius) {
		mRateBackgroundOutside = outsideRadius;
		// An outside rate of 1 gives radius 0, and a rate of 0.5 gives mW / 4.
		mBackgroundOutsideRadius = mW / 2 - 0.5f * mW * outsideRadius;
		GLViewWrapper v = (GLViewWrapper) getELementView();
		CirqueBattery cirque = (CirqueBattery) v.getView();
		cirque.setBackgroundOutsideRadius(mBackgroundOutsideRadius);
	}

	public void setGaugeOutsideRadius(float outsideRadius) {
		mRateGaugeOutside = outsideRadius;
		mGaugeOutsideRadius = mW / 2 - 0.5f * mW * outsideRadius;
		GLViewWrapper v = (GLViewWrapper) getELementView();
		CirqueBattery cirque = (CirqueBattery) v.getView();
		cirque.setGaugeOutsideRadius(mGaugeOutsideRadius);
	}

	public void setBackgroundFillColor(int color) {
		mBackgroundFillColor = color;
		GLViewWrapper v = (GLViewWrapper) getELementView();
		CirqueBattery cirque = (CirqueBattery) v.getView();
		cirque.setBackgroundFillColor(color);
	}

	public void setGaugeFillColor(int color) {
		mGaugeFillColor = color;
		GLViewWrapper v = (GLViewWrapper) getELementView();
		CirqueBattery cirque = (CirqueBattery) v.getView();
		cirque.setGaugeFillColor(color);
	}

	@Override
	public void setShadowColor(int color) {
		// Shadow state is created on first use by any of the three shadow setters, and each of
		// them hands off to updateImageShadow.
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
		mShadows.mShadowsRadio = radio;
		updateImageShadow();
	}

	private void updateImageShadow() {
		GLViewWrapper v = (GLViewWrapper) getELementView();
		if (v != null) {
			CirqueBattery body = (CirqueBattery) v.getView();
			if (body != null) {
				// A shadow radius of zero or less clears the shadow on both layers instead of
				// drawing one.
				if (mShadows.mShadowsRadio <= 0) {
					body.getBackgroundView().clearShadowLayer();
					body.getGauge().clearShadowLayer();
				} else {
					// The background layer uses the fixed color 0xffffff for its shadow, while the
					// gauge uses the configured mShadowsColor.
					body.getBackgroundView().setShadowLayer(
							mShadows.mShadowsRadio, 
							mShadows.mShadowsOffsetX, 
							mShadows.mShadowsOffsetY, 
							0xffffff);
					body.getGauge().setShadowLayer(
							mShadows.mShadowsRadio, 
							mShadows.mShadowsOffsetX, 
							mShadows.mShadowsOffsetY, 
							mShadows.mShadowsColor);
				}
			}
		}
	}

	@Override
	public void setSize(int width, int height) {
		// The size change is applied first, so each stored rate is converted into a radius against
		// the new width and then pushed to the view.
		super.setSize(width, height);
		setBackgroundInsideRadius(mRateBackgroundInside);
		setGaugeInsideRadius(mRateGaugeInside);
		setBackgroundOutsideRadius(mRateBackgroundOutside);
		setGaugeOutsideRadius(mRateGaugeOutside);
	}

	/**
	 * These getters return the stored rates, not the radii derived from them.
	 */
	public float getBInsideRate() {
		return mRateBackgroundInside;
	}

	public float getBOutsideRate() {
		return mRateBackgroundOutside;
	}

	public float getGInsideRate() {
		return mRateGaugeInside;
	}

	public float getGOutsideRate() {
		return mRateGaugeOutside;
	}
	
}
