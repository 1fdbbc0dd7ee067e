/*
 * Callbacks that a GL parent implements to learn when XScreenMenuPanel has finished becoming
 * visible or invisible.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import com.go.gl.view.GLView;

public interface XScreenPanelListener {

	void onPanelVisble(GLView panel);
	void onPanelInvisble(GLView panel);

}
