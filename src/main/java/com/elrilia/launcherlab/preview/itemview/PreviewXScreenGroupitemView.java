/*
 * Builds the preview for one XPackageInfo as either a single background image or a stack of up to
 * three overlapping child tiles. initData fills the children from the package's preview list.
 * onMeasure sizes each child through its XScreenGroupLayoutParams, which derive a display-shaped
 * rectangle and a diagonal offset from the child's screen index, and onLayout places the children
 * at those offsets. removeView drops one preview from the package and rebuilds all children from
 * scratch.
 */
package com.elrilia.launcherlab.preview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PreviewXScreenGroupitemView extends GLViewGroup  {
	private XScreenPreInfo mXScreenPreInfo;
	private XPackageInfo mXPackageInfo;
	
	public PreviewXScreenGroupitemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initData(final XPackageInfo xPkgInfo){
		mXPackageInfo = xPkgInfo;
		List<XScreenPreInfo> list = xPkgInfo.getXScreenPreInfos();
		if(list != null){
			// Package id 1 gets no children; its first preview becomes both this view's stored
			// preview info and its own background.
			if(xPkgInfo.getXPkgId() == 1){
				//id为1的包只取第一个预览，作为自身背景
				XScreenPreInfo xSpreInfo = list.get(0);
				setXScreenPreInfo(xSpreInfo);
				setBackgroundDrawable(mXScreenPreInfo.getPreviewDrawable());
			}else{
				//其他包最多取前3个，倒序添加形成层叠效果
				int maxIndex = 3;
				// Indices 2, 1 and 0 are tried in that order, so index 0 ends up as the last
				// child; lists shorter than three skip the missing indices.
				for(int i = maxIndex - 1; i >= 0; i--){
					if(i < list.size()){
						XScreenPreInfo xSpreInfo = list.get(i);
						PreviewXScreenitemView itemView = (PreviewXScreenitemView) GLLayoutInflater
						.from(getContext()).inflate(R.layout.preview_xscreen_item_view, null);
						
						// The index stored in the params decides this child's offset in setup.
						XScreenGroupLayoutParams xScreenGroupLayoutParams  = new XScreenGroupLayoutParams(i);
						itemView.setLayoutParams(xScreenGroupLayoutParams);
						itemView.setXScreenPreInfo(xSpreInfo);
						itemView.setXPackageInfo(xPkgInfo);
						itemView.setBackgroundDrawable(xSpreInfo.getPreviewDrawable());
					    addView(itemView);
					}
				}
			}
		}
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			if (layoutParams instanceof XScreenGroupLayoutParams) {
				XScreenGroupLayoutParams xScreenLayoutParams = (XScreenGroupLayoutParams) layoutParams;
				child.layout(xScreenLayoutParams.x, xScreenLayoutParams.y,
						xScreenLayoutParams.x + xScreenLayoutParams.width,
						xScreenLayoutParams.y + xScreenLayoutParams.height);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();

		// This view takes the full size offered, whatever the spec mode.
		setMeasuredDimension(w, h);

		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			if (layoutParams instanceof XScreenGroupLayoutParams) {
				XScreenGroupLayoutParams xScreenLayoutParams = (XScreenGroupLayoutParams) layoutParams;
				// setup has to run before measuring, since it fills in the width and height passed
				// below.
				xScreenLayoutParams.setup(w, h);
				measureChild(child, xScreenLayoutParams.width,
						xScreenLayoutParams.height);
			}
		}
	}

	@Override
	public void measureChild(GLView child, int widthMeasureSpec,
			int heightMeasureSpec) {

		// The ints received here are exact pixel sizes from the params, not packed specs, so they
		// are wrapped as EXACTLY specs.
		int wSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec,
				View.MeasureSpec.EXACTLY);
		int hSpec = View.MeasureSpec.makeMeasureSpec(heightMeasureSpec,
				View.MeasureSpec.EXACTLY);

		child.measure(wSpec, hSpec);
	}

	@Override
	public void cleanup() {
		mXPackageInfo = null;
		if(mXScreenPreInfo != null){
			mXScreenPreInfo.cleanup();
			mXScreenPreInfo = null;
		}
		super.cleanup();
	}
	
	public XScreenPreInfo getXScreenPreInfo() {
		return mXScreenPreInfo;
	}

	public void setXScreenPreInfo(XScreenPreInfo mXScreenPreInfo) {
		this.mXScreenPreInfo = mXScreenPreInfo;
	}
	
	public XPackageInfo getXPackageInfo(){
		return mXPackageInfo;
	}
	
	public void setXPackageInfo(XPackageInfo xPkgInfo) {
		this.mXPackageInfo = xPkgInfo;
	}

	public List<XScreenGroupLayoutParams> getLayouParamsList(){
		List<XScreenGroupLayoutParams> paramLayoutList = new ArrayList<XScreenGroupLayoutParams>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			// The cast holds for children built by initData, which all carry these params.
			XScreenGroupLayoutParams params = (XScreenGroupLayoutParams) child.getLayoutParams();
			paramLayoutList.add(params);
		}
		return paramLayoutList;
	}
	
	public void setChildsVisisble(int visibility){
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++){
			GLView view = getChildAt(i);
			view.setVisibility(visibility);
		}
	}
	
	public void removeView(XScreenPreInfo xpreinfo){
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++){
			PreviewXScreenitemView view = (PreviewXScreenitemView) getChildAt(i);
			// Children whose preview has the same package screen index as the removed one get
			// their preview info cleaned up before the list changes.
			if(view.getXScreenPreInfo().getXPkgScreenIdx() == xpreinfo.getXPkgScreenIdx()){
				view.getXScreenPreInfo().cleanup();
			}
		}
		mXPackageInfo.getXScreenPreInfos().remove(xpreinfo);
		// All children are dropped before initData so the rebuild adds no duplicates.
		removeAllViews();
		initData(mXPackageInfo);
	}
	
	public static class XScreenGroupLayoutParams extends ViewGroup.MarginLayoutParams {
		/** The left X coordinate of the child. */
		public int x;
		/** The top Y coordinate of the child. */
		public int y;
		
		public int screenIndex;

		public XScreenGroupLayoutParams(int index) {
			super(MATCH_PARENT, MATCH_PARENT);
			screenIndex = index;
		}

		public void setup(int w, int h) {
			int displayHeight = DisplayUtil.getDisplayHeight(LauncherApplication.getInstance());
			int displayWidth = DisplayUtil.getDisplayWidth(LauncherApplication.getInstance());
			// If either display size is not positive, width, height, x and y keep their previous
			// values.
			if(displayWidth > 0 && displayHeight > 0){
				int allMarginLevel = 6;
				// For example, h=350 and w=300 on a 1080x1920 display give a height of 300 and a
				// width of 168 (300*1080/1920, truncated).
				height = (int) (h * allMarginLevel / 7f);
				width = height * displayWidth / displayHeight;
				//Y轴
				int marginY = h - height;
				int level = marginY / 2;
				// With marginY at 50, level is 25, so indices 0, 1 and 2 get y values of 50, 25
				// and 0; x splits marginX 132 into steps of 66, giving 0, 66 and 132, so each
				// higher index moves up and to the right.
				y = marginY - (screenIndex * level);
				//X轴
				int marginX = w - width;
				int marginLevel = marginX / 2;
				x = screenIndex * marginLevel;
			}
		}

	}

}
