package com.elrilia.launcherlab.common.graphics.effector.gridscreen;

import android.graphics.Canvas;

/**
 * A paged view whose screens are grids of equal cells that a {@link GridScreenEffector} draws
 * one by one. Cells are counted over all screens: cell i is on screen i / (cells per screen).
 */
public interface GridScreenContainer {

	/** All the cells over all screens. */
	public int getCellCount();

	public int getCellWidth();

	public int getCellHeight();

	/** Draws a cell at the canvas origin. */
	public void drawGridCell(Canvas canvas, int cell);

	/** Draws a cell at the canvas origin with an alpha (0–255). */
	public void drawGridCell(Canvas canvas, int cell, int alpha);
}
