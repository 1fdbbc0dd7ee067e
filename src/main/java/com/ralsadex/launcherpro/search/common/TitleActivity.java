/*
 * Base screen that puts each subclass's content under a shared title bar with a back icon.
 * onCreate inflates a common frame, fills its view stub with the subclass layout, finds the title
 * views, then calls initViews, then initData. Only after those calls does it apply the title bar
 * color and text. Subclass hooks therefore run inside onCreate and can already find their own
 * content views.
 */
package com.ralsadex.launcherpro.search.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.launcherpro.search.ResIds;

public abstract class TitleActivity extends Activity {
	protected Activity activity;
	protected Context context;

	private LinearLayout titleLayout;
	private TextView titleText;
	private LinearLayout backLayout;
	private ImageView backIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		initLayout();
	}

	private void initLayout() {
		//1.layout init
		LayoutInflater inflater = LayoutInflater.from(context);
		View baseLayout = inflater.inflate(ResIds.LayoutRes.activity_title, null);
		activity.setContentView(baseLayout);
		// The stub must be inflated before bindTitleViews calls initViews; otherwise subclass
		// lookups of content views would return null.
		initContentStub();
		bindTitleViews();
		initTitleBar();
	}

	private void initContentStub() {
		//2.get content view by stub
		ViewStub viewStub = (ViewStub) activity.findViewById(ResIds.IdRes.viewstub_content);
		viewStub.setLayoutResource(getContentLayoutId());
		// inflate swaps the stub for the subclass layout, and a stub can be inflated only once.
		viewStub.inflate();
	}

	private void bindTitleViews() {
		titleLayout = (LinearLayout) activity.findViewById(ResIds.IdRes.title_layout);
		titleText = (TextView) activity.findViewById(ResIds.IdRes.tv_title);
		backLayout = (LinearLayout) activity.findViewById(ResIds.IdRes.title_back);
		backIcon = (ImageView) activity.findViewById(ResIds.IdRes.back_icon);
		//init content views
		initViews();
	}

	private void initTitleBar() {
		initData();
		titleLayout.setBackgroundColor(context.getResources().getColor(getTitleBarColor()));
		// Zero means no title resource, so the text from the shared layout stays.
		if (getTitleResId() != 0) {
			titleText.setText(context.getResources().getText(getTitleResId()));
		}

		// On API 21 and later, the window draws the system bar backgrounds itself.
		if(Build.VERSION.SDK_INT>=21){
			final Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}

		// The click listener is on the icon only, not on the surrounding back layout.
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	@Override
	public View findViewById(int id) {
		// onCreate sets activity to this, so after that the lookup goes to the superclass.
		return (activity == this) ? super.findViewById(id) : activity.findViewById(id);
	}

	@Override
	public void sendBroadcast(Intent intent) {
		if(activity == this) {
			super.sendBroadcast(intent);
		} else {
			activity.sendBroadcast(intent);
		}
	}

	protected int getTitleResId(){
		return 0;
	}

	protected int getTitleBarColor() {
		return ResIds.ColorRes.primary;
	}

	/**
	 * init content views
	 */
	protected abstract void initViews();

	/**
	 * init content data
	 */
	protected abstract void initData();

	/**
	 * get content layout id
	 */
	protected abstract int getContentLayoutId();



}
