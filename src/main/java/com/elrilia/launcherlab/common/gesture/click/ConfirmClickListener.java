package com.elrilia.launcherlab.common.gesture.click;

import com.go.gl.view.GLView;

/**
 * A view whose item clicks {@link ClickDispatcher} holds back until the touch that made them is
 * over, and then confirms here.
 */
public interface ConfirmClickListener {

	/**
	 * @param view
	 *            the clicked item
	 * @param code
	 *            the code the click was held back with
	 */
	public void onConfirmClick(GLView view, int code);
}
