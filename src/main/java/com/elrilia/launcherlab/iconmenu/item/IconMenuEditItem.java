/*
 * A menu entry whose action does nothing; tapping it only hides the menu.
 */
package com.elrilia.launcherlab.iconmenu.item;

import com.go.gl.view.GLView;

public class IconMenuEditItem extends IconMenuItem{

	public IconMenuEditItem(GLView view, String title, int color) {
		super(view, title, color);
	}

	@Override
	public void handleAction() {
	}
}
