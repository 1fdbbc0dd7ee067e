/*
 * Holds one element's shadow settings: colour, radius and X/Y offset, with zero radius and offsets
 * by default.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

public class XShadows{
	/**
	 * -0x1000000 equals 0xFF000000 as an int, which is opaque black in ARGB.
	 */
	public static final int DEFAULTCOLOR = -0x1000000;
	public int mShadowsColor = DEFAULTCOLOR;
	public int mShadowsRadio = 0;
	public int mShadowsOffsetX = 0;
	public int mShadowsOffsetY = 0;
	
	public XShadows(int shadowsColor, int shadowsRadio,
			int shadowsOffsetX, int shadowsOffsetY) {
		super();
		this.mShadowsColor = shadowsColor;
		this.mShadowsRadio = shadowsRadio;
		this.mShadowsOffsetX = shadowsOffsetX;
		this.mShadowsOffsetY = shadowsOffsetY;
	}

	public XShadows() {
	}
}
