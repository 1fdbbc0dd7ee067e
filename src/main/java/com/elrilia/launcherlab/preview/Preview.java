/*
 * A full-screen preview layer for the workspace screens, with two modes. show and
 * showXScreenPreview inflate three child layouts, add them, and animate the screen thumbnails from
 * a full-size MoreStyle layout into MediumStyle (general mode) or SmallStyle (x-screen mode). hide
 * and hideFromHome run the reverse animation, send messages, then remove the children.
 * mIsAnimation is shared by every transition as a lock: each one sets it and its completion
 * runnable clears it, so calls made during an animation are ignored and all touches are swallowed.
 * Vertical swipes switch modes, and back, home and menu keys arrive through KeyEventManager only
 * while registered.
 */
package com.elrilia.launcherlab.preview;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.gesture.MultiTouchDetector;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.gesture.PointInfo;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.preview.style.MediumStyle;
import com.elrilia.launcherlab.preview.style.MoreStyle;
import com.elrilia.launcherlab.preview.style.SmallStyle;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.Workspace;

/**
 * 
 * 预览主界面，包含两层的预览布局，以及与其他界面的交互，显示或者隐藏等等
 * 
 */
public class Preview extends GLFrameLayout implements IMessageReceiver, IKeyEventHandler, OnMultiTouchGestureListener {
	/**
	 * Values of mPrevewMode, which getScreenModle returns; showXScreenPreview and
	 * enterXScreenPreview set XSCREEN_MODE, and the hide cleanups and enterGeneralPreview reset
	 * it.
	 */
	public static final int GENERAL_MODE = 0;
	public static final int XSCREEN_MODE = 1;
	private int mPrevewMode = GENERAL_MODE;

