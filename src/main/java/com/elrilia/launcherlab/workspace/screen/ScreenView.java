/*
 * A cell-grid view that places views at the cells and spans given by their ScreenItem tags and,
 * when enabled, draws a dot grid behind them with the four corners of one chosen cell at full
 * opacity. setmIsShowGridBackground and setmCell set the state that dispatchDraw reads on each
 * frame, with no redraw of their own. dispatchDraw clips to the padded area, draws the grid, then
 * lets CellLayout draw the children. The view's own tag, when it is a Screen, supplies
 * getScreenId, and both click handlers only log.
 */
package com.elrilia.launcherlab.workspace.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;

import java.util.List;

/**
 * This class represents a preview of the contents of a Screen.
 * 
 */
public class ScreenView extends CellLayout implements GLView.OnLongClickListener,
		GLView.OnClickListener {

	private static final String TAG = "ScreenView";
	/**
	 * Dot image drawn at every grid point by drawGridBackground, shifted up and left by half its
	 * bounds so it is centred on the point.
	 */
	private GLDrawable mGridDrawable = null;

	private boolean mIsShowGridBackground = false;
	/**
	 * Column and row of the cell whose four corner points are drawn bright; setmCell stores the
	 * caller's array itself, so later writes to it show on the next draw.
	 */
	private int[] mCell = new int[2];
	private boolean mScreenStatus = false;

	public ScreenView(Context context) {
		this(context, null);
	}

	public ScreenView(Context context, AttributeSet set) {
		super(context, set);
		mGridDrawable = GLDrawable.getDrawable(getResources(),
				R.drawable.screen_preview_long_pressing_grid);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		
		// Clipping first keeps the grid dots, which reach half an image past the first row and
		// column, and the children inside the padded area.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth()
				- getPaddingRight(), getHeight() - getPaddingBottom());
		if (mIsShowGridBackground) {
			drawGridBackground(canvas, mCell);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public void onClick(GLView view) {
		Log.d(TAG, "onClick");
	}

	@Override
	public boolean onLongClick(GLView view) {
		Log.d(TAG, "onLongClick");
		// Returning true consumes the long press.
		return true;
	}

	public void setGridSize(int w, int h) {
		mCellGrid.setGridSize(w, h);
	}

	public void addViews(List<GLView> list) {
		for (GLView glView : list) {
			// Each view's tag must be a ScreenItem; its cell and span decide where CellLayout
			// places the view.
			ScreenItem screemItem = ((ScreenItem) glView.getTag());
			addViewForCell(screemItem.getCellX(), screemItem.getCellY(),
					glView, screemItem.getSpanX(), screemItem.getSpanY());
		}
	}

	// 返回当前视图所对应的Screen的ID，tag不是Screen时返回-1
	public int getScreenId() {
		Object obj = getTag();
		if (obj != null && obj instanceof Screen) {

			return ((Screen) obj).getId();

		}
		return -1;

	}
	
	public void drawGridBackground(GLCanvas canvas, int[] cell){
		// Points outnumber cells by one per axis: a 4 by 4 grid has 5 by 5 = 25 points.
		int countX = mCellGrid.getmCountX() + 1;
		int countY = mCellGrid.getmCountY() + 1;
		// 76 of 255 is about 30% of the inherited opacity, for the points that are not highlighted.
		int alpha = canvas.getAlpha();
		// Integer math: an inherited alpha of 128 gives 128 * 76 / 255 = 38.
		int dimAlpha = alpha * 76 / 255;
		canvas.setAlpha(dimAlpha);
		canvas.save();
		// Starts at the top-left grid point, which sits on the padding corner.
		canvas.translate(getPaddingLeft()
				- mGridDrawable.getBounds().width()/2,
				getPaddingTop()
						- mGridDrawable.getBounds().height()/2);
		for (int i = 0; i < countX; i++) {
			for (int j = 0; j < countY; j++) {
				// the four grid points around the given cell are drawn opaque
				if ((i == cell[0] && j == cell[1])
						|| (i == cell[0] && j == cell[1] + 1)
						|| (i == cell[0] + 1 && j == cell[1])
						|| (i == cell[0] + 1 && j == cell[1] + 1)) {
					// For cell {1, 2} this branch runs for points (1,2), (1,3), (2,2) and (2,3);
					// the alpha drops back to dim at once so the next point is dim.
					canvas.setAlpha(alpha);
					mGridDrawable.draw(canvas);
					canvas.setAlpha(dimAlpha);
				} else {
					mGridDrawable.draw(canvas);
				}
				// Walks down one column; after its last point the canvas moves one cell right and
				// back up countY cell heights to the top of the next column.
				canvas.translate(0, mCellGrid.getmCellHeight());
				if (j >= countY - 1) {
					canvas.translate(mCellGrid.getmCellWidth(),
							-mCellGrid.getmCellHeight() * countY);
				}
			}
		}
		// restore undoes the translations; the alpha is set back separately to the value read on
		// entry.
		canvas.restore();
		canvas.setAlpha(alpha);
	}

	/**
	 * @param mIsShowGridBackground
	 *            the mIsShowGridBackground to set
	 */
	public void setmIsShowGridBackground(boolean mIsShowGridBackground) {
		this.mIsShowGridBackground = mIsShowGridBackground;
	}

	/**
	 * @param mCell
	 *            the mCell to set
	 */
	public void setmCell(int[] mCell) {
		this.mCell = mCell;
	}

	/**
	 * @return the mScreenStatus
	 */
	public boolean getScreenStatus() {
		return mScreenStatus;
	}

	/**
	 * @param mScreenStatus
	 *            the mScreenStatus to set
	 */
	public void setScreenStatus(boolean mScreenStatus) {
		this.mScreenStatus = mScreenStatus;
	}

}
