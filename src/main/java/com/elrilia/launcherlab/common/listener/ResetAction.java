package com.elrilia.launcherlab.common.listener;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.guide.GuideManager;

/**
 * Run by a GuideManager when a guide's run ends: the guide's panel goes, and on exit the guide
 * view leaves the desktop's top cover.
 */
public class ResetAction implements Runnable {

	private final boolean mExit;

	public ResetAction() {
		this(false);
	}

	public ResetAction(boolean exit) {
		mExit = exit;
	}

	@Override
	public void run() {
		if (mExit) {
			LauncherApplication.getInstance().getLauncher().getGLTopCoverView().attachGuideView(null);
		} else {
			MessageManager.getInstance().sendMessage(GuideManager.GUIDE_MODULE, GuideManager.GUIDE_MODULE,
					GuideManager.HIDE_PANEL, null);
		}
	}
}