	private PreviewScreenLayout mSmallScreenPreview;
	private PreviewXScreenLayout mXScreenLayout;
	private PreviewControlTabLayout mPreviewControlTabLayout;
	private GLViewGroup mViewSources;
	/**
	 * True from the start of a transition until its completion runnable runs; every public entry
	 * point checks it first and dispatchTouchEvent drops input while it is set.
	 */
	private boolean mIsAnimation;
	private DragController mDragController;
	private MultiTouchDetector mMultiTouchDetector;
	/**
	 * Set once onSwipe acts on a vertical swipe, so onTouchEvent swallows the rest of that
	 * gesture; cleared on ACTION_DOWN and at the end of onTouchEvent.
	 */
	private boolean mMultiTouchOccured = false;
	/**
	 * Set when a second pointer goes down during interception and cleared together with
	 * mMultiTouchOccured.
	 */
	private boolean mMultiTouchOpen = false;
	/**
	 * One-shot work queued by showXScreenPreview and run by the next onLayout, after the newly
	 * added children have been laid out.
	 */
	private Runnable mAnimationRunnable = null;

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registration with the message and module managers happens once, here; handleMessage and
		// getModuleID serve those registrations.
		MessageManager.getInstance().registeMessageReceiver(this);
		// 通过这个类做手势判断
		mMultiTouchDetector = new MultiTouchDetector(context, this);
		ModuleManager.getInstance().registeModule(this);
	}

	@Override
	public int getModuleID() {
		return 12;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The gesture detector sees each event first; when it reports the event as consumed, the
		// preview intercepts it and children stop receiving the gesture.
		if (mMultiTouchDetector.onTouchEvent(ev)) {
			return true;
		}

		int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			break;
		// A new gesture starts with both multi-touch flags cleared.
		case MotionEvent.ACTION_DOWN:
			mMultiTouchOccured = false;
			mMultiTouchOpen = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (ev.getPointerCount() > 1) {
				mMultiTouchOpen = true;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a transition runs, every touch is consumed here and never reaches children or
		// onTouchEvent.
		if (mIsAnimation) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMultiTouchDetector.onTouchEvent(event)) {
			return true;
		}

		// After a handled swipe, remaining events of the gesture are consumed without further
		// processing.
		if (mMultiTouchOccured) {
			return true;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMultiTouchOccured = false;
			mMultiTouchOpen = false;
			break;
		}
		// Both flags are cleared for every event that gets this far, not only UP and CANCEL, and
		// true is returned so no touch passes through the preview.
		mMultiTouchOccured = false;
		mMultiTouchOpen = false;
		return true;// it will consume all touch event
	}

	@Override
	public boolean handleMessage(final int module, final int messageId, final Message msg) {
		// Message 0 opens x-screen mode at ids 1 and 0 with workspace tips suppressed, 34 opens it
		// at msg.arg1 and msg.arg2, 1 hides, 25 hides as for the home key; false is returned in
		// every case.
		switch (messageId) {
		case 0: {
			Workspace.sNoShowTips = true;
			showXScreenPreview(1, 0);
			break;
		}
		case 1: {
			hide();
			break;
		}
		case 34: {
			showXScreenPreview(msg.arg1, msg.arg2);
			break;
		}
		case 25:
			hideFromHome();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Cleared after one run so later layout passes do not repeat it.
		if (mAnimationRunnable != null) {
			mAnimationRunnable.run();
			mAnimationRunnable = null;
		}
	}

	/**
	 * Builds fresh child views on each call and reads mViewSources, mDragController and its own
	 * size, so setViewSorces and setDragController must have been called and the view laid out
	 * first.
	 */
	public void show() {
		if (!mIsAnimation) {
			mIsAnimation = true;
			// 预览会获得key事件
			KeyEventManager.getInstance().registeKeyEventHandler(this);

			GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
			// 块状预览从xml布局加载
			mSmallScreenPreview = (PreviewScreenLayout) glInflater.inflate(R.layout.preview_screen_layout, null);
			// 背景从xml布局加载
			mXScreenLayout = (PreviewXScreenLayout) glInflater.inflate(R.layout.preview_xscreen_layout, null);
			// Both children fill the parent; the x-screen layout is added first, so it sits below
			// the thumbnail layout.
			addView(mXScreenLayout, -1, -1);
			mXScreenLayout.setPreviewScreenLayout(mSmallScreenPreview);
			// 控制按钮从xml布局加载
			mPreviewControlTabLayout = (PreviewControlTabLayout) glInflater.inflate(R.layout.preview_control_tab_layout, null);
			mPreviewControlTabLayout.initLayout(getWidth(), getHeight() - mSmallScreenPreview.getPaddingTop());
			addView(mSmallScreenPreview, -1, -1);
			mXScreenLayout.setTabLayout(mPreviewControlTabLayout);
			mSmallScreenPreview.setViewSources(mViewSources);
			// The full-size MoreStyle is applied instantly as the starting layout, and the
			// animation below moves from it to the medium cards.
			MoreStyle layoutStyle = new MoreStyle();
			layoutStyle.init(new int[] { getWidth(), getHeight() }, 0);
			mSmallScreenPreview.setLayoutStyle(layoutStyle);
			setVisibility(View.VISIBLE);

			// 卡片模板的初始化
			final MediumStyle mediumStyle = new MediumStyle();
			// The card area is the full width by height minus top padding minus a thirteenth of
			// the height; with height 1300 and padding 100 that gives 1300 - 100 - 100 = 1100.
			mediumStyle.init(new int[] { getWidth(), getHeight() - mSmallScreenPreview.getPaddingTop() - getHeight() / 13 },
					mViewSources.getWidth(), mViewSources.getHeight() - mSmallScreenPreview.getPaddingTop(),
					mSmallScreenPreview.getPaddingTop());
			final Runnable comRunnable = new Runnable() {
				@Override
				public void run() {
					mIsAnimation = false;
				}
			};

			mSmallScreenPreview.animationToLayoutStyle(mediumStyle, 0, 255, 0, 255, comRunnable);
			mPreviewControlTabLayout.show();
			// Drag hooks are attached at once here, whereas showXScreenPreview defers them to
			// mAnimationRunnable.
			mDragController.addDragListener(mSmallScreenPreview);
			mDragController.addDropTarget(mSmallScreenPreview);
			mSmallScreenPreview.setDragController(mDragController);
		}
	}

	/**
	 * Same setup as show, but in x-screen mode with the smaller cards, and the x-screen panel is
	 * positioned at the given package and screen once layout has run.
	 */
	public void showXScreenPreview(final int xPkgId, final int xPkgScreenId) {
		if (!mIsAnimation) {
			mPrevewMode = XSCREEN_MODE;
			mIsAnimation = true;
			// 预览会获得key事件
			KeyEventManager.getInstance().registeKeyEventHandler(this);

			GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
			// 块状预览从xml布局加载
			mSmallScreenPreview = (PreviewScreenLayout) glInflater.inflate(R.layout.preview_screen_layout, null);
			// 背景从xml布局加载
			mXScreenLayout = (PreviewXScreenLayout) glInflater.inflate(R.layout.preview_xscreen_layout, null);
			addView(mXScreenLayout, -1, -1);
			// 控制按钮从xml布局加载
			mPreviewControlTabLayout = (PreviewControlTabLayout) glInflater.inflate(R.layout.preview_control_tab_layout, null);
			mPreviewControlTabLayout.initLayout(getWidth(), getHeight() - mSmallScreenPreview.getPaddingTop());
			mXScreenLayout.setPreviewScreenLayout(mSmallScreenPreview);
			addView(mSmallScreenPreview, -1, -1);
			mXScreenLayout.setTabLayout(mPreviewControlTabLayout);
			mSmallScreenPreview.setViewSources(mViewSources);
			MoreStyle layoutStyle = new MoreStyle();
			layoutStyle.init(new int[] { getWidth(), getHeight() }, 0);
			mSmallScreenPreview.setLayoutStyle(layoutStyle);
			setVisibility(View.VISIBLE);

			// 小卡片模板初始化
			final SmallStyle smallStyle = new SmallStyle();
			// Small cards get four ninths of the height below the padding; with height 1300 and
			// padding 100, (1300 - 100) * 4 / 9 = 533 in integer division.
			smallStyle.init(
					new int[] { getWidth(), (getHeight() - mSmallScreenPreview.getPaddingTop()) * 4 / 9 },
					mViewSources.getWidth(), mViewSources.getHeight() - mSmallScreenPreview.getPaddingTop(),
					mSmallScreenPreview.getPaddingTop());
			final Runnable comRunnable = new Runnable() {
				@Override
				public void run() {
					mIsAnimation = false;
				}
			};
			mSmallScreenPreview.animationToLayoutStyle(smallStyle, 0, 255, 0, 255, comRunnable);
			mAnimationRunnable = new Runnable() {
				@Override
				public void run() {
					mPreviewControlTabLayout.showScanThemeTips();
					mXScreenLayout.show();
					mXScreenLayout.locationToScreen(xPkgId, xPkgScreenId);
					mDragController.addDragListener(mSmallScreenPreview);
					mDragController.addDropTarget(mSmallScreenPreview);
					mSmallScreenPreview.setDragController(mDragController);
				}
			};
		}
	}

	/**
	 * Reverses show: the thumbnails animate back to full size, and only after the completion
	 * message and a 2 ms post are the children removed and mIsAnimation cleared.
	 */
	public void hide() {
		if (!mIsAnimation) {
			mIsAnimation = true;
			// 取消预览的key事件监听
			KeyEventManager.getInstance().unRegisteKeyEventHandler(this);

			MessageManager.getInstance().sendMessage(-1, 3, 0, null);
			MoreStyle layoutStyle = new MoreStyle();
			layoutStyle.init(new int[] { getWidth(), getHeight() }, 0);
			Runnable comRunnable = new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putBoolean("with_animation", false);
					msg.setData(bundle);
					MessageManager.getInstance().sendMessage(-1, 1, 0, msg);
					// mIsAnimation stays true until this delayed cleanup, so no new transition can
					// start between the animation ending and the views being removed.
					Preview.this.postDelayed(new Runnable() {
						@Override
						public void run() {
							Preview.this.removeView(mSmallScreenPreview);
							Preview.this.removeView(mXScreenLayout);
							mPrevewMode = GENERAL_MODE;
							setVisibility(View.INVISIBLE);
							mIsAnimation = false;
							mDragController.removeDragListener(mSmallScreenPreview);
							mDragController.removeDropTarget(mSmallScreenPreview);
							mSmallScreenPreview.setDragController(null);
						}
					}, 2);

				}
			};

			mSmallScreenPreview.animationToLayoutStyle(layoutStyle, 255, 0, 255, 0, comRunnable);
			// Drag hooks are detached as soon as the exit animation starts, so the preview stops
			// taking drag events while it animates out.
			mDragController.removeDragListener(mSmallScreenPreview);
			mDragController.removeDropTarget(mSmallScreenPreview);
			mSmallScreenPreview.setDragController(null);
			mPreviewControlTabLayout.hide();
		}
	}

	/**
	 * Sets the lock immediately but waits 200 ms before unregistering keys and starting the exit
	 * animation; in that gap the tab layout and, if visible, the x-screen panel fade out.
	 */
	public void hideFromHome() {
		if (!mIsAnimation) {
			mIsAnimation = true;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// 取消预览的key事件监听
					KeyEventManager.getInstance().unRegisteKeyEventHandler(Preview.this);
					MessageManager.getInstance().sendMessage(-1, 3, 0, null);
					MoreStyle layoutStyle = new MoreStyle();
					layoutStyle.init(new int[] { getWidth(), getHeight() }, 0);
					Runnable comRunnable = new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putBoolean("with_animation", false);
							msg.setData(bundle);
							MessageManager.getInstance().sendMessage(-1, 1, 0, msg);
							Preview.this.postDelayed(new Runnable() {
								@Override
								public void run() {
									Preview.this.removeView(mSmallScreenPreview);
									Preview.this.removeView(mXScreenLayout);
									setVisibility(View.INVISIBLE);
									mPrevewMode = GENERAL_MODE;
									mIsAnimation = false;
									mDragController.removeDragListener(mSmallScreenPreview);
									mDragController.removeDropTarget(mSmallScreenPreview);
									mSmallScreenPreview.setDragController(null);
								}
							}, 2);
						}
					};

					mSmallScreenPreview.animationToLayoutStyle(layoutStyle, 255, 0, 255, 0, comRunnable);
					mDragController.removeDragListener(mSmallScreenPreview);
					mDragController.removeDropTarget(mSmallScreenPreview);
					mSmallScreenPreview.setDragController(null);
				}
			}, 200);
			// A visible x-screen panel and the tabs fade out with alpha; otherwise only the tab
			// layout uses its plain hide.
			if (mXScreenLayout.getVisibility() == View.VISIBLE) {
				mPreviewControlTabLayout.hideWithAlpha();
				mXScreenLayout.hideWithAlpha();
			} else {
				mPreviewControlTabLayout.hide();
			}
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
	}

	@Override
	public boolean isHandleBackPressed() {
		return true;
	}

	/**
	 * The x-screen panel gets the key first; if it declines, x-screen mode drops back to general
	 * mode and general mode closes the preview. The key is always reported as handled.
	 */
	@Override
	public boolean onBackPressed() {
		// 返回事件，如果不是XSCREEN界面则退出PREVIEW
		if (!mXScreenLayout.onKeyBack()) {
			if (mPrevewMode == XSCREEN_MODE) {
				enterGeneralPreview();
				new OtherOperStatisticsItem("sp_back_quit_pre", "1").uploadStaticData();
			} else {
				// mViewSources must be a Workspace here, or this cast throws; its screen count is
				// synced to its child count before hiding.
				Workspace workspace = (Workspace) mViewSources;
				workspace.setScreenCount(mViewSources.getChildCount());
				hide();
				new OtherOperStatisticsItem("sp_back_quit_suku", "1").uploadStaticData();
			}
		}
		return true;
	}

	@Override
	public boolean isHandleHomePressed() {
		return true;
	}

	@Override
	public boolean onHomePressed() {
		Workspace workspace = (Workspace) mViewSources;
		workspace.setScreenCount(mViewSources.getChildCount());
		hideFromHome();
		return true;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		// The menu key is claimed only while the preview is visible, and onMenuKeyPressed then
		// consumes it.
		return isVisible();
	}

	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}

	/**
	 * Must be set before show, since both show paths and the mode switches read this group's size.
	 */
	public void setViewSorces(GLViewGroup viewSources) {
		mViewSources = viewSources;
	}

	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	/**
	 * Only mostly vertical swipes beyond the touch slop count, and the switch needs more than a
	 * fiftieth of the height: with height 1000, slop 16 and dx 5, dy 30 enters general mode, dy
	 * -30 enters x-screen mode, and dy 18 is not handled.
	 */
	@Override
	public boolean onSwipe(PointInfo p, float dx, float dy) {
		boolean handled = false;
		if (!mMultiTouchOccured) {
			int touchSlop = getTouchSlop();
			if (Math.abs(dy) <= Math.abs(dx) || Math.abs(dy) < touchSlop) {
				// continue
			} else if (dy > getHeight() / 50) {
				if (mPrevewMode != GENERAL_MODE) {
					enterGeneralPreview();
					mXScreenLayout.cancelLongPress();
				}
				mMultiTouchOccured = true;
				handled = true;
				new OtherOperStatisticsItem("sp_scr_under_suku", "1").uploadStaticData();
			} else if (dy < -getHeight() / 50) {
				enterXScreenPreview();
				mMultiTouchOccured = true;
				handled = true;
				new OtherOperStatisticsItem("sp_draw_xscr_suku", "1").uploadStaticData();
			}
		}
		return handled;
	}

	/**
	 * Also refused while the scan-theme tips view is showing; the card layout animates to the
	 * small style while the tabs and x-screen panel are shown.
	 */
	public void enterXScreenPreview() {
		if (!mIsAnimation && mPrevewMode != XSCREEN_MODE
				&& mPreviewControlTabLayout.getmScanThemeTipsView().getVisibility() != View.VISIBLE) {
			mIsAnimation = true;
			mPrevewMode = XSCREEN_MODE;
			final SmallStyle smallStyle = new SmallStyle();
			smallStyle.init(
					new int[] { getWidth(), (getHeight() - mSmallScreenPreview.getPaddingTop()) * 4 / 9 },
					mViewSources.getWidth(), mViewSources.getHeight() - mSmallScreenPreview.getPaddingTop(),
					mSmallScreenPreview.getPaddingTop());
			Runnable comRunnable = new Runnable() {
				@Override
				public void run() {
					mIsAnimation = false;
				}
			};
			mSmallScreenPreview.animationToLayoutStyle(smallStyle, 255, 255, 255, 255, comRunnable);
			mPreviewControlTabLayout.showScanThemeTips();
			mXScreenLayout.show();
		}
	}

	/**
	 * Refused while the swipe-up tips view is showing; restores the medium cards and hides the
	 * x-screen panel.
	 */
	public void enterGeneralPreview() {
		if (!mIsAnimation && mPreviewControlTabLayout.getmSwipUpTipsView().getVisibility() != View.VISIBLE) {
			mIsAnimation = true;
			mPrevewMode = GENERAL_MODE;
			MediumStyle mediumStyle = new MediumStyle();
			mediumStyle.init(new int[] { getWidth(), getHeight() - mSmallScreenPreview.getPaddingTop() - getHeight() / 13 },
					mViewSources.getWidth(), mViewSources.getHeight() - mSmallScreenPreview.getPaddingTop(),
					mSmallScreenPreview.getPaddingTop());
			Runnable comRunnable = new Runnable() {
				@Override
				public void run() {
					mIsAnimation = false;
				}
			};

			mSmallScreenPreview.animationToLayoutStyle(mediumStyle, 255, 255, 255, 255, comRunnable);
			mPreviewControlTabLayout.showSwipUpTips();
			mXScreenLayout.hide();
		}
	}

	/**
	 * Two-finger swipes, scaling and double taps are left unhandled by the preview.
	 */
	@Override
	public boolean onTwoFingerSwipe(PointInfo p, float dx, float dy, int direction) {
		return false;
	}

	@Override
	public boolean onScale(PointInfo p, float scale, float scaleX, float scaleY, float dx, float dy, float angle, float angleSum) {
		return false;
	}

	@Override
	public boolean onDoubleTap(PointInfo p) {
		return false;
	}

	/**
	 * Returns GENERAL_MODE or XSCREEN_MODE.
	 */
	public int getScreenModle() {
		return mPrevewMode;
	}
}
