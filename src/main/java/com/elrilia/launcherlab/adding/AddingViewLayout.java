/*
 * Builds the adding panel: a screen preview with a page counter, a tab bar of three buttons for
 * apps, folders and widgets, the matching content lists and a shared scroll indicator. init binds
 * the views once inflation finishes and gives each button a Runnable tag. The shared click
 * listener runs that tag to switch the visible list, move the tab bar's indicator and rebind the
 * scroll indicator, then logs a statistics event. openWidgetGroup and openFakeGroup show a group's
 * items in place of the group list, and closeWidgetGroup returns to that list. The show and hide
 * animations are stored in mAnimationRunnable and run by the next onLayout, so sizes are known
 * when slide distances are computed.
 */
package com.elrilia.launcherlab.adding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLButton;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.WidgetGroupInfo;
import com.elrilia.launcherlab.common.views.indicator.IndicatorView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

public class AddingViewLayout extends GLLinearLayout implements ScreensContentView.ScreenChangeListener 
{
    private AddingScreenPreview mScreensContent;    // 屏幕容器
    private GLTextView mPageNum;     // 页数指示器
    private AppsContentView mAppContent; // 应用列表容器
    private FolderContentView mFolderContent; // 文件夹列表容器
    private WidgetGroupContentView mWidgetGroupContentView; // widget组列表容器
    /**
     * Holds the widget path title and the widget list; its visibility is one of the two states
     * isOpeningWidgetGroup checks.
     */
    private GLViewGroup mWidgetLayout;
    private GLTextView mWidetPath;
    private WidgetContentView mWidgetList; // widget列表容器
    /**
     * Container of the fake list; its visibility is the other state isOpeningWidgetGroup checks.
     */
    private GLViewGroup mFakeLayout;
    private FakeContentView mFakeList; // fake列表容器
    private GLButton mAddApp;
    private GLButton mAddFolder;
    private GLButton mAddWidget;
    private IndicatorView mIndicatorView;
    private AddingTabView mAddLab;
    /**
     * Pending show or hide animation, set by startShowAnimation or startHideAnimation and run once
     * by onLayout.
     */
    private Runnable mAnimationRunnable = null;
    
