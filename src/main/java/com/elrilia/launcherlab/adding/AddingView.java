/*
 * Hosts the adding panel and shows or hides it on request. The constructor registers it for
 * messages and as a module, and handleMessage shows it on type 0 and hides it on type 1. show
 * inflates a fresh AddingViewLayout, hands it the screen sources, adds it and starts its show
 * animation. hide starts the hide animation; on completion it hides this view and removes and
 * cleans up the layout. mIsAnimation blocks both calls and all touches while a transition runs,
 * and while the panel is shown this view is a key handler that consumes back, home and menu.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

public class AddingView extends GLLinearLayout implements IMessageReceiver, IKeyEventHandler {
    private AddingViewLayout mLayout;
    private GLViewGroup mViewSources;
    /**
     * True from the start of show or hide until the layout runs the completion runnable.
     */
    private boolean mIsAnimation = false;


    public AddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MessageManager.getInstance().registeMessageReceiver( this);
        ModuleManager.getInstance().registeModule(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // During a transition every touch is consumed here and never reaches the children.
        return mIsAnimation ? true : super.dispatchTouchEvent(ev);
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        // 避免把事件传递到桌面
        return true;
    }

    public void setViewSorces(GLViewGroup viewSources) {
        mViewSources = viewSources;
    }

    @Override
    public int getModuleID() {
        return 8;
    }
    
    @Override
    public boolean handleMessage(int sender, int type, Message msg) {
        switch(type){
            case 0:
                show();
                break;
            case 1:
                hide();
                break;
            default:
                break;
        }
        // Returns false for every message type.
        return false;
    }

    public void show() 
    {
        if(!mIsAnimation)
        {
            // Set before inflating, so a second show message during the animation is ignored.
            mIsAnimation = true;
            // 注册按键处理并设置Visible
            KeyEventManager.getInstance().registeKeyEventHandler(this);
            setVisibility(GLView.VISIBLE);
            // 添加AddingViewLayout
            mLayout = (AddingViewLayout)GLLayoutInflater.from(getContext()).inflate(R.layout.adding_view_layout, null);
            mLayout.initScreensContent(mViewSources);
            
            addView(mLayout, -1, -1);
            Runnable completeRunnable = new Runnable() {
                
                @Override
                public void run() {
                    mIsAnimation = false;
                }
            };
            // Only this callback clears mIsAnimation, so nothing can show or hide until the layout
            // reports that the animation is done.
            mLayout.startShowAnimation(completeRunnable);
        }
    }
    
    public void hide() 
    {
        if(!mIsAnimation)
        {
            mIsAnimation = true;
            // Unregistered at the start, so keys are no longer handled during the hide animation.
            KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
            Runnable completeRunnable = new Runnable() {
                
                @Override
                public void run() {
                    // The layout is detached and released before the flag clears, so the next show
                    // starts with an empty container.
                    setVisibility(GLView.INVISIBLE);
                    removeAllViews();
                    mLayout.cleanup();
                    mLayout = null;
                    mIsAnimation = false;
                }
            };
            mLayout.startHideAnimation(completeRunnable);
        }
    }
    
    // 获取当前的屏幕，方便动画使用
    public GLView getCurrentScreen()
    {
        // Null while the panel is not shown.
        return mLayout != null ? mLayout.getCurentScreen() : null;
    }
    
    // =====================================
    // callbacks of IKeyEventHandler interface
    // =====================================
    
    @Override
    public boolean isHandleBackPressed() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open widget or fake group and leaves the panel open.
        if (mLayout.isOpeningWidgetGroup()) {
            mLayout.closeWidgetGroup();
        } else if (!mIsAnimation) {
            hide();
            // The same message that the home key sends after hiding.
            MessageManager.getInstance().sendMessage(
                    -1, 
                    3, 
                    0, 
                    null);
            
            new OtherOperStatisticsItem(
                    "ad_back_quit_add", "1")
                .uploadStaticData();
        }
        
        // Back is consumed in every branch, including during a transition.
        return true;
    }

    @Override
    public boolean isHandleHomePressed() {
        return true;
    }

    @Override
    public boolean onHomePressed() {
        if (mIsAnimation) {
            return true;
        }
        hide();
        MessageManager.getInstance().sendMessage(
                -1, 
                3, 
                0, 
                null);
        
        return true;
    }
    
    

    @Override
    public boolean isHandleMenuKeyPressed() {
        // Menu is claimed only while this view is visible, and onMenuKeyPressed then consumes it
        // without doing anything.
        return isVisible();
    }

    @Override
    public boolean onMenuKeyPressed() {
        return true;
    }

}
