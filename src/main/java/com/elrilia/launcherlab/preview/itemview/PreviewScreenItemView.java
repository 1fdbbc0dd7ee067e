/*
 * Draws one workspace screen as a preview tile: the attached data view is scaled down into the
 * tile, and delete, edit and home buttons and a two-pixel outline are drawn over it. Button clicks
 * act through the parent PreviewScreenLayout (removal, clearing home state), ScreenManager (home
 * screen), the Workspace that holds the data view, and MessageManager messages. They also upload a
 * statistics item chosen by the Preview module's screen mode. The tile has to be a direct child of
 * PreviewScreenLayout, and for editing, its data view has to be a direct child of a Workspace.
 */
package com.elrilia.launcherlab.preview.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.go.gl.widget.GLImageButton;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.preview.Preview;
import com.elrilia.launcherlab.preview.PreviewScreenLayout;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;

public class PreviewScreenItemView extends GLViewGroup implements GLView.OnClickListener {
	/**
	 * Lets an owner react when clearAnimation is called on this tile; the callback runs before the
	 * animation is cleared.
	 */
	public interface OnAnimationClearListener {
		public void onAnimationClear();
	}

	/**
	 * 内部Preview data视图
	 */
	private GLView mDataView;

	/**
	 * 内部delete按钮
	 */
	private GLImageButton mDeleteButton;

	/**
	 * 内部edit按钮
	 */
	private GLImageButton mEditButton;

	/**
	 * 内部home按钮
	 */
	private GLImageButton mHomeButton;

	/**
	 * 内部home按钮的背景
	 */
	private GLView mHomeBgView;

	/**
	 * 当前自身Screen是否是HomeScreen
	 */
	private boolean mIsHome = false;

	/**
	 * 当前自身view的透明度
	 */
	private int mAlpha = 0;

	/**
	 * When false, dispatchDraw leaves the canvas alpha as it found it and does not apply mAlpha.
	 */
	private boolean mIsCanAlpha = true;

	/**
	 * delete 按钮的大小
	 */
	private int mDeleteButtonSize;

	private OnAnimationClearListener mOnAnimationClearListener;

	public PreviewScreenItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDeleteButton = new GLImageButton(context);
		Drawable deleteButtonBg = getResources()
				.getDrawable(R.drawable.preview_screen_delete_selector);
		mDeleteButton.setBackgroundDrawable(deleteButtonBg);
		mDeleteButtonSize = getResources().getDimensionPixelSize(
				R.dimen.preview_screen_item_delete_button_size);
		mDeleteButton.setOnClickListener(this);
		addView(mDeleteButton);

		mEditButton = new GLImageButton(context);
		Drawable editButtonBg = getResources()
				.getDrawable(R.drawable.preview_screen_edit_selector);
		mEditButton.setBackgroundDrawable(editButtonBg);
		mEditButton.setOnClickListener(this);
		addView(mEditButton);

		mHomeBgView = new GLView(context);
		// Translucent dark strip behind the home button; onLayout stretches it across the tile's
		// full width.
		mHomeBgView.setBackgroundColor(0x88000000);
		addView(mHomeBgView);

		mHomeButton = new GLImageButton(context);
		Drawable homeBg = getResources().getDrawable(
				R.drawable.screen_preview_home_normal);
		mHomeButton.setBackgroundDrawable(homeBg);
		mHomeButton.setOnClickListener(this);

