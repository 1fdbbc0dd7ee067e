/*
 * Base class for settings dialogs that share one frame: a title, a content area and an OK/cancel
 * button bar. The constructor reads four subclass hooks once to choose the title, button
 * visibility and the layout inflated into the content area. Callers can later swap content,
 * retitle, relabel or hide buttons through chained setters. Button clicks go to a single
 * OnButtonsClickListener, and the bar is hidden whenever both buttons are gone.
 */
package com.elrilia.launcherlab.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrilia.launcherlab.R;

/**
 * @Description: 设置界面弹出对话框的统一主题父类
 */
public abstract class AbstractPreferenceDialog extends Dialog implements
		View.OnClickListener {

	/** 对话框标题 */
	private TextView mDialogTitle;

	/** 对话框内容 */
	private FrameLayout mDialogContent;

	/** 对话框ok按钮 */
	private Button mOk;

	/** 对话框取消按钮 */
	private Button mCancle;

	/** 对话框按钮点击事件监听器 */
	private OnButtonsClickListener mOnButtonsClickListener;

	/**
	 * 话框按钮点击事件监听器
	 */
	public interface OnButtonsClickListener {
		/** ok按钮被点击 */
		public void onOkButtonClick();

		/** 取消按钮被点击 */
		public void onCancleButtonClick();
	}

	/**
	 * @param context
	 *            上下文
	 * @param theme
	 *            对话框主题
	 */
	public AbstractPreferenceDialog(Context context, int theme) {
		super(context, theme);
		// The hooks are called from this constructor before any subclass field initialisers run,
		// so overrides must return values that do not depend on the subclass's own fields.
		final int layout = getContentLayout();
		setContentView(R.layout.pref_setting_dialog);
		mDialogTitle = (TextView) findViewById(R.id.dialog_title);
		final int title = getTitle();
		// A title of 0 or less leaves whatever text the frame layout gives the title view.
		if (title > 0) {
			mDialogTitle.setText(title);
		}
		mCancle = (Button) findViewById(R.id.cancel);
		mCancle.setOnClickListener(this);
		final boolean cancleButtonVisible = getCancleButtonVisible();
		mCancle.setVisibility(cancleButtonVisible ? View.VISIBLE : View.GONE);

		mOk = (Button) findViewById(R.id.ok);
		mOk.setOnClickListener(this);
		final boolean okButtonVisible = getOkButtonVisible();
		mOk.setVisibility(okButtonVisible ? View.VISIBLE : View.GONE);

		// When neither button shows, the whole bar is collapsed so no empty strip remains;
		// makeSureDialogButtonsVisible applies the same rule later.
		if (!cancleButtonVisible && !okButtonVisible) {
			findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
		} else {
			findViewById(R.id.dialog_buttons).setVisibility(View.VISIBLE);
		}

		mDialogContent = (FrameLayout) findViewById(R.id.dialog_content);
		// The layout is inflated straight into the FrameLayout. A value of 0 or less leaves the
		// area empty for the caller to fill through setDialogContent or getContentView.
		if (layout > 0) {
			getLayoutInflater().inflate(layout, mDialogContent);
		}
	}

	/**
	 * @param context
	 *            上下文
	 */
	public AbstractPreferenceDialog(Context context) {
		this(context, R.style.LLDialogTheme);
	}

	/**
	 * 获取对话框标题文本
	 * 
	 * @return <=0表示不显示对话框标题
	 */
	protected abstract int getTitle();

	/**
	 * 获取对话框取消按钮可见性
	 * 
	 * @return
	 */
	protected abstract boolean getCancleButtonVisible();

	/**
	 * 获取对话框ok按钮可见性
	 * 
	 * @return
	 */
	protected abstract boolean getOkButtonVisible();

	/**
	 * 获取内容视图ID
	 * 
	 * @return
	 */
	protected abstract int getContentLayout();

	/**
	 * 设置内容视图
	 * 
	 * @param layout
	 *            内容布局ID
	 * @return
	 */
	public AbstractPreferenceDialog setDialogContent(int layout) {
		// Existing children are removed first, so the new layout replaces the old one rather than
		// stacking on it. An id of 0 or less changes nothing.
		if (layout > 0) {
			if (mDialogContent.getChildCount() > 0) {
				mDialogContent.removeAllViews();
			}
			getLayoutInflater().inflate(layout, mDialogContent);
		}
		return this;
	}

	/**
	 * 获取内容视图
	 * 
	 * @return
	 */
	public FrameLayout getContentView() {
		return mDialogContent;
	}

	@Override
	public void onClick(View v) {
		// This only forwards the click and does not dismiss the dialog, so the listener must
		// dismiss it if needed. With no listener set, clicks do nothing.
		switch (v.getId()) {
		case R.id.cancel:
			if (mOnButtonsClickListener != null) {
				mOnButtonsClickListener.onCancleButtonClick();
			}
			break;
		case R.id.ok:
			if (mOnButtonsClickListener != null) {
				mOnButtonsClickListener.onOkButtonClick();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置按钮点击事件监听
	 * 
	 * @param OnButtonsClickListener
	 */
	public AbstractPreferenceDialog setOnButtonsClickListener(
			OnButtonsClickListener OnButtonsClickListener) {
		mOnButtonsClickListener = OnButtonsClickListener;
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#setTitle(int)
	 */
	@Override
	public void setTitle(int titleId) {
		// Unlike the constructor, a non-positive id here clears the title text.
		if (titleId > 0) {
			mDialogTitle.setText(titleId);
		} else {
			mDialogTitle.setText(null);
		}
	}

	/**
	 * 设置标题文本
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		mDialogTitle.setText(text);
	}

	/**
	 * 得到取消按钮
	 * 
	 * @return
	 */
	public Button getCancleButton() {
		return mCancle;
	}

	/**
	 * 得到ok按钮
	 * 
	 * @return
	 */
	public Button getOkButton() {
		return mOk;
	}

	/**
	 * 设置取消按钮的可见性
	 * 
	 * @param visible
	 */
	public AbstractPreferenceDialog setCancleVisible(boolean visible) {
		mCancle.setVisibility(visible ? View.VISIBLE : View.GONE);
		makeSureDialogButtonsVisible();
		return this;
	}

	/**
	 * 设置ok按钮可见性
	 * 
	 * @return
	 */
	public AbstractPreferenceDialog setOkVisible(boolean visible) {
		mOk.setVisibility(visible ? View.VISIBLE : View.GONE);
		makeSureDialogButtonsVisible();
		return this;
	}

	/**
	 * 设置取消按钮文字
	 * 
	 * @param resId
	 */
	public AbstractPreferenceDialog setCancleText(int resId) {
		mCancle.setText(resId);
		return this;
	}

	/**
	 * 设置ok按钮文字
	 * 
	 * @param resId
	 */
	public AbstractPreferenceDialog setOkText(int resId) {
		mOk.setText(resId);
		return this;
	}

	/**
	 * Recomputes bar visibility from the buttons' current state. For example, hiding OK while
	 * cancel is already gone collapses the bar, and showing either button again restores it.
	 */
	private void makeSureDialogButtonsVisible() {
		final boolean cancleButtonVisible = mCancle.getVisibility() == View.VISIBLE;
		final boolean okButtonVisible = mOk.getVisibility() == View.VISIBLE;
		if (!cancleButtonVisible && !okButtonVisible) {
			findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
		} else {
			findViewById(R.id.dialog_buttons).setVisibility(View.VISIBLE);
		}
	}

}
