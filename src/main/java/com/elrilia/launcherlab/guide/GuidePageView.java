/*
 * Runs a five-screen swipeable guide: a ScreenScroller pages horizontally, a
 * GuideBackgroundController paints the shared background at the scroller's offset, and child
 * element views are placed from percentage-based ElementLayoutParams. The scroller reports back
 * through the listener callbacks here. Scroll changes translate the shared robot, phone and body
 * so they travel with pages two and three. Settling on a screen starts the animation of the page
 * view with that index. An optional indicator is told of screen changes. An optional Handler gets
 * a delayed empty message after the first layout, and through a runnable handed to each page's
 * startAnimation.
 */
package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerListener;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.guide.element.BitBubbleElement;
import com.elrilia.launcherlab.guide.element.ElementView;
import com.elrilia.launcherlab.guide.element.ElementView.ElementLayoutParams;
import com.elrilia.launcherlab.guide.element.GuidePageFive;
import com.elrilia.launcherlab.guide.element.GuidePageFour;
import com.elrilia.launcherlab.guide.element.GuidePageOne;
import com.elrilia.launcherlab.guide.element.GuidePageThree;
import com.elrilia.launcherlab.guide.element.GuidePageTwo;
import com.elrilia.launcherlab.guide.element.body.BodyElement;
import com.elrilia.launcherlab.guide.element.phone.PhoneElement;
import com.elrilia.launcherlab.guide.element.robot.RobotElement;

import java.util.ArrayList;
import java.util.List;

public class GuidePageView extends ViewGroup implements ScreenScrollerListener {
    
    protected boolean mInterceptTouchMoved;
    protected float mInterceptTouchMoveX;
    protected float mInterceptTouchMoveY;
    protected float mTouchX;
    protected float mTouchY;
    private int mCurrentScreen = 0;
    /**
     * Gates the drag-distance check in onInterceptTouchEvent; every ACTION_DOWN sets it back to
     * true.
     */
    private boolean mRespondMove = true;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Once SCROLLING, later ACTION_MOVE events are intercepted without rechecking distance, until
     * ACTION_UP or a cancel in onTouchEvent resets it to REST.
     */
    private int mTouchState = TOUCH_STATE_REST;
    private int mTouchSlop;
    private static float sTouchSlopScale = 1.0f;
    private ScreenScroller mScroller;
    private float mLastMotionX;
    private GuideBackgroundController mBackGroundController;
    private int mBackgroundOffset;
    private IndicatorView2D mIndicatorView;
    private GuidePageOne mGuidePageOne;
    private GuidePageTwo mGuidePageTwo;
    private GuidePageThree mGuidePageThree;
    private GuidePageFour mGuidePageFour;
    private ElementView mGuidePageFive;
    private PhoneElement mPhone;
    private RobotElement mRobot;
    private List<ElementView> mElementViews = new ArrayList<ElementView>();
    /**
     * Scroller duration in milliseconds for screen transitions; playNext passes its own 500
     * instead.
     */
    public static final int DURATION_TIME = 300;
    private BodyElement mBody;
    private BitBubbleElement mBubble1;// 气泡
    private BitBubbleElement mBubble2;
    private BitBubbleElement mBubble3;
    private ElementView mPipeline;// 水管
    private Handler mHandler;
    /**
     * Starts at -1 so the first onScrollFinish, even on screen 0, counts as a change and starts
     * that page's animation.
     */
    private int mLastCurrentScreen = -1;
    /**
     * Built by setHandler, run by the next onLayout, then cleared so it fires once.
     */
    private Runnable mComRunnable;// 首次加载动画