		// Added after its background view, so the home button is the last child.
		addView(mHomeButton);

	}

	/**
	 * 先将dataView缩放到自身大小绘制，再绘制子视图和描边
	 */
	protected void dispatchDraw(GLCanvas canvas) {
		if(mDataView != null) {
			// The scale maps the data view's own size onto the tile; for example, a 1080x1920
			// screen in a 270x480 tile gives 0.25 on both axes.
			float scalex = (float) getWidth() / mDataView.getWidth();
			float scaley = (float) getHeight() / mDataView.getHeight();
			// save/restore keeps the scale from reaching the children and the outline drawn next.
			canvas.save();
			{
				canvas.scale(scalex, scaley);
				mDataView.draw(canvas);
			}
			canvas.restore();
		}

		// Alpha is applied only after the data view has drawn, so it governs the buttons and the
		// outline but not the snapshot.
		if (mIsCanAlpha) {
			canvas.setAlpha(mAlpha);
		}
		super.dispatchDraw(canvas);

		drawBorder(canvas);
	}

	private void drawBorder(GLCanvas canvas) {
		// 描边，共两个像素
		canvas.drawRect(0, 0, getWidth(), getHeight());

		// The inset rectangle doubles the outline to two pixels.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1);

	}

	public void setDataView(GLView v) {
		mDataView = v;
		// Edit is hidden for a plain ScreenView; nothing here shows it again, so for other data
		// views it keeps whatever visibility it already had.
		if (mDataView instanceof ScreenView) {
			mEditButton.setVisibility(INVISIBLE);
		}
	}

	public GLView getDataView() {
		return mDataView;
	}
	
	@Override
	public void setAlpha(int alpha) {
		// A redraw is requested so the new alpha shows at once.
		mAlpha = alpha;
		invalidate();
	}

	public void setIsCanAlpha(boolean isCanAlpha) {
		this.mIsCanAlpha = isCanAlpha;
	}

	/**
	 * home按钮的高度按workspace底部留白占屏幕高度的比例换算
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int containerWidth = r - l;
		int containerHeight = b - t;

		// Delete sits in the top-right corner and edit in the top-left; both are squares of the
		// delete-button size.
		mDeleteButton.layout(containerWidth - mDeleteButtonSize, 0,
				containerWidth, mDeleteButtonSize);

		mEditButton.layout(0, 0, mDeleteButtonSize, mDeleteButtonSize);

		int bottomPadding = getResources().getDimensionPixelSize(
				R.dimen.workspace_page_bottom_padding);
		int displayHeight = DisplayUtil.getDisplayHeight(mContext);
		// For example, a 480px-tall tile with 96px bottom padding on a 1920px display gives a 24px
		// square home button, centred horizontally on the bottom edge.
		int homeHeight = (int) ((float) (containerHeight * bottomPadding) / displayHeight);
		int homeWidth = homeHeight;

		int homeL = (containerWidth - homeWidth) / 2;
		int homeT = containerHeight - homeHeight;

		// The background strip spans the full width at the same height as the button.
		mHomeBgView.layout(0, homeT, containerWidth, homeT + homeHeight);

		mHomeButton.layout(homeL, homeT, homeL + homeWidth, homeT + homeHeight);

	}

	/**
	 * 指定当前Screen是否是HomeScreen
	 * 
	 * @param isHome
	 *            是否是HomeScreen
	 */
	public void setHome(boolean isHome) {
		mIsHome = isHome;
		if (mIsHome) {
			// Becoming home swaps in the highlighted icon and registers the data view's Screen tag
			// with ScreenManager; a tag of any other type only changes the icon.
			Drawable homeBg = getResources().getDrawable(
					R.drawable.screen_preview_home_hit);
			mHomeButton.setBackgroundDrawable(homeBg);
			if (mDataView != null) {
				Object tag = mDataView.getTag();
				if (tag != null && tag instanceof Screen) {
					Screen screen = (Screen) tag;
					ScreenManager.getInstance().setHomeScreen(screen);
				}
			}
		} else {
			// Leaving home state only restores the normal icon; ScreenManager is not told.
			Drawable homeBg = getResources().getDrawable(
					R.drawable.screen_preview_home_normal);
			mHomeButton.setBackgroundDrawable(homeBg);
		}
	}

	@Override
	public void onClick(GLView v) {
		if (v == mDeleteButton) {
			if (mDataView != null) {
				// Only ScreenView and XScreenView data views are removed; a non-empty one needs
				// confirmation first, and an empty one is removed at once.
				if (mDataView instanceof ScreenView
						|| mDataView instanceof XScreenView) {
					if (((GLViewGroup) mDataView).getChildCount() > 0) {
						// 屏幕非空时先弹框确认
						showDeleteEffectDialog();
					} else {
						deleteScreen();
					}
				}

				// Statistics are uploaded on every delete click, whatever the dialog's outcome;
				// screen modes other than 0 and 1 upload nothing.
				Preview previewModule = ((Preview) ModuleManager.getInstance()
						.getModule(12));
				if (previewModule.getScreenModle() == 0) {

					new OtherOperStatisticsItem(
							"sp_del_scr_suku",
							"1").uploadStaticData();

				} else if (previewModule.getScreenModle() == 1) {

					new OtherOperStatisticsItem("sp_del_scr",
							"1").uploadStaticData();
				}

			}
		} else if (v == mHomeButton) {
			GLViewParent object = this.getGLParent();
			if (object != null) {
				PreviewScreenLayout parent = (PreviewScreenLayout) object;
				// Home state is cleared on every tile through the parent before this tile's own
				// flag is flipped.
				parent.cleanAllHomeState();
			}
			setHome(!mIsHome);

			Preview previewModule = ((Preview) ModuleManager.getInstance()
					.getModule(12));
			if (previewModule.getScreenModle() == 0) {
				new OtherOperStatisticsItem("sp_cha_hscr_suku",
						"1").uploadStaticData();
			} else if (previewModule.getScreenModle() == 1) {
				new OtherOperStatisticsItem("sp_cha_home_scr",
						"1").uploadStaticData();
			}
		} else if (v == mEditButton) {
			// The data view's parent is taken as the Workspace; its screen count and current
			// screen are synced to this tile's screen before the first message is sent.
			Workspace workspace = (Workspace) mDataView.getGLParent();
			workspace.setScreenCount(workspace.getChildCount());
			workspace.setCurrentScreen(workspace.indexOfChild(mDataView));
			
			MessageManager.getInstance().sendMessage(-1, 12, 25, null);
			
			// The second step runs 500 ms later on this view's queue and passes the data view in a
			// pooled Message.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Message message = Message.obtain();
					message.obj = mDataView;
					MessageManager.getInstance().sendMessage(-1, 7, 18, message);
					GLView currentScreenView = ((Workspace)ModuleManager.
							getInstance().getModule(1)).
							getCurrentScreenView();
					// Only when the Workspace module's current screen is an XScreenView is its
					// centre element sent, with arg1 set to 1, and an edit statistic uploaded with
					// the package id and screen index.
					if (currentScreenView instanceof XScreenView) {
						message = Message.obtain();
						message.obj = ((XScreenView)currentScreenView).getCenterElement();
						message.arg1 = 1;
						MessageManager.getInstance().sendMessage(-1, 7, 5, message);
						
						Object tag = currentScreenView.getTag();
						if (tag  instanceof XScreen) {
							XScreen xScreen = (XScreen)tag;
							Long xpId = xScreen.getXPackageId();
							Integer index = xScreen.getIndex();
							new OtherOperStatisticsItem(xpId.toString(), "ed_ent", "1", "3", index.toString())
									.uploadStaticData();
						}
					}
				}
			}, 500);
		} 
	}
	
	private void showDeleteEffectDialog() {
        final SimpleTextDialog dialog = new SimpleTextDialog(mContext,
                R.string.template_delete_tip,
                R.string.screen_delete_message);
        // Touching outside cannot close the dialog, so only the two buttons end it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The listener is attached after show(); confirming removes this tile through its parent,
        // and cancelling only closes the dialog.
        dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {

            @Override
            public void onOkButtonClick() {
                dialog.dismiss();

                GLViewParent object = getGLParent();
                if (object != null) {
                    PreviewScreenLayout container = (PreviewScreenLayout) object;
                    container.removeScreeView(PreviewScreenItemView.this);
                }
            }

            @Override
            public void onCancleButtonClick() {
                dialog.dismiss();
            }
        });
    }
	
	private void showXDeleteEffectDialog() {
        final SimpleTextDialog dialog = new SimpleTextDialog(mContext,
                R.string.template_delete_tip,
                R.string.screen_delete_message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {

            @Override
            public void onOkButtonClick() {
                dialog.dismiss();

                GLViewParent object = getGLParent();
                if (object != null) {
                    PreviewScreenLayout container = (PreviewScreenLayout) object;
                    container.removeScreeView(PreviewScreenItemView.this);
                }
            }

            @Override
            public void onCancleButtonClick() {
                dialog.dismiss();
            }
        });
    }

	/**
	 * Removes the tile without confirmation; does nothing when the tile has no parent.
	 */
	public void deleteScreen() {
		GLViewParent object = getGLParent();
		if (object != null) {
			PreviewScreenLayout container = (PreviewScreenLayout) object;
			container.removeScreeView(this);
		}
	}

	/**
	 * 返回当前Screen是否是HomeScreen
	 * 
	 * @return
	 */
	public boolean isHome() {
		return mIsHome;
	}

	@Override
	public void cleanup() {
		// Drops the data view reference so the tile stops holding the workspace screen once
		// cleaned up.
		mDataView = null;
		super.cleanup();
	}

	@Override
	public void clearAnimation() {
		// The listener is told before the base class clears the animation.
		if (mOnAnimationClearListener != null) {
            mOnAnimationClearListener.onAnimationClear();
		}
		super.clearAnimation();
	}

	public void setOnAnimationClearListener(OnAnimationClearListener onAnimationClearListener) {
		mOnAnimationClearListener = onAnimationClearListener;
	}

}
