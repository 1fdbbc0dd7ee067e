/*
 * Animates an XScreenElement's view from the start state stored in its transition state back to
 * the element's own geometry. Each of the four draw hooks handles one property: position offset,
 * size, rotation or alpha. Each hook returns early for a null canvas, a null child or a tag that
 * is not an XScreenElement. It applies its transform only when the state reports that property as
 * set, blending linearly so that progress 0 gives the stored value and progress 1 gives the
 * element's own value.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.transition;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;

/**
 * animation between xscreen element transitions
 */
public class XElementTransitionAnimation extends TransitionAnimation {

    @Override
    public void drawIncoming(GLCanvas canvas, GLView child, float progress) {
        if (canvas == null || child == null) {
            return;
        }
        Object tag = child.getTag();
        if (tag == null || !(tag instanceof XScreenElement)) {
            return;
        }

        XScreenElement element = (XScreenElement) tag;
        XScreenElement.AnimationState state = element.getTransitionState();
        if (state.hasPosition()) {
            int[] xy = element.getCenter();
            // Offset from the element's current center to the stored center; the translation
            // shrinks linearly with progress, e.g. disX 100 at progress 0.25 gives 75.
            final int disX = state.centerX - xy[0];
            final int disY = state.centerY - xy[1];
            canvas.translate((int) (disX - progress * disX), (int) (disY - progress * disY));
        }
    }

    @Override
    public void drawOutgoing(GLCanvas canvas, GLView child, float progress) {
        if (canvas == null || child == null) {
            return;
        }
        Object tag = child.getTag();
        if (tag == null || !(tag instanceof XScreenElement)) {
            return;
        }

        XScreenElement element = (XScreenElement) tag;
        XScreenElement.AnimationState state = element.getTransitionState();
        if (state.hasSize()) {
            // Start scale is the stored size over the current size, e.g. 50 over 100 gives 0.5,
            // which becomes 0.75 at progress 0.5; the scale pivots on the child's center.
            final float startScaleX = (float) state.width / element.width;
            final float startScaleY = (float) state.height / element.height;
            canvas.scale(
                    startScaleX + progress * (1 - startScaleX),
                    startScaleY + progress * (1 - startScaleY),
                    child.getLeft() + child.getWidth() / 2,
                    child.getTop() + child.getHeight() / 2
            );
        }
    }

    @Override
    public void drawBackgroundIn(GLCanvas canvas, GLView child, float progress) {
        if (canvas == null || child == null) {
            return;
        }
        Object tag = child.getTag();
        if (tag == null || !(tag instanceof XScreenElement)) {
            return;
        }

        XScreenElement element = (XScreenElement) tag;
        XScreenElement.AnimationState state = element.getTransitionState();
        if (state.hasAngle()) {
            final int startAngle = state.angle - element.angle;
            int animAngle;
            // A start difference above 180 is animated up to 360 rather than back to 0, so 270
            // turns forward 90 degrees instead of back 270; both endpoints draw the same
            // orientation. Differences of 180 or less, including negative ones, go to 0.
            if (startAngle > 180) {
                animAngle = (int) (startAngle + (360 - startAngle) * progress);
            } else {
                animAngle = (int) (startAngle + (0 - startAngle) * progress);
            }
            canvas.rotate(
                    animAngle,
                    child.getLeft() + child.getWidth() / 2,
                    child.getTop() + child.getHeight() / 2
            );
        }
    }

    @Override
    public void drawBackgroundOut(GLCanvas canvas, GLView child, float progress) {
        if (canvas == null || child == null) {
            return;
        }
        Object tag = child.getTag();
        if (tag == null || !(tag instanceof XScreenElement)) {
            return;
        }

        XScreenElement element = (XScreenElement) tag;
        XScreenElement.AnimationState state = element.getTransitionState();
        if (state.hasAlpha()) {
            int startAlpha = state.alpha;
            // Alpha rises from the stored value to fully opaque 255, e.g. 100 at progress 0.5
            // gives 177 after truncation.
            int alpha = (int) (startAlpha + (255 - startAlpha) * progress);
            canvas.setAlpha(alpha);
        }
    }
}
