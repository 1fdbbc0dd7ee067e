/*
 * Turns each scrolling page about one vertical edge while shifting it vertically by a third of
 * mHeight per screen of offset, fading with distance.
 */
package com.elrilia.launcherlab.common.effectors.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

public class RotatingRiseEffector extends MSubScreenEffector {
    @Override
    protected boolean toReverse() { 
        return true;
    }

    @Override
    protected boolean onDrawScreen(GLCanvas canvas, int index, int offset, boolean first) {
        canvas.translate(mScroller.getScroll(), 0);
        float ratio = (float) offset / mWidth;
        float angle = 90f * ratio;
        canvas.translate(0, mHeight/3 * -ratio);
        // The first page pivots on its left edge, the other on its right edge with the angle
        // negated: at offset −mWidth/2 the angle is −45, or +45 on the right pivot.
        canvas.translate(first ? 0 : mWidth , 0);
        if (!first) {
            angle = -angle;
        }
        canvas.rotateAxisAngle(angle, 0, 1, 0);
        canvas.translate(first ? 0 : -mWidth , 0);
        canvas.setAlpha((int) (255 * 2 * (1 - (float) Math.abs(offset) / mWidth)));
        return true;
    }
}
