/*
 * Draws a beaker over the base model icon, with a liquid rectangle whose height follows a progress
 * value held by one static controller shared by all instances. Each instance registers with the
 * controller when constructed and unregisters in cleanup. setIcon lays out the beaker, shadow and
 * liquid inside the padded icon square. onDraw paints them over the model. The static setProgress
 * and getLabel read or write the shared progress.
 */
package com.elrilia.launcherlab.common.views.icon.clean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.ColorGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLViewParent;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.elrilia.launcherlab.common.views.icon.IconView;

public class CleanTaskGLModel3DView extends GLModel3DView {

	/**
	 * The first constructor creates this shared controller; cleanup nulls it once unregister
	 * returns true, and a later constructor then makes a fresh one.
	 */
	private static CleanTaskController controller;
	private BitmapGLDrawable beaker;
	private BitmapGLDrawable beakerShadow;
	private ColorGLDrawable liquid;
	private float liquidTop;
	private float liquidLeft;
	private float liquidWidth;
	private float liquidHeight;
	
	public CleanTaskGLModel3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (controller == null) {
			controller = new CleanTaskController();
		}
		controller.register(this);
	}
	
	@Override
	public void setIcon(GLDrawable drawable) {
		// The model gets the same inset bounds as the beaker, so the two line up.
		super.setIcon(drawable);
		updateLayout();
		invalidate();
	}
	
	/**
	 * Does nothing until a model is set; the three drawables are built once and reused, and only
	 * their bounds and the liquid sizes are recomputed from the current padding.
	 */
	private void updateLayout() {
		int modelSize = iconSize;
		if (getModel() != null) {
			Resources res = getContext().getResources();
			if (beaker == null) {
				beaker = new BitmapGLDrawable((BitmapDrawable) res.getDrawable(R.drawable.memory_beaker_2));
				beakerShadow = new BitmapGLDrawable((BitmapDrawable) res.getDrawable(R.drawable.memory_beaker_shadow_2));
				liquid = new ColorGLDrawable(0xfff44289);
			}
			
			beaker.setBounds(mPaddingLeft, mPaddingTop, modelSize - mPaddingRight, modelSize - mPaddingBottom);
			beakerShadow.setBounds(mPaddingLeft, mPaddingTop, modelSize - mPaddingRight, modelSize - mPaddingBottom);
			
			// Liquid geometry is in 1/198ths of the inner width; with an inner width of 99 the
			// factor is 0.5, giving a liquid area 31 wide and 49 tall, starting 34.5 in.
			float offset = (modelSize - mPaddingRight - mPaddingLeft) / 198f;
			liquidLeft = 69 * offset;
			liquidTop = 145 * offset;
			liquidWidth = 62 * offset;
			liquidHeight = 98 * offset;
		}
	}
	
	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
		drawModel(canvas);
	}
	
	/**
	 * The order is shadow, then liquid, then beaker, so the beaker image lies over the liquid;
	 * each step is skipped until updateLayout has created its drawable.
	 */
	private void drawModel(GLCanvas canvas) {
		if (beakerShadow != null) {
			beakerShadow.draw(canvas);
		}
		
		if (liquid != null) {
			float progress = controller.getProgress();
			// Clamping to 0..1 keeps the liquid inside its area; at 0.5 with liquidHeight 98 the
			// bar is 49 tall and grows upward from a fixed bottom edge.
			progress = progress < 0 ? 0 : progress > 1.0f ? 1.0f : progress;
			float h = progress * liquidHeight;
			int left = (int) (mPaddingLeft + liquidLeft);
			int right = (int) (left + liquidWidth);
			int bottom = (int) (mPaddingTop + liquidTop);
			liquid.setBounds(left, (int) (bottom - h), right, bottom);
			liquid.draw(canvas);
		}
		
		if (beaker != null) {
			beaker.draw(canvas);
		}
	}
	
	@Override
	public void cleanup() {
		// The shared controller is released when unregister returns true; the drawables are then
		// cleared and nulled.
		if (controller.unregister(this)) {
			controller = null;
		}
		super.cleanup();
		
		if (beakerShadow != null) {
			beakerShadow.clear();
			beakerShadow = null;
		}
		
		if (beaker != null) {
			beaker.clear();
			beaker = null;
		}
		
		if (liquid != null) {
			liquid.clear();
			liquid = null;
		}
	}
	
	public String getLabel() {
		// Falls back to 0 after the shared controller has been released.
		return CleanTaskController.formatProgress(controller != null ? controller.getProgress() : 0);
	}
	
	public void showMessage(String msg) {
		GLViewParent parent = getGLParent();
		// Only an IconView parent that already shows a title takes the message; otherwise nothing
		// changes.
		if (parent != null && parent instanceof IconView) {
			IconView iconView = (IconView) parent;
			if (iconView.hasTitle()) {
				iconView.setTitle(msg);
			}
		}
	}
	
	public static void setProgress(float progress) {
		if (controller != null) {
			controller.setProgress(progress);
		}
	}
}
