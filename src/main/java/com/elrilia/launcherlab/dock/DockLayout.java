package com.elrilia.launcherlab.dock;

import android.content.Context;

import com.elrilia.launcherlab.common.views.celllayout.CellLayout;

/**
 * The dock's row of cells. A DockItem's index is its column, so a drop into the dock reorders
 * the items along this single row.
 */
public class DockLayout extends CellLayout {

	/** Number of dock cells, as many as the default favourites put in the dock. */
	public static final int DOCK_CELL_COUNT = 5;

	public DockLayout(Context context) {
		super(context, null);
		mCellGrid.setGridSize(DOCK_CELL_COUNT, 1);
	}
}
