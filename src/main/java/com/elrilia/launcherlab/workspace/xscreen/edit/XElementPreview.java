/*
 * A preview view that fits one screen element, or a folder of them, inside itself and centres it.
 * The element's bounds array is read as left, top, right, bottom. A folder draws each visible
 * child's view at the child's position relative to those bounds, and a single element draws its
 * own view the same way. setItem stores the element and requests a redraw.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.workspace.xscreen.data.PaddedScreenElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenFolder;

public class XElementPreview extends GLView {
	
	private XScreenElement item;

	/**
	 * 构造函数
	 * @param context Context
	 */
	public XElementPreview(final Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public XElementPreview(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 
	 * <br>功能简述:构造函数
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public XElementPreview(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 
	 * <br>功能简述:设置对象
	 * @param item XScreenElement
	 */
	public void setItem(final XScreenElement item) {
		this.item = item;
		postInvalidate();
	}
	
	@Override
	protected void onDraw(final GLCanvas canvas) {
		super.onDraw(canvas);
		canvas.clipRect(0, 0, getWidth(), getHeight());
		if (item != null) {
			final int[] bounds = item.getBounds();
			int width = bounds[2] - bounds[0];
			int height = bounds[3] - bounds[1];
			// Fit scale is the smaller ratio, so the whole bounds box shows. Bounds 200 wide and
			// 100 high in a 100x100 view give scale 0.5, dx 0 and dy (100-50)/2 = 25.
			final float scale = Math.min(1f * getWidth() / width, 1f * getHeight() 
					/ height);
			final float dx = (getWidth() - width * scale) / 2f;
			final float dy = (getHeight() - height * scale) / 2f;
			if (XElementType.TYPE_GROUP == item.getType()) {
				final XScreenFolder folder = (XScreenFolder) item;
				final int count = folder.getChildCount();
				XScreenElement element = null;
				for (int i = 0; i < count; i++) {
					element = folder.getChild(i);
					// Only visibility is checked here; children are not filtered by isHidden.
					if (!element.isVisible()) {
						continue;
					}
					final GLView view = element.getView();
					if (view != null) {
						// Child offsets are measured from the folder's bounds origin and scaled
						// like the box.
						float itemx = (element.posX - bounds[0]) * scale;
						float itemy = (element.posY - bounds[1]) * scale;
						float xDiff = 0;
						float yDiff = 0;
						// Padding and shadow offsets come from the child itself.
						if (element instanceof PaddedScreenElement) {
							int leftPadding = 0;
							int topPadding = 0;
							int rightPadding = 0;
							int bottomPadding = 0;
							int shadow = 0;
							PaddedScreenElement paddedItem = (PaddedScreenElement) element;
							if (paddedItem.padding != null && paddedItem.padding.size > 0) {
								// Left and top padding are the padding size minus its offset, so
								// size 6 with dx 2 gives a left padding of 4.
								leftPadding = paddedItem.padding.size - paddedItem.padding.dx;
								topPadding = paddedItem.padding.size - paddedItem.padding.dy;
								rightPadding = paddedItem.padding.size + paddedItem.padding.dx;
								bottomPadding = paddedItem.padding.size + paddedItem.padding.dy;
							}
							if (paddedItem.shadow != null && paddedItem.shadow.size > 0) {
								shadow = paddedItem.shadow.size / 2;
							}
							// The view is shifted back by the larger of the padding and half the
							// shadow, then scaled; with a left padding of 4, shadow size 10 and
							// scale 0.5, xDiff is max(4,5)*0.5 = 2.5.
							xDiff = Math.max(leftPadding, shadow) * scale;
							yDiff = Math.max(topPadding, shadow) * scale;
						}
						canvas.save();
						canvas.translate(dx + itemx - xDiff, dy + itemy - yDiff);
						// Scaling after the translate keeps the offset in preview pixels while the
						// view draws in its own unscaled units.
						canvas.scale(scale, scale);
						// Only a positive rotation is applied, and the pivot is moved into the
						// element's local coordinates by subtracting its position.
						if (element.rotation > 0) {
							canvas.rotate(element.rotation, element.rotationCenterX - element.posX, 
								element.rotationCenterY - element.posY);
						}
						view.draw(canvas);
						canvas.restore();
					}
				}
			} else {
				// Same placement as a folder child, using the element's own bounds as the origin.
				final GLView view = item.getView();
				if (view != null) {
					float itemx = (item.posX - bounds[0]) * scale;
					float itemy = (item.posY - bounds[1]) * scale;
					float xDiff = 0;
					float yDiff = 0;
					if (item instanceof PaddedScreenElement) {
						int leftPadding = 0;
						int topPadding = 0;
						int rightPadding = 0;
						int bottomPadding = 0;
						int shadow = 0;
						PaddedScreenElement paddedItem = (PaddedScreenElement) item;
						if (paddedItem.padding != null && paddedItem.padding.size > 0) {
							leftPadding = paddedItem.padding.size - paddedItem.padding.dx;
							topPadding = paddedItem.padding.size - paddedItem.padding.dy;
							rightPadding = paddedItem.padding.size + paddedItem.padding.dx;
							bottomPadding = paddedItem.padding.size + paddedItem.padding.dy;
						}
						if (paddedItem.shadow != null && paddedItem.shadow.size > 0) {
							shadow = paddedItem.shadow.size / 2;
						}
						xDiff = Math.max(leftPadding, shadow) * scale;
						yDiff = Math.max(topPadding, shadow) * scale;
					}
					canvas.save();
					canvas.translate(dx + itemx - xDiff, dy + itemy - yDiff);
					canvas.scale(scale, scale);
					if (item.rotation > 0) {
						canvas.rotate(item.rotation, item.rotationCenterX - item.posX, 
							item.rotationCenterY - item.posY);
					}
					view.draw(canvas);
					canvas.restore();
				}
			}
			
		}
	}
}
