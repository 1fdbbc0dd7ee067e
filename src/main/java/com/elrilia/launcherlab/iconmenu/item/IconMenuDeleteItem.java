/*
 * A menu entry that removes the tapped icon view from its parent view group.
 */
package com.elrilia.launcherlab.iconmenu.item;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public class IconMenuDeleteItem extends IconMenuItem{

	public IconMenuDeleteItem(GLView view, String title, int color) {
		super(view, title, color);
	}

	@Override
	public void handleAction()  {
		if(mIconView != null) {
			// The icon must still have a parent, and that parent must be a GLViewGroup.
			GLViewGroup mParent = (GLViewGroup)mIconView.getGLParent();
			mParent.removeView(mIconView);
		}
	}
}