    public GuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTouchSlop *= sTouchSlopScale;
        mScroller = new ScreenScroller(context, this);
        mScroller.setBackgroundAlwaysDrawn(true);
        mScroller.setMaxOvershootPercent(0);
        mScroller.setDuration(DURATION_TIME);
        mBackGroundController = new GuideBackgroundController();
        // Lets children draw outside their own bounds, so translated elements stay visible past
        // their layout rect.
        setClipChildren(false);
        init();
    }

    public void init() {
        // Must match the five page views added to mElementViews below, since onScrollFinish uses
        // the screen index as the list index and isLastPage treats 4 as the end.
        mScroller.setScreenCount(5);
        mBackGroundController.setScreenCount(5);
        mBackGroundController.setBackground(getResources().getDrawable(R.drawable.guide_page_background));
        // Children draw in add order, so the pipeline sits at the back and the body at the front;
        // bubbles 2 and 3 are appended later and draw above all of these.
        initPipeline();
        initBubble();
        initPhone();
        initGuide1();
        initGuide2();
        initGuide3();
        initGuide4();
        initGuide5();
        initRobot();
        initBody();
        // Pages two and three share the same robot, body and phone instances, and page four shares
        // the phone, so these calls must come after initPhone, initRobot and initBody.
        mGuidePageTwo.setRobot(mRobot);
        mGuidePageTwo.setBody(mBody);
        mGuidePageTwo.setPhone(mPhone);
        mGuidePageThree.setRobot(mRobot);
        mGuidePageThree.setBody(mBody);
        mGuidePageThree.setPhone(mPhone);
        mGuidePageFour.setPhone(mPhone);
        // List index equals screen index: 0 for page one through 4 for page five.
        mElementViews.add(mGuidePageOne);
        mElementViews.add(mGuidePageTwo);
        mElementViews.add(mGuidePageThree);
        mElementViews.add(mGuidePageFour);
        mElementViews.add(mGuidePageFive);
    }

    private void initPipeline() {
        mPipeline = new ElementView(getContext(), ElementView.getHWPrecent());
        Drawable d = getResources().getDrawable(R.drawable.guide_pipeline);
        mPipeline.setBackgroundDrawable(d);
        // Position and size are fractions of the page, which measureChild resolves to pixels
        // through lp.setup.
        float xPercent = 0.8f;
        float wPercent = 0.4f;
        float hPercent = 0.014f;
        float yPercent = 0.2f;
        mPipeline
                .setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, 0));
        addView(mPipeline);
    }

    private void initBubble() {
        mBubble1 = new BitBubbleElement(getContext(), ElementView.getHWPrecent());
        mBubble1.setVisibility(View.INVISIBLE);
        addView(mBubble1);
        // Staggered chain: at 2000 ms bubble 1 shows and bubble 2 is added hidden, at 3000 ms
        // bubble 2 shows and bubble 3 is added, at 4000 ms bubble 3 shows; until then mBubble2 and
        // mBubble3 are null.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                mBubble1.setVisibility(View.VISIBLE);
                mBubble1.startAnimation();
                mBubble2 = new BitBubbleElement(getContext(), ElementView.getHWPrecent());
                mBubble2.setVisibility(View.INVISIBLE);
                addView(mBubble2);
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mBubble2.setVisibility(View.VISIBLE);
                        mBubble2.startAnimation();
                        mBubble3 = new BitBubbleElement(getContext(), ElementView.getHWPrecent());
                        mBubble3.setVisibility(View.INVISIBLE);
                        addView(mBubble3);
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mBubble3.setVisibility(View.VISIBLE);
                                mBubble3.startAnimation();
                            }

                        }, 1000);
                    }
                }, 1000);
            }
        }, 2000);
    }

    private void initPhone() {
        mPhone = new PhoneElement(getContext(), ElementView.getHWPrecent());
        addView(mPhone);
    }

    private void initGuide1() {
        mGuidePageOne = new GuidePageOne(getContext(), ElementView.getHWPrecent());
        addView(mGuidePageOne);
    }

    private void initGuide2() {
        mGuidePageTwo = new GuidePageTwo(getContext(), ElementView.getHWPrecent());
        addView(mGuidePageTwo);
    }

    private void initGuide3() {
        mGuidePageThree = new GuidePageThree(getContext(), ElementView.getHWPrecent());
        addView(mGuidePageThree);
    }

    private void initGuide4() {
        mGuidePageFour = new GuidePageFour(getContext(), ElementView.getHWPrecent());
        addView(mGuidePageFour);
    }

    private void initGuide5() {
        mGuidePageFive = new GuidePageFive(getContext(), ElementView.getHWPrecent());
        addView(mGuidePageFive);
    }

    private void initRobot() {
        mRobot = new RobotElement(getContext(), ElementView.getHWPrecent());
        addView(mRobot);
    }

    private void initBody() {
        mBody = new BodyElement(getContext(), ElementView.getHWPrecent());
        addView(mBody);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
        // The runnable is run by the next onLayout and sends message 0 after 3000 ms, so calling
        // this before the first layout makes that message follow the initial layout.
        mComRunnable = new Runnable() {

            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        };
    }

    /**
     * Places each non-GONE child at the pixel rect that measureChild stored in its
     * ElementLayoutParams; children with other or no params are left where they are.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {

                ViewGroup.LayoutParams lp = child.getLayoutParams();

                if (lp == null || !(lp instanceof ElementLayoutParams)) {
                    continue;
                }

                ElementLayoutParams guidePageLp = (ElementLayoutParams) lp;
                child.layout(guidePageLp.x, guidePageLp.y, guidePageLp.x + guidePageLp.width,
                        guidePageLp.y + guidePageLp.height);
            }
        }
        // Clearing the field keeps later layouts from sending the delayed message again.
        if (mComRunnable != null) {
            mComRunnable.run();
            mComRunnable = null;
        }
    }

    @Override
    public ScreenScroller getScreenScroller() {
        return mScroller;
    }

    @Override
    public void setScreenScroller(ScreenScroller screenScroller) {
        mScroller = screenScroller;
    }

    @Override
    public void onFlingIntercepted() {

    }

    @Override
    public void onScrollStart() {
        postInvalidate();
    }

    @Override
    public void onFlingStart() {
        // Drops a child's focus only when the fling will land on a different screen.
        View focusedChild = getFocusedChild();
        if (focusedChild != null && mScroller.getDstScreen() != mCurrentScreen) {
            focusedChild.clearFocus();
        }
    }

    /**
     * Offsets shared elements by how far the scroll has passed the start of page two, so they stay
     * fixed on screen. With width W = 1080 and scrollX = 1500, robot, phone and body are shifted
     * 420 px, matching the scroll beyond 1080.
     */
    @Override
    public void onScrollChanged(int scrollX, int scrollW) {
        int guide2start = getWidth();
        int guide2end = getWidth() * 2;
        int guide3end = getWidth() * 3;
        if (scrollX > guide2start && scrollX <= guide3end) {
            mRobot.setTranslationX(scrollX - guide2start);
            mPhone.setTranslationX(scrollX - guide2start);
            mPhone.setScroll(scrollX - guide2start);
            // Only from page two to three (2W to 3W) the robot is also rotated by the distance
            // past 2W; at scrollX 2500 with W 1080 that is 340.
            if (scrollX > guide2end && scrollX <= guide3end) {
                mRobot.setRota((scrollX - guide2end));
            }
            // The body follows only between W and 2W; past 2W it is parked at a translation of one
            // full width.
            if (scrollX > guide2start && scrollX <= guide2end) {
                mBody.setTranslationX(scrollX - guide2start);
            } else {
                mBody.setTranslationX(getWidth());
            }
        } else if (scrollX <= guide2start) {
            // Up to the start of page two every shared element goes back to no offset.
            mRobot.setTranslationX(0);
            mBody.setTranslationX(0);
            mPhone.setTranslationX(0);
            mPhone.setScroll(0);

        } else if (scrollX > guide3end) {
            // Past page three the robot and phone stay at a 2W shift and the robot is hidden; no
            // branch of this method sets it visible again.
            mRobot.setTranslationX(getWidth() * 2);
            mPhone.setTranslationX(getWidth() * 2);
            mPhone.setScroll(getWidth() * 2);
            mRobot.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public void onScreenChanged(int newScreen, int oldScreen) {
        // Forwards the new screen and the total count so the indicator can move its selection.
        mCurrentScreen = newScreen;
        if (null != mIndicatorView) {
            mIndicatorView.onScreenChanged(newScreen, oldScreen, mScroller.getScreenCount());
        }
    }

    @Override
    public void onScrollFinish(int currentScreen) {
        ElementView element;
        // Skips when settling again on the same screen, so a page's animation is not replayed.
        if (mLastCurrentScreen != currentScreen) {
            mLastCurrentScreen = currentScreen;
            mCurrentScreen = currentScreen;
            int count = mElementViews.size();
            for (int i = 0; i < count; i++) {
                if (i == mCurrentScreen) {
                    // Handed to the page element; when run it sends message 0 to the handler after
                    // 3 s if one is set.
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            if (mHandler != null) {
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(0, 3000);
                                }
                            }
                        }
                    };
                    element = mElementViews.get(i);
                    element.startAnimation(runnable);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 背景
        mScroller.invalidateScroll();
        // The background is drawn under the children at the current scroll offset, so it pans
        // beneath the pages.
        mBackgroundOffset = mScroller.getScroll();
        mBackGroundController.drawBackground(canvas, mBackgroundOffset);
        mScroller.setBackgroundAlwaysDrawn(true);
        super.dispatchDraw(canvas);
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; lets the scroller advance an in-progress
        // animation.
        mScroller.computeScrollOffset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so the framework's normal dispatch to the intercept
        // and touch handlers below and to children does not happen from here.
        return true;
    }

    /* 负责在子视图滑动时，拦截触摸事件 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        boolean intercept = false;
        float x = ev.getX();
        // While idle on the first screen nothing is intercepted, leaving touches to children.
        if (mScroller.isFinished() && mScroller.getDstScreen() == 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE && mScroller.isFinished() && x > mLastMotionX
                && mScroller.getDstScreen() == 0) {
            return false;
        }
        // A drag already in progress takes every move without further checks.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            intercept = true;
        } else {
            switch (action & MotionEvent.ACTION_MASK) {
                // Down records the start x and counts as scrolling only if the scroller is still
                // moving, so touching mid-fling takes over the gesture.
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mTouchState = !mScroller.isFinished() ? TOUCH_STATE_SCROLLING
                            : TOUCH_STATE_REST;

                    mRespondMove = true;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    final int xDiff = (int) (x - mLastMotionX);
                    // On the last screen a leftward drag (negative xDiff) is not intercepted.
                    if ((getCurrentScreen() == (mScroller.getScreenCount() - 1))// 滑动到最后一个但是
                                                                     // 小于原始值
                            && (xDiff < 0)) {
                        // 处于桌面最后一屏时禁用小于0的拦截事件影响桌面滑动
                        break;
                    }
                    // A drag starts once horizontal distance exceeds 8 dp; the scroller is given
                    // this move as a DOWN so the drag is anchored here.
                    if (Math.abs(xDiff) > DrawUtils.dip2px(8) && mRespondMove) {
                        mTouchState = TOUCH_STATE_SCROLLING;
                        mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // Release the drag.
                    mTouchState = TOUCH_STATE_REST;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    int xDiff = (int) (x - mLastMotionX);
                    if (Math.abs(xDiff) > DrawUtils.dip2px(8) && mRespondMove) {
                        mTouchState = TOUCH_STATE_SCROLLING;
                        mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
                    }
                    break;
            }
            intercept = mTouchState == TOUCH_STATE_REST ? false : true;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, move and up go to the scroller, which does the paging; cancel only resets the
        // touch state. Returning true keeps the gesture.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mScroller.onTouchEvent(event, action);
                break;
            case MotionEvent.ACTION_MOVE:
                mScroller.onTouchEvent(event, action);
                break;
            case MotionEvent.ACTION_UP:
                mScroller.onTouchEvent(event, action);
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mScroller.setScreenSize(w, h);
        mBackGroundController.setScreenSize(w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered and measures each non-GONE child to an exact size.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChild(child, width, height);
            }
        }
    }

    @Override
    protected void measureChild(View child, int pageWidth, int pageHeight) {
        // Here pageWidth and pageHeight are pixel sizes, not measure specs. lp.setup resolves the
        // percentage params, and the cast needs every measured child to carry ElementLayoutParams.
        ElementLayoutParams lp = (ElementLayoutParams) child.getLayoutParams();
        lp.setup(pageWidth, pageHeight);
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width,
                MeasureSpec.EXACTLY);
        int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height,
                MeasureSpec.EXACTLY);
        child.measure(childWidthMeasureSpec, childheightMeasureSpec);

    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    public void gotoScreen(int dstScreen, int duration, boolean noElastic) {
        mScroller.gotoScreen(dstScreen, duration, noElastic);
    }

    public void setIndicator(IndicatorView2D indicator) {
        mIndicatorView = indicator;
    }

    public boolean playNext() {
        int currentScreen = getCurrentScreen();
        // Moves one screen ahead over 500 ms and returns true; on screen 4 or beyond it returns
        // false without moving.
        if (!isLastPage(currentScreen)) {
            gotoScreen(currentScreen + 1, 500, true);
            return true;
        }
        return false;
    }

    private boolean isLastPage(int currentScreen) {
        // Hardcodes 4 as the last index, matching the five screens set in init.
        return currentScreen >= 4;
    }

}
