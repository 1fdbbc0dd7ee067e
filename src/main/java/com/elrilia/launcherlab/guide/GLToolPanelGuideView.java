/*
 * Shows a tool-panel hint whose hand image slides up and down beside an area left uncovered. The
 * caller passes an offset to setTopOffset, which pushes the spacer and hand down, starts the hand
 * animation, sets the touch-through rectangle and flags the next layout to shift the image and
 * text columns. Touching the guide image fades the guide out and sends a message through
 * MessageManager. Touches inside the rectangle are left for the views below.
 */
package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.go.gl.animation.Animation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FontSytleManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.utils.DrawUtils;

public class GLToolPanelGuideView extends GLGuideLayout {
    private GLTextView mGuideText;
    private GLImageView mGuideHand;
    private GLImageView mGuideBlank1;
    private GLImageView mGuideBlank2;

    private GLView mGuideImageLayout;
    private GLView mGuideTextLayout;

    /**
     * Set by setTopOffset and cleared by the next onLayout, so the manual column shift happens
     * once per offset change.
     */
    private boolean mUpdateView = false;

    /**
     * Assigned only in setTopOffset and read by onTouchEvent.
     */
    private Rect mRect;

    public GLToolPanelGuideView(Context context) {
        super(context);
    }

    public GLToolPanelGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLToolPanelGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initData();
    }

    private void initView() {
        mGuideBlank1 = (GLImageView) findViewById(R.id.guide_blank1);
        mGuideBlank2 = (GLImageView) findViewById(R.id.guide_blank1);
        mGuideHand = (GLImageView) findViewById(R.id.guide_hand);
        mGuideImageLayout = findViewById(R.id.guide_image_layout);
        mGuideTextLayout = findViewById(R.id.guide_text_layout);
        mGuideText = (GLTextView) findViewById(R.id.guide_text);
    }

    private void initData() {
        Typeface type = Typeface.createFromAsset(LauncherApplication.getInstance().getApplicationContext().getAssets(),
                FontSytleManager.getInstance().getTypeFaceById(5));
        mGuideText.getTextView().setTypeface(type);
        final GLToolPanelGuideView guideView = this;
        findViewById(R.id.guide_image).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(GLView v, MotionEvent event) {
                guideView.showTips(false, (GLViewGroup) getGLParent(), guideView);
                MessageManager.getInstance().sendMessage(-1, 7, 35, null);
                // Returning false leaves the touch unconsumed by this listener, even though the
                // fade has already started.
                return false;
            }
        });
    }

    public void setTopOffset(int offset) {
        mUpdateView = true;
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mGuideBlank1.getLayoutParams();
        // Zero weight lets the fixed height of offset pixels set the spacer's size instead of a
        // share of free space.
        lp1.weight = 0;
        lp1.height = offset;
        mGuideBlank1.setLayoutParams(lp1);

        GLRelativeLayout.LayoutParams lp2 = (GLRelativeLayout.LayoutParams) mGuideHand.getLayoutParams();
        // With an offset of 300 at 2 pixels per dp, the top margin is 130 + 300 = 430.
        lp2.topMargin = DrawUtils.dip2px(65) + offset;
        mGuideHand.setLayoutParams(lp2);

        int start = 0;
        int end = DrawUtils.dip2px(130);
        // If sliding down 130dp would pass the screen height, the hand slides up instead. With a
        // top margin of 430, an end of 260 and a 640 pixel tall screen, 690 exceeds 640, so end
        // becomes -260.
        if (lp2.topMargin + end > DrawUtils.sHeightPixels) {
            end = -DrawUtils.dip2px(130);
        }

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                start,
                end);
        animation.setDuration(250);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        mGuideHand.startAnimation(animation);
        // Covers a 40dp wide strip from the offset down to the hand's top margin; with the numbers
        // above it runs from (0, 300) to (80, 430).
        mRect = new Rect(0, offset, DrawUtils.dip2px(40), DrawUtils.dip2px(65) + offset);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mUpdateView) {
            mUpdateView = false;
            // Moves the image column 30dp left, spanning this layout's t to b. The text column
            // then fills from the image column's new right edge to r.
            mGuideImageLayout.layout(mGuideImageLayout.getLeft() - DrawUtils.dip2px(30), t, mGuideImageLayout.getRight() - DrawUtils.dip2px(30), b);
            mGuideTextLayout.layout(mGuideImageLayout.getRight(), t, r, b);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Inside mRect this returns false, so the touch is not consumed and can reach what lies
        // beneath; everywhere else the touch is swallowed.
        return !mRect.contains(x, y);
    }
}
