/*
 * Shows an inflated overlay with two arrows and a styled caption. It swallows every touch until
 * its close control is tapped, which fades it out through the inherited showTips. onFinishInflate
 * runs initView to look up the children and then initData to configure them. closeTipView is a
 * separate way to hide and detach the overlay, with no fade.
 */
package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FontSytleManager;

public class GLAddPanelGuideView extends GLGuideLayout implements GLView.OnClickListener {

    private GLUserGuideArrow mGLUserGuideArrow1;
    private GLUserGuideArrow mGLUserGuideArrow2;
    private GLTextView mGuideText;

    public GLAddPanelGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GLAddPanelGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLAddPanelGuideView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView needs the inflated children, so it runs after super.onFinishInflate. initData
        // reads the fields that initView fills, so swapping these two calls would leave those
        // fields null.
        initView();
        initData();
    }

    private void initView() {
        mGLUserGuideArrow1 = (GLUserGuideArrow) findViewById(R.id.guide_arrow1);
        mGLUserGuideArrow2 = (GLUserGuideArrow) findViewById(R.id.guide_arrow2);
        mGuideText = (GLTextView) findViewById(R.id.guide_text);
    }

    private void initData() {
        mGLUserGuideArrow1.setArrowDrawable(R.drawable.userguide_arrow_3);
        mGLUserGuideArrow2.setArrowDrawable(R.drawable.userguide_arrow_3);
        mGLUserGuideArrow1.setArrowAngle(150);
        mGLUserGuideArrow2.setArrowAngle(180);
        // Only the vertical scale changes, so the second arrow is drawn longer: 1.7 against 1.3.
        mGLUserGuideArrow1.setScaleXY(1, 1.3f);
        mGLUserGuideArrow2.setScaleXY(1, 1.7f);
        Typeface type = Typeface.createFromAsset(LauncherApplication.getInstance().getApplicationContext().getAssets(),
                FontSytleManager.getInstance().getTypeFaceById(5));
        mGuideText.getTextView().setTypeface(type);
        // The close control is the only child wired to this listener, and onClick dispatches on
        // its id.
        findViewById(R.id.guide_close).setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch as handled, so taps do not fall through to views under the guide.
        return true;
    }

    @Override
    public void onClick(GLView view) {
        if (null != view) {
            switch (view.getId()) {
            case R.id.guide_close:
                // Passes this view as the one to hide, so the fade and the later removal act on
                // the same view.
                showTips(false, (GLViewGroup) getGLParent(), this);
                break;
            }
        }
    }

    public void closeTipView() {
        // The view is hidden at once, then cleaned up and detached from its parent 200 ms later in
        // a posted task.
        setVisibility(GLView.GONE);
        final GLAddPanelGuideView guideView = this;
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (guideView != null) {
                    guideView.cleanup();
                    if (getGLParent() != null) {
                        ((GLViewGroup) getGLParent()).removeView(guideView);
                    }
                }
            }
        }, 200);
    }
}
