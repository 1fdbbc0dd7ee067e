package com.elrilia.launcherlab.common.views.celllayout;

import android.view.ViewGroup;

import com.go.gl.view.GLView;

/**
 * The cells of a page: their count, their size and which of them are taken. Pixel positions here
 * are in the grid's own space, whose origin is the top-left corner of cell (0, 0), so the owner's
 * padding is left out.
 */
public class CellGrid {

	private GLView mOwner;
	private int mCountX;
	private int mCountY;
	private int mCellWidth;
	private int mCellHeight;
	private int mWidthGap;
	private int mHeightGap;
	/** mOccupied[x][y] is true while cell (x, y) is taken. */
	private boolean[][] mOccupied;

	/**
	 * @param owner
	 *            The view laid out on this grid; it is asked for a new layout when the grid changes
	 * @param countX
	 *            Number of columns
	 * @param countY
	 *            Number of rows
	 */
	public CellGrid(GLView owner, int countX, int countY) {
		mOwner = owner;
		mCountX = countX;
		mCountY = countY;
		mOccupied = new boolean[countX][countY];
	}

	/**
	 * Sets the number of columns (countX) and rows (countY). Cells that are in both grids keep
	 * their state.
	 */
	public void setGridSize(int countX, int countY) {
		if (countX == mCountX && countY == mCountY) {
			return;
		}
		boolean[][] occupied = new boolean[countX][countY];
		for (int x = 0; x < Math.min(countX, mCountX); x++) {
			for (int y = 0; y < Math.min(countY, mCountY); y++) {
				occupied[x][y] = mOccupied[x][y];
			}
		}
		mOccupied = occupied;
		mCountX = countX;
		mCountY = countY;
		if (mOwner != null) {
			mOwner.requestLayout();
		}
	}

	public int getmCountX() {
		return mCountX;
	}

	public int getmCountY() {
		return mCountY;
	}

	public int getmCellWidth() {
		return mCellWidth;
	}

	public void setmCellWidth(int cellWidth) {
		mCellWidth = cellWidth;
	}

	public int getmCellHeight() {
		return mCellHeight;
	}

	public void setmCellHeight(int cellHeight) {
		mCellHeight = cellHeight;
	}

	public int getmWidthGap() {
		return mWidthGap;
	}

	public int getmHeightGap() {
		return mHeightGap;
	}

	public void markCellsAsOccupiedForView(int cellX, int cellY, int spanX, int spanY) {
		markCells(cellX, cellY, spanX, spanY, true);
	}

	public void markCellsAsUnoccupiedForView(int cellX, int cellY, int spanX, int spanY) {
		markCells(cellX, cellY, spanX, spanY, false);
	}

	/** Cells outside the grid are skipped. */
	private void markCells(int cellX, int cellY, int spanX, int spanY, boolean value) {
		for (int x = cellX; x < cellX + spanX; x++) {
			for (int y = cellY; y < cellY + spanY; y++) {
				if (x >= 0 && x < mCountX && y >= 0 && y < mCountY) {
					mOccupied[x][y] = value;
				}
			}
		}
	}

	public void clearOccupiedCells() {
		for (int x = 0; x < mCountX; x++) {
			for (int y = 0; y < mCountY; y++) {
				mOccupied[x][y] = false;
			}
		}
	}

