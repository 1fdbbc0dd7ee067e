/*
 * Container under module id 25 that, when messaged, plays a full-size clean-tasks animation over a
 * given view and removes it on request. While an animation runs, it holds key handling through
 * KeyEventManager and claims home and menu. The animation's end callback sends a message under id
 * 25 and releases the keys.
 */
package com.elrilia.launcherlab.common.views.icon;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.views.icon.clean.CleanTasksAnimationView;

/**
 * 自定义假的图标动画容器
 *<br>功能简述:显示自定义的icon动画
 */
public class CustomFakeIconAnimationView extends GLFrameLayout implements IKeyEventHandler,
		IMessageReceiver {
	private CleanTasksAnimationView cleanTasksView;

	public CustomFakeIconAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers with MessageManager and ModuleManager as soon as it is constructed.
		MessageManager.getInstance().registeMessageReceiver(this);
		ModuleManager.getInstance().registeModule(this);
	}

	@Override
	public int getModuleID() {
		return 25;
	}

	@Override
	public boolean handleMessage(int msgId, int param, Message message) {
		// Dispatches on param, not msgId: 1 stops the animation, and 256 starts it with
		// message.obj as {GLView, Long time}, where obj[1] must be a non-null Long. Every message
		// is reported as handled.
		switch (param) {
		case 1: { // 结束清理动画
			stopCleanAnimation();
			break;
		}
		case 256: { // 显示清理动画
			Object[] obj = (Object[]) message.obj;
			if (obj != null) {
				startCleanAnimation((GLView)obj[0], (Long)obj[1]);
			}
			break;
		}
		}
		return true;
	}

	/**
	 * 开启清理效果动画
	 */
	private void startCleanAnimation(GLView view, long time) {
		// A start while a view already exists is ignored, so only one animation runs at a time.
		if (cleanTasksView == null) {
			cleanTasksView = new CleanTasksAnimationView(getContext());
			// The animation covers the whole container.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			addView(cleanTasksView, params);

			// 确保view是显示的
			setVisibility(VISIBLE);

			// 动画期间注册到KeyEventManager
			KeyEventManager.getInstance().registeKeyEventHandler(this);

			cleanTasksView.startAnimation(view, new Runnable() {
				@Override
				public void run() {
					// 动画结束的回调函数
					onCleanAnimationFinished();
				}
			}, time);
		}
	}

	/**
	 * 立刻停止清理效果的动画
	 */
	private void stopCleanAnimation() {
		// With nothing running it only hides the container. Otherwise the view is removed, cleaned
		// up and cleared, so the next start builds a fresh one.
		if (cleanTasksView != null) {
			removeView(cleanTasksView);
			cleanTasksView.cleanup();
			cleanTasksView = null;
		}
		// The container stays hidden until the next start.
		setVisibility(INVISIBLE);
	}

	/**
	 * 清理动画结束处理方法
	 */
	private void onCleanAnimationFinished() {
		// 清理完成回调
		MessageManager.getInstance().sendMessage(
				-1,
				25,
				1,
				null);
		KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
	}

	@Override
	public boolean isHandleBackPressed() {
		// Back is the only key left unclaimed.
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	/**
	 * While registered, home and menu are claimed and swallowed, so they do nothing during the
	 * animation.
	 */
	@Override
	public boolean isHandleHomePressed() {
		return true;
	}

	@Override
	public boolean onHomePressed() {
		return true;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		return true;
	}

	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}

}
