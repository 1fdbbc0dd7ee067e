package com.elrilia.launcherlab.preview.style;

import android.view.ViewGroup;

/**
 * 
 *<br>功能简述:Layout布局接口
 */
public interface ILayoutStyle {

	/**
	 * 初始化
	 * @param size 整个PreviewView的宽高
	 * @param paddingT previewview的y轴padding，X轴左右padding为0
	 */
	public void init(int[] size, int paddingT);
	
	/**
	 * 设置ScreenLayout布局
	 * @param index 第index屏，从0开始
	 * @param curIndex 当前默认屏index
	 * @param lp ScreenLayout LayoutParams  ，可通过它得到spread的值，若spread需要值，则调用该接口前，需要事先setup好
	 * @return
	 */
	public ViewGroup.LayoutParams setScreenLayout(int index, int curIndex, ViewGroup.LayoutParams lp);
	
	/**
	 * 设置ScreenLayout布局
	 * @param index 第index屏，从0开始
	 * @param lp ScreenLayout LayoutParams  ，可通过它得到spread的值，若spread需要值，则调用该接口前，需要事先setup好
	 * @return
	 */
	public ViewGroup.LayoutParams setScreenLayout(int index, ViewGroup.LayoutParams lp);
}
