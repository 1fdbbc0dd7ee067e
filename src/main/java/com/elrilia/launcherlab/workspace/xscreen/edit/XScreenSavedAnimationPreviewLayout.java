/*
 * Animates the current workspace screen, drawn from the top container's FBO drawable, so it
 * shrinks into the space above a saved-screen list and then flies into one slot of that list. One
 * value animation runs from 0 to 3 over TOTAL_ANIMATION_DURATION. dispatchDraw advances it each
 * frame and keeps invalidating, drawChild slides the list with the same progress, and two draw
 * helpers place the screen copies. initData, called from show, derives every endpoint from the
 * screen size, builds one image view per slot, and loads slot images on a background task before
 * posting them to the UI thread. animationEnd runs once, turns FBO drawing off and calls the
 * host's end runnable.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XPackageManager;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.views.GLTopCoverView;
import com.elrilia.launcherlab.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述:缩小当前xscreen并移入本地已保存xscreen预览列表的动画
 */
public class XScreenSavedAnimationPreviewLayout extends GLFrameLayout{
    private static final int TOTAL_ANIMATION_DURATION = 1800;//1.8s
    private int mLocalXscreenListLayoutHeight;
    /**
     * Ranges 0 to 3: 0–1 shrinks the screen, 1–2 flies a copy into its slot, and 2–3 reverses the
     * shrink while the list slides back out.
     */
    private float mCurrentAnimationProgress;
    /**
     * True from show until animationEnd; it gates both the per-frame advance and all extra
     * drawing.
     */
    private boolean mDuringAnimation;
    private InterpolatorValueAnimation mValueAnimation;
    private GLDrawable mXscreenPreviewCache;
    private GLView mXScreenView;
    /**
     * First-phase endpoints: scale 1 at the origin to mScaleTo at (mTranslateToX, mTranslateToY).
     */
    private float mScaleFrom = 1;
    private float mScaleTo;
    private int mTranslateFromX;
    private int mTranslateToX;
    private int mTranslateFromY;
    private int mTranslateToY;
    /**
     * Second-phase endpoints. initData sets the From values equal to the first phase's To values,
     * so the flying copy starts exactly where the shrunken screen sits.
     */
    private int mTranslateToX2;
    private int mTranslateToY2;
    private float mScaleFrom2;
    private float mScaleTo2;
    private int mTranslateFromX2;
    private int mTranslateFromY2;
    private int mShowSpaceHeight;
    /**
     * Slot index of the target among the visible previews; insert mode always uses 0.
     */
    private int mTargetPositon = 0;
    private GLView mLocalXscreenListLayout;
    private Runnable mAnimationEndRunnable;
    /**
     * Set when the target fade starts, so it triggers only once per show.
     */
    private boolean mStartAnimation = false;
    /**
     * Set only in replace mode, when the current screen is found in the saved list.
     */
    private GLView mTargetView;
    private boolean mInsert;
    private GLLinearLayout mLocalXscreenPreivews;
    
    /**
     * Host that supplies the prepared target bitmap; set in show.
     */
    XScreenSavedAnimationPreview mXScreenSavedAnimationPreview;
    
