package com.elrilia.launcherlab.common.graphics.effector.gridscreen;

import android.graphics.Canvas;

import com.elrilia.launcherlab.common.graphics.effector.subscreen.SubScreenEffector;
import com.elrilia.launcherlab.common.scroller.ScreenScroller;

/**
 * A paging effect that moves the cells of a grid screen rather than the whole screen: the
 * container draws each cell and the effect places it. Type 0 slides every cell with its screen;
 * type 1 lets each column lag behind the one before mid-way, so the screen moves as a wave; type 2
 * fades each cell in or out column by column.
 */
public class GridScreenEffector extends SubScreenEffector {
	public static final int TYPE_GRID_SLIDE = 0;
	public static final int TYPE_GRID_WAVE = 1;
	public static final int TYPE_GRID_FADE = 2;

	private GridScreenContainer mGrid;

	public GridScreenEffector(ScreenScroller scroller) {
		super(scroller);
		if (scroller.getListener() instanceof GridScreenContainer) {
			mGrid = (GridScreenContainer) scroller.getListener();
		}
	}

	@Override
	public void recycle() {
		super.recycle();
		mGrid = null;
	}

	@Override
	public boolean onDraw(Canvas canvas) {
		if (mGrid == null || mScroller == null || mScroller.getScreenWidth() <= 0
				|| mScroller.getScreenCount() <= 0) {
			return false;
		}
		int width = mScroller.getScreenWidth();
		int offset = mScroller.getCurrentScreenDrawingOffset();
		drawGridScreen(canvas, mScroller.getDrawingScreenA(), offset, width);
		drawGridScreen(canvas, mScroller.getDrawingScreenB(), offset + width, width);
		return true;
	}

	private void drawGridScreen(Canvas canvas, int screen, int offset, int width) {
		if (screen < 0) {
			return;
		}
		int cellWidth = mGrid.getCellWidth();
		int cellHeight = mGrid.getCellHeight();
		int cellCount = mGrid.getCellCount();
		int screenCount = mScroller.getScreenCount();
		// Cells per screen, as the container splits them; at least one.
		int perScreen = Math.max(1, (cellCount + screenCount - 1) / screenCount);
		int columns = cellWidth > 0 ? Math.max(1, width / cellWidth) : 1;
		int first = screen * perScreen;
		int end = Math.min(cellCount, first + perScreen);
		float moved = Math.min(1f, Math.abs((float) offset) / width);
		for (int cell = first; cell < end; cell++) {
			int index = cell - first;
			int column = index % columns;
			int row = index / columns;
			int saveCount = canvas.save();
			float x = mScroller.getScroll() + offset;
			int alpha = 255;
			if (mType == TYPE_GRID_WAVE) {
				// Mid-way the columns spread: each lags half a cell more than the one before.
				float wave = 4f * moved * (1f - moved);
				x += wave * column * cellWidth / 2f;
			} else if (mType == TYPE_GRID_FADE) {
				x = mScroller.getScroll();
				float columnShare = columns > 1 ? (float) column / (columns - 1) : 0f;
				float fade = offset < 0 ? moved * (1f + columnShare) : moved * (2f - columnShare);
				alpha = (int) (255 * Math.max(0f, 1f - Math.min(1f, fade)));
			}
			canvas.translate(x + column * cellWidth, row * cellHeight);
			if (alpha >= 255) {
				mGrid.drawGridCell(canvas, cell);
			} else if (alpha > 0) {
				mGrid.drawGridCell(canvas, cell, alpha);
			}
			canvas.restoreToCount(saveCount);
		}
	}
}
