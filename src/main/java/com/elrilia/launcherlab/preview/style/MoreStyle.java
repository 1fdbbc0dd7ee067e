/*
 * Places screen previews one per page, each filling the whole preview view with zero margins. The
 * pages sit side by side and are shifted so that the screen at curIndex lands at x = 0.
 */
package com.elrilia.launcherlab.preview.style;

import android.view.ViewGroup;

import com.elrilia.launcherlab.preview.PreviewScreenLayout;

public class MoreStyle  implements ILayoutStyle  {

	private int[] mPVSize		= null;	//真个PV的宽高
	private int[] mPVPadding	= null;	//previewview的y轴padding，X轴左右padding为0
	private int mRows			= 1;	//行数默认为1
	private int mCols			= 1;	//列数默认为1
	
	private int mSW;//screen的宽
	private int mSH;//screen的高
	private int mSTBMargin;//screen的top bottom margin
	private int mSLRMargin;//screen的left right margin
	
	@Override
	public void init(int[] size, int paddingT) {
		mPVSize = size;
		mPVPadding = new int[] {0, paddingT, 0, 0};
		mSLRMargin = 0;
		mSW = mPVSize[0]; //整个PV的宽即为screen的宽
		mSTBMargin = 0;
		mSH = mPVSize[1]; //整个PV的高即为screen的高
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
		// Example: with width 720, index 3 and curIndex 2, left = 720*3 - 720*2 = 720, one page to
		// the right of the current one. The two-argument overload passes curIndex 0.
		int left = mPVPadding[0] + mSLRMargin + ((mSW + 2 * mSLRMargin) * col) + (mPVSize[0] * number) - (mPVSize[0] * curIndex);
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
