/*
 * Draws a scrolling page turned about its vertical centre line; the first page also draws the
 * scroller's second screen on its right half, turned a further 90 degrees, so the two halves meet
 * in a cross. Opacity of both follows the drag distance.
 */
package com.elrilia.launcherlab.common.effectors.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public class CrossEffector extends MSubScreenEffector {
    @Override
    protected boolean onDrawScreen(GLCanvas canvas, int index, int offset, boolean first) {
        canvas.translate(mScroller.getScroll(), 0);
        // Offset maps linearly to angle: a quarter of mWidth gives 22.5 degrees.
        float angle = 90f * offset / mWidth;
        
        if (first) {
            // Save count and alpha are kept so the extra screen's turn, clip and alpha are undone
            // before the first page's own transform.
            int saveCount = canvas.save();
            int alpha = canvas.getAlpha();
            
            final int index2 = mScroller.getDrawingScreenB();

            canvas.translate(mWidth / 2, 0);
            canvas.rotateAxisAngle(90 + angle, 0, 1, 0);
            canvas.translate(-mWidth / 2, 0);

            canvas.clipRect(mWidth / 2, 0, mWidth, mHeight);
            // At offset −mWidth/2 the extra screen draws at alpha 255, turned 45 degrees.
            canvas.setAlpha((int) (255 * 2 * (float) -offset / mWidth));

            if (isBackgroundEnabled()) {
                onDrawBackground(canvas, offset, first);
            }

            if (mContainer instanceof GLViewGroup) {
                GLView child = ((GLViewGroup) mContainer).getChildAt(index2);
                if (child != null) {
                    child.draw(canvas);
                }
            }
            canvas.setAlpha(alpha);
            canvas.restoreToCount(saveCount);
        }

        canvas.translate(mWidth / 2, 0);
        canvas.rotateAxisAngle(angle, 0, 1, 0);
        canvas.translate(-mWidth / 2, 0);

        // Only the non-first page is limited to its left half.
        if (!first) {
            canvas.clipRect(0, 0, mWidth / 2, mHeight);
        }

        canvas.setAlpha((int) (255 * 2 * (1 - (float) Math.abs(offset) / mWidth)));
        return true;
    }

}
