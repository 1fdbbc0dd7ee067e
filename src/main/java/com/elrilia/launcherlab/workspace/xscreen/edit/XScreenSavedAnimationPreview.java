/*
 * Hosts the save-to-list animation overlay as module 16. A message with ID 0 inflates
 * XScreenSavedAnimationPreviewLayout at full size, makes this view visible and starts the
 * animation. A message with ID 1 removes that layout, cleans it up, frees the held preview bitmap
 * and hides the view. While shown, the view consumes back, home, menu and every touch, so nothing
 * underneath reacts. When the layout reports its end, animationEnd sends message ID 1 addressed to
 * 16, the value getModuleID returns, and drops key handling; prepareTargetLastPreview loads a
 * bitmap that the layout's background loader picks up through getTargetLastPreview.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.constants.CommConstant;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.workspace.Workspace;

import java.io.File;

public class XScreenSavedAnimationPreview extends GLFrameLayout implements IKeyEventHandler, IMessageReceiver{
    /**
     * Compared with msg.what in handleMessage: MSG_NOT_REPLACE selects insert mode, and any other
     * value selects replace mode.
     */
    public static final int MSG_REPLACE = 0;
    public static final int MSG_NOT_REPLACE = 1;
	private XScreenSavedAnimationPreviewLayout mXScreenSavedAnimationPreviewLayout;
	private Bitmap mTargetLastPreview;

    public XScreenSavedAnimationPreview(Context context, AttributeSet attrs){
    	super(context, attrs);
    	MessageManager.getInstance().registeMessageReceiver(this);
    	ModuleManager.getInstance().registeModule(this);
    }
    
    @Override
    public int getModuleID(){
        // The 16 here matches the module argument in animationEnd's sendMessage call.
        return 16;
    }
    
    @Override
    public boolean handleMessage(int fromModule, int msgId, final Message msg){
        switch(msgId){
        case 1:
            hide();
            break;
        case 0:
            // For example, what == 1 gives insert true, and what == 0 gives replace; the mode is
            // passed unchanged to the layout.
            boolean insert = (msg.what == MSG_NOT_REPLACE);
            show(insert);
            break;
        }
        return false;
    }
    
    
    /**
     * Undoes show: it detaches and cleans up the layout before recycling the preview bitmap,
     * because image views in that layout may hold a drawable wrapping it. It expects show to have
     * run, since it dereferences the layout.
     */
    private void hide(){
        removeView(mXScreenSavedAnimationPreviewLayout);
        mXScreenSavedAnimationPreviewLayout.cleanup();
        mXScreenSavedAnimationPreviewLayout = null;
        if(mTargetLastPreview != null){
        	if(!mTargetLastPreview.isRecycled()){
        		mTargetLastPreview.recycle();
        	}
        	mTargetLastPreview = null;
        }
        setVisibility(GLView.INVISIBLE);
    }
    
    private void show(boolean insert){
    	// A fresh layout is inflated on every show and dropped in hide, so no animation state
    	// carries over between runs.
    	mXScreenSavedAnimationPreviewLayout = (XScreenSavedAnimationPreviewLayout) GLLayoutInflater.from(getContext()).inflate(R.layout.xscreen_saved_animation_preview_layout, null);
    	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    	addView(mXScreenSavedAnimationPreviewLayout, layoutParams);
    	setVisibility(GLView.VISIBLE);
    	// Key handling stays registered only while the animation plays; animationEnd removes it.
    	KeyEventManager.getInstance().registeKeyEventHandler(this);
    	mXScreenSavedAnimationPreviewLayout.show(this, insert, new Runnable() {
			@Override
			public void run() {
				animationEnd();
			}
		});
    }
    
    /**
     * Message ID 1 is the ID handleMessage maps to hide, so teardown goes through the message
     * manager rather than a direct call.
     */
    private void animationEnd(){
    	MessageManager.getInstance().sendMessage(-1, 16,
				1, null);
    	KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
    }

    @Override
    public boolean isHandleBackPressed() {
        // Each key hook returns true, consuming back, home and menu presses while this handler is
        // registered.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean isHandleHomePressed() {
        return true;
    }

    @Override
    public boolean onHomePressed() {
        return true;
    }

    @Override
    public boolean isHandleMenuKeyPressed() {
        return true;
    }

    @Override
    public boolean onMenuKeyPressed() {
        return true;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every touch so views behind the overlay receive none.
		return true;
	}
    
    @Override
    public void cleanup() {
        super.cleanup();
    }

	/**
	 * Loads the current screen's exported preview scaled to one list slot. Example: list height
	 * 300 px, title 60 px and screen 720x1280 give height 240, ratio 0.1875 and width 135. With no
	 * current view or no tag, nothing happens; a decode exception is logged and the field keeps
	 * its previous value.
	 */
	public void prepareTargetLastPreview() {
		Workspace ws = (Workspace)ModuleManager.getInstance().getModule(1);
		GLView xscreenView = ws.getCurrentScreenView();
		if (xscreenView != null) {
			Object tag = xscreenView.getTag();
			if (tag != null) {
				XScreen xScreen = (XScreen) tag;
				int xscreenIndex = xScreen.getXPkgScreenIdx();
				String previewImgPath = CommConstant.LOCAL_XPACKAGE_DIR+File.separator 
					+xscreenIndex + File.separator + "res" + File.separator + "drawable"+ File.separator + "exported_xscreen_preview"; 
				int localXscreenListLayoutHeight = getResources().getDimensionPixelSize(R.dimen.xscreen_saved_preview_list_layout_height);
				int localXscreenListTitleHeight = getResources().getDimensionPixelSize(R.dimen.xscreen_saved_preview_list_title_height);
				int previewHeight = localXscreenListLayoutHeight - localXscreenListTitleHeight;
				float scaleRatio = (float)previewHeight / xscreenView.getHeight();
				int previewWidth = (int) ((float)xscreenView.getWidth() * scaleRatio);
				try {
					mTargetLastPreview = BitmapUtil.decodeSampledBitmapFromFile(previewImgPath, 
						previewWidth, previewHeight);
				} catch (Exception e) {
					LogUtil.e(XScreenSavedAnimationPreview.class, "prepareTargetLastPreview", "", e);
				}
			}
		}
	}

	public Bitmap getTargetLastPreview() {
		return mTargetLastPreview;
	}
}
