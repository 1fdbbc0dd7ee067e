/*
 * A multi-step guide overlay. After inflation it looks up its child views, shows the first tip and
 * sets a font on the tip text and the next button. Each click on next moves mCurrentIndex one step
 * through 0 to 4 via updateView, which shifts the highlight image with margins and weights, turns
 * the arrow and swaps the tip text. onLayout then moves the text and image blocks around a top
 * edge captured on the first layout pass. A click at step 4 hides the view and removes it from its
 * parent 200 ms later.
 */
package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FontSytleManager;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;

/**
 *用户引导
 *
 */
public class GLXEditModeGuideView extends GLGuideLayout implements GLView.OnClickListener {

    private GLUserGuideArrow mGuideArrow1;
    private GLUserGuideArrow mGuideArrow2;
    private GLTextView mGuideText;
    private GLTextView mGuideNext;
    private GLImageView mGuideImage;
    private GLImageView mGuideImage1;
    private GLImageView mGuideImage2;
    private GLImageView mGuideToolPanel;

    private GLView mGuideImageLayout;
    private GLView mGuideTextLayout;

    /**
     * -1 means not yet captured. The top is read only once because onLayout moves
     * mGuideImageLayout 18dp below it, so reading getTop on every pass would push the block down
     * another 18dp each time.
     */
    private int mGuideLayoutTop = -1;
    /**
     * -1 means only the opening tip is shown. The first next click moves to 0, and 4 is the last
     * step.
     */
    private int mCurrentIndex = -1;

    public GLXEditModeGuideView(Context context) {
        super(context);
    }

