/*
 * Supplies the floating view shown while a DragSortListView row is dragged, built as a fresh
 * adapter view for that row's position. The drag and destroy callbacks leave the float view as
 * created.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget.dslv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.ImageView;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLListView;

public class SimpleFloatViewManager implements DragSortListView.FloatViewManager {

	private GLListView mListView;
	private Bitmap mFloatBitmap;
	private ImageView mImageView;
	private int mFloatBGColor = Color.BLACK;

	public SimpleFloatViewManager(GLListView lv) {
		mListView = lv;
	}

	/**
	 * Uses a fresh item view from the list's adapter as the float view.
	 */
	@Override
	public GLView onCreateFloatView(int position) {
		// The cast requires the list given to the constructor to be a DragSortListView. Passing
		// null as the recycled view asks the adapter for a new view rather than reusing an
		// on-screen row.
		return ((DragSortListView) mListView).getAdapter().getView(position, null, mListView);
	}

	@Override
	public void onDragFloatView(GLView floatView, Point position, Point touch) {

	}

	@Override
	public void onDestroyFloatView(GLView floatView) {

	}

	public void setBackgroundColor(int color) {
		mFloatBGColor = color;
	}

}
