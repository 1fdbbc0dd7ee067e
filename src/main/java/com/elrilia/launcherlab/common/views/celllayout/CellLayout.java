package com.elrilia.launcherlab.common.views.celllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;

import java.util.ArrayList;

/**
 * A page whose children sit on a grid of equal cells ({@link CellGrid}), each child over the cells
 * of its {@link CellGrid.LayoutParams}. The cells share the space inside the padding. Pixel
 * positions taken by the methods below are in this view's own coordinates, padding included.
 * Which cells are taken is read from the children each time it is needed, so a child that is
 * removed frees its cells at once.
 */
public class CellLayout extends GLViewGroup {

	/** Grid size until the owner sets one: 4 columns, 5 rows, as the workspace default. */
	private static final int DEFAULT_COUNT_X = 4;
	private static final int DEFAULT_COUNT_Y = 5;

	/** Mode of createArea while a drag hovers: the moves are only previewed. */
	private static final int MODE_DRAG_OVER = 0;

	protected CellGrid mCellGrid;

	/**
	 * The child picked up for a drag. Its cells count as free while it is hidden, that is until it
	 * is placed again or shown back where it was.
	 */
	private GLView mDragChild;

	/** Whether children are shown at temporary cells that revertTempState must undo. */
	private boolean mItemPlacementDirty = false;

