/*
 * Draws one of three square icons centred in a GL view. While mCanUse holds, it draws the on or
 * off icon according to mState; otherwise it draws the unusable icon. Icon bounds are recomputed
 * whenever the view's size or any icon changes. cleanup clears the icons and unregisters an
 * ISwitcherActioner held as the view's tag.
 */
package com.elrilia.launcherlab.controlcenter;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.action.ISwitcherActioner;

public class CheckBoxButton extends GLView {
	protected GLDrawable mIconOn;
	protected GLDrawable mIconOff;
	protected GLDrawable mUnUseIcon;
	protected boolean mCanUse = true;
	protected boolean mState = false;

	public CheckBoxButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
		// When mCanUse is false the on/off state is ignored and only mUnUseIcon is drawn; an icon
		// left null just draws nothing.
		if (mCanUse) {
			if (mState) {
				if (mIconOn != null) {
					mIconOn.draw(canvas);
				}
			} else {
				if (mIconOff != null) {
					mIconOff.draw(canvas);
				}
			}
		} else {
			if (mUnUseIcon != null) {
				mUnUseIcon.draw(canvas);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setIconBounds();
	}

	public void setmIcon(GLDrawable iconOff, GLDrawable iconOn) {
		mIconOn = iconOn;
		mIconOff = iconOff;
		setIconBounds();
	}
	
	public void setUnUseIcon(GLDrawable icon) {
		mUnUseIcon = icon;
		setIconBounds();
	}

	protected void setIconBounds() {
		if (mIconOff != null) {
			setIconBounds(mIconOff);
		}

		if (mIconOn != null) {
			setIconBounds(mIconOn);
		}
		
		if (mUnUseIcon != null) {
			setIconBounds(mUnUseIcon);
		}

		invalidate();
	}

	private void setIconBounds(GLDrawable icon) {
		int iconW = 0;
		// The side is the smaller of the padded width and height, then centred in the full view.
		// For example, 100x80 with padding 10 gives side min(80,60)=60 at left 20, top 10.
		iconW = Math.min(getWidth() - this.getPaddingLeft()
				- this.getPaddingRight(), getHeight() - this.getPaddingTop()
				- this.getPaddingBottom());
		int iconL = (getWidth() - iconW) / 2;
		int iconT = (getHeight() - iconW) / 2;
		icon.setBounds(iconL, iconT, iconL + iconW, iconT + iconW);
	}

	public void updateState(boolean state) {
		mState = state;
		invalidate();
	}

	public void setCanUse(boolean canUse) {
		mCanUse = canUse;
	}

	public boolean getCanUse() {
		return mCanUse;
	}

	public boolean getState() {
		return mState;
	}

	@Override
	public void cleanup() {
		if (mIconOff != null) {
			mIconOff.clear();
			mIconOff = null;
		}

		if (mIconOn != null) {
			mIconOn.clear();
			mIconOn = null;
		}

		if (mUnUseIcon != null) {
			mUnUseIcon.clear();
			mUnUseIcon = null;
		}
		// Only a tag that is an ISwitcherActioner has its receiver unregistered and is cleared;
		// any other tag is left in place.
		Object tag = getTag();
		if (tag != null) {
			if (tag instanceof ISwitcherActioner) {
				((ISwitcherActioner) tag).unregisterReceiver();
				setTag(null);
			}
		}
		super.cleanup();
	}

}
