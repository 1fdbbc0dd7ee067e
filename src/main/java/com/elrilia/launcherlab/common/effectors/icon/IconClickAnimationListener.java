/*
 * Receives the parent view and the action when an icon click animation ends.
 */
package com.elrilia.launcherlab.common.effectors.icon;

import com.go.gl.view.GLView;

public interface IconClickAnimationListener {
	public void onClickAnimationEnd(GLView glView, int action);
}
