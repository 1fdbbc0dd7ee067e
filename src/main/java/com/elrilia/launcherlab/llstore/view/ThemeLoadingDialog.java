/*
 * Loading dialog that the user cannot cancel. Its layout is inflated in onCreate, which gives it
 * one text view that setProgress updates.
 */
package com.elrilia.launcherlab.llstore.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrilia.launcherlab.R;

/**
 * 主题正在下载页面窗体
 */
public class ThemeLoadingDialog extends Dialog {
	
	private TextView mProgress;
	public Context mContext = null;

	public ThemeLoadingDialog(Context context) {
		this(context, R.style.LoadingDialog);
	}

	public ThemeLoadingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// Back key and outside touches cannot close it; only a dismiss call in code does.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view =  getView();
		if (null != view) {
			setContentView(view);
		}
	}
	
	public View getView() {
		LayoutInflater mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View loadingView = mInflater.inflate(R.layout.llstore_theme_loading_layout, null);
		mProgress = (TextView)loadingView.findViewById(R.id.progress);
		return loadingView;
	}
	
	/**
	 * Calls made before the dialog is first shown are ignored, because mProgress is set only when
	 * onCreate inflates the layout.
	 */
	public void setProgress(String titleString) {
		if(null != mProgress) {
			mProgress.setText(titleString);
		}
	}
	
	public void setProgress(int resId) {
		if(null != mProgress) {
			mProgress.setText(resId);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
