/*
 * Process-wide singleton that ties one touch gesture to the icon currently animating. Touch
 * dispatch calls preDispatchTouchEvent and postDispatchTouchEvent around each event: a down stores
 * the listener and resets the long-click flags, and an up sends ACTION_UP to the animating
 * IconView. Effectors set the click flags and call onClickAnimationEnd and clear through this
 * instance. The static methods decide whether a tapped view should animate and start the animation
 * on its first IconView child.
 */
package com.elrilia.launcherlab.common.effectors.icon;

import android.view.MotionEvent;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.ILauncherItem;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;

/**
 * 图标点击效果控制类
 *
 */
public class IconClickEffectorHelper {
	////////////////////////////////////////////////////////////////////////////////////////////////
	// 效果动画
	////////////////////////////////////////////////////////////////////////////////////////////////
	private IconView mAnimationIconView;
	/**
	 * Set when a long click or click arrives while an animation is running, so an effector can
	 * finish with its release stage.
	 */
	private boolean mPerformLongClick;
	private boolean mPerformClick;
	private boolean mLongClickable;
	private IconClickAnimationListener mIconClickAnimationListener;
	
	private static IconClickEffectorHelper sInstance;
	public static IconClickEffectorHelper getInstance() {
		if (sInstance == null) {
			sInstance = new IconClickEffectorHelper();
		}
		return sInstance;
	}
	
	/**
	 * 图标点击动画图标开关
	 */
	private boolean mIconClickEffectorEnable = true;
	
	private IconClickEffectorHelper() {
	}
	
	/**
	 * Only ACTION_DOWN matters here; the listener stored now receives every end notification until
	 * clear runs.
	 */
	public void preDispatchTouchEvent(IconClickAnimationListener listener, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIconClickAnimationListener = listener;
			mPerformLongClick = false;
			mLongClickable = false;
			break;
		}
	}
	
	public void postDispatchTouchEvent(IconClickAnimationListener listener, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			performActionUp();
			break;
		}
	}
	
	/**
	 * Does nothing when no icon is animating. Otherwise it drops the long-click flag and sends
	 * ACTION_UP to the animating view.
	 */
	public void performActionUp() {
		if (isDuringClickAnimation()) {
			mPerformLongClick = false;
			performUpAnimation();
		}
	}
	
	/**
	 * Reports the icon view's parent, not the icon view itself. It stays silent until both an icon
	 * view and a listener are set, and again after clear.
	 */
	public void onClickAnimationEnd(int action) {
		if (mAnimationIconView != null && mIconClickAnimationListener != null) {
			GLView glView = (GLView) mAnimationIconView.getGLParent();
			mIconClickAnimationListener.onClickAnimationEnd(glView, action);
		}
	}
	
	public void clear() {
		mIconClickAnimationListener = null;
		mAnimationIconView = null;
		mLongClickable = false;
	}
	
	public final void setAnimationIconView(IconView iconView) {
		mAnimationIconView = iconView;
	}
	
	/**
	 * False when no icon view is registered.
	 */
	public final boolean isDuringClickAnimation() {
		return mAnimationIconView != null && mAnimationIconView.isDuringAnimation();
	}

	public final boolean isAnimationIconLongClickable() {
		return mLongClickable;
	}

	public final void setAnimationIconLongClickable(boolean mLongClickable) {
		this.mLongClickable = mLongClickable;
	}

	public final boolean isPerformLongClick() {
		return mPerformLongClick;
	}

	public final void setPerformLongClick(boolean mPerformLongClick) {
		this.mPerformLongClick = mPerformLongClick;
	}

	public final boolean isPerformClick() {
		return mPerformClick;
	}

	public final void setPerformClick(boolean mPerformClick) {
		this.mPerformClick = mPerformClick;
	}

	private final void performUpAnimation() {
		if (isDuringClickAnimation()) {
			if (mAnimationIconView != null) {
				mAnimationIconView.startClickAnimation(IconClickEffector.ACTION_UP);
			}
		}
	}
	
	public void setIconClickEffectorEnable(boolean enable) {
		mIconClickEffectorEnable = enable;
	}
	
	public boolean isIconClickEffectorEnable() {
		return mIconClickEffectorEnable;
	}

	/**
	 * 运行点击效果
	 * 
	 * @param child
	 * @param action
	 * @return
	 */
	public static boolean tryStartIconClickAnimation(final GLView child, int action) {
		// Returns false when the child is not a group or holds no IconView; otherwise returns that
		// view's startClickAnimation result.
		IconView iconView = getIconView(child);
		return iconView != null && iconView.startClickAnimation(action);
	}
	
	/**
	 * 获取IconView
	 * 
	 * @param view
	 * @return
	 */
	private static final IconView getIconView(GLView view) {
		IconView iconView = null;
		// Only direct children are searched, and the first IconView found wins.
		if (view != null && view instanceof GLViewGroup) {
			GLViewGroup glViewGroup = (GLViewGroup) view;
			for (int i = 0; i < glViewGroup.getChildCount(); i++) { 
				GLView glView = glViewGroup.getChildAt(i);
				if (glView instanceof IconView) {
					iconView = (IconView) glView;
					break;
				}
			}
		}
		return iconView;
	}
	
	/**
	 * 是否触发动画
	 * 
	 * @param glView
	 * @return
	 */
	public static boolean toResponseClickAnimation(GLView glView) {
		boolean result = false;
		if (getInstance().isIconClickEffectorEnable()) {
			GLViewGroup glViewGroup = null;
			// Views other than IconView, and IconViews without a parent, never animate.
			if (glView instanceof IconView) {
				glViewGroup = (GLViewGroup) glView.getGLParent();
			} 
			
			if (glViewGroup != null) {
				Object object = glViewGroup.getTag();
				// An XElement tag is unwrapped to its mLabItem before the type check.
				if (object instanceof XElement) {
					object = ((XElement) object).mLabItem;
				}
				if (object != null && object instanceof ILauncherItem) {
					ILauncherItem item = (ILauncherItem) object;
					ItemInfo itemInfo = item.getItemInfo();
					// An item with no ItemInfo still animates, and type 3 never does. Type 2
					// animates unless its action is the app drawer one, and the cast requires
					// every type 2 item to carry a FakeInfo.
					if (itemInfo != null) {
						switch (itemInfo.getItemType()) {
							case 2:
								// 打开应用抽屉的伪图标不响应点击动画
								if ("com.elrilia.launcherlab.action.fake.appdrawer".equals(((FakeInfo)itemInfo).getAction())) {
									return result;
								}
								break;
							case 3:
								return result;
							default:
								break;
						}
					}
					result = true;
				}
			}
		}
		return result;
	}
}
