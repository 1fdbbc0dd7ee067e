// Plain stand-in for the com.go.gl OpenGL view toolkit: base of the GL adapter views (as
// android.widget.AdapterView). For GLListView and GLGridView it also runs the row engine of
// android.widget.AbsListView: only the rows that show are children, bound from the adapter with
// recycled views; a drag scrolls them; a tap or a long press on a row reaches the item listeners.
package com.go.gl.widget;

import java.util.ArrayList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public abstract class GLAdapterView<T> extends GLViewGroup {

	public static final int INVALID_POSITION = -1;

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_TAP = 1;
	private static final int TOUCH_SCROLL = 2;

	/** The adapter the row engine binds from; null where a subclass places its own children. */
	GLListAdapter mListAdapter;
	/** Adapter position of child 0. */
	int mFirstPosition;
	/** Top of the first row, relative to the top padding (0 or less once laid out). */
	int mFirstOffset;
	int mHorizontalSpacing;
	int mVerticalSpacing;
	/** Grid items take the whole column width; list items follow their layout width. */
	boolean mExactColumnWidth;
	boolean mDataChanged;

	private final SparseArray<ArrayList<GLView>> mScrap = new SparseArray<ArrayList<GLView>>();
	private final ArrayList<Integer> mChildTypes = new ArrayList<Integer>();
	private boolean mFillPosted;
	private final Runnable mFillRunnable = new Runnable() {
		@Override
		public void run() {
			mFillPosted = false;
			if (mDataChanged && mListAdapter != null && getWidth() > 0) {
				fillRows(0);
			}
		}
	};
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;
	OnItemSelectedListener mOnItemSelectedListener;

	private final int mTouchSlop;
	private int mTouchMode = TOUCH_NONE;
	private int mDownY;
	private int mLastY;
	private int mMotionPosition = INVALID_POSITION;
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			int position = mMotionPosition;
			if (mTouchMode == TOUCH_TAP && mListAdapter != null && position != INVALID_POSITION
					&& position < mListAdapter.getCount()) {
				GLView child = getChildAt(position - mFirstPosition);
				if (performItemLongClick(child, position, mListAdapter.getItemId(position))) {
					mTouchMode = TOUCH_NONE;
				}
			}
		}
	};

	public GLAdapterView(Context context) {
		this(context, null);
	}

	public GLAdapterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public abstract GLView getSelectedView();

	public abstract void setSelection(int position);

	public int getCount() {
		T adapter = getAdapter();
		return adapter instanceof GLListAdapter ? ((GLListAdapter) adapter).getCount() : 0;
	}

	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	boolean performItemClick(GLView view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	boolean performItemLongClick(GLView view, int position, long id) {
		return mOnItemLongClickListener != null
				&& mOnItemLongClickListener.onItemLongClick(this, view, position, id);
	}

	// ---- row engine (used once setListAdapter has been called) ----

	/** Binds from a new adapter, from its first item on. */
	void setListAdapter(GLListAdapter adapter) {
		if (mListAdapter != null) {
			mListAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mListAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		removeAllViewsInLayout();
		mChildTypes.clear();
		mScrap.clear();
		mFirstPosition = 0;
		mFirstOffset = 0;
		dataChanged();
	}

	/** The items are bound again at the next layout, or soon after on the main looper. */
	void dataChanged() {
		mDataChanged = true;
		requestLayout();
		invalidate();
		if (!mFillPosted) {
			mFillPosted = true;
			post(mFillRunnable);
		}
	}

	/** Puts the row of position at y (view coordinates). */
	void showRow(int position, int y) {
		mFirstPosition = Math.max(0, position);
		mFirstOffset = y - getPaddingTop();
		if (mListAdapter != null && getWidth() > 0) {
			fillRows(0);
		} else {
			mDataChanged = true;
		}
	}

	/** Columns for a given inner width; GLGridView has more than one. */
	int getColumns(int innerWidth) {
		return 1;
	}

	private int columnWidth(int innerWidth, int columns) {
		return Math.max(0, (innerWidth - (columns - 1) * mHorizontalSpacing) / columns);
	}

	private int viewType(int position) {
		return mListAdapter instanceof GLBaseAdapter ? ((GLBaseAdapter) mListAdapter).getItemViewType(position) : 0;
	}

	private void recycle(GLView view, int type) {
		ArrayList<GLView> scrap = mScrap.get(type);
		if (scrap == null) {
			scrap = new ArrayList<GLView>();
			mScrap.put(type, scrap);
		}
		scrap.add(view);
	}

	private GLView obtainView(int position) {
		ArrayList<GLView> scrap = mScrap.get(viewType(position));
		GLView convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
		return mListAdapter.getView(position, convertView, this);
	}

	private void measureItem(GLView child, int columnWidth) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthSpec;
		if (mExactColumnWidth || lp == null || lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			widthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
		} else if (lp.width >= 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.AT_MOST);
		}
		int heightSpec = lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	/** Binds and measures the item at position as ListView's scrap child: within the list's width spec less its padding. */
	GLView measureScrapItem(int position, int widthMeasureSpec, int heightHint) {
		GLView child = obtainView(position);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int width = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width;
		child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), width),
				lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(heightHint, MeasureSpec.UNSPECIFIED));
		recycle(child, viewType(position));
		return child;
	}

	/** Binds and measures the row starting at position; returns its height. Without a list to fill, the views go back to the scrap. */
	private int measureRow(int position, int columns, int columnWidth, ArrayList<GLView> row) {
		int end = Math.min(position + columns, mListAdapter.getCount());
		int height = 0;
		for (int p = position; p < end; p++) {
			GLView child = obtainView(p);
			measureItem(child, columnWidth);
			height = Math.max(height, child.getMeasuredHeight());
			if (row != null) {
				row.add(child);
			} else {
				recycle(child, viewType(p));
			}
		}
		return height;
	}

	private void placeItem(GLView child, int column, int columnWidth, int y) {
		int x = getPaddingLeft() + column * (columnWidth + mHorizontalSpacing);
		child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
	}

	/**
	 * Binds and places the rows that show, from mFirstPosition down. dy > 0 moves the content up
	 * (a scroll); the content never moves below its first row nor above its last one.
	 */
	void fillRows(int dy) {
		mDataChanged = false;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (i < mChildTypes.size()) {
				recycle(getChildAt(i), mChildTypes.get(i));
			}
		}
		mChildTypes.clear();
		removeAllViewsInLayout();
		int count = mListAdapter == null ? 0 : mListAdapter.getCount();
		if (count == 0) {
			mFirstPosition = 0;
			mFirstOffset = 0;
			invalidate();
			return;
		}
		int inner = getWidth() - getPaddingLeft() - getPaddingRight();
		int columns = Math.max(1, getColumns(inner));
		int columnWidth = columnWidth(inner, columns);
		int top = getPaddingTop();
		int limit = getHeight() - getPaddingBottom();
		int first = Math.min(mFirstPosition, count - 1);
		first -= first % columns;
		int offset = mFirstOffset - dy;
		// Rows above come in while there is a gap over the first one.
		while (offset > 0 && first > 0) {
			first -= columns;
			offset -= measureRow(first, columns, columnWidth, null) + mVerticalSpacing;
		}
		if (offset > 0) {
			offset = 0;
		}
		ArrayList<GLView> row = new ArrayList<GLView>(columns);
		int y = top + offset;
		int position = first;
		while (position < count && y < limit) {
			int height = measureRow(position, columns, columnWidth, row);
			if (y + height <= top && position + columns < count) {
				// Scrolled out above: the next row becomes the first.
				for (int i = 0; i < row.size(); i++) {
					recycle(row.get(i), viewType(position + i));
				}
				first = position + columns;
				offset += height + mVerticalSpacing;
			} else {
				for (int i = 0; i < row.size(); i++) {
					GLView child = row.get(i);
					ViewGroup.LayoutParams lp = child.getLayoutParams();
					if (lp == null) {
						lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
					}
					addViewInLayout(child, getChildCount(), lp, true);
					mChildTypes.add(viewType(position + i));
					placeItem(child, i, columnWidth, y);
				}
			}
			row.clear();
			y += height + mVerticalSpacing;
			position += columns;
		}
		mFirstPosition = first;
		mFirstOffset = offset;
		int bottom = y - mVerticalSpacing;
		if (dy >= 0 && position >= count && bottom < limit && (first > 0 || offset < 0)) {
			// Past the last row: bring it down to the bottom edge.
			fillRows(bottom - limit);
			return;
		}
		invalidate();
	}

	/** Measures and places the bound children again, without asking the adapter. */
	private void restackRows() {
		int inner = getWidth() - getPaddingLeft() - getPaddingRight();
		int columns = Math.max(1, getColumns(inner));
		int columnWidth = columnWidth(inner, columns);
		int y = getPaddingTop() + mFirstOffset;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i += columns) {
			int end = Math.min(i + columns, childCount);
			int height = 0;
			for (int c = i; c < end; c++) {
				measureItem(getChildAt(c), columnWidth);
				height = Math.max(height, getChildAt(c).getMeasuredHeight());
			}
			for (int c = i; c < end; c++) {
				placeItem(getChildAt(c), c - i, columnWidth, y);
			}
			y += height + mVerticalSpacing;
		}
	}

	/** Rows are bound when the size or the data changed, else only placed again. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mListAdapter != null) {
			if (changed || mDataChanged) {
				fillRows(0);
			} else {
				restackRows();
			}
		}
	}

	/** A list that is not given an exact height is as tall as its rows, as far as allowed. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mListAdapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = widthMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			int max = heightMode == MeasureSpec.AT_MOST ? height : Integer.MAX_VALUE;
			int content = getPaddingTop() + getPaddingBottom();
			int inner = width - getPaddingLeft() - getPaddingRight();
			int columns = Math.max(1, getColumns(inner));
			int columnWidth = columnWidth(inner, columns);
			int count = mListAdapter.getCount();
			for (int p = 0; p < count && content < max; p += columns) {
				content += measureRow(p, columns, columnWidth, null) + (p > 0 ? mVerticalSpacing : 0);
			}
			height = Math.min(content, max);
		}
		setMeasuredDimension(width, height);
	}

	/** Adapter position of the row under (x, y), or INVALID_POSITION. */
	int itemAt(int x, int y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			GLView child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return mFirstPosition + i;
			}
		}
		return INVALID_POSITION;
	}

	private void touchDown(MotionEvent ev) {
		mDownY = mLastY = (int) ev.getY();
		mMotionPosition = itemAt((int) ev.getX(), mDownY);
		mTouchMode = TOUCH_TAP;
	}

	/** Takes the gesture from the rows once it moves further than the touch slop. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mListAdapter == null) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchMode == TOUCH_TAP && Math.abs((int) ev.getY() - mDownY) > mTouchSlop) {
				mTouchMode = TOUCH_SCROLL;
				mLastY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchMode = TOUCH_NONE;
			break;
		default:
			break;
		}
		return mTouchMode == TOUCH_SCROLL;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListAdapter == null) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchMode == TOUCH_TAP && Math.abs(y - mDownY) > mTouchSlop) {
				mTouchMode = TOUCH_SCROLL;
				removeCallbacks(mLongPress);
			}
			if (mTouchMode == TOUCH_SCROLL && y != mLastY) {
				fillRows(mLastY - y);
			}
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPress);
			int position = mMotionPosition;
			if (mTouchMode == TOUCH_TAP && position != INVALID_POSITION && itemAt((int) ev.getX(), y) == position) {
				performItemClick(getChildAt(position - mFirstPosition), position, mListAdapter.getItemId(position));
			}
			mTouchMode = TOUCH_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			mTouchMode = TOUCH_NONE;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void cleanup() {
		super.cleanup();
		removeCallbacks(mLongPress);
		mScrap.clear();
	}

	public interface OnItemClickListener {
		void onItemClick(GLAdapterView<?> parent, GLView view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(GLAdapterView<?> parent, GLView view, int position, long id);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(GLAdapterView<?> parent, GLView view, int position, long id);
	}
}
