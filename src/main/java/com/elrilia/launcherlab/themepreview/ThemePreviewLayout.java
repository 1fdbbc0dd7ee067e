/*
 * Hosts the preview grid and its done button, and turns the user's choice into a new workspace
 * screen list. Pressing done with items checked collects the unchecked existing screens. If there
 * are any, a confirmation dialog must be accepted before applySelection runs; otherwise it runs at
 * once. applySelection rebuilds the workspace in checked order while the content's spinner blocks
 * input. After a delay it stops the spinner, posts a message, and finally releases the dropped
 * screens.
 */
package com.elrilia.launcherlab.themepreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;

import java.util.ArrayList;
import java.util.List;

public class ThemePreviewLayout extends GLFrameLayout implements GLView.OnClickListener, XScreenView.ScreenViewListener {
	
	private ThemePreviewContent contentView;
	
	private GLView doneButton;
	
	private SimpleTextDialog dialog;

	public ThemePreviewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = (ThemePreviewContent) findViewById(R.id.theme_preview_content);
		doneButton = findViewById(R.id.theme_preview_done);
		doneButton.setOnClickListener(this);
	}
	
	public void loadContent(long flags) {
		// Calls into the content only when the content view exists in this layout.
		if (findViewById(R.id.theme_preview_content) != null) {
			contentView.loadPreviews(flags);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 如果正在loading，则吞掉所有事件
		if (isContentLoading()) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(GLView v) {
		if (v.getId() == R.id.theme_preview_done) {
			// With nothing checked, a toast is shown and nothing is applied.
			if (contentView.hasSelectedItems()) {
				final List<GLView> selected = new ArrayList<GLView>();
				if (contentView.collectSelected(selected)) {
					dialog = new SimpleTextDialog(mContext, R.string.template_delete_tip,
							R.string.theme_preview_tip, R.style.LLDialogTheme_Light);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
						
						@Override
						public void onOkButtonClick() {
							if (dialog != null) {
								// Made non-cancelable before applying so it cannot be dismissed
								// part way through; the null check ignores a second OK after the
								// dialog was cleared.
								dialog.setCancelable(false);
								applySelection(selected);
								dialog.dismiss();
								dialog = null;
							}
						}
						
						@Override
						public void onCancleButtonClick() {
							dialog.dismiss();
							dialog = null;
						}
					});
				} else {
					// No existing screen is dropped, so no confirmation is needed.
					applySelection(null);
				}				
			} else {
				Toast.makeText(mContext, R.string.theme_preview_add_view_error2, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Null when no confirmation dialog is open, since both buttons clear it.
	 */
	public SimpleTextDialog getDialog() {
		return dialog;
	}

	/**
	 * Unchecked screens are removed first; then all remaining children are cleared and re-added in
	 * order-number order. Checked templates become new screens built from their theme info, and
	 * checked existing screens are re-added as the same views. The screen count is then set from
	 * the resulting child count and saved. Without a Workspace module, only the spinner and the
	 * delayed steps run.
	 */
	public void applySelection(final List<GLView> selected) {
		contentView.startLoading();
		
		IModule launcherScreen = ModuleManager.getInstance().getModule(1);
		if (launcherScreen != null && launcherScreen instanceof Workspace) {
			Workspace workspace = (Workspace) launcherScreen;
			if (selected != null) {
				int count = selected.size();
				for (int i = 0; i < count; i++) {
					workspace.removeScreen(selected.get(i), false);
				}				
			}
			
			List<ThemePreviewItemView> selectedItems = contentView.getSelectedItems();
			workspace.removeAllViews();
			
			for (ThemePreviewItemView itemView : selectedItems) {
				if (itemView.isPlaceholder()) {
					workspace.addXScreenView(itemView.getThemeInfo());					
				} else {
					workspace.addView(itemView.getPreviewView());
				}
			}
			
			workspace.rebuildScreens();
			workspace.setScreenCount(workspace.getChildCount());
			workspace.saveScreens();
		}	
		
		// After 1000 ms on the UI thread, the spinner stops and the message is sent. 300 ms later
		// the dropped screens are released, XScreenView ones through release and others through
		// cleanup, so they are torn down only after the workspace has removed them.
		TaskManager.execTaskOnUIThreadDelay(new Runnable() {
			
			@Override
			public void run() {
				contentView.stopLoading();
				MessageManager.getInstance().sendMessage(-1, 24, 1, null);
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (selected != null) {
							for (int i = 0; i < selected.size(); i++) {
								GLView view = selected.get(i);
								if (view instanceof XScreenView) {
									((XScreenView) view).release();
								} else {
									view.cleanup();
								}
							}
						}
					}
				}, 300);
			}
		}, 1000);
	}
	
	public boolean isContentLoading() {
		return contentView.isLoading();
	}

	@Override
	public void onScreenViewChanged(GLView v) {
		
	}

	/**
	 * Drops the held dialog whatever is passed in.
	 */
	public void clearDialog(SimpleTextDialog closedDialog) {
		dialog = null;
	}
	
}
