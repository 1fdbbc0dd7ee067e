/*
 * Shows the welcome guide as a full-screen layer when a message arrives and tears it down on Home
 * or Back. Action 0 makes it visible, inflates the guide page and registers for key events. Action
 * 1 or a Home/Back press unregisters key handling, records the finish preference, drops the page
 * and, after 500 ms, removes this view from its parent.
 */
package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.core.PreferenceStore;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.util.PrefWriter;

public class GuideView extends GLFrameLayout implements IKeyEventHandler, IMessageReceiver {

	/**
	 * Set true by action 0 and false by action 1; onHomePressed leaves it unchanged.
	 */
	private boolean guideShown = false;
	/**
	 * Null until action 0 inflates it, and null again after finishWelcome cleans it up.
	 */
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
		// cleanup() unregisters both of these.
		MessageManager.getInstance().registeMessageReceiver(this);
		ModuleManager.getInstance().registeModule(this); 

	}

	public boolean isGuideShown() {
		return guideShown;
	}
	// Identifier of the guide page
	@Override
	public int getModuleID() {
		return 23; 
	}

	@Override
	public boolean isHandleHomePressed() {
		return true;
	}

	@Override
	public boolean onHomePressed() {
		// Undoes the KeyEventManager registration made by action 0.
		KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
		finishWelcome();
		setVisible(false);
		return true;
	}

	private void finishWelcome() { 
		PrefWriter.write(mContext, "wellcom_page_finish", true, 0L, 0);
		// Clearing the page reference means a second call skips the page cleanup.
		removeAllViews(); 
		if (guidePage != null) {
			guidePage.cleanup();
			guidePage = null;
		}
		// The parent must still be a LauncherContainerView when this runs after 500 ms, or the
		// cast throws.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((LauncherContainerView)getParent()).removeGLView(GuideView.this);
				
			}
		}, 500); 
		
	}

	@Override
	public void cleanup() { 
		MessageManager.getInstance().unRegisteMessageReceiver(this);
		ModuleManager.getInstance().unRegisteModule(this);
		KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
		super.cleanup();
	}

	@Override
	public boolean isHandleBackPressed() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		// Back ends the guide exactly as Home does.
		return onHomePressed();
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		// Menu is claimed only while visible, and onMenuKeyPressed then swallows it.
		return isVisible();
	}

	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}

	@Override
	public boolean handleMessage(int eventType, int actionType, Message msg) {
		// Only actionType decides the behavior; eventType is ignored, and other actions do
		// nothing.
		switch (actionType) {
		case 0:
			setVisible(true);
			guideShown = true;
			PreferenceStore.getInstance(mContext).putBoolean("key_new_user_guide_basicmode", true);
			// Registered only while the guide is shown; onHomePressed() undoes it.
			KeyEventManager.getInstance().registeKeyEventHandler(this);
			guidePage = (GuideViewV2)GLLayoutInflater.from(getContext()).inflate(R.layout.guide_page, null);
			addView(guidePage);
			break;
		case 1:
			guideShown = false;
			// Takes the same teardown path as a Home key press.
			onHomePressed();
			break;
		}
		// Every action reports the message as not consumed.
		return false;
	}

}
