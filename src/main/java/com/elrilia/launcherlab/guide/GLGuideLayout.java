/*
 * Base class for the guide overlays. It adds one fade helper, showTips, which subclasses call to
 * fade a guide in or out. When fading out, it also hides and detaches a given view afterwards.
 */
package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public class GLGuideLayout extends GLRelativeLayout {

    public GLGuideLayout(Context context) {
        super(context);
    }

    public GLGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLGuideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The fade always runs on this layout; view and group only matter when hiding. When a hide
     * ends, view turns GONE and is removed from group 100 ms later, and a null group skips the
     * removal. Showing just fades from 0 to 1 with no end action.
     */
    public void showTips(final boolean show, final GLViewGroup group, final GLView view) {
        float start = 0;
        float end = 1;
        // Hiding reverses the range, so the same 200 ms animation runs from 1 to 0.
        if (!show) {
            start = 1;
            end = 0;
        }
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    view.setVisibility(GLView.GONE);
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (group != null) {
                                group.removeView(view);
                            }
                        }
                    }, 100);
                }
            }
        });
        setHasPixelOverlayed(false);
        startAnimation(animation);
    }
}
