/*
 * Declares one callback that takes two objects and three ints and returns a boolean result.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

public interface OnChildEventListener {
	boolean onChildEvent(Object p, int x, int y, int vx, Object event);
}
