/*
 * An activity that plays the opening guide pages. onCreate sizes the GuidePageView from the
 * display width, hands it the handler and wires the replay and next buttons. Pages advance through
 * MSG_AUTO_GOTONEXTSCREEN or the next button. When playNext returns false, it sets the
 * "wellcom_page_finish" flag across processes, finishes and kills its own process. Replay restarts
 * the activity with its own intent, and back is ignored.
 */
package com.elrilia.launcherlab.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.guide.element.ElementView;

/**
 * <br>功能详细描述:引导页面
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private GuidePageView mScreenScroller;

	/**
	 * Static, so they point at the buttons of the most recently created instance.
	 */
	public static ImageButton sNext;
	public static ImageButton sReplay;

	public static final int MSG_AUTO_GOTONEXTSCREEN = 0;
	public static final int DELAY_TIME_3000 = 3000;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
					case MSG_AUTO_GOTONEXTSCREEN : {
						// A false result from playNext ends the guide. The isFinishing check stops
						// a second finish when one is already under way.
						if (!mScreenScroller.playNext() && !isFinishing()) {
							CrossProcessMessageUtil.putMessage(GuideActivity.this, "wellcom_page_finish", true, 0, 0);
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
						break;
					default :
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_page_layout);
		mScreenScroller = (GuidePageView) findViewById(R.id.guidepage_scroller);
		mScreenScroller.setHandler(mHandler);
		// 设置引导页海报的高度，根据一定的宽高比例设置
		ViewGroup.LayoutParams layoutParams = mScreenScroller.getLayoutParams();
		// The height keeps a fixed ratio to the width. For example, 1080 wide at 0.5 gives 540.
		layoutParams.height = (int) (DisplayUtil.getDisplayWidth(this) * ElementView.getHWPrecent());

		sReplay = (ImageButton) findViewById(R.id.replay);
		sReplay.setOnClickListener(this);
		// Replay starts hidden.
		sReplay.setVisibility(View.INVISIBLE);

		sNext = (ImageButton) findViewById(R.id.next);
		sNext.setOnClickListener(this);

		DeviceUtil.hideSmartbar(getWindow());

		LauncherApplication.getInstance().setGuideActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
	}

	/*mark the welcome page as finished, then finish this activity and kill the process*/
	public void andAcitivity() {
		CrossProcessMessageUtil.putMessage(this, "wellcom_page_finish", true, 0, 0);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		LauncherApplication.getInstance().setGuideActivity(null);
	}

	@Override
	public void onClick(View v) {
		if (v == sReplay) {
			if (!isFinishing()) {
				Intent intent = getIntent();
				finish();
				// A zero transition makes the restart with the same intent look like a replay in
				// place.
				overridePendingTransition(0, 0);
				startActivity(intent);
			}
		} else if (v == sNext) {
			// Next is dimmed and disabled against repeat presses, and any pending auto-advance is
			// dropped so the page does not move twice.
			sNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.opening_page_next_dim));
			sNext.setEnabled(false);
			mHandler.removeMessages(MSG_AUTO_GOTONEXTSCREEN);
			if (!mScreenScroller.playNext() && !isFinishing()) {
				andAcitivity();
			}
		}
	}
}
