/*
 * Plain holder for a border's ARGB color, defaulting to opaque black, and an mBorderRadio value
 * defaulting to 0.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

public class XBorder {

	public static final int DEFAULTCOLOR = 0xFF000000;

	public int mBorderColor = DEFAULTCOLOR;
	public int mBorderRadio = 0;
	public XBorder()
	{
	}
	public XBorder(int color, int radio)
	{
		mBorderColor = color;
		mBorderRadio = radio;
	}
}
