/*
 * Overlay for renaming a folder. A touch outside its first child closes it, and the submit button
 * passes the entered text to the linked FolderLayout's setTitle before closing. Closing hides the
 * layout and removes it from its parent, so it must still be attached when hide runs.
 */
package com.elrilia.launcherlab.folder;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLButton;
import com.go.gl.widget.GLEditText;
import com.elrilia.launcherlab.R;

public class FolderEditLayout extends GLLinearLayout implements GLView.OnClickListener {
	private FolderLayout 	mFolderLayout;
	private GLEditText 		mEditFolder;
	private GLButton 		mSubmit;

	public FolderEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFolderLayout(FolderLayout folderLayout) {
		mFolderLayout = folderLayout;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mEditFolder = (GLEditText) findViewById(R.id.folder_name);
		mSubmit = (GLButton) findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed by returning true, so nothing below the overlay receives it;
		// only a down event outside the first child's bounds closes it.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			int moveY = (int) event.getY();
			int moveX = (int) event.getX();
			GLView v = getChildAt(0);
			if (null != v) {
				Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				if (!rect.contains(moveX, moveY)) {
					hide();
				}
			}
			break;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * 显示
	 */
	public void show() {
		setVisibility(GLView.VISIBLE);
	}

	/**
	 * 隐藏并从父视图移除
	 */
	public void hide() {
		// Needs a parent: the layout is hidden first and then detaches itself.
		GLViewGroup parentView = (GLViewGroup) getGLParent();
		setVisibility(GLView.INVISIBLE);
		parentView.removeView(this);
	}

	/**
	 * 实现点击事件
	 */
	@Override
	public void onClick(GLView v) {
		// Any click closes the overlay; only the submit button also applies the name, and only
		// when a FolderLayout is linked.
		if (v == mSubmit) {
			if (mFolderLayout != null) {
				mFolderLayout.setTitle(mEditFolder.getText().toString());
			}
		}
		hide();
	}

	@Override
	public void cleanup() {
		// Drops the FolderLayout link before the superclass cleanup.
		mFolderLayout = null;
		super.cleanup();
	}
}
