/*
 * A grid cell that shows one element's icon and title, bound to a ListItemData. Pressing it
 * switches the image to the selected background and stores the cell in the static selectedView; up
 * or cancel restores the normal background and clears the field, and XScreenElementsPanelV2 also
 * resets it while it blocks touches.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.addpanel;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;

public class XScreenPanelElementView extends GLLinearLayout {
	/**
	 * Static, so at most one pressed cell is tracked across all instances; the last ACTION_DOWN
	 * overwrites it.
	 */
	public static XScreenPanelElementView selectedView;
	private XScreenPanelElementImageView imageView;
	private GLTextView titleView;
	private XScreenAddPanelV2ListView.ListItemData listItem;
	private int index;

	public XScreenPanelElementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = (XScreenPanelElementImageView) findViewById(R.id.element_img);
		titleView = (GLTextView) findViewById(R.id.element_title);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				showSelectedBackground();
				selectedView = this;
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				showNormalBackground();
				selectedView = null;
				break;
			}
		}
		// The superclass still handles the event, which is how click and long-click listeners
		// fire.
		return super.onTouchEvent(event);
	}

	public void showNormalBackground() {
		imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tools_objects_setting_empty_bg));
	}

	public void showSelectedBackground() {
		imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tools_objects_setting_selected_bg));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * The value becomes the image's square side in pixels; the grid passes its item width. Before
	 * inflation imageView is null and the size is dropped.
	 */
	public void setIndex(int index) {
		this.index = index;
		if (imageView != null) {
			imageView.setSize(index);
		}
	}

	public XScreenAddPanelV2ListView.ListItemData getListItem() {
		return listItem;
	}

	/**
	 * Needs onFinishInflate to have run, since imageView is used without a null check.
	 */
	public void bindItem(XScreenAddPanelV2ListView.ListItemData item) {
		this.listItem = item;
		Resources res = getResources();
		setTitle(res.getString(item.titleResId));
		imageView.setImageDrawable(res.getDrawable(item.iconResId));
	}
}
