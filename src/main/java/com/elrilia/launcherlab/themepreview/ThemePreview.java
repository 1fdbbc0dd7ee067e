/*
 * Full-screen GL overlay that shows a theme preview when told to by messages. Message key 0
 * carries the content id in obj and the page type in arg2. It inflates ThemePreviewLayout, shows
 * the top cover, registers for key events and plays a 200 ms scale-and-fade entrance. Key 1 and
 * the back key run the reverse animation and tear everything down when it ends. The home key
 * instead opens the detail or store activity and tears down at once, with no exit animation. Back
 * and home are ignored while content is loading, but both are still consumed.
 */
package com.elrilia.launcherlab.themepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.views.GLTopCoverView;
import com.elrilia.launcherlab.llstore.activity.ThemeDetailActivity;
import com.elrilia.launcherlab.llstore.activity.ThemeStoreActivity;

public class ThemePreview extends GLFrameLayout implements IKeyEventHandler,
		IMessageReceiver {

	/**
	 * Non-null only from showPreview until teardown.
	 */
	ThemePreviewLayout layout;
	/**
	 * Decides which activity onHomePressed opens.
	 */
	private int pageType = 0;
	/**
	 * Stops a second hide from starting another exit animation; it is cleared when the animation
	 * ends.
	 */
	private boolean isAnimatingOut = false; // 是否正在执行动画

	public ThemePreview(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHasPixelOverlayed(false);

		// 注册消息分发器
		MessageManager.getInstance().registeMessageReceiver(this);
		// Padding keeps the content clear of the status bar and, when one exists, the navigation
		// bar.
		if (DisplayUtil.hasNavigationBar(mContext)) {
			setPadding(0, DisplayUtil.getStatusBarHeight(context), 0,
					DisplayUtil.getNavigationBarHeight(mContext));
		} else {
			setPadding(0, DisplayUtil.getStatusBarHeight(context), 0, 0);
		}

		setBackgroundColor(Color.BLACK);
	}

	@Override
	public boolean handleMessage(int which, int key, Message msg) {
		switch (key) {
		case 0:
			// obj must hold a Long, which the cast unboxes.
			long contentId = (Long) msg.obj;
			pageType = msg.arg2; // 0=>详情, 1=>主题分类列表
			showPreview(contentId);
			break;
		case 1:
			hide(new Runnable() {

				@Override
				public void run() {
				}
			});

			break;
		}
		// Returns false for every key.
		return false;
	}

	private void showPreview(long contentId) {
		// The cover and the key handler registration are undone at the end of hide() or in
		// onHomePressed().
		GLTopCoverView.showCover(12);
		KeyEventManager.getInstance().registeKeyEventHandler(this);
		layout = (ThemePreviewLayout) GLLayoutInflater.from(mContext)
				.inflate(R.layout.theme_preview_layout, null);
		addView(layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		layout.loadContent(contentId);
		setVisible(true);
		// The preview grows from 80% to full size around the centre while fading in, both over 200
		// ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1, 0.8f, 1,
				getWidth() / 2, getHeight() / 2);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		set.setDuration(200);
		startAnimation(set);
	}

	private void hide(final Runnable onHidden) {
		if (layout != null) {
			// Any dialog open over the layout is closed first, even when an exit animation is
			// already running.
			SimpleTextDialog dialog = layout.getDialog();
			if (dialog != null) {
				dialog.dismiss();
				layout.clearDialog(null);
			}
		}

		if (!isAnimatingOut) {
			isAnimatingOut = true;
			ScaleAnimation scAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
					getWidth() / 2, getHeight() / 2);
			AlphaAnimation alAnimation = new AlphaAnimation(1, 0);
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(scAnimation);
			set.addAnimation(alAnimation);
			set.setDuration(200);
			set.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Teardown waits for the exit animation to end: cover, key handler, layout and
					// child views are all released here.
					GLTopCoverView.hideCover();
					KeyEventManager.getInstance().unRegisteKeyEventHandler(ThemePreview.this);
					if (layout != null) {
						layout.cleanup();
						layout = null;
					}
					removeAllViews();
					setVisible(false);
					if (onHidden != null) {
						onHidden.run();
					}
					isAnimatingOut = false;
				}
			});
			startAnimation(set);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While visible, every touch is consumed so it does not reach views beneath the overlay.
		if (isVisible()) {
			return true;
		}
		return false;
	}

	@Override
	public int getModuleID() {
		return 24;
	}

	@Override
	public boolean isHandleBackPressed() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		// While content is loading the back key does nothing but is still reported as handled.
		if (layout == null || !layout.isContentLoading()) {
			hide(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
		return true;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		return false;
	}

	@Override
	public boolean onMenuKeyPressed() {
		return false;
	}

	@Override
	public boolean isHandleHomePressed() {
		return true;
	}

	@Override
	public boolean onHomePressed() {
		if (layout == null || !layout.isContentLoading()) {
			// The anonymous Runnable runs at once, on the calling thread.
			new Runnable() {

				@Override
				public void run() {
					Intent intent = null;
					// Page type 0 opens ThemeDetailActivity and 1 opens ThemeStoreActivity.
					if (pageType == 0) {
						intent = new Intent(getContext(),
								ThemeDetailActivity.class);
					} else if (pageType == 1) {
						intent = new Intent(getContext(),
								ThemeStoreActivity.class);
					}
					intent.putExtra("isreload", false);
					// A new-task flag is added before the activity is started from this context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
					((Activity) getContext()).overridePendingTransition(
							R.anim.activity_left_in,
							R.anim.activity_fade_out);
				}
			}.run();

			// This is the same teardown as at the end of hide, done immediately without the exit
			// animation.
			GLTopCoverView.hideCover();
			KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
			if (layout != null) {
				layout.cleanup();
				layout = null;
			}
			removeAllViews();
			setVisible(false);
		}
		return true;
	}
}
