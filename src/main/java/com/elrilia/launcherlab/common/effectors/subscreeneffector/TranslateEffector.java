/*
 * Slides each page along the scroll axis by scroll plus its offset and, when vertical sliding is
 * on, tilts it about a horizontal axis through its middle according to the vertical touch drag.
 */
package com.elrilia.launcherlab.common.effectors.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

public class TranslateEffector extends MSubScreenEffector {
    @Override
    protected boolean onDrawScreen(GLCanvas canvas, int index, int offset, boolean first) {
        // Index −1 returns false before the canvas is touched.
        if (index == -1) {
            return false;
        }

        int orientation = mScroller.getOrientation();
        int scroll = mScroller.getScroll();
        int itemWidth = mScroller.getScreenWidth();
        int itemHeight = mScroller.getScreenHeight();

        canvas.save();

        if (orientation == 0) {
            canvas.translate(scroll + offset, 0);
        } else {
            canvas.translate(0, scroll + offset);
        }
        // tilt the screen around the X axis following the vertical touch drag
        if (mVerticalSlide) {
            // t reaches 1 once the current screen is half an item width off rest; blendDegree is 1
            // as soon as t ≥ 0.25 or the scroller depth reaches 1.
            float t = Math.min(1.0f / itemWidth * Math.abs(mScroller.getCurrentScreenOffset()) * 2.0f, 1.0f);
            float absT = Math.abs(t);
            float blendDegree = Math.min(Math.max(4.0f * absT, mScroller.getCurrentDepth()), 1.0f);
            float yOffset = (float) mScroller.getTouchDeltaY() / mScroller.getScreenHeight();
            // The vertical drag is scaled by 2.1 and clamped to ±1 before becoming degrees: a drag
            // of half the screen height gives 1.05, clamped to 45 degrees.
            float degreeSide = Math.max(-1.0f, Math.min(2.1f * yOffset, 1.0f)) * 45.0f;
            float thetaSide = 0.0f;
            degreeSide = interpolate(thetaSide, degreeSide, blendDegree);

            // The turn is made about the page's vertical middle, then the pivot shift is undone.
            canvas.translate(0, itemHeight / 2);
            canvas.rotateAxisAngle(degreeSide * blendDegree, 1, 0, 0);
            canvas.translate(0, -itemHeight / 2);
        }
        return true;
    }
}
