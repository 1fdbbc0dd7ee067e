/*
 * Slides a menu panel up and down by fixed dimension resources and reports the settled result to a
 * GL parent that implements XScreenPanelListener; the show and dismiss flow comes from
 * XScreenPanel.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.animation.Animation;
import com.go.gl.animation.TranslateAnimation;
import com.elrilia.launcherlab.R;

public class XScreenMenuPanel extends XScreenPanel {

	public XScreenMenuPanel(Context context) {
		super(context);
	}

	public XScreenMenuPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void visible() {
		clearAnimation();
		requestLayout();
		if (getGLParent() instanceof XScreenPanelListener) {
			((XScreenPanelListener) getGLParent()).onPanelVisble(this);
		}
	}

	@Override
	protected void invisible() {
		clearAnimation();
		requestLayout();
		if (getGLParent() instanceof XScreenPanelListener) {
			((XScreenPanelListener) getGLParent()).onPanelInvisble(this);
		}
	}

	@Override
	protected Animation getExpandAnim() {
		// Negative y moves the panel up by the funcbar height, and getClosedAnim lowers it by the
		// same amount.
		return new TranslateAnimation(0, 0, 0, -getResources().getDimension(R.dimen.xscreen_menupanel_funcbar_height));
	}

	@Override
	protected Animation getClosedAnim() {
		return new TranslateAnimation(0, 0, 0, getResources().getDimension(R.dimen.xscreen_menupanel_funcbar_height));
	}

	@Override
	protected Animation getDismissAnim() {
		// XScreenPanel.dismiss clears mIsShow only after calling this, so isShow() still gives the
		// state before the dismiss. An open panel slides down the full menupanel height and a
		// closed one the scroller height.
		if (isShow()) {
			return new TranslateAnimation(0, 0, 0, getResources().getDimension(R.dimen.xscreen_menupanel_height));
		} else {
			return new TranslateAnimation(0, 0, 0, getResources().getDimension(R.dimen.xscreen_menupanel_scroller_height));
		}
	}

}
