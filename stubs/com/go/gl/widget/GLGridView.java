// Plain stand-in for the com.go.gl OpenGL view toolkit: a grid of adapter items (as
// android.widget.GridView; reads android:numColumns, columnWidth, horizontalSpacing and
// verticalSpacing, and stretches the columns to the width). The rows come from the engine in
// GLAdapterView.
package com.go.gl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.go.gl.view.GLView;

public class GLGridView extends GLAdapterView<GLListAdapter> {

	/** horizontalSpacing, verticalSpacing, columnWidth, numColumns, in ascending id order. */
	private static final int[] ATTRS = { android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing,
			android.R.attr.columnWidth, android.R.attr.numColumns };

	/** android:numColumns="auto_fit" */
	private static final int AUTO_FIT = -1;

	private final int mNumColumns;
	private final int mColumnWidth;

	public GLGridView(Context context) {
		this(context, null);
	}

	public GLGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
		mHorizontalSpacing = a.getDimensionPixelSize(0, 0);
		mVerticalSpacing = a.getDimensionPixelSize(1, 0);
		mColumnWidth = a.getDimensionPixelSize(2, 0);
		mNumColumns = a.getInt(3, 1);
		a.recycle();
		mExactColumnWidth = true;
	}

	@Override
	int getColumns(int innerWidth) {
		if (mNumColumns != AUTO_FIT) {
			return Math.max(1, mNumColumns);
		}
		return mColumnWidth > 0 ? Math.max(1, (innerWidth + mHorizontalSpacing) / (mColumnWidth + mHorizontalSpacing)) : 2;
	}

	@Override
	public GLListAdapter getAdapter() {
		return mListAdapter;
	}

	@Override
	public void setAdapter(GLListAdapter adapter) {
		setListAdapter(adapter);
	}

	@Override
	public GLView getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		showRow(position, getPaddingTop());
	}
}
