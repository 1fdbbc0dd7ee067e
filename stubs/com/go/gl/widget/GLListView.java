// Plain stand-in for the com.go.gl OpenGL view toolkit: a vertical list of adapter items (as
// android.widget.ListView; reads android:divider and android:dividerHeight). The rows come from
// the engine in GLAdapterView.
package com.go.gl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public class GLListView extends GLAdapterView<GLListAdapter> {

	/** android:divider and android:dividerHeight, in ascending id order. */
	private static final int[] ATTRS = { android.R.attr.divider, android.R.attr.dividerHeight };

	private Drawable mDivider;

	public GLListView(Context context) {
		this(context, null);
	}

	public GLListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
		mDivider = a.getDrawable(0);
		int height = mDivider == null ? 0 : Math.max(0, mDivider.getIntrinsicHeight());
		mVerticalSpacing = a.getDimensionPixelSize(1, height);
		a.recycle();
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
		setSelectionFromTop(position, getPaddingTop());
	}

	/** Shows position with its top y pixels below the top of the list. */
	public void setSelectionFromTop(int position, int y) {
		showRow(position, y);
	}

	/** Scrolls at once; distance > 0 brings later items in. */
	public void smoothScrollBy(int distance, int duration) {
		if (mListAdapter != null && getWidth() > 0) {
			fillRows(distance);
		}
	}

	public int pointToPosition(int x, int y) {
		return itemAt(x, y);
	}

	/** As ListView: a side whose size is unspecified takes the padding plus the first item's size. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean anyWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		boolean anyHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
		if (mListAdapter != null && (anyWidth || anyHeight)) {
			int width = 0;
			int height = 0;
			if (mListAdapter.getCount() > 0) {
				GLView first = measureScrapItem(0, widthMeasureSpec, MeasureSpec.getSize(heightMeasureSpec));
				width = first.getMeasuredWidth();
				height = first.getMeasuredHeight();
			}
			if (anyWidth) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingLeft() + getPaddingRight() + width,
						MeasureSpec.EXACTLY);
			}
			if (anyHeight) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + getPaddingBottom() + height,
						MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** The divider goes into the gap under each row but the last. */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (mDivider != null && mVerticalSpacing > 0) {
			int right = getWidth() - getPaddingRight();
			for (int i = 0; i < getChildCount() - 1; i++) {
				int top = getChildAt(i).getBottom();
				mDivider.setBounds(getPaddingLeft(), top, right, top + mVerticalSpacing);
				canvas.drawDrawable(mDivider);
			}
		}
		super.dispatchDraw(canvas);
	}
}