	private final int[] mTmpCell = new int[2];

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCellGrid = new CellGrid(this, DEFAULT_COUNT_X, DEFAULT_COUNT_Y);
	}

	/** Width of one cell in pixels. */
	public int getCellW() {
		return mCellGrid.getmCellWidth();
	}

	/** Height of one cell in pixels. */
	public int getCellH() {
		return mCellGrid.getmCellHeight();
	}

	/**
	 * Works out the pixel frame of the params from this grid's cell size.
	 */
	public void setupView(CellGrid.LayoutParams lp) {
		lp.setup(mCellGrid.getmCellWidth(), mCellGrid.getmCellHeight(), mCellGrid.getmWidthGap(),
				mCellGrid.getmHeightGap(), mCellGrid.getmCountX());
	}

	/**
	 * Puts the view at the given cell when the area lies inside the grid and no other child takes
	 * any of its cells. A view with another parent is moved here.
	 * 
	 * @return whether the view was placed
	 */
	public boolean addViewForCell(int cellX, int cellY, GLView view, int spanX, int spanY) {
		updateOccupiedCells(view);
		if (!mCellGrid.isRegionVacant(cellX, cellY, spanX, spanY)) {
			return false;
		}
		mTmpCell[0] = cellX;
		mTmpCell[1] = cellY;
		addViewToCell(mTmpCell, view, spanX, spanY);
		return true;
	}

	/**
	 * Puts the view on the free area of spanX by spanY cells whose top-left corner is nearest to
	 * the pixel point, such as the one getUnoccupideXY gives.
	 * 
	 * @return whether a free area was found
	 */
	public boolean addViewForPixel(int pixelX, int pixelY, GLView view, int spanX, int spanY) {
		updateOccupiedCells(view);
		mCellGrid.findNearestVacantArea(pixelX - mPaddingLeft, pixelY - mPaddingTop, spanX, spanY, mTmpCell);
		if (mTmpCell[0] < 0 || mTmpCell[1] < 0) {
			return false;
		}
		addViewToCell(mTmpCell, view, spanX, spanY);
		return true;
	}

	/**
	 * Puts the view at the cell without looking at the other children; createArea has made room.
	 * A view with another parent is taken from it.
	 */
	public void addViewToCell(int[] cell, GLView view, int spanX, int spanY) {
		CellGrid.LayoutParams lp;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof CellGrid.LayoutParams) {
			lp = (CellGrid.LayoutParams) params;
		} else {
			lp = new CellGrid.LayoutParams(cell[0], cell[1], spanX, spanY);
		}
		lp.cellX = cell[0];
		lp.cellY = cell[1];
		lp.cellHSpan = spanX;
		lp.cellVSpan = spanY;
		lp.tmpCellX = cell[0];
		lp.tmpCellY = cell[1];
		lp.useTmpCoords = false;
		if (view == mDragChild) {
			mDragChild = null;
		}
		GLViewParent parent = view.getGLParent();
		if (parent != this) {
			if (parent instanceof GLViewGroup) {
				((GLViewGroup) parent).removeView(view);
			}
			addView(view, lp);
		} else {
			view.setLayoutParams(lp);
		}
		setupView(lp);
		layoutChild(view);
		requestLayout();
		invalidate();
	}

	/**
	 * Top-left pixel of the first free cell, row by row, or null when the page is full.
	 */
	public int[] getUnoccupideXY() {
		updateOccupiedCells(null);
		int[] cell = mCellGrid.getUnoccupideCell();
		if (cell == null) {
			return null;
		}
		return new int[] { mPaddingLeft + mCellGrid.cellToPointX(cell[0]),
				mPaddingTop + mCellGrid.cellToPointY(cell[1]) };
	}

	/**
	 * The area of spanX by spanY cells whose centre is nearest to the pixel point, taken or not.
	 * result (made when null) gets its top-left cell, or (-1, -1) when the span does not fit the
	 * grid.
	 */
	public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
		return mCellGrid.findNearestArea(toGridLeft(pixelX, spanX), toGridTop(pixelY, spanY), spanX, spanY, true,
				result);
	}

	/**
	 * Distance from the pixel point to the centre of the cell.
	 */
	public float getDistanceFromCell(float x, float y, int[] cell) {
		float centerX = mPaddingLeft + mCellGrid.cellToPointX(cell[0]) + mCellGrid.getmCellWidth() / 2f;
		float centerY = mPaddingTop + mCellGrid.cellToPointY(cell[1]) + mCellGrid.getmCellHeight() / 2f;
		return (float) Math.hypot(x - centerX, y - centerY);
	}

	/**
	 * The child whose own cells hold (cellX, cellY), or null.
	 */
	public GLView getChildAt(int cellX, int cellY) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof CellGrid.LayoutParams) {
				CellGrid.LayoutParams lp = (CellGrid.LayoutParams) params;
				if (lp.cellX <= cellX && cellX < lp.cellX + lp.cellHSpan && lp.cellY <= cellY
						&& cellY < lp.cellY + lp.cellVSpan) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Whether another child than dragView takes a cell of the area nearest to the pixel point.
	 * result gets that area's top-left cell.
	 */
	public boolean isNearestDropLocationOccupied(int pixelX, int pixelY, int spanX, int spanY, GLView dragView,
			int[] result) {
		result = findNearestArea(pixelX, pixelY, spanX, spanY, result);
		if (result[0] < 0 || result[1] < 0) {
			return false;
		}
		return !getViewsIntersectingRegion(result[0], result[1], spanX, spanY, dragView).isEmpty();
	}

	/**
	 * Makes room for an item of spanX by spanY cells (minSpanX by minSpanY when the full size does
	 * not fit) at the area nearest to the pixel point, which is the item's centre. The children in
	 * that area move to the nearest free areas of their own size; a child that may not be moved, or
	 * that finds no free area, makes the nearest free area the answer instead. With mode 0 (the
	 * drag hovers) the moves are only shown, at the children's temporary cells; any other mode (the
	 * drop) makes them the children's cells.
	 * 
	 * @return result (made when null), holding the item's top-left cell, or (-1, -1) when there is
	 *         no room; resultSpan gets the span used
	 */
	public int[] createArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
			GLView dragView, int[] result, int[] resultSpan, int mode) {
		if (result == null) {
			result = new int[2];
		}
		if (resultSpan == null) {
			resultSpan = new int[2];
		}
		ArrayList<GLView> movedViews = new ArrayList<GLView>();
		ArrayList<int[]> movedCells = new ArrayList<int[]>();
		int usedSpanX = spanX;
		int usedSpanY = spanY;
		boolean found = findReorderSolution(pixelX, pixelY, spanX, spanY, dragView, result, movedViews, movedCells);
		if (!found && (minSpanX != spanX || minSpanY != spanY)) {
			usedSpanX = minSpanX;
			usedSpanY = minSpanY;
			found = findReorderSolution(pixelX, pixelY, minSpanX, minSpanY, dragView, result, movedViews,
					movedCells);
		}
		if (!found) {
			// Nobody can be moved away: the nearest free area is the place, and nothing moves.
			movedViews.clear();
			movedCells.clear();
			updateOccupiedCells(dragView);
			usedSpanX = spanX;
			usedSpanY = spanY;
			mCellGrid.findNearestVacantArea(toGridLeft(pixelX, spanX), toGridTop(pixelY, spanY), spanX, spanY,
					result);
			found = result[0] >= 0 && result[1] >= 0;
			if (!found && (minSpanX != spanX || minSpanY != spanY)) {
				usedSpanX = minSpanX;
				usedSpanY = minSpanY;
				mCellGrid.findNearestVacantArea(toGridLeft(pixelX, minSpanX), toGridTop(pixelY, minSpanY), minSpanX,
						minSpanY, result);
				found = result[0] >= 0 && result[1] >= 0;
			}
		}
		if (!found) {
			result[0] = -1;
			result[1] = -1;
			resultSpan[0] = -1;
			resultSpan[1] = -1;
			if (mode == MODE_DRAG_OVER) {
				revertTempState();
			}
			return result;
		}
		resultSpan[0] = usedSpanX;
		resultSpan[1] = usedSpanY;

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (!(params instanceof CellGrid.LayoutParams)) {
				continue;
			}
			CellGrid.LayoutParams lp = (CellGrid.LayoutParams) params;
			int index = movedViews.indexOf(child);
			int newX = index >= 0 ? movedCells.get(index)[0] : lp.cellX;
			int newY = index >= 0 ? movedCells.get(index)[1] : lp.cellY;
			if (mode == MODE_DRAG_OVER) {
				lp.tmpCellX = newX;
				lp.tmpCellY = newY;
				lp.useTmpCoords = true;
			} else {
				lp.cellX = newX;
				lp.cellY = newY;
				lp.tmpCellX = newX;
				lp.tmpCellY = newY;
				lp.useTmpCoords = false;
			}
			setupView(lp);
			layoutChild(child);
		}
		mItemPlacementDirty = mode == MODE_DRAG_OVER;
		requestLayout();
		invalidate();
		return result;
	}

	/**
	 * Finds the area nearest to the pixel point and where each child in it can go. Returns false
	 * when the span does not fit, a child in the way may not be moved, or one finds no free area.
	 */
	private boolean findReorderSolution(int pixelX, int pixelY, int spanX, int spanY, GLView dragView,
			int[] result, ArrayList<GLView> movedViews, ArrayList<int[]> movedCells) {
		movedViews.clear();
		movedCells.clear();
		findNearestArea(pixelX, pixelY, spanX, spanY, result);
		if (result[0] < 0 || result[1] < 0) {
			return false;
		}
		ArrayList<GLView> intersecting = getViewsIntersectingRegion(result[0], result[1], spanX, spanY, dragView);
		updateOccupiedCells(dragView);
		for (GLView view : intersecting) {
			CellGrid.LayoutParams lp = (CellGrid.LayoutParams) view.getLayoutParams();
			if (!lp.canReorder) {
				return false;
			}
			mCellGrid.markCellsAsUnoccupiedForView(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan);
		}
		// The dragged item's area is kept for it while the others look for a place.
		mCellGrid.markCellsAsOccupiedForView(result[0], result[1], spanX, spanY);
		for (GLView view : intersecting) {
			CellGrid.LayoutParams lp = (CellGrid.LayoutParams) view.getLayoutParams();
			int[] cell = new int[2];
			mCellGrid.findNearestVacantArea(mCellGrid.cellToPointX(lp.cellX), mCellGrid.cellToPointY(lp.cellY),
					lp.cellHSpan, lp.cellVSpan, cell);
			if (cell[0] < 0 || cell[1] < 0) {
				return false;
			}
			mCellGrid.markCellsAsOccupiedForView(cell[0], cell[1], lp.cellHSpan, lp.cellVSpan);
			movedViews.add(view);
			movedCells.add(cell);
		}
		return true;
	}

	/**
	 * Shows every child at its own cell again after a reorder preview, when the placement is
	 * dirty.
	 */
	public void revertTempState() {
		if (!mItemPlacementDirty) {
			return;
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof CellGrid.LayoutParams) {
				CellGrid.LayoutParams lp = (CellGrid.LayoutParams) params;
				lp.useTmpCoords = false;
				lp.tmpCellX = lp.cellX;
				lp.tmpCellY = lp.cellY;
				setupView(lp);
				layoutChild(child);
			}
		}
		mItemPlacementDirty = false;
		requestLayout();
		invalidate();
	}

	public void setItemPlacementDirty(boolean dirty) {
		mItemPlacementDirty = dirty;
	}

	/**
	 * Called before the child is dragged: its cells count as free while it is hidden for the drag.
	 */
	public void prepareChildForDrag(GLView child) {
		mDragChild = child;
	}

	/**
	 * Whether an item that takes the old area could take the new one instead: the new area must
	 * lie inside the grid, and each of its cells must be free or in the old area.
	 */
	public boolean checkCells(int oldCellX, int oldCellY, int oldSpanX, int oldSpanY, int newCellX, int newCellY,
			int newSpanX, int newSpanY) {
		updateOccupiedCells(null);
		mCellGrid.markCellsAsUnoccupiedForView(oldCellX, oldCellY, oldSpanX, oldSpanY);
		boolean vacant = mCellGrid.isRegionVacant(newCellX, newCellY, newSpanX, newSpanY);
		mCellGrid.markCellsAsOccupiedForView(oldCellX, oldCellY, oldSpanX, oldSpanY);
		return vacant;
	}

	/**
	 * Marks cells in the grid. The next lookup reads the cells from the children's layout params
	 * again, so a caller that moves a child updates its params as well.
	 */
	public void markCellsAsOccupiedForView(int cellX, int cellY, int spanX, int spanY) {
		mCellGrid.markCellsAsOccupiedForView(cellX, cellY, spanX, spanY);
	}

	public void markCellsAsUnoccupiedForView(int cellX, int cellY, int spanX, int spanY) {
		mCellGrid.markCellsAsUnoccupiedForView(cellX, cellY, spanX, spanY);
	}

	/**
	 * The children other than ignoreView whose own cells meet the area.
	 */
	private ArrayList<GLView> getViewsIntersectingRegion(int cellX, int cellY, int spanX, int spanY,
			GLView ignoreView) {
		ArrayList<GLView> views = new ArrayList<GLView>();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child == ignoreView || isHiddenDragChild(child)) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof CellGrid.LayoutParams) {
				CellGrid.LayoutParams lp = (CellGrid.LayoutParams) params;
				if (lp.cellX < cellX + spanX && cellX < lp.cellX + lp.cellHSpan && lp.cellY < cellY + spanY
						&& cellY < lp.cellY + lp.cellVSpan) {
					views.add(child);
				}
			}
		}
		return views;
	}

	/**
	 * Marks the cells of every child except ignoreView, and except the child being dragged.
	 */
	private void updateOccupiedCells(GLView ignoreView) {
		mCellGrid.clearOccupiedCells();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child == ignoreView || isHiddenDragChild(child)) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof CellGrid.LayoutParams) {
				CellGrid.LayoutParams lp = (CellGrid.LayoutParams) params;
				mCellGrid.markCellsAsOccupiedForView(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan);
			}
		}
	}

	/**
	 * Whether the child is the one picked up for a drag and still hidden. Once it is shown again
	 * or has left this layout, the drag is over for this layout.
	 */
	private boolean isHiddenDragChild(GLView child) {
		if (mDragChild == null) {
			return false;
		}
		if (mDragChild.getGLParent() != this || mDragChild.getVisibility() == GLView.VISIBLE) {
			mDragChild = null;
			return false;
		}
		return child == mDragChild;
	}

	/** Left edge in grid space of an area spanX cells wide centred on pixelX. */
	private int toGridLeft(int pixelX, int spanX) {
		return pixelX - mPaddingLeft - mCellGrid.spanToWidth(spanX) / 2;
	}

	/** Top edge in grid space of an area spanY cells high centred on pixelY. */
	private int toGridTop(int pixelY, int spanY) {
		return pixelY - mPaddingTop - mCellGrid.spanToHeight(spanY) / 2;
	}

	/**
	 * Shares the space inside the padding out among the cells.
	 */
	private void updateCellSize(int width, int height) {
		int countX = mCellGrid.getmCountX();
		int countY = mCellGrid.getmCountY();
		int cellWidth = countX > 0 ? Math.max(0, width - mPaddingLeft - mPaddingRight) / countX : 0;
		int cellHeight = countY > 0 ? Math.max(0, height - mPaddingTop - mPaddingBottom) / countY : 0;
		mCellGrid.setmCellWidth(cellWidth);
		mCellGrid.setmCellHeight(cellHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		updateCellSize(widthSize, heightSize);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof CellGrid.LayoutParams) {
				CellGrid.LayoutParams lp = (CellGrid.LayoutParams) params;
				setupView(lp);
				child.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
			} else {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		updateCellSize(r - l, b - t);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			layoutChild(getChildAt(i));
		}
	}

	/**
	 * Measures and places one child over its cells (its temporary cells during a reorder
	 * preview), inside the padding.
	 */
	private void layoutChild(GLView child) {
		if (child.getVisibility() == GONE) {
			return;
		}
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params instanceof CellGrid.LayoutParams) {
			CellGrid.LayoutParams lp = (CellGrid.LayoutParams) params;
			setupView(lp);
			if (child.getMeasuredWidth() != lp.width || child.getMeasuredHeight() != lp.height) {
				child.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
			}
			int left = mPaddingLeft + lp.getX();
			int top = mPaddingTop + lp.getY();
			child.layout(left, top, left + lp.width, top + lp.height);
		} else {
			child.layout(mPaddingLeft, mPaddingTop, mPaddingLeft + child.getMeasuredWidth(),
					mPaddingTop + child.getMeasuredHeight());
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new CellGrid.LayoutParams(0, 0, 1, 1);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new CellGrid.LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof CellGrid.LayoutParams;
	}
}
