package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.callback.MessageHandler;
import com.elrilia.launcherlab.common.callback.PageLifecycle;
import com.elrilia.launcherlab.common.core.PreferenceStore;
import com.elrilia.launcherlab.common.core.TaskEventBus;
import com.elrilia.launcherlab.common.core.ThemeEventBus;
import com.elrilia.launcherlab.common.core.ViewEventBus;
import com.elrilia.launcherlab.common.util.PrefWriter;

public class GuideView extends GLFrameLayout implements PageLifecycle, MessageHandler {

	private boolean guideShown = false;
	private GuideViewV2 guidePage;
	public GuideView(Context context) {
		super(context);
	}

	public GuideView(Context context, AttributeSet attries) {
		super(context, attries);
	}

	public GuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// cleanup() unregisters both of these buses.
		ViewEventBus.getInstance().register(this);
		ThemeEventBus.getInstance().register(this); 

	}

	public boolean isGuideShown() {
		return guideShown;
	}
	// Identifier of the guide page
	@Override
	public int getPageId() {
		return 23; 
	}

	@Override
	public boolean canClose() {
		return true;
	}

	@Override
	public boolean close() {
		// Undoes the TaskEventBus registration made by action 0.
		TaskEventBus.getInstance().unregister(this);
		finishWelcome();
		setVisible(false);
		return true;
	}

	private void finishWelcome() { 
		PrefWriter.write(mContext, "wellcom_page_finish", true, 0L, 0);
		removeAllViews(); 
		guidePage.cleanup();
		guidePage = null;
		// Removal from the parent waits 500 ms instead of happening at once. The parent is cast to
		// LauncherContainerView, so this view must still be a child of one when the delay runs.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((LauncherContainerView)getParent()).removeGLView(GuideView.this);
				
			}
		}, 500); 
		
	}

	@Override
	public void cleanup() { 
		ViewEventBus.getInstance().unregister(this);
		ThemeEventBus.getInstance().unregister(this);
		super.cleanup();
	}

	@Override
	public boolean handlesBack() {
		return true;
	}

	@Override
	public boolean onBack() {
		return close();
	}

	@Override
	public boolean isShowing() {
		return isVisible();
	}

	@Override
	public boolean isModal() {
		return true;
	}

	@Override
	public boolean handleMessage(int eventType, int actionType, Message msg) {
		switch (actionType) {
		case 0:
			setVisible(true);
			guideShown = true;
			PreferenceStore.getInstance(mContext).putBoolean("key_new_user_guide_basicmode", true);
			// Registered only while the guide is shown; close() undoes it.
			TaskEventBus.getInstance().register(this);
			guidePage = (GuideViewV2)GLLayoutInflater.from(getContext()).inflate(R.layout.guide_page, null);
			addView(guidePage);
			break;
		case 1:
			guideShown = false;
			close();
			break;
		}
		// Always returns false for every action; action types other than 0 and 1 do nothing.
		return false;
	}

}
