/*
 * Draws an XScreenElement's view frozen at the start state stored in its transition state, using
 * the same four hooks and guards as the animated transition but ignoring progress. Each hook
 * checks for a canvas, a child and an XScreenElement tag. It then applies the full stored offset,
 * size ratio, angle difference or alpha when the state reports that property as set. Every frame
 * therefore matches progress 0 of the animated version.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.transition;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;

/**
 * Draws an element at its transition start state, without animating.
 */
public class XElementTransitionStartState extends TransitionAnimation {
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
            int[] currentXY = element.getCenter();
            // Full offset from the element's current center to the stored center, e.g. a stored
            // 300 against a current 200 shifts the drawing 100 px right.
            canvas.translate(state.centerX - currentXY[0], state.centerY - currentXY[1]);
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
            // Ratio of stored size to current size, pivoting on the child's center, e.g. 50 over
            // 100 draws at half size.
            canvas.scale((float) state.width / element.width, (float) state.height / element.height,
                    child.getLeft() + child.getWidth() / 2,
                    child.getTop() + child.getHeight() / 2);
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
            // Rotates by the raw difference, without the animated version's wrap to 360 for
            // differences above 180; the resulting orientation is the same.
            canvas.rotate(state.angle - element.angle,
                    child.getLeft() + child.getWidth() / 2,
                    child.getTop() + child.getHeight() / 2);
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
            // The stored alpha is applied unchanged, with no blend toward 255.
            canvas.setAlpha(state.alpha);
        }
    }
}
