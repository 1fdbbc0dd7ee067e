/*
 * A preference dialog whose content is a single text view with both buttons shown; its title and
 * body come from string resource ids passed to the constructor.
 */
package com.elrilia.launcherlab.common.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.elrilia.launcherlab.R;

/**
 * @Description: 内容只有文本的对话框
 */
public class SimpleTextDialog extends AbstractPreferenceDialog {

	/** 内容文本框 */
	private TextView mContentTextView;

	/**
	 * @param context
	 *            上下文
	 * @param titleId
	 *            标题文本ID,<=0表示不显示
	 * @param contentTextId
	 *            内容文本Id,<=0表示不显示
	 * @param theme
	 *            dialog主题
	 */
	public SimpleTextDialog(Context context, int titleId, int contentTextId,
			int theme) {
		super(context, theme);
		// This lookup works because the base constructor has already inflated this class's content
		// layout into the dialog.
		mContentTextView = (TextView) findViewById(R.id.content_text);
		// getTitle returns 0, so the base leaves the title alone and the id is applied here
		// instead. A value of 0 or less keeps the layout's default title or body text.
		if (titleId > 0) {
			setTitle(titleId);
		}
		if (contentTextId > 0) {
			mContentTextView.setText(contentTextId);
		}
	}

	/**
	 * @param context
	 *            上下文
	 * @param titleId
	 *            标题文本ID,<=0表示不显示
	 * @param contentTextId
	 *            内容文本Id,<=0表示不显示
	 */
	public SimpleTextDialog(Context context, int titleId, int contentTextId) {
		this(context, titleId, contentTextId, R.style.LLDialogTheme);
	}

	@Override
	protected int getTitle() {
		return 0;
	}

	@Override
	protected boolean getCancleButtonVisible() {
		return true;
	}

	@Override
	protected boolean getOkButtonVisible() {
		return true;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.pref_setting_simple_text_dialog_content;
	}

	/**
	 * 获取内容文本视图
	 * 
	 * @return
	 */
	public TextView getContentTextView() {
		return mContentTextView;
	}

}
