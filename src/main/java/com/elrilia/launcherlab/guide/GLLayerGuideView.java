/*
 * Walks the user through a three-step guide about the layer panel. mCurrentIndex starts at -1, and
 * each tap on the next control advances it to 0 and then 1 via updateView, which swaps the
 * caption, the images and the arrow's look. A tap at step 1 fades the guide out. onLayout reads
 * the same index to reposition the arrow for each step, and the view swallows touches so only the
 * next control reacts.
 */
package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FontSytleManager;
import com.elrilia.launcherlab.common.utils.DrawUtils;

public class GLLayerGuideView extends GLGuideLayout implements GLView.OnClickListener {

    private GLImageView mGuideGroup;
    private GLImageView mGuideImage;
    private GLImageView mGuideBlank;
    private GLTextView mGuideText;
    private GLUserGuideArrow mGLUserGuideArrow;
    private GLTextView mGuideNext;
    /**
     * -1 is the first step shown after inflation, and 0 and 1 are the later steps; getCurrentIndex
     * exposes the value.
     */
    private int mCurrentIndex = -1;

    public GLLayerGuideView(Context context) {
        super(context);
    }

    public GLLayerGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLLayerGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initData();
    }

    private void initView() {
        mGLUserGuideArrow = (GLUserGuideArrow) findViewById(R.id.guide_arrow);
        mGuideGroup = (GLImageView) findViewById(R.id.guide_group);
        mGuideImage = (GLImageView) findViewById(R.id.guide_image);
        mGuideText = (GLTextView) findViewById(R.id.guide_text);
        mGuideNext = (GLTextView) findViewById(R.id.guide_next);
        mGuideBlank = (GLImageView) findViewById(R.id.guide_blank3);
    }

    private void initData() {
        mGLUserGuideArrow.setArrowDrawable(R.drawable.userguide_arrow_1);
        mGLUserGuideArrow.setArrowAngle(10);
        Typeface type = Typeface.createFromAsset(LauncherApplication.getInstance().getApplicationContext().getAssets(),
                FontSytleManager.getInstance().getTypeFaceById(5));
        mGuideText.getTextView().setTypeface(type);
        mGuideNext.getTextView().setTypeface(type);
        // The first step's caption is set here because updateView only handles steps 0 and 1.
        mGuideText.setText(R.string.tips_layer_panel1);
        mGuideNext.setText(R.string.tips_xedit_next);
        mGuideImage.setBackgroundResource(R.drawable.userguide_rect_2);
        mGuideNext.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        // Runs after the parent layout so the arrow's default placement is overridden per step;
        // any other index keeps the default.
        switch (mCurrentIndex) {
        case -1:
            // Keeps the inflated top and bottom and only shifts the arrow sideways, so its right
            // edge sits 10dp left of centre. For a 1080 pixel wide layout, a 120 pixel arrow and 2
            // pixels per dp, it spans 400 to 520.
            mGLUserGuideArrow.layout(width / 2 - mGLUserGuideArrow.getWidth() - DrawUtils.dip2px(10), mGLUserGuideArrow.getTop(), width / 2 - DrawUtils.dip2px(10),
                    mGLUserGuideArrow.getBottom());
            break;
        case 0:
            // Steps 0 and 1 place the arrow the same way: right edge 10dp past centre, and top set
            // below mid-height by the caption's height plus 40dp. With height 1920, a 100 pixel
            // caption and 2 pixels per dp, the top is 960 + 100 + 80 = 1140.
            mGLUserGuideArrow.layout(width / 2 - mGLUserGuideArrow.getWidth() + DrawUtils.dip2px(10),
                    height / 2 + mGuideText.getHeight() + DrawUtils.dip2px(40),
                    width / 2 + DrawUtils.dip2px(10),
                    height / 2 + mGLUserGuideArrow.getHeight() + mGuideText.getHeight() + DrawUtils.dip2px(40));
            break;
        case 1:
            mGLUserGuideArrow.layout(width / 2 - mGLUserGuideArrow.getWidth() + DrawUtils.dip2px(10),
                    height / 2 + mGuideText.getHeight() + DrawUtils.dip2px(40),
                    width / 2 + DrawUtils.dip2px(10),
                    height / 2 + mGLUserGuideArrow.getHeight() + mGuideText.getHeight() + DrawUtils.dip2px(40));
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch as handled, so touches do not reach views under the guide.
        return true;
    }

    @Override
    public void onClick(GLView view) {
        if (null != view) {
            switch (view.getId()) {
            case R.id.guide_next:
                // A tap moves -1 to 0 and 0 to 1; at 1 the guide fades out and is detached through
                // showTips, so the third tap closes it.
                if (mCurrentIndex < 1) {
                    updateView(mCurrentIndex + 1);
                } else {
                    showTips(false, (GLViewGroup) getGLParent(), this);
                }
                break;
            }
        }
    }

    private void updateView(int index) {
        // Stored before the switch so the next layout pass and getCurrentIndex see the new step.
        mCurrentIndex = index;
        switch (index) {
        case 0:
            mGuideText.setText(R.string.tips_layer_panel2);
            mGuideGroup.setVisibility(GLView.GONE);
            mGuideImage.setVisibility(GLView.VISIBLE);
            // Step 0 switches the arrow art and stretches it 1.4 times vertically; step 1 keeps
            // that drawable and scale and only changes the angle.
            mGLUserGuideArrow.setArrowDrawable(R.drawable.userguide_arrow_3);
            mGLUserGuideArrow.setScaleXY(1, 1.4f);
            mGLUserGuideArrow.setArrowAngle(-10);
            break;
        case 1:
            mGuideText.setText(R.string.tips_layer_panel3);
            // The last step relabels the next control, because the following tap ends the guide.
            mGuideNext.setText(R.string.tips_xedit_mode7);
            mGLUserGuideArrow.setArrowAngle(-20);
            // The cast requires the spacer's parent to supply LinearLayout params. Raising the
            // weight to 7 gives the spacer a larger share of its parent's free space, which moves
            // its siblings.
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mGuideBlank.getLayoutParams();
            mLayoutParams.weight = 7;
            mGuideBlank.setLayoutParams(mLayoutParams);
            break;
        default:
            break;
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
