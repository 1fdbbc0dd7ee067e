/*
 * Integer codes for nine anchor points, numbered 0 to 7 clockwise around the edge from the
 * top-left corner, with the center last as 8.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

public class XAnchorType {
	public static final int TYPE_ANCHOR_LEFTTOP = 0;
	public static final int TYPE_ANCHOR_CENTERTOP = 1;
	public static final int TYPE_ANCHOR_RIGHTTOP = 2;
	
	public static final int TYPE_ANCHOR_RIGHTCENTER = 3;
	public static final int TYPE_ANCHOR_RIGHTBOTTOM = 4;
	public static final int TYPE_ANCHOR_CENTERBOTTOM = 5;
	
	public static final int TYPE_ANCHOR_LEFTBOTTOM = 6;
	public static final int TYPE_ANCHOR_LEFTCENTER = 7;
	public static final int TYPE_ANCHOR_CENTER = 8;
}
