/*
 * Places screen thumbnails in a preview view as pages of a 3x3 grid, with the pages laid side by
 * side horizontally. init divides the view into cells and fits a thumbnail with the device
 * screen's aspect ratio into each cell, then trims 3% margins. setScreenLayout turns a screen
 * index into a page, row and column and writes the size and position into layout params. The
 * four-argument init must run first so the screen size is set; with a zero screen height, the
 * integer division in the narrow-screen branch throws.
 */
package com.elrilia.launcherlab.preview.style;

import android.view.ViewGroup;

import com.elrilia.launcherlab.preview.PreviewScreenLayout;

public class MediumStyle implements ILayoutStyle {

	private int[] mPVSize		= null;	//真个PV的宽高
	private int[] mPVPadding	= null;	//previewview的y轴padding，X轴左右padding为0
	private int mRows			= 3;	//行数默认为3
	private int mCols			= 3;	//列数默认为3
	private int mScreenW;				//屏幕的宽
	private int mScreenH;				//屏幕的高
	
	private int mSW;//screen的宽
	private int mSH;//screen的高
	private int mSTBMargin;//screen的top bottom margin
	private int mSLRMargin;//screen的left right margin
	
	public void init(int[] size, int screenW, int screenH, int paddingT) {
		mScreenW 		= screenW;
		mScreenH 		= screenH;
		init(size, paddingT);
	}
	
	@Override
	public void init(int[] size, int paddingT) {
		mPVSize = size;
		
		int w = mPVSize[0];
		int h = mPVSize[1];
		int sw = w / mCols;
		int sh = h / mRows;
		
		int sw1 = 0;
		int sw2 = 0;
		int sh1 = 0;
		int sh2 = 0;
		
			//需要保证 缩小后的应用图标3行高度不能超出布局容器高度
			if (mScreenW / (float)mScreenH > sw / (float)sh) { //屏幕的宽高比大，此时以格子的宽度为准调整高度
				sh2 = mScreenH * sw / mScreenW;
				sw2 = sw;
				
				sh1 = (sh - sh2) / 2;
				sw1 = 0;
			} else { //屏幕的宽高比小，此时以格子的高度为准调整宽度
				sh2 = sh;
				// Example: a 900x1200 view gives 300x400 cells. A 1080x1920 screen (0.5625) is
				// narrower than the cell (0.75), so the height stays 400, the width becomes
				// 1080*400/1920=225 and the horizontal offset is (300-225)/2+1=38.
				sw2 = mScreenW * sh / mScreenH;
				
				sh1 = 0;
				sw1 = (sw - sw2) / 2 + 1;
			}
			
			//根据算出来的screen的width和height，计算padding
			mSW = (int)(sw2 - sw2 * 0.03f * 2.0f);
			// With the numbers above, mSW=211, mSLRMargin=(int)(38+6.75)+1=45, mSTBMargin=12 and
			// mSH=376.
			mSLRMargin = (int)(sw1 + sw2 * 0.03f) + 1;
			mSTBMargin = (int)(sh1 + sh2 * 0.03f);
			mSH = (int)(sh2 - sh2 * 0.03f * 2.0f);
    	
        mPVPadding = new int[] {0, paddingT, 0, 0};
	}
	
	@Override
	public ViewGroup.LayoutParams setScreenLayout(int index, int curIndex, ViewGroup.LayoutParams lp) {
		// Returns null until init has run.
		if (mPVSize == null || mPVPadding == null) {
			return null;
		}
		
		//第几屏
		int number = index / (mRows * mCols);
		//当前屏幕中的序列
		int loc = index % (mRows * mCols);
		
		int percol = mCols;
        int col = loc % percol;
        int row = loc / percol;
        // Index 10 with nine cells per page gives page 1, row 0, column 1. With the numbers above,
        // left = 45 + 301 + 900 = 1246, and each page is shifted by one full view width. curIndex
        // is not used here.
        int left = mPVPadding[0] + mSLRMargin + ((mSW + 2 * mSLRMargin) * col) + (mPVSize[0] * number);
        int top = mPVPadding[1] + mSTBMargin + (mSH + 2 * mSTBMargin) * row;

		// A params object of another type is replaced rather than filled, so callers must use the
		// returned value.
		if (lp == null || (lp != null && !(lp instanceof PreviewScreenLayout.LayoutParams))) {
			lp = new PreviewScreenLayout.LayoutParams(index);
		}
        
        ((PreviewScreenLayout.LayoutParams)lp).setup(mSW, mSH, left, top, index); //确定有效数据，到时获得的值就不会为0了
        
		return lp;
	}

	@Override
	public ViewGroup.LayoutParams setScreenLayout(int index,
			ViewGroup.LayoutParams lp) {
		return setScreenLayout(index, 0, lp);
	}
	
	public int[] getScreenSize(){
		int[] rst = new int[] {mSW, mSH};
		return rst;
	}
}