	/**
	 * Whether the area lies inside the grid and none of its cells is taken.
	 */
	public boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY) {
		if (cellX < 0 || cellY < 0 || spanX < 1 || spanY < 1 || cellX + spanX > mCountX
				|| cellY + spanY > mCountY) {
			return false;
		}
		for (int x = cellX; x < cellX + spanX; x++) {
			for (int y = cellY; y < cellY + spanY; y++) {
				if (mOccupied[x][y]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The first free cell, row by row from the top-left, or null when every cell is taken.
	 */
	public int[] getUnoccupideCell() {
		for (int y = 0; y < mCountY; y++) {
			for (int x = 0; x < mCountX; x++) {
				if (!mOccupied[x][y]) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	/**
	 * The free area of spanX by spanY cells whose top-left corner is nearest to the pixel point.
	 * result gets its top-left cell, or (-1, -1) when no such area is free.
	 */
	public void findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
		findNearestArea(pixelX, pixelY, spanX, spanY, false, result);
	}

	/**
	 * The area of spanX by spanY cells inside the grid whose top-left corner is nearest to the pixel
	 * point, free or taken as ignoreOccupied says. On a tie the first area row by row wins. result
	 * gets its top-left cell, or (-1, -1) when there is none; it is also returned.
	 */
	public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, boolean ignoreOccupied,
			int[] result) {
		final int[] bestXY = result != null ? result : new int[2];
		bestXY[0] = -1;
		bestXY[1] = -1;
		double bestDistance = Double.MAX_VALUE;
		for (int y = 0; y <= mCountY - spanY; y++) {
			for (int x = 0; x <= mCountX - spanX; x++) {
				if (!ignoreOccupied && !isRegionVacant(x, y, spanX, spanY)) {
					continue;
				}
				double distance = Math.hypot(cellToPointX(x) - pixelX, cellToPointY(y) - pixelY);
				if (distance < bestDistance) {
					bestDistance = distance;
					bestXY[0] = x;
					bestXY[1] = y;
				}
			}
		}
		return bestXY;
	}

	/** Left edge of column cellX. */
	int cellToPointX(int cellX) {
		return cellX * (mCellWidth + mWidthGap);
	}

	/** Top edge of row cellY. */
	int cellToPointY(int cellY) {
		return cellY * (mCellHeight + mHeightGap);
	}

	/** Width of an area spanX cells wide, with the gaps inside it. */
	int spanToWidth(int spanX) {
		return spanX * mCellWidth + Math.max(0, spanX - 1) * mWidthGap;
	}

	/** Height of an area spanY cells high, with the gaps inside it. */
	int spanToHeight(int spanY) {
		return spanY * mCellHeight + Math.max(0, spanY - 1) * mHeightGap;
	}

	/**
	 * Where a child of a cell grid sits: its cell and span, a temporary cell while a reorder
	 * preview moves it, and the pixel frame that {@link #setup} works out from them.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		/** Column of the top-left cell. */
		public int cellX;
		/** Row of the top-left cell. */
		public int cellY;
		/** Number of columns taken. */
		public int cellHSpan;
		/** Number of rows taken. */
		public int cellVSpan;
		/** Cell shown while a reorder preview moves this child. */
		public int tmpCellX;
		public int tmpCellY;
		/** Whether the child is shown at tmpCellX/tmpCellY instead of its own cell. */
		public boolean useTmpCoords;
		/** Whether a drop may move this child away or merge it into a folder. */
		public boolean canReorder = true;
		/** Cell size and gaps of the last setup. */
		public int cellWidth;
		public int cellHeight;
		public int widthGap;
		public int heightGap;
		/** Pixel position in the grid, from the last setup. */
		private int mX;
		private int mY;

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
			this.tmpCellX = cellX;
			this.tmpCellY = cellY;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			this.cellHSpan = 1;
			this.cellVSpan = 1;
		}

		/**
		 * Works out the pixel frame from the cell, span, cell size and gaps. The temporary cell is
		 * used while useTmpCoords is set. The width stops at the last of countX columns.
		 */
		public void setup(int cellWidth, int cellHeight, int widthGap, int heightGap, int countX) {
			this.cellWidth = cellWidth;
			this.cellHeight = cellHeight;
			this.widthGap = widthGap;
			this.heightGap = heightGap;
			final int x = useTmpCoords ? tmpCellX : cellX;
			final int y = useTmpCoords ? tmpCellY : cellY;
			int hSpan = cellHSpan;
			if (countX > 0 && x + hSpan > countX) {
				hSpan = Math.max(1, countX - x);
			}
			width = hSpan * cellWidth + Math.max(0, hSpan - 1) * widthGap;
			height = cellVSpan * cellHeight + Math.max(0, cellVSpan - 1) * heightGap;
			mX = x * (cellWidth + widthGap);
			mY = y * (cellHeight + heightGap);
		}

		/** Left edge in the grid, without the layout's padding. */
		public int getX() {
			return mX;
		}

		/** Top edge in the grid, without the layout's padding. */
		public int getY() {
			return mY;
		}
	}
}
