package com.elrilia.launcherlab.common.guide;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.listener.ResetAction;

import java.util.LinkedList;

/**
 * Plays a guide's steps one after another on the main thread. A step queues itself on the manager
 * when it is made; {@link #start()} plays the queue, and when the last step is over, or
 * {@link #stop()} has cut the run short, the reset action, if one is set, runs once.
 */
public class GuideManager {

	/** The guide view's module id: the steps' messages go there. */
	public static final int GUIDE_MODULE = 21;
	/** Shows the panel: arg1 and arg2 the title and detail string ids, obj whether replay and exit show. */
	public static final int SHOW_PANEL = 0;
	public static final int HIDE_PANEL = 1;
	/** Plays the hand: what the type (1 double tap, 2 swipe up, 3 long press, 4 tap at arg1, arg2). */
	public static final int PLAY_HAND = -1426124223;
	public static final int EXPAND_TIPS = -1426124222;
	public static final int COLLAPSE_TIPS = -1426124221;

	private final LinkedList<Step> mSteps = new LinkedList<Step>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ResetAction mResetAction;
	private boolean mRunning;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			Step step = mSteps.poll();
			if (step != null) {
				step.play();
			} else {
				finish();
			}
		}
	};

	public boolean isRunning() {
		return mRunning;
	}

	/** The action run at the end of the next run; it runs once. */
	public void setResetAction(ResetAction action) {
		mResetAction = action;
	}

	/** Plays the queued steps from the next turn of the main looper; a running guide goes on as it is. */
	public void start() {
		if (!mRunning) {
			mRunning = true;
			mHandler.post(mNext);
		}
	}

	/** Drops the steps still to come, takes the panel away and ends the run. */
	public void stop() {
		mHandler.removeCallbacksAndMessages(null);
		mSteps.clear();
		send(HIDE_PANEL, 0, 0, 0, null);
		finish();
	}

	private void finish() {
		mRunning = false;
		ResetAction action = mResetAction;
		mResetAction = null;
		if (action != null) {
			action.run();
		}
	}

	static void send(int code, int what, int arg1, int arg2, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		MessageManager.getInstance().sendMessage(GUIDE_MODULE, GUIDE_MODULE, code, msg);
	}

	/**
	 * One step of a guide: it queues itself on its manager when it is made, and when its turn comes
	 * it schedules its messages to the guide view, each some time after the step began.
	 */
	public abstract static class Step {

		private final GuideManager mManager;

		protected Step(GuideManager manager) {
			mManager = manager;
			manager.mSteps.add(this);
		}

		/** Schedules the step's messages with {@link #at} and its end with {@link #endAt}. */
		protected abstract void play();

		/** Sends code to the guide view delay ms after the step began. */
		protected void at(long delay, final int code, final int what, final int arg1, final int arg2,
				final Object obj) {
			mManager.mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					send(code, what, arg1, arg2, obj);
				}
			}, delay);
		}

		/** The next step begins delay ms after this one began. */
		protected void endAt(long delay) {
			mManager.mHandler.postDelayed(mManager.mNext, delay);
		}
	}
}