    public AddingViewLayout(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() 
    {
        super.onFinishInflate();
        init();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout so getHeight and mPageNum.getTop are current when the slide
        // distance is taken, then clears the field so the animation runs only once.
        if (mAnimationRunnable != null)
        {
            mAnimationRunnable.run();
            mAnimationRunnable = null;
        }
    }
    
    private void init()
    {
        // 屏幕预览窗
        mScreensContent = (AddingScreenPreview)findViewById(R.id.screen_list);
        mScreensContent.setScreenPadding(getResources().getDimensionPixelSize(R.dimen.adding_screen_preview_padding));
        mPageNum = (GLTextView)findViewById(R.id.screen_page_num);
        // Each page change calls onScreenChange, which updates the counter.
        mScreensContent.setScreenChangeListener(this);
        
        mIndicatorView = (IndicatorView)findViewById(R.id.adding_indicator);
        // 应用列表窗
        mAppContent = (AppsContentView)findViewById(R.id.app_content);
        // Apps is the starting tab, so the indicator follows the app list first.
        mAppContent.setScrollerObserver(mIndicatorView);
        // 文件夹列表窗
        mFolderContent = (FolderContentView)findViewById(R.id.folder_content);
        // Widget组列表窗
        mWidgetGroupContentView = (WidgetGroupContentView)findViewById(R.id.widget_group_content);
        mWidgetGroupContentView.setContentView(this);
        // Widget列表窗容器
        mWidgetLayout = (GLViewGroup)findViewById(R.id.widget_content);
        mWidetPath = (GLTextView)findViewById(R.id.widget_path);
        mWidgetList = (WidgetContentView)findViewById(R.id.widget_list);
        
        mFakeLayout = (GLViewGroup)findViewById(R.id.lab_fake_content);
        mFakeList = (FakeContentView)findViewById(R.id.fake_list);
        
        // 按钮
        mAddApp = (GLButton)findViewById(R.id.add_apps);
        mAddFolder = (GLButton)findViewById(R.id.add_folder);
        mAddWidget = (GLButton)findViewById(R.id.add_widget);
        mAddLab = (AddingTabView)findViewById(R.id.type_bar);
        
        // Starting state: the apps button is marked and the tab bar's indicator is placed under
        // it.
        setCheck(mAddApp);
        mAddLab.setScrollderState(mAddLab.indexOfChild(mAddApp));
        // Each tab's Runnable clears the other two buttons, marks its own and moves the tab
        // indicator. It then shows its own list, hides the others and clears the children of the
        // widget and fake lists, so a reopened group starts empty.
        mAddApp.setTag(new Runnable() {                
            @Override
            public void run() {
                cleanCheck(mAddFolder);
                cleanCheck(mAddWidget);
                setCheck(mAddApp);
                mAddLab.setScrollderState(mAddLab.indexOfChild(mAddApp));
                mAppContent.setVisibility(GLView.VISIBLE);
                mFolderContent.setVisibility(GLView.GONE);
                mWidgetLayout.setVisibility(GLView.GONE);
                // Looked up through its container by the same id as mWidgetList.
                WidgetContentView innerWidgetList = (WidgetContentView)mWidgetLayout.findViewById(R.id.widget_list);
                innerWidgetList.cleanupChilds();
                mFakeLayout.setVisibility(GLView.GONE);
                mFakeList.cleanupChilds();
                mWidgetGroupContentView.setVisibility(GLView.GONE);
                // Rebound here because the widget tab and the opened groups point the indicator at
                // their own lists.
                mAppContent.setScrollerObserver(mIndicatorView);
                mIndicatorView.setVisibility(GLView.VISIBLE);
            }
        });
        
        // The listener field is already set at this point, since field initializers run before the
        // constructor body and onFinishInflate comes after construction.
        mAddApp.setOnClickListener(mButtonOnClickListener);
        mAddFolder.setOnClickListener(mButtonOnClickListener);
        mAddFolder.setTag(new Runnable() {
            
            @Override
            public void run() {
                cleanCheck(mAddApp);
                cleanCheck(mAddWidget);
                setCheck(mAddFolder);
                mAddLab.setScrollderState(mAddLab.indexOfChild(mAddFolder));
                mAppContent.setVisibility(GLView.GONE);
                // Ends the app list's running animator when leaving the apps tab, so it jumps to
                // its end value instead of running on while hidden.
                if(mAppContent.getmValueAnimator() != null){
                    mAppContent.getmValueAnimator().end();
                }
                mAppContent.getmValueAnimator();
                mFolderContent.setVisibility(GLView.VISIBLE);
                mWidgetLayout.setVisibility(GLView.GONE);
                WidgetContentView innerWidgetList = (WidgetContentView)mWidgetLayout.findViewById(R.id.widget_list);
                innerWidgetList.cleanupChilds();
                mFakeLayout.setVisibility(GLView.GONE);
                mFakeList.cleanupChilds();
                mWidgetGroupContentView.setVisibility(GLView.GONE);
                // The folder tab hides the indicator; INVISIBLE keeps its space in the layout.
                mIndicatorView.setVisibility(GLView.INVISIBLE);
            }
        });
        mAddWidget.setTag(new Runnable() {
            
            @Override
            public void run() {
                cleanCheck(mAddApp);
                cleanCheck(mAddFolder);
                setCheck(mAddWidget);
                mAddLab.setScrollderState(mAddLab.indexOfChild(mAddWidget));
                mAppContent.setVisibility(GLView.GONE);
                if(mAppContent.getmValueAnimator()!=null){
                    mAppContent.getmValueAnimator().end();
                }
                mFolderContent.setVisibility(GLView.GONE);
                mWidgetLayout.setVisibility(GLView.GONE);
                WidgetContentView innerWidgetList = (WidgetContentView)mWidgetLayout.findViewById(R.id.widget_list);
                innerWidgetList.cleanupChilds();
                mFakeLayout.setVisibility(GLView.GONE);
                mFakeList.cleanupChilds();
                // The widget tab opens on the group list, not on a group's items.
                mWidgetGroupContentView.setVisibility(GLView.VISIBLE);
                mWidgetGroupContentView.setScrollerObserver(mIndicatorView);
                mIndicatorView.setVisibility(GLView.VISIBLE);
            }
        });
        mAddWidget.setOnClickListener(mButtonOnClickListener);
    }
    
    private GLView.OnClickListener mButtonOnClickListener = new GLView.OnClickListener() {
        
            @Override
            public void onClick(GLView v) {
                Object tag = v.getTag();
                // Buttons without a Runnable tag only log their event.
                if (tag != null && tag instanceof Runnable) {
                    ((Runnable) tag).run();
                }
                // One statistics event per tab click, sent after the switch.
                if (v == mAddApp) {
                    new OtherOperStatisticsItem(
                            "ad_cli_cla_app", "1")
                        .uploadStaticData();
                } else if (v == mAddFolder) {
                    new OtherOperStatisticsItem(
                            "ad_cli_cla_fo", "1")
                        .uploadStaticData();
                } else if (v == mAddWidget) {
                    new OtherOperStatisticsItem(
                            "ad_cli_cla_wid", "1")
                        .uploadStaticData();
                }
            }

    };
    
    // 打开widget组
    public void openWidgetGroup(WidgetGroupInfo widgetGroupInfo)
    {
        // The group's items replace the group list within the widget tab; the tab buttons keep
        // their state.
        mWidgetLayout.setVisibility(VISIBLE);
        // Example: a group titled Clocks shows "<  Clocks" as its path.
        mWidetPath.setText("<  "+widgetGroupInfo.getTitle());
        mWidgetList.initViews(widgetGroupInfo);
        // The scroll indicator now follows this group's list, starting at page 0.
        mWidgetList.setScrollerObserver(mIndicatorView);
        mWidgetList.setCurrentScreen(0);
        mWidgetGroupContentView.setVisibility(GLView.GONE);
    }
    
    public void openFakeGroup (WidgetGroupInfo widgetGroupInfo)
    {
        mFakeLayout.setVisibility(VISIBLE);
        // Unlike openWidgetGroup, no path title is set for a fake group.
        mFakeList.initViews(widgetGroupInfo);
        mFakeList.setScrollerObserver(mIndicatorView);
        mFakeList.setCurrentScreen(0);
        mWidgetGroupContentView.setVisibility(GLView.GONE);
    }
    
    public void closeWidgetGroup()
    {
        // Also hides the app and folder lists, so whichever tab was shown, the result is the
        // widget group list with its indicator.
        mAppContent.setVisibility(GLView.GONE);
        mFolderContent.setVisibility(GLView.GONE);
        mWidgetLayout.setVisibility(GLView.GONE);
        if(mWidgetList != null){
        	mWidgetList.cleanupChilds();
        }
        mFakeLayout.setVisibility(GLView.GONE);
        // Children of both group lists are released, so the next open rebuilds them from its
        // WidgetGroupInfo.
        mFakeList.cleanupChilds();
        mWidgetGroupContentView.setVisibility(GLView.VISIBLE);
        mWidgetGroupContentView.setScrollerObserver(mIndicatorView);
        mIndicatorView.setVisibility(GLView.VISIBLE);
    }
    
    public boolean isOpeningWidgetGroup() {
        // True while either group's items are shown; AddingView uses this to let back close the
        // group instead of the panel.
        return mWidgetLayout.getVisibility() == GLView.VISIBLE
                || mFakeLayout.getVisibility() == GLView.VISIBLE;
    }
    
    public void initScreensContent(final GLViewGroup viewSources)
    {
        // 投递到UI线程任务队列中执行
        TaskManager.execTaskOnUIThreadDelay(new Runnable() {
                    
                    @Override
                    public void run() {
                        mScreensContent.initViews(viewSources);                        
                    }
                }, 0);
    }
    
    private void setCheck (GLButton button)
    {
        // Checked style; cleanCheck restores opaque white, non-bold text.
        button.setTextColor(0xFF07D556);
        button.setBold(true);
    }
    
    private void cleanCheck (GLButton button)
    {
        button.setTextColor(0xFFFFFFFF);
        button.setBold(false);
    }
    
    @Override
    public void cleanup()
    {
        super.cleanup();
        
    }
    
    @Override
    public void onScreenChange(int pageCount, int current) 
    {
        // Example: current 0 of 5 pages shows "1/5", because the index is zero-based and the text
        // is one-based.
        String str = String.format("%d/%d", current+1, pageCount);
        mPageNum.setText(str);
    }
    
    // 获取当前的屏幕，方便动画使用
    public GLView getCurentScreen()
    {
        return mScreensContent.getCurrentScreenView();
    }
    
    public void startShowAnimation(final Runnable completeRunnable)
    {
        // The preview animates at once. The rest waits in mAnimationRunnable for the next layout
        // pass, which this method does not request itself.
        mScreensContent.startShowAnimation();

        mAnimationRunnable = new Runnable() {
            
            @Override
            public void run() {
                final GLView contentList = findViewById(R.id.content_list);
                
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                // The slide starts lower by the distance from the counter's top to the bottom. A
                // height of 1200 and a counter top of 800 start the views 400 px down and move
                // them up to 0.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, getHeight() - mPageNum.getTop(), 0.0f);
                // One set drives four views, so the content list, counter, tab bar and indicator
                // fade and slide together over 350 ms.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(350);
                contentList.setHasPixelOverlayed(false);
                contentList.startAnimation(animationSet);
                mPageNum.setHasPixelOverlayed(false);
                mPageNum.startAnimation(animationSet);
                mAddLab.setHasPixelOverlayed(false);
                mAddLab.startAnimation(animationSet);
                mIndicatorView.setHasPixelOverlayed(false);
                mIndicatorView.startAnimation(animationSet);
                
                ValueAnimator va = new ValueAnimator();
                va.setFloatValues(0, 1.0f);
                va.setDuration(350);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float r = (Float)animation.getAnimatedValue();
                        // Fades the parent's background in: r 0.5 gives alpha 127. The cast needs
                        // a GLView parent that has a background.
                        int alpha = (int)(255 * 0 + 255 * r);
                        ((GLView)getGLParent()).getBackground().setAlpha(alpha);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Completion comes 200 ms after the fade ends; in AddingView, that is when
                        // touches and new show or hide calls are allowed again.
                        postDelayed(completeRunnable, 200);
                    }
                });
                va.start();
            }
        };
    }
    
    public void startHideAnimation(final Runnable completeRunnable)
    {
        mScreensContent.startHideAnimation();
        
        mAnimationRunnable = new Runnable() {
            
            @Override
            public void run() {
                final GLView contentList = findViewById(R.id.content_list);
                // 透明度：1 - 0 ，位移：0 - top的值
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                // Mirror of the show slide: from 0 down by getHeight() minus the counter's top.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0, getHeight() - mPageNum.getTop());
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(350);
                // Keeps the views faded and moved down after the 350 ms, so they do not reappear
                // before the layout is hidden.
                animationSet.setFillAfter(true);
                contentList.setHasPixelOverlayed(false);
                contentList.startAnimation(animationSet);
                mPageNum.setHasPixelOverlayed(false);
                mPageNum.startAnimation(animationSet);
                mAddLab.setHasPixelOverlayed(false);
                mAddLab.startAnimation(animationSet);
                mIndicatorView.setHasPixelOverlayed(false);
                mIndicatorView.startAnimation(animationSet);
                
                ValueAnimator va = new ValueAnimator();
                va.setFloatValues(0, 1.0f);
                va.setDuration(350);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float r = (Float)animation.getAnimatedValue();
                        // Fades the background out: r 0.25 gives 255 minus 63.75, stored as 191.
                        int alpha = (int)(255 * 1 + -255 * r);
                        ((GLView)getGLParent()).getBackground().setAlpha(alpha);
                    }
                });
                
                va.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the fade, a type 3 message goes out at once. After 200 ms a type 1
                        // message is sent, and 3 ms after that this layout is hidden and
                        // completion runs.
                        postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                // 不直接隐藏，稍作延迟后再隐藏
                                postDelayed(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        setVisibility(GLView.INVISIBLE);
                                        // In AddingView this removes and cleans up this layout, so
                                        // it is the last step.
                                        completeRunnable.run();
                                    }
                                }, 3);
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("with_animation", false);
                                msg.setData(bundle);
                                MessageManager.getInstance().sendMessage(
                                        -1, 
                                        1, 
                                        0, 
                                        msg);
                            }
                        }, 200);
                        MessageManager.getInstance().sendMessage(
                                -1, 
                                3, 0, null);
                    }
                });
                va.start();
            }
        };
        // Unlike startShowAnimation, a layout is requested here so that onLayout runs the stored
        // animation.
        requestLayout();
    }
}
