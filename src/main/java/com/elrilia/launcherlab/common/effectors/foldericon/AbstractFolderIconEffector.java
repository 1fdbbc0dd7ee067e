/*
 * Supplies the shared start/end/draw flow for folder icon effects: start() and end() forward to
 * onStart() and onEnd(), and draw() runs onDraw() only while mFinished is false. Because mFinished
 * starts true, nothing is drawn until a subclass clears the flag in onStart().
 */
package com.elrilia.launcherlab.common.effectors.foldericon;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;

public abstract class AbstractFolderIconEffector implements FolderIconEffector {

	protected boolean mFinished = true;
	/**
	 * FolderIco对应的GLModel3DView对象
	 */
	protected GLModel3DView mIconView;
	/**
	 * 根据最终的放大大小
	 */
	public static float sLastScale = 1.2f;  


	public AbstractFolderIconEffector(
			GLModel3DView glView) {
		this.mIconView = glView;
	}
	
	@Override
	public void start() {
		onStart();
	}

	@Override
	public void end() {
		onEnd();
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}
	
	@Override
	public final boolean draw(GLCanvas canvas) {
		if (!mFinished) {
			onDraw(canvas);
		}
		// The return value comes from interceptDrawIcon() whether or not onDraw ran, and is false
		// unless a subclass overrides it.
		return interceptDrawIcon();
	}
	
	@Override
	public boolean interceptDrawIcon() {
		return false;
	}
	
	protected void invalidate() {
		if (mIconView != null) {
			mIconView.invalidate();
		}
	}
	
	/**
	 * 开始效果
	 */
	public abstract void onStart();
	
	/**
	 * 结束效果
	 */
	public abstract void onEnd();
	
	/**
	 * 绘制一个周期的效果
	 * @param canvas canvas
	 */
	public abstract void onDraw(GLCanvas canvas);

}
