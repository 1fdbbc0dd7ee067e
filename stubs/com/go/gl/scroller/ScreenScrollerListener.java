// Plain stand-in for the com.go.gl OpenGL view toolkit: what a ScreenScroller tells the view
// that it pages.
package com.go.gl.scroller;

public interface ScreenScrollerListener {
	ScreenScroller getScreenScroller();

	void setScreenScroller(ScreenScroller scroller);

	void onFlingIntercepted();

	void onScrollStart();

	void onFlingStart();

	void onScrollChanged(int newScroll, int oldScroll);

	void onScreenChanged(int newScreen, int oldScreen);

	void onScrollFinish(int currentScreen);
}
