/*
 * A screen list panel driven by messages: it registers as a receiver when constructed and
 * unregisters in cleanup(). After inflation it sets the list padding and, 6000 ms later on the UI
 * thread, fills the list from the view group that setViewSorces has supplied by then. Message type
 * 0 shows the panel, 1 hides it, and 7 and 8 scroll the list left and right.
 */
package com.elrilia.launcherlab.preview;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.adding.ScreensContentView;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;

public class ScreenPreview extends GLFrameLayout implements IMessageReceiver {

	private ScreensContentView mLayout;
	private GLViewGroup mViewSources;

	public ScreenPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		MessageManager.getInstance().registeMessageReceiver(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLayout = (ScreensContentView) findViewById(R.id.screen_list);
		
		mLayout.setScreenPadding(getResources().getDimensionPixelSize(R.dimen.screen_preview_padding));
		// The delayed task reads mViewSources when it runs, so setViewSorces must be called within
		// the 6000 ms; if the field is still null, null is passed to initViews.
		TaskManager.execTaskOnUIThreadDelay(new Runnable(){
			@Override
			public void run() {
				mLayout.initViews(mViewSources);
			}
		}, 6000);
	}

	public void setViewSorces(GLViewGroup viewSources) {
		mViewSources = viewSources;
	}

	private void show() {
		this.setVisibility(View.VISIBLE);
	}

	private void hide() {
		this.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getModuleID() {
		return 9;
	}

	@Override
	public boolean handleMessage(int sender, int type, Message msg) {
		switch (type) {
			case 0:
				show();
				break;
			case 1:
				hide();
				break;
			case 7:
				mLayout.scrollLeft();
				break;
			case 8:
				mLayout.scrollRight();;
				break;
			default:
				break;
		}
		// Returns false for every message type, including the ones it acts on.
		return false;
	}
	@Override
	public void cleanup() {
		MessageManager.getInstance().unRegisteMessageReceiver(this);
		super.cleanup();
	}
}
