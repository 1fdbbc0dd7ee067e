/*
 * Base for one menu entry: holds its title, an int served by getIcon and setIcon, and the icon
 * view that handleAction works on.
 */
package com.elrilia.launcherlab.iconmenu.item;

import com.go.gl.view.GLView;

abstract public class IconMenuItem {
	private String mTitle;
	private int mColor;
	protected GLView mIconView;
	
	public IconMenuItem(GLView view, String title, int color) {
		mIconView = view;
		mTitle = title;
		mColor = color;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public void setIcon(int color) {
		mColor = color;
	}
	
	public int getIcon() {
		return mColor;
	}

	public abstract void handleAction();
	
}
