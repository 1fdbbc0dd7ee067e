package com.elrilia.launcherlab.common.gesture.selection;

import com.go.gl.view.GLView;

/**
 * A view whose item taps {@link TouchSelectionManager} takes as selections once the touch that
 * made them is over.
 */
public interface SelectionListener {

	/**
	 * @param view
	 *            the selected item
	 * @param code
	 *            the code the tap was taken with
	 */
	public void onSelected(GLView view, int code);
}
