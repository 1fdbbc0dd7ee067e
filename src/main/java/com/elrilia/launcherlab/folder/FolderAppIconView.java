package com.elrilia.launcherlab.folder;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;
import com.elrilia.launcherlab.R;

/**
 * One app of the folder's app picker (layout folder_app_icon). A tap checks or unchecks it and
 * tells the listener; a checked icon shows a mark in its top right corner.
 */
public class FolderAppIconView extends GLLinearLayout {

	/**
	 * Told when a tap or setChecked changes the checked state.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(FolderAppIconView view, boolean isChecked);
	}

	private boolean mChecked;
	private OnCheckedChangeListener mListener;

	public FolderAppIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			setCheckedWithNoListener(checked);
			if (mListener != null) {
				mListener.onCheckedChanged(this, checked);
			}
		}
	}

	/**
	 * Marks the state only, for icons that are already in the folder.
	 */
	public void setCheckedWithNoListener(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	@Override
	public boolean performClick() {
		setChecked(!mChecked);
		return super.performClick();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
		if (mChecked) {
			int size = getWidth() / 5;
			canvas.setDrawColor(getResources().getColor(R.color.folder_indicator_color));
			canvas.fillRect(getWidth() - size, 0, getWidth(), size);
		}
	}
}
