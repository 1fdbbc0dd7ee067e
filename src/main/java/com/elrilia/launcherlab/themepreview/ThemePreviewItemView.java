/*
 * One grid cell of the preview. A screen item stacks a wallpaper thumbnail under a scaled live
 * drawing of a workspace screen; a template item shows the template's preview image. Either kind
 * then gets a frame, a centred check mark and, while checked, a small order-number badge. bind
 * decides which kind the item is. ThemePreviewContent changes the checked state and order number
 * through setChecked and setIndex, and isPreviewOnly and isPlaceholder classify the item when a
 * selection is applied.
 */
package com.elrilia.launcherlab.themepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;

public class ThemePreviewItemView extends GLViewGroup {
	
	// 预览的view，有可能为空
	private GLView previewView;
	
	// 主题信息
	private XScreenPreInfo themeInfo;
	
	// thumbnail view
	private GLView wallpaperView;
	
	// 原始薄片view
	private GLView thumbView;
	
	// check view
	private GLView checkView;
	
	// 当前选中
	private boolean checked = false;
	
	// 对应选中节点的下标
	private int index = -1;
	
	/**
	 * Side of the square check view in pixels, read from a dimension resource; the badge is a
	 * third of it.
	 */
	private int checkSize;
	
	private GLView textLayout;
	
	private GLTextView indexText;
	
	public ThemePreviewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		thumbView = new GLView(mContext, null);
		addView(thumbView);
		
		wallpaperView = new GLView(mContext, null);
		addView(wallpaperView);
		
		checkView = new GLView(mContext, null);
		checkView.setBackgroundResource(R.drawable.llstore_upload_themes_unselect);
		addView(checkView);
		
		checkSize = getResources().getDimensionPixelSize(R.dimen.theme_preview_check_view_size);
		
		textLayout = GLLayoutInflater.from(mContext).inflate(R.layout.theme_preview_text, null);
		addView(textLayout);
		
		indexText = (GLTextView) textLayout.findViewById(R.id.index_text);
		
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (this.checked) {
			checkView.setBackgroundResource(R.drawable.llstore_upload_themes_selected);
		} else {
			checkView.setBackgroundResource(R.drawable.llstore_upload_themes_unselect);
		}
	}
	
	/**
	 * Non-positive values mean no order number and clear the badge text; ThemePreviewContent uses
	 * -1.
	 */
	public void setIndex(int index) {
		this.index = index;
		if (index <= 0) {			
			indexText.setText(new String(""));
		} else {
			indexText.setText(new String("" + index));
		}
	}
	
	public int getIndex() {
		return index;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		
		wallpaperView.layout(0, 0, width, height);
		thumbView.layout(0, 0, width, height);
		
		left = width / 2 - checkSize / 2;
		right = left + checkSize;
		top = height / 2 - checkSize / 2;
		bottom = top + checkSize;
		checkView.layout(left, top, right, bottom);
		
		// 右上角标记布局
		left = right - checkSize / 3;
		bottom =  top + checkSize / 3;
		textLayout.layout(left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int specHeightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(specWidthSize, specHeightSize);
		
		// Background layers receive the parent's specs unchanged, while the check view and badge
		// receive exact square sizes.
		wallpaperView.measure(widthMeasureSpec, heightMeasureSpec);
		thumbView.measure(widthMeasureSpec, heightMeasureSpec);
		
		int itemWidth = checkSize;
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY);
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY);
		checkView.measure(widthMeasureSpec, heightMeasureSpec);
		
		// 右上角标记布局
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(checkSize / 3, View.MeasureSpec.EXACTLY);
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(checkSize / 3, View.MeasureSpec.EXACTLY);
		textLayout.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (previewView != null) {
			drawChild(canvas, thumbView, getDrawingTime());
			float sx = (float) getWidth() / previewView.getWidth();
			float sy = (float) getHeight() / previewView.getHeight();
			canvas.save();
			canvas.scale(sx, sy);
			previewView.draw(canvas);
			canvas.restore();
		} else {
			drawChild(canvas, wallpaperView, getDrawingTime());
		}
		
		// 画边框
		drawFrame(canvas);	

		drawChild(canvas, checkView, getDrawingTime());
		if (checked) {
			drawChild(canvas, textLayout, getDrawingTime());
		}
	}
	
	private void drawFrame(GLCanvas canvas) {
		// Two translucent black rectangles, one pixel apart, form the border.
		canvas.setDrawColor(0x55000000);
		canvas.drawRect(0, 0, getWidth(), getHeight());
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1);
	}

	/**
	 * A non-null previewView marks a workspace screen item; otherwise the item is a template, and
	 * its decoded preview, if any, becomes the wallpaper view's background.
	 */
	public void bind(GLView previewView, XScreenPreInfo themeInfo) {
		this.previewView = previewView;
		this.themeInfo = themeInfo;
		if (this.themeInfo != null) {
			Drawable wallpaper = this.themeInfo.getPreviewDrawable();
			if (wallpaper != null) {
				wallpaperView.setBackgroundDrawable(wallpaper);
			}		
		}
	}

	public void setThumbDrawable(Drawable wallpaper) {
		thumbView.setBackgroundDrawable(wallpaper);
	}
	
	public XScreenPreInfo getThemeInfo() {
		return themeInfo;
	}
	
	/**
	 * 仅仅做为预览功能的项
	 */
	public boolean isPreviewOnly() {
		
		// An unchecked screen item: a screen that applying the selection drops from the workspace.
		return previewView != null && !checked;
	}
	
	public boolean isPlaceholder() {
		// A checked template item, for which applySelection creates a new screen from its theme
		// info.
		return previewView == null && checked;
	}
	
	
	@Override
	public void cleanup() {
		super.cleanup();
	}

	public GLView getPreviewView() {
		return previewView;
	}

}
