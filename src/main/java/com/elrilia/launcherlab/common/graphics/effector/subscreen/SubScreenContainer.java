/*
 * Declares two drawScreen calls that paint a given screen index onto an Android Canvas, one of
 * them taking an extra offset.
 */
package com.elrilia.launcherlab.common.graphics.effector.subscreen;

import android.graphics.Canvas;

public interface SubScreenContainer {
	public void drawScreen(Canvas canvas, int screen);
	public void drawScreen(Canvas canvas, int screen, int offset);
}
