/*
 * Animates a double-tap hint: two circles blink out of phase, a hand image pulses in size, and an
 * arrow points at the first circle. The hand and arrow are built in code rather than inflated.
 * onMeasure sizes them from their drawables, and onLayout places them by hand after the normal
 * relative layout pass.
 */
package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FontSytleManager;
import com.elrilia.launcherlab.common.utils.DrawUtils;

public class GLDoubleTapGuideView extends GLGuideLayout {

    private GLImageView mGuideRound1;
    private GLImageView mGuideRound2;
    private GLImageView mGuideHand;
    private GLUserGuideArrow mGuideArrow;
    private GLTextView mGuideText;

    public GLDoubleTapGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GLDoubleTapGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLDoubleTapGuideView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initData();
    }

    private void initView() {
        // These two views are created here instead of looked up, and they only join the tree when
        // initData adds them.
        mGuideHand = new GLImageView(mContext);
        mGuideArrow = new GLUserGuideArrow(mContext);
        mGuideRound1 = (GLImageView) findViewById(R.id.guide_round1);
        mGuideRound2 = (GLImageView) findViewById(R.id.guide_round2);
        mGuideText = (GLTextView) findViewById(R.id.guide_text);
    }

    private void initData() {
        // Tints the whole overlay behind the hints.
        setBackgroundColor(0xa0000000);
        mGuideHand.setBackgroundResource(R.drawable.userguide_hand);
        mGuideArrow.setArrowDrawable(R.drawable.userguide_arrow_2);
        mGuideArrow.setArrowAngle(10);
        Typeface type = Typeface.createFromAsset(LauncherApplication.getInstance().getApplicationContext().getAssets(),
                FontSytleManager.getInstance().getTypeFaceById(5));
        mGuideText.getTextView().setTypeface(type);

        AlphaAnimation alpha1 = new AlphaAnimation(0, 1);
        // Opposite start and end values, the same 250 ms duration and endless reverse repetition
        // keep one circle fading in while the other fades out.
        AlphaAnimation alpha2 = new AlphaAnimation(1, 0);
        alpha1.setDuration(250);
        alpha2.setDuration(250);
        alpha1.setRepeatCount(-1);
        alpha2.setRepeatCount(-1);
        alpha1.setRepeatMode(Animation.REVERSE);
        alpha2.setRepeatMode(Animation.REVERSE);
        mGuideRound1.startAnimation(alpha1);
        mGuideRound2.startAnimation(alpha2);
        // Shrinks the hand to 70% and back, pivoting on its own top-left corner because both pivot
        // fractions are 0.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnim.setDuration(250);
        scaleAnim.setRepeatCount(-1);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        mGuideHand.startAnimation(scaleAnim);
        addView(mGuideHand);
        addView(mGuideArrow);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
            int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        // Puts the hand's top-left corner at the layout centre, keeping its current width and
        // height; for a 1080 by 1920 layout it starts at (540, 960).
        mGuideHand.layout(width / 2, height / 2, width / 2 + mGuideHand.getWidth(), height / 2 + mGuideHand.getHeight());
        // Ends the arrow 50dp left of the first circle and starts it 25dp above the circle's top.
        // With the circle at left 400 and top 300, a 100 by 60 arrow and 2 pixels per dp, the
        // arrow spans left 200, top 250, right 300, bottom 310.
        mGuideArrow.layout(mGuideRound1.getLeft() - mGuideArrow.getWidth() - DrawUtils.dip2px(50), mGuideRound1.getTop() - DrawUtils.dip2px(25),
                mGuideRound1.getLeft() - DrawUtils.dip2px(50), mGuideRound1.getTop() - DrawUtils.dip2px(25) + mGuideArrow.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.userguide_hand);
        Drawable drawable2 = res.getDrawable(R.drawable.userguide_arrow_2);
        // Each code-built child is measured from the intrinsic size of the same drawable it shows.
        mGuideHand.measure(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mGuideArrow.measure(drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
    }
}