    public GLXEditModeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLXEditModeGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only once inflation has finished, so the lookups can only be done from
        // here.
        super.onFinishInflate();
        initView();
        initData();
    }

    private void initView() {
        mGuideText = (GLTextView) findViewById(R.id.guide_text);
        mGuideNext = (GLTextView) findViewById(R.id.guide_next);
        mGuideArrow1 = (GLUserGuideArrow) findViewById(R.id.guide_arrow1);
        mGuideArrow2 = (GLUserGuideArrow) findViewById(R.id.guide_arrow2);
        mGuideTextLayout = findViewById(R.id.guide_text_layout);
        mGuideImageLayout = findViewById(R.id.guide_image_layout);
        mGuideImage1 = (GLImageView) findViewById(R.id.guide_image_bank1);
        mGuideImage2 = (GLImageView) findViewById(R.id.guide_image_bank2);
        mGuideImage = (GLImageView) findViewById(R.id.guide_image);
        mGuideToolPanel = (GLImageView) findViewById(R.id.guide_toolpanel);

    }

    private void initData() {
        mGuideText.setText(R.string.tips_xedit_mode1);

        mGuideArrow1.setArrowDrawable(R.drawable.userguide_arrow_3);
        // The font file path comes from FontSytleManager for id 5, and the same Typeface goes to
        // both the tip text and the next button.
        Typeface typeface = Typeface.createFromAsset(LauncherApplication.getInstance().getApplicationContext().getAssets(),
                FontSytleManager.getInstance().getTypeFaceById(5));
        mGuideText.getTextView().setTypeface(typeface);
        mGuideNext.getTextView().setTypeface(typeface);
        mGuideNext.setOnClickListener(this);
    }

    private void updateView(int index) {
        mCurrentIndex = index;
        // These casts assume the views sit in a LinearLayout and a GLRelativeLayout; any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGuideImage.getLayoutParams();
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mGuideImage1.getLayoutParams();
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mGuideImage2.getLayoutParams();
        GLRelativeLayout.LayoutParams lp3 = (GLRelativeLayout.LayoutParams) mGuideArrow1.getLayoutParams();
        // Reset before the switch so every step starts with the arrow and image shown, and only
        // step 4 changes that.
        mGuideArrow1.setVisibility(VISIBLE);
        mGuideImage.setVisibility(VISIBLE);
        switch (index) {
            case 0 :
                // Example: a 1080px screen gives permargin 108. At density 3, harfW is 138, so
                // leftMargin is -30 and the image starts slightly off the left edge.
                int permargin = DrawUtils.sWidthPixels / 10;
                int harfW = DrawUtils.dip2px(46);
                lp.leftMargin = permargin - harfW;
                lp.rightMargin = 0;
                // A weight of 0 against 1 gives all the spare space to mGuideImage2. Later steps
                // split it 10:33, 1:1 and 33:10.
                lp1.weight = 0;
                lp2.weight = 1;
                lp3.leftMargin = DrawUtils.dip2px(80);
                mGuideArrow1.setArrowAngle(40);
                mGuideText.setText(R.string.tips_xedit_mode2);
                break;
            case 1 :
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                lp1.weight = 10;
                lp2.weight = 33;
                lp3.leftMargin = DrawUtils.dip2px(100);
                mGuideArrow1.setArrowAngle(20);
                mGuideText.setText(R.string.tips_xedit_mode3);

                break;
            case 2 :
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                lp1.weight = 1;
                lp2.weight = 1;
                lp3.leftMargin = DrawUtils.dip2px(90);
                mGuideArrow1.setArrowAngle(-10);
                mGuideText.setText(R.string.tips_xedit_mode4);

                break;
            case 3 :
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                lp1.weight = 33;
                lp2.weight = 10;
                lp3.leftMargin = DrawUtils.dip2px(150);
                mGuideArrow1.setArrowAngle(-10);

                mGuideText.setText(R.string.tips_xedit_mode5);
                break;
            case 4 :
                // Step 4 changes no params, so the values from the previous step are applied again
                // below.
                mGuideArrow2.setArrowDrawable(R.drawable.userguide_arrow_1);
                mGuideArrow2.setArrowAngle(0);
                mGuideArrow2.setVisibility(VISIBLE);
                mGuideArrow1.setVisibility(INVISIBLE);

                mGuideToolPanel.setVisibility(VISIBLE);
                mGuideImage.setVisibility(GONE);

                mGuideText.setText(R.string.tips_xedit_mode6);
                mGuideNext.setText(R.string.tips_xedit_mode7);
                break;
        }
        // The params were changed in place above and are handed back here so each view picks up
        // the new margins and weights.
        mGuideImage.setLayoutParams(lp);
        mGuideImage1.setLayoutParams(lp1);
        mGuideImage2.setLayoutParams(lp2);
        mGuideArrow1.setLayoutParams(lp3);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent lays out the children first, and the calls below then override the positions
        // of some of them.
        super.onLayout(changed, l, t, r, b);

        if (mGuideLayoutTop == -1) {
            mGuideLayoutTop = mGuideImageLayout.getTop();
        }
        // Example: a tool panel 120px high, a 72px status bar, a captured top of 600 and 18dp =
        // 54px make the text block span 192 to 654. The image block then starts at 654 and ends
        // 54px above the bottom.
        mGuideTextLayout.layout(l, mGuideToolPanel.getHeight() + DisplayUtil.getStatusBarHeight(mContext), r, mGuideLayoutTop + DrawUtils.dip2px(18));
        mGuideImageLayout.layout(l, mGuideLayoutTop + DrawUtils.dip2px(18), r, b - DrawUtils.dip2px(18));
        // Only the last step stacks the tool panel under the status bar, the text 15dp below the
        // second arrow and the next button 15dp below the text.
        if (mCurrentIndex == 4) {
            int status = DisplayUtil.getStatusBarHeight(mContext);
            mGuideToolPanel.layout(l, t + status, r, t + mGuideToolPanel.getHeight() + status);
            mGuideText.layout(mGuideText.getLeft(), mGuideArrow2.getBottom() + DrawUtils.dip2px(15), mGuideText.getRight(), mGuideArrow2.getBottom() + DrawUtils.dip2px(15) + mGuideText.getHeight());
            mGuideNext.layout(mGuideNext.getLeft(), mGuideText.getBottom() + DrawUtils.dip2px(15), mGuideNext.getRight(), mGuideText.getBottom() + DrawUtils.dip2px(15) + mGuideNext.getHeight());
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    public void onClick(GLView v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.guide_next :
                    // Steps 0 to 3 advance. At 4 the same click dismisses the guide.
                    if (mCurrentIndex < 4) {
                        updateView(mCurrentIndex + 1);
                    } else {
                        setVisibility(GONE);
                        // The outer reference is kept because `this` inside the Runnable would be
                        // the Runnable, not the view.
                        final GLXEditModeGuideView guideView = this;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The parent may already be gone by the time the delayed removal
                                // runs.
                                if (getGLParent() != null) {
                                    ((GLViewGroup) getGLParent()).removeView(guideView);
                                }
                            }
                        }, 200);

                    }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed so nothing beneath the overlay reacts while the guide is up.
        return true;
    }

}
