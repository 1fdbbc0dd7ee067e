/*
 * A widget list item holding an icon view, a title and a size label, all looked up by id in
 * onFinishInflate, so the setters only work after inflation. The icon setters turn any Drawable
 * into a BitmapDrawable and wrap it in a BitmapGLDrawable for WidgetImageView, which draws the
 * preview instead of the general icon when both are set. The provider info and resolve info are
 * only stored for callers to read back.
 */
package com.elrilia.launcherlab.adding;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.IconUtil;

public class WidgetItemView extends GLLinearLayout {

	private WidgetImageView mIcon;
	private GLTextView mText;
	private GLTextView mSize;

	private ResolveInfo mResolveInfo;
	private AppWidgetProviderInfo mProviderInfo;

	public WidgetItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIcon = (WidgetImageView) findViewById(R.id.widget_icon);
		mText = (GLTextView) findViewById(R.id.widget_title);
		mSize = (GLTextView) findViewById(R.id.widget_size);
	}

	public void setPreivewIcon(Drawable icon) {
		// Non-bitmap previews are drawn into a bitmap first, because BitmapGLDrawable wraps one.
		mIcon.setPreviewIcon(new BitmapGLDrawable(icon instanceof BitmapDrawable ? (BitmapDrawable) icon
				: new BitmapDrawable(getResources(), BitmapUtil.drawableToBitmap(icon))));
	}
	
	/**
	 * Non-bitmap icons are rendered with IconUtil.createIconBitmap, while previews go through
	 * BitmapUtil.drawableToBitmap instead.
	 */
	public void setGeneralIcon(Drawable icon, int widgetCols, int widgetRows) {
		BitmapDrawable bmpDrawable;
		if (icon instanceof BitmapDrawable) {
			bmpDrawable = (BitmapDrawable) icon;
		} else {
			Bitmap bitmap = IconUtil.createIconBitmap(icon, getContext());
			bmpDrawable = new BitmapDrawable(getResources(), bitmap);
		}
		mIcon.setGeneralIcon(new BitmapGLDrawable(bmpDrawable), widgetCols, widgetRows);
	}

	public void setTitle(String title) {
		mText.setText(title);
	}

	/**
	 * Reads the first two entries as the x and y spans, so {4, 2} shows "Size : 4 * 2".
	 */
	public void setSize(int[] spanXY) {
		mSize.setText("Size : " + spanXY[0] + " * " + spanXY[1]);
	}

	/**
	 * Stored only; it does not change what the item displays.
	 */
	public void setAppWidgetProviderInfo(AppWidgetProviderInfo info) {
		mProviderInfo = info;
	}

	public AppWidgetProviderInfo getAppWidgetproviderInfo() {
		return mProviderInfo;
	}

	public ResolveInfo getResolveInfo() {
		return mResolveInfo;
	}

	public void setResolveInfo(ResolveInfo mResolveInfo) {
		this.mResolveInfo = mResolveInfo;
	}
	
}