    public XScreenSavedAnimationPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLocalXscreenListLayoutHeight = getResources().getDimensionPixelSize(R.dimen.xscreen_saved_preview_list_layout_height);
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        if(mDuringAnimation){
            // Advancing before any drawing makes the children and both copies use this frame's
            // value.
            mValueAnimation.animate();
            mCurrentAnimationProgress = mValueAnimation.getValue();
            if(mValueAnimation.isFinished()){
                // Posted rather than called, because this runs inside drawing. It can be posted on
                // several frames before it runs, which the guard in animationEnd absorbs.
                TaskManager.execTaskOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        animationEnd();
                    }
                });
            }
            // Requests the next frame; the loop stops once animationEnd clears mDuringAnimation.
            postInvalidate();
        }
        
        super.dispatchDraw(canvas);
        
        if(mDuringAnimation){
        	//目标位置的预览缩小并淡出
            if(mCurrentAnimationProgress >=1 && !mStartAnimation && mTargetView != null){
            	AnimationSet animationSet = new AnimationSet(true);
        		// Scales to zero about the view's own centre while fading, over 450 ms.
        		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,  mTargetView.getWidth() / 2, mTargetView.getHeight() / 2);
        		animationSet.addAnimation(scaleAnimation);
            	AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        		animationSet.addAnimation(alphaAnimation);
        		animationSet.setDuration(450);
        		animationSet.setInterpolator(new AccelerateInterpolator());
        		mTargetView.startAnimation(animationSet);
        		mStartAnimation = true;
        	}
            // Draw order decides overlap. Before progress 2, the flying copy is drawn over the
            // shrunken screen; from 2 on, the re-growing screen is drawn over the copy sitting in
            // its slot.
            if(mCurrentAnimationProgress >= 2){
            	drawXscreenTranslate(canvas);
                drawXscreenScale(canvas);
            }else{
            	drawXscreenScale(canvas);
            	drawXscreenTranslate(canvas);
            }
        }
    }
    
    /**
     * Interpolates offset and uniform scale with the phase value. Example: with mTranslateToX 139,
     * mTranslateToY 98 and mScaleTo 0.6125, a phase value of 0.5 places the copy at (69.5, 49),
     * scaled 0.806.
     */
    private void drawXscreenScale(GLCanvas canvas){
        if(makeSureXscreenPreviewCache()){
            float scaleProgress = getXscreenScaleAnimationProgress(mCurrentAnimationProgress);
            canvas.save();
            float curX = mTranslateFromX + (mTranslateToX - mTranslateFromX) * scaleProgress;
            float curY = mTranslateFromY + (mTranslateToY - mTranslateFromY) * scaleProgress;
            canvas.translate(curX, curY);
            float curScale = mScaleFrom + (mScaleTo - mScaleFrom) * scaleProgress;
            canvas.scale(curScale, curScale);
            mXscreenPreviewCache.draw(canvas);
            canvas.restore();
        }
    }
    
    /**
     * Draws nothing before progress 1, where the value is negative. Between 1 and 2, it
     * interpolates from the shrunken pose to the slot pose. After 2, it stays at the slot pose and
     * adds the list's offset, so it moves down with the list.
     */
    private void drawXscreenTranslate(GLCanvas canvas){
        if(makeSureXscreenPreviewCache()){
        	float progress = getXscreenTranslateAnimationValue(mCurrentAnimationProgress);
        	if(progress >1){
        		canvas.save();
        		//要画到列表预览图title上面，故保持与预览列表高度一样
				float scaleProgress = getXscreenScaleAnimationProgress(mCurrentAnimationProgress);
				// At progress 2.5 the scale progress is 0.5, so with a 300 px list the offset is
				// 150.
				float yOffset = mLocalXscreenListLayoutHeight - mLocalXscreenListLayoutHeight * scaleProgress;
		    	canvas.translate(0, yOffset);
		    	float curX2 = mTranslateFromX2 + (mTranslateToX2 - mTranslateFromX2);
		    	float curY2 = mTranslateFromY2 + (mTranslateToY2 - mTranslateFromY2);
		        canvas.translate(curX2, curY2);
		        float curScale2 = mScaleFrom2 + (mScaleTo2 - mScaleFrom2);
		        canvas.scale(curScale2, curScale2);
		        mXscreenPreviewCache.draw(canvas);
		        canvas.restore();
        	}else if (progress >= 0){
	            canvas.save();
	            float curX2 = mTranslateFromX2 + (mTranslateToX2 - mTranslateFromX2) * progress;
	            float curY2 = mTranslateFromY2 + (mTranslateToY2 - mTranslateFromY2) * progress;
	            canvas.translate(curX2, curY2);
	            float curScale2 = mScaleFrom2 + (mScaleTo2 - mScaleFrom2) * progress;
	            canvas.scale(curScale2, curScale2);
	        	mXscreenPreviewCache.draw(canvas);
	        	canvas.restore();
        	}
		}
    }
    
    /**
     * Fetched on first use and cached until animationEnd. While the container returns null, both
     * screen copies are skipped for that frame.
     */
    private boolean makeSureXscreenPreviewCache(){
        if(mXscreenPreviewCache == null){
        	mXscreenPreviewCache = LauncherApplication.getInstance().getLauncher().getGLTopContainer().getFBODrawable();
        }
        return mXscreenPreviewCache != null;
    }
    
    /**
     * Maps 0–3 onto rise, hold, fall. For example, 0.4 gives 0.4, 1.7 gives 1, and 2.25 gives
     * 0.75.
     */
    private float getXscreenScaleAnimationProgress(float progress){
        if(progress <= 1){
            return progress;
        }else if(progress <= 2){
            return 1;
        }else{
            return 1 - (progress - 2);
        }
    }
    /**
     * Shifts the range so the flight phase runs 0 to 1. Below 0 means not started; above 1 means
     * arrived.
     */
    private float getXscreenTranslateAnimationValue(float progress){
    	return progress - 1;
    }
    
    @Override
    protected boolean drawChild(GLCanvas canvas, GLView child, long drawingTime) {
        boolean flag;
        // Only the list is shifted. Its downward offset is its full height at scale progress 0 and
        // zero at 1, so it slides into place during the shrink and back out in the last phase.
        if(child == mLocalXscreenListLayout){
        	canvas.save();
    		float scaleProgress = getXscreenScaleAnimationProgress(mCurrentAnimationProgress);
        	float yOffset = mLocalXscreenListLayoutHeight - mLocalXscreenListLayoutHeight * scaleProgress;
        	canvas.translate(0, yOffset);
        	
            flag = super.drawChild(canvas, child, drawingTime);
            
            canvas.restore();
        }else{
            flag = super.drawChild(canvas, child, drawingTime);
        }
        return flag;
    }
    
    /**
     * Returns without starting anything when the workspace has no current screen view. FBO drawing
     * is enabled first so the screen can be drawn from the FBO drawable. initData fills every
     * endpoint before the flag lets dispatchDraw use them.
     */
    public void show(XScreenSavedAnimationPreview xScreenSavedAnimationPreview, boolean insert, Runnable animationEndRunnable){
    	Workspace workspace = (Workspace)ModuleManager.getInstance().getModule(1);
    	mXScreenView = workspace.getCurrentScreenView();
    	if(mXScreenView == null){
    		return;
    	}
    	LauncherApplication.getInstance().getLauncher().getGLTopContainer().enableDrawingToFBO();
    	mXScreenSavedAnimationPreview = xScreenSavedAnimationPreview;
    	mInsert = insert;
    	mAnimationEndRunnable = animationEndRunnable;
    	initData();
        mDuringAnimation = true;
        // Reset so the target fade can run again on this show.
        mStartAnimation = false;
        mValueAnimation = new InterpolatorValueAnimation(1f);
        mValueAnimation.setInterpolation(new AccelerateDecelerateInterpolator());
        // Progress goes from 0 to 3 over 1800 ms, easing in at the start and out at the end of the
        // whole run, not of each phase.
        mValueAnimation.start(0, 3, TOTAL_ANIMATION_DURATION);
        
        postInvalidate();
    }
    
    /**
     * Example: screen 720x1280, list 300, title 60. This gives show space 980, scaled height 784,
     * mScaleTo 0.6125, mTranslateToX 139, mTranslateToY 98, mScaleTo2 0.1875, mTranslateToY2 1040
     * and preview width 135.
     */
    private void initData(){
    	int targetHeight = mXScreenView.getHeight();
    	int targetWidth = mXScreenView.getWidth();
    	mShowSpaceHeight = targetHeight - mLocalXscreenListLayoutHeight;
    	//缩放后高度占空白区域高度80%，保持xscreen比例
    	float targetHeightAfterScale = mShowSpaceHeight * 4.0f / 5.0f;
    	//x y 方向上缩放系数，保持两个系数相同
    	mScaleTo = targetHeightAfterScale / targetHeight;
    	
    	mTranslateFromX = 0;
    	mTranslateToX = (int) ((targetWidth - targetWidth * mScaleTo) / 2.0f);
    	mTranslateFromY = 0;
    	mTranslateToY = (int) ((mShowSpaceHeight - targetHeightAfterScale) / 2.0f);
    	
    	int localXscreenListTitleHeight = getResources().getDimensionPixelSize(R.dimen.xscreen_saved_preview_list_title_height);
    	int previewHeight = mLocalXscreenListLayoutHeight - localXscreenListTitleHeight;
    	
    	mScaleFrom2 = mScaleTo;
    	mScaleTo2 = previewHeight / (float)targetHeight;
    	
    	mTranslateFromY2 = mTranslateToY;
    	mTranslateToY2 = mShowSpaceHeight + localXscreenListTitleHeight;
    	
    	mTranslateFromX2 = mTranslateToX;
    	int previewWidth = (int) (targetWidth * mScaleTo2);
    	// Slot count is the width over the preview width, plus 0.5, minus 1, truncated: 720/135 =
    	// 5.33 gives 4.83, so 4 slots of 180 px.
    	final int itemCount = (int)((float)(targetWidth)/previewWidth + 0.5f - 1);
    	int itemWidth = targetWidth / itemCount;
    	Context context = getContext();
    	mLocalXscreenPreivews.removeAllViews();
    	for(int i = 0;i < itemCount; i ++){
    		GLImageView imageView = new GLImageView(context);
    		imageView.setScaleType(GLImageView.ScaleType.FIT_CENTER);
    		// Zero width with weight 1 splits the row evenly among the slots.
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    		mLocalXscreenPreivews.addView(imageView, layoutParams);
    	}
    	Object tag = mXScreenView.getTag();
    	if(tag != null){
    		final int xPkgScreenIdx = ((XScreen)tag).getXPkgScreenIdx();
    		XPackageManager packageManager = new XPackageManager(getContext());
    		List<XScreenPreInfo> xScreenPreInfoListTemp =  packageManager.getXScreenPreInfoList(0);
    		// A null list is treated as empty.
    		if(xScreenPreInfoListTemp == null){
    			xScreenPreInfoListTemp = new ArrayList<XScreenPreInfo>();
    		}
    		final List<XScreenPreInfo> xScreenPreInfoList = xScreenPreInfoListTemp;
    		int previewStartIndexTemp = 0, addCountTemp = 0;
    		// Walks the list from its end, counting up to itemCount entries, and keeps moving the
    		// start back until the screen is found and the count is full. Example with 10 entries
    		// and 4 slots: a match at index 8 gives window 6–9 and slot 2; a match at index 2
    		// gives window 2–5 and slot 0; no match gives window 0–3 and slot 0.
    		if(!mInsert){
	    		boolean find = false;
	    		int targetPosition = -1;
	    		for(int i = xScreenPreInfoList.size() - 1;i >= 0;i --){
	    			if(xPkgScreenIdx == xScreenPreInfoList.get(i).getXPkgScreenIdx()){
	    				find = true;
	    				targetPosition = i;
	    			}
	    			previewStartIndexTemp = i;
	    			if(addCountTemp < itemCount){
	    				addCountTemp ++;
	    			}
	    			if(find && addCountTemp >= itemCount ){
	    				break;
	    			}
	    		}
	    		if(targetPosition >= 0){
	    			mTargetPositon = targetPosition - previewStartIndexTemp;
	    			mTargetView = mLocalXscreenPreivews.getChildAt(mTargetPositon);
	    		}else{
	    			mTargetPositon = 0;
	    		}
    		}else{
    			// Entry 0 is never loaded, and slot 0 is left for the flying copy. Entries from
    			// index 1 fill at most itemCount - 1 slots, or none when the list has one entry or
    			// fewer.
    			if(xScreenPreInfoList.size() <= 1){
    				previewStartIndexTemp = -1;
    				mTargetPositon = 0;
    			}else {
    				previewStartIndexTemp = 1;
    				if(xScreenPreInfoList.size() < itemCount){
    					addCountTemp = xScreenPreInfoList.size() - 1;
    					mTargetPositon = 0;
    				}else{
    					addCountTemp = itemCount - 1;
    					mTargetPositon = 0;
    				}
				}
    		}
    		// Centres the preview in its slot: with 180 px slots and 135 px previews, slot 2 lands
    		// at 382.
    		mTranslateToX2 = itemWidth * mTargetPositon + (itemWidth - previewWidth) / 2;
    		final int previewStartIndex = previewStartIndexTemp;
    		final int addCount = addCountTemp;
            final int xScreenPreInfoListSize = xScreenPreInfoList.size();
    		// Bitmaps are decoded off the UI thread; only the image views are touched back on it.
    		TaskManager.execAsynTask(new Runnable() {
				@Override
				public void run() {
					final ArrayList<XScreenPreInfo> previewList = new ArrayList<XScreenPreInfo>(itemCount);
					if(previewStartIndex != -1){
						for(int i = previewStartIndex; i < previewStartIndex + addCount && i < xScreenPreInfoListSize; i ++){
		    	            XScreenPreInfo xScreenPreInfo = xScreenPreInfoList.get(i);
		    	            Bitmap bitmapIcon = null;
		    	            // For the screen being saved, the host's prepared bitmap is reused
		    	            // before falling back to decoding its file.
		    	            if(xPkgScreenIdx == xScreenPreInfo.getXPkgScreenIdx()){
		    	            	bitmapIcon = mXScreenSavedAnimationPreview.getTargetLastPreview();
		    	            }
		    	            if(bitmapIcon == null){
		    	            	String previewImgPath = xScreenPreInfo.getPreviewImgPath();
				            	try {
				            		bitmapIcon = BitmapUtil.decodeSampledBitmapFromFile(previewImgPath, previewWidth, previewHeight);
				    				
				    			} catch (Exception e) {
				    				LogUtil.e(XScreenSavedAnimationPreviewLayout.class, "initData", "", e);
				    			}
		    	            }
		    	            if(bitmapIcon != null){
		    		            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapIcon);
		    		            xScreenPreInfo.setPreviewDrawable(bitmapDrawable);
		    	            }
		    	            // Entries are added even without a bitmap, so list positions keep
		    	            // matching slot positions.
		    	            previewList.add(xScreenPreInfo);
		    	        }
					}
					if(previewList.size() > 0){
						TaskManager.execTaskOnUIThread(new Runnable() {
							@Override
							public void run() {
								for(int i = 0; i < previewList.size() && i < itemCount; i ++){
						            // In insert mode the images shift one slot right, leaving slot
						            // 0 for the incoming screen.
						            int childIndex = mInsert ? i + 1 : i;
						            GLImageView imageView = (GLImageView) mLocalXscreenPreivews.getChildAt(childIndex);
						            imageView.setImageDrawable(previewList.get(i).getPreviewDrawable());
						        }
							}
						});
					}
				}
			});
    	}
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLocalXscreenListLayout = findViewById(R.id.xscreen_saved_preview_list_layout);
        mLocalXscreenPreivews = (GLLinearLayout) findViewById(R.id.local_xscreen_previews);
    }
    
    private void animationEnd(){
        // The guard makes repeated posts from dispatchDraw harmless.
        if(!mDuringAnimation){
            return;
        }
        mDuringAnimation = false;
        mCurrentAnimationProgress = 0f;
        mXScreenView = null;
        // Clearing the cached drawable makes the next run fetch it again. The end runnable runs
        // last, after all drawing state is reset.
        mXscreenPreviewCache = null;
        GLTopCoverView.disableDrawWorkspaceToFBO();
        if(mAnimationEndRunnable != null){
            mAnimationEndRunnable.run();
        }
    }
}
