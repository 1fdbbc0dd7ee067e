/*
 * Places screen thumbnails in a preview view as pages of 2 rows by 5 columns, with the pages laid
 * side by side horizontally. init fits a thumbnail with the screen's aspect ratio into each cell
 * using float division and trims 6% margins. setScreenLayout maps an index to a page, row and
 * column and fills the layout params. Run the four-argument init first so the screen size is
 * known.
 */
package com.elrilia.launcherlab.preview.style;

import android.view.ViewGroup;

import com.elrilia.launcherlab.preview.PreviewScreenLayout;

public class SmallStyle implements ILayoutStyle {

	private int[] mPVSize		= null;	//真个PV的宽高
	private int[] mPVPadding	= null;	//previewview的y轴padding，X轴左右padding为0
	private int mRows			= 2;	//行数默认为2
	private int mCols			= 5;	//列数默认为5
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
    	
    	if (mScreenW / (float)mScreenH > sw / (float)sh) { //屏幕的宽高比大，此时以格子的宽度为准调整高度
    		sw2 = sw;
    		sh2 = (int) (mScreenH * sw / (float)mScreenW);
    		
    		sw1 = 0;
    		sh1 = (sh - sh2) / 2;
    	} else { //屏幕的宽高比小，此时以格子的高度为准调整宽度
    		// Example: a 1000x600 view gives 200x300 cells. A 1080x1920 screen is narrower than
    		// the cell, so the width becomes (int)(1080*300/1920f)=168, the offset is
    		// (200-168)/2=16 and the height stays 300.
    		sw2 = (int) (mScreenW * sh / (float)mScreenH);
    		sh2 = sh;
    		
    		sw1 = (sw - sw2) / 2;
    		sh1 = 0;
    	}
    	
        //根据算出来的screen的width和height，计算padding
    	mPVPadding = new int[] {0, paddingT, 0, 0};
        // Continuing the example: mSLRMargin=(int)(16+10.08)=26, mSW=147, mSTBMargin=18 and
        // mSH=264, so each cell step is 147+2*26=199 pixels.
        mSLRMargin = (int)(sw1 + sw2 * 0.06f);
        mSW = (int)(sw2 - sw2 * 0.06f * 2.0f);
        mSTBMargin = (int)(sh1 + sh2 * 0.06f);
        mSH = (int)(sh2 - sh2 * 0.06f * 2.0f);
	}
	
	@Override
	public ViewGroup.LayoutParams setScreenLayout(int index, int curIndex, ViewGroup.LayoutParams lp) {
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
        // The page offset is counted in whole view widths and the column offset in cell steps.
        // curIndex is ignored here.
        int left = mPVPadding[0] + mSLRMargin + ((mSW + 2 * mSLRMargin) * col) + (mPVSize[0] * number);
        int top = mPVPadding[1] + mSTBMargin + (mSH + 2 * mSTBMargin) * row;
        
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
