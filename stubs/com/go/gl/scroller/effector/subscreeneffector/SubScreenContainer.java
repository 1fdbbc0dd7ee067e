// Plain stand-in for the com.go.gl OpenGL view toolkit: a view whose screens a sub-screen
// effector draws; the canvas is already placed for the screen.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;

public interface SubScreenContainer {
	void drawScreen(GLCanvas canvas, int screen);

	void drawScreen(GLCanvas canvas, int screen, int alpha);
}
