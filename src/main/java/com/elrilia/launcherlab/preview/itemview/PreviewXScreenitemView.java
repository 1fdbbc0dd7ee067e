/*
 * Shows one preview of an XPackageInfo as a linear layout that draws its children and then, unless
 * the border is turned off, a two-pixel outline. It holds the preview and package it stands for,
 * plus an optional ObserverListener that onRemove notifies with the stored preview info.
 */
package com.elrilia.launcherlab.preview.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;

public class PreviewXScreenitemView extends GLLinearLayout {
	private XScreenPreInfo mXScreenPreInfo;
	private XPackageInfo mXPackageInfo;
	private boolean mIsDrawBoder = true;
    private ObserverListener mObserver;
	
	public PreviewXScreenitemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScreenPreInfo getXScreenPreInfo() {
		return mXScreenPreInfo;
	}

	public void setXScreenPreInfo(XScreenPreInfo mXScreenPreInfo) {
		this.mXScreenPreInfo = mXScreenPreInfo;
	}

	@Override
	protected void dispatchDraw(final GLCanvas canvas) {
		super.dispatchDraw(canvas);
		if (mIsDrawBoder) {
			drawBorder(canvas);
		}
	}
	private void drawBorder(GLCanvas canvas) {
		// 描边，共两个像素
		canvas.drawRect(0, 0,getWidth(),getHeight());
		// The one-pixel inset rectangle makes the outline two pixels thick.
		canvas.drawRect(1,1,getWidth()-1,getHeight()-1);
	}
	@Override
	public void cleanup() {
		// Cleans up the stored preview info, so setXScreenPreInfo has to have been called first.
		mXScreenPreInfo.cleanup();
		mObserver = null;
		super.cleanup();
	}

	public XPackageInfo getXPackageInfo() {
		return mXPackageInfo;
	}

	public void setXPackageInfo(XPackageInfo mXPackageInfo) {
		this.mXPackageInfo = mXPackageInfo;
	}
	
	public void onRemove(){
		if(mObserver != null){
			mObserver.onRemove(mXScreenPreInfo);
		}
	}

	public ObserverListener getObserver() {
		return mObserver;
	}

	public void setObserver(ObserverListener observer) {
		this.mObserver = observer;
	}
	
	public void setIsDrawBorder(boolean isDraw){
		mIsDrawBoder = isDraw;
		// Redraws at once so the border change shows.
		this.invalidate();
	}

    public interface ObserverListener {
    	public void onRemove(XScreenPreInfo xPreInfo);
    }
   

}
