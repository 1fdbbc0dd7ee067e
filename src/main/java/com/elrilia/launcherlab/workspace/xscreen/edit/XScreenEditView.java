/*
 * Runs the full-screen edit mode laid over one XScreenView. It hosts a bottom menu panel, a left
 * elements panel, a right layer panel, a wallpaper menu, a tool panel, a quick-edit frame around
 * the selected element and a preview back button, and it adds a filter effects panel on demand.
 * Message 18 binds a screen and shows this UI, and message 19 tears it down. Changes made in
 * between are tracked in the added and deleted element lists and in a temporary background path,
 * so doSave can commit them to XScreenItemManager or doRestore can roll them back. Touch, key and
 * double-tap input all funnel into editXElemtnt, which keeps mEditElement, mEditRect, the
 * quick-edit frame and the tool panel in step.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.scroller.FastVelocityTracker;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.bll.XMusicManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.gesture.MultiTouchDetector;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.gesture.PointInfo;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilterLayer;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.guide.GLXEditModeGuideView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenPath;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;
import com.elrilia.launcherlab.workspace.xscreen.data.XGroup;
import com.elrilia.launcherlab.workspace.xscreen.data.XImageElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XMusicImageElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XPointerClock;
import com.elrilia.launcherlab.workspace.xscreen.data.XTextElement;
import com.elrilia.launcherlab.workspace.xscreen.dialog.LoadingDialog;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The interfaces make this view the callback target for the quick-edit frame (reposition, resize,
 * rotate), panel visibility, child events with numeric ids, key events and broadcast messages,
 * tool panel dragging, template saving, multi-touch gestures and the filter-to-bitmap render.
 */
public class XScreenEditView extends GLViewGroup implements GLView.OnClickListener,
		XScreenQuickEditView.OnQuickEditListener, OnChildEventListener, XScreenPanelListener,
		IKeyEventHandler, IMessageReceiver, XScreenToolPanel.OnToolPanelDragListener,
		XScreenView.OnTemplateSavedListener, OnMultiTouchGestureListener,
		GLImageFilterLayer.onFilterEffectToBitmapCallBack {
	/**
	 * performLongClick waits this long after selecting the pressed element before it replays the
	 * saved DOWN event.
	 */
	private final int mEditAnimDuration = 150; // mEditAnimDuration
												// ms延时开始进入编辑界面
	private XScreenView mXScreen;
	/**
	 * The currently selected element, or null. Only editXElemtnt and the entry into edit mode
	 * assign it, and the quick-edit frame, the tool panel and mEditRect follow it.
	 */
	private XElement mEditElement;
	private XScreenQuickEditView mQuickEdit;
	private XScreenPanel mMenuPanel;
	private XScreenPanel2 mWallpaerMenuPanel;
	private XScreenPanel mElementsPanel;
	private XScreenPanel mLayerPanel;
	private XScreenToolPanel mToolPanel;
	private XScreenFilterEffectsPanel mFilterEffectsPanel;
	private GLImageView mPreviewBackView;
	private GLTextView mPreviewTips;
	private XScreenLayerEditTextDialog mSaveEffectDialog;
	private MultiTouchDetector mMultiTouchDetector;
	private GLView mXScreenItemView;
	/**
	 * Sentinel meaning no drag origin has been captured. Message 20 records the element's position
	 * only while both coordinates still equal it, and entering or leaving edit mode puts both
	 * back.
	 */
	private int mLongClickDefaultValue = -10000;
	private int mLongClickElementX = mLongClickDefaultValue;
	private int mLongClickElementY = mLongClickDefaultValue;
	/**
	 * Set when the pending long-press check fired and handled the press, so the following UP does
	 * not also count as a click.
	 */
	private boolean mHasPerformedLongPress;
	private CheckForLongPress mPendingCheckForLongPress;
	/**
	 * Fed only with the MOVE events that reach the vertical or horizontal fling checks in
	 * dispatchTouchEvent.
	 */
	private FastVelocityTracker mVelocityTracker = new FastVelocityTracker();

	/**
	 * True once a fling in the current gesture has shown or hidden a panel. Later MOVE events of
	 * the same gesture then skip fling detection, and each DOWN clears the flag.
	 */
	private boolean mCheckGestrueSucceed;

	/**
	 * Background file written during this session but not yet committed. When it is non-null,
	 * needSave reports a change. doSave makes it the screen's background, and doRestore deletes
	 * it.
	 */
	private String mTempBackgroundUri0 = null;
	/**
	 * Path handed to the image picker before any image exists. setBGImage promotes it to
	 * mTempBackgroundUri0 once a pick completes.
	 */
	private String mTempBackgroundUri1 = null;

	/**
	 * Elements created in this session: added elements, copies, and the children of copied groups.
	 * doSave inserts their items as new and doRestore clears them. The loops over existing
	 * elements skip every element in this list.
	 */
	private ArrayList<XElement> mAddElements = new ArrayList<XElement>();
	/**
	 * Previously saved elements removed in this session. doSave clears them and removes their
	 * items, and doRestore restores them. An element that is also in mAddElements is dropped from
	 * that list instead of being recorded here.
	 */
	private ArrayList<XElement> mDeleteElements = new ArrayList<XElement>();
	/**
	 * Offset of the tool panel below the top edge after the status bar. onLayout applies it, and
	 * correctToolPannelTopOffset keeps it in bounds.
	 */
	private int mToolPannelTopOffset = 0;

	/**
	 * Which image slot of the selected element the picker fills. It comes from param1 of child
	 * event 12 and is read by setElementImage.
	 */
	private int mImageType = -1;
	/**
	 * Set whenever a save dialog is shown and cleared on exit. While it is set, deselecting no
	 * longer tells the tool panel to drop its element.
	 */
	private boolean mShowSaveDialog = false;
	/**
	 * Becomes true once a message-20 drag exceeds the touch slop on either axis, and is reset when
	 * edit mode is entered.
	 */
	private boolean mLongClickDragMoveFlag = false;

	/**
	 * Scratch rectangles refilled on each double tap for the panel hit tests.
	 */
	private Rect mToolPanelRect = new Rect();
	private Rect mLayerPanelRect = new Rect();
	private Rect mElementsPanelRect = new Rect();
	private Rect mWallpaerMenuPanelRect = new Rect();

	private GLXEditModeGuideView mGLXEditModeGuideView = null;
	private boolean mIsNeedShowTips = true;
	/**
	 * Copy of the DOWN that started a press on a screen item, replayed by performLongClick. obtain
	 * is needed because the event passed in is reused after dispatch.
	 */
	private MotionEvent mDownEvent;
	/**
	 * Records whether the filter-effect save dialog came from the home key. If it did, keeping or
	 * discarding the effect also leaves edit mode.
	 */
	private boolean mIsHomeEvent;

	public XScreenEditView(Context context) {
		super(context);
		initView();
	}

	public XScreenEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public XScreenEditView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		initView();
	}

	/**
	 * Builds all fixed children. The tool panel and then the quick-edit frame are inserted at
	 * index 0, so the frame ends up first and the tool panel second in the child order, before
	 * every panel added after them.
	 */
	private void initView() {
		GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
		mMenuPanel = (XScreenPanel) inflater.inflate(
				R.layout.xscreen_menu_panel, null);
		addView(mMenuPanel);
		// The menu panel's buttons can be found through this group because the panel was just
		// added. All of their clicks land in onClick.
		findViewById(R.id.xscreen_menupanel_scroller).setOnClickListener(this);
		findViewById(R.id.xscreen_menupanel_background).setOnClickListener(this);
		findViewById(R.id.xscreen_menupanel_layer).setOnClickListener(this);
		findViewById(R.id.xscreen_menupanel_add).setOnClickListener(this);
		findViewById(R.id.xscreen_menupanel_preview).setOnClickListener(this);
		findViewById(R.id.xscreen_menupanel_save).setOnClickListener(this);

		// One press-highlight drawable is shared by all menu buttons. Each click moves it onto the
		// clicked button with setContainer.
		mXBackground = new XBackground();
		mXBackground
				.setColor(getResources().getDrawable(R.drawable.xscreen_press));

		mPreviewBackView = new GLImageView(mContext);
		mPreviewBackView.setImageDrawable(getResources().getDrawable(
				R.drawable.xscreen_preview_back));
		addView(mPreviewBackView);
		// Stays hidden until enterPreview. Its visibility is how the rest of the class tells
		// whether preview is active.
		mPreviewBackView.setVisibility(View.INVISIBLE);
		mPreviewBackView.setOnClickListener(this);
		mPreviewTips = (GLTextView) inflater.inflate(
				R.layout.xscreen_preview_tips, null);
		addView(mPreviewTips);
		mElementsPanel = (XScreenPanel) inflater.inflate(
				R.layout.xscreen_add_panel, null);
		addView(mElementsPanel);
		mElementsPanel.setVisibility(View.INVISIBLE);

		mLayerPanel = (XScreenPanel) inflater.inflate(
				R.layout.xscreen_layer_panel, null);
		addView(mLayerPanel);
		mLayerPanel.setVisibility(View.INVISIBLE);

		mWallpaerMenuPanel = (XScreenPanel2) inflater.inflate(
				R.layout.xscreen_wallpapermenu_pannel, null);
		addView(mWallpaerMenuPanel);
		mWallpaerMenuPanel.setVisibility(View.INVISIBLE);

		mToolPanel = (XScreenToolPanel) inflater.inflate(
				R.layout.xscreen_tool_panel, null);
		addView(mToolPanel, 0);
		mToolPanel.setVisibility(View.GONE);

		mQuickEdit = new XScreenQuickEditView(mContext);
		mQuickEdit.setQuickEditListener(this);
		addView(mQuickEdit, 0);
		mQuickEdit.setVisibility(View.INVISIBLE);
		mQuickEdit.setOnClickListener(this);
		// The tool panel also holds the quick-edit frame until message 35 detaches it.
		mToolPanel.setQuickEditView(mQuickEdit);

		// Registration routes broadcast messages to handleMessage. The multi-touch detector
		// reports double taps to onDoubleTap, and its result decides interception in
		// onInterceptTouchEvent.
		MessageManager.getInstance().registeMessageReceiver(this);
		mMultiTouchDetector = new MultiTouchDetector(mContext, this);
	}

	/**
	 * Places each child using the same dimensions as onMeasure. The top edge is pushed down by the
	 * status bar height for the side panels, tool panel, preview button and tips, while the menu
	 * panel and wallpaper menu are anchored to the bottom. The menu panel gets its full height
	 * when it is shown and not animating, or hidden but still animating. In the other two states
	 * it gets only its scroller strip height.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		top = top + DisplayUtil.getStatusBarHeight(mContext);
		int h;
		if ((mMenuPanel.isShow() && !mMenuPanel.isAnim())
				|| ((!mMenuPanel.isShow() && mMenuPanel.isAnim()))) {
			h = (int) getResources().getDimension(
					R.dimen.xscreen_menupanel_height);
		} else {
			h = (int) getResources().getDimension(
					R.dimen.xscreen_menupanel_scroller_height);
		}
		mMenuPanel.layout(left, bottom - h, right, bottom);

		h = (int) getResources().getDimension(R.dimen.xscreen_editpanel_width);
		// The elements panel hugs the left edge and the layer panel the right edge. Both are one
		// edit-panel width wide and run from below the status bar to the bottom.
		mElementsPanel.layout(left, top, left + h, bottom);

		mLayerPanel.layout(right - h, top, right, bottom);

		// The wallpaper menu sits at the left, directly above the menu panel's function bar strip.
		mWallpaerMenuPanel.layout(
				left,
				bottom
						- (int) getResources().getDimension(
								R.dimen.xscreen_menupanel_funcbar_height)
						- (int) getResources().getDimension(
								R.dimen.xscreen_wallpapermenu_height),
				left + (int) getResources()
						.getDimension(R.dimen.xscreen_wallpapermenu_width),
				bottom
						- (int) getResources().getDimension(
								R.dimen.xscreen_menupanel_funcbar_height));

		h = (int) getResources().getDimension(R.dimen.xscreen_toolpanel_height);
		// The panel moves with mToolPannelTopOffset, so dragging the tool panel only needs a
		// requestLayout.
		mToolPanel.layout(left, mToolPannelTopOffset + top, right,
				mToolPannelTopOffset + top + h);

		if (mFilterEffectsPanel != null) {
			h = (int) getResources().getDimension(R.dimen.xscreen_margin_175);
			mFilterEffectsPanel.layout(left, bottom - h, right, bottom);
		}

		Drawable preview = mPreviewBackView.getDrawable();
		// The back button sits at the top-right corner at its drawable's intrinsic size. The tips
		// strip starts right under it, is 75 dp tall and is inset 15 dp from both sides of the
		// screen width.
		mPreviewBackView.layout(right - preview.getIntrinsicWidth(), top, right,
				top + preview.getIntrinsicHeight());

		mPreviewTips.layout(DrawUtils.dip2px(15) + left, top
				+ preview.getIntrinsicHeight(), DrawUtils.sWidthPixels + left
				- DrawUtils.dip2px(15), top + preview.getIntrinsicHeight()
				+ DrawUtils.dip2px(75));

		// mEditRect is null after a deselect, and the frame then keeps its previous layout while
		// invisible.
		if (mEditRect != null) {
			mQuickEdit.layout(mEditRect.left, mEditRect.top, mEditRect.right,
					mEditRect.bottom);
		}

	}

	/**
	 * Mirrors onLayout. The height given to the side panels is reduced by the status bar height,
	 * and the menu panel height follows the same four show/animate states.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int m = View.MeasureSpec.getMode(heightMeasureSpec);
		int s = View.MeasureSpec.getSize(heightMeasureSpec);
		s = View.MeasureSpec.makeMeasureSpec(s
				- DisplayUtil.getStatusBarHeight(mContext), m);
		int h;
		if ((mMenuPanel.isShow() && !mMenuPanel.isAnim())
				|| ((!mMenuPanel.isShow() && mMenuPanel.isAnim()))) {
			h = (int) getResources().getDimension(
					R.dimen.xscreen_menupanel_height);
		} else {
			h = (int) getResources().getDimension(
					R.dimen.xscreen_menupanel_scroller_height);
		}
		mMenuPanel.measure(widthMeasureSpec, h);

		h = (int) getResources().getDimension(R.dimen.xscreen_editpanel_width);
		mElementsPanel.measure(h, s);

		mLayerPanel.measure(h, s);

		mWallpaerMenuPanel.measure(
				(int) getResources().getDimension(
						R.dimen.xscreen_wallpapermenu_width),
				(int) getResources().getDimension(
						R.dimen.xscreen_wallpapermenu_height));

		mToolPanel
				.measure(
						widthMeasureSpec,
						(int) getResources().getDimension(
								R.dimen.xscreen_toolpanel_height));

		if (mFilterEffectsPanel != null) {
			mFilterEffectsPanel
					.measure(widthMeasureSpec,
							(int) getResources().getDimension(
									R.dimen.xscreen_margin_175));
		}

		Drawable preview = mPreviewBackView.getDrawable();
		mPreviewBackView.measure(preview.getIntrinsicWidth(),
				preview.getIntrinsicHeight());
		mPreviewTips.measure(DrawUtils.sWidthPixels, DrawUtils.dip2px(75));

		if (mEditRect != null) {
			mQuickEdit.measure(mEditRect.width(), mEditRect.height());
		}

	}

	/**
	 * Handles the menu-panel buttons and taps on the quick-edit frame or the preview back button.
	 * The tag of module 1's current screen view is read only for the statistics uploads. Those
	 * uploads happen even when an animating panel blocked the action itself.
	 */
	@Override
	public void onClick(GLView view) {
		int id = view.getId();

		GLView title = ((Workspace) ModuleManager.getInstance().getModule(
				1)).getCurrentScreenView();
		Object obj = title.getTag();

		switch (id) {
		// Adds every element ticked in the elements panel and selects the first one, if there is
		// one. All of them are recorded as added so that save or discard can handle them.
		case R.id.xscreen_addpanel_commit: {
			ArrayList<XElement> addList = ((XScreenElementsPanel) mElementsPanel)
					.getSelectedXElement();
			mXScreen.addNewXElements(addList);
			if (addList.size() > 0) {
				editXElemtnt(addList.get(0));
			}
			mAddElements.addAll(addList);
			break;
		}
		case R.id.xscreen_menupanel_scroller:
			// Every panel toggle here is ignored while any of the four panels is animating.
			if (!isPanelAnim()) {
				mMenuPanel.show(!mMenuPanel.isShow());
			}
			break;
		case R.id.xscreen_menupanel_background:
			if (!isPanelAnim()) {

				((XScreenWallpaperMenuPanel) mWallpaerMenuPanel)
						.setColor(mXScreen.getBackgroundMainColor());
				// Filter effects are offered only for an image background. Child event 10 writes
				// colour backgrounds as 1×1 bitmaps, so a 1×1 drawable means a solid colour.
				if (mXScreen.getBackground() != null
						&& (mXScreen.getBackground().getIntrinsicWidth() != 1 || mXScreen
								.getBackground().getIntrinsicHeight() != 1)) {
					((XScreenWallpaperMenuPanel) mWallpaerMenuPanel)
							.setFilterEffectEnabled(true);
				} else {
					((XScreenWallpaperMenuPanel) mWallpaerMenuPanel)
							.setFilterEffectEnabled(false);
				}

				mWallpaerMenuPanel.show(mWallpaerMenuPanel.isShow() ? false
						: true);

				mXBackground.setContainer(view);
				view.setBackgroundDrawable(mXBackground);
				mXBackground.setLarge();
				mXBackground.setDismiss();
			}
			if (obj instanceof XScreen) {
				XScreen screen = (XScreen) obj;
				Long packageId = screen.getXPackageId();
				Integer screenId = screen.getIndex();
				new OtherOperStatisticsItem(packageId.toString(), "ed_mu_bg",
						"1", screenId.toString()).uploadStaticData();
			}

			break;
		case R.id.xscreen_menupanel_layer:
			if (!isPanelAnim()) {
				// The layer panel is filled with the current elements and the selection only when
				// it is about to open.
				boolean show = !mLayerPanel.isShow();
				if (show) {
					((XScreenLayerPanel) mLayerPanel).setElements(
							mXScreen.getElements(), mEditElement);
				}
				mLayerPanel.show(mLayerPanel.isShow() ? false : true);

				mXBackground.setContainer(view);
				view.setBackgroundDrawable(mXBackground);
				mXBackground.setLarge();
				mXBackground.setDismiss();
			}
			if (obj instanceof XScreen) {
				XScreen screen = (XScreen) obj;
				Long packageId = screen.getXPackageId();
				Integer screenId = screen.getIndex();
				new OtherOperStatisticsItem(packageId.toString(), "ed_mu_pic",
						"1", screenId.toString()).uploadStaticData();
			}

			break;
		case R.id.xscreen_menupanel_add:
			if (!isPanelAnim()) {
				mElementsPanel.show(mElementsPanel.isShow() ? false : true);

				mXBackground.setContainer(view);
				view.setBackgroundDrawable(mXBackground);
				mXBackground.setLarge();
				mXBackground.setDismiss();
			}
			if (obj instanceof XScreen) {
				XScreen screen = (XScreen) obj;
				Long packageId = screen.getXPackageId();
				Integer screenId = screen.getIndex();
				new OtherOperStatisticsItem(packageId.toString(), "ed_mu_ad",
						"1", screenId.toString()).uploadStaticData();
			}

			break;
		case R.id.xscreen_menupanel_preview:
			if (!isPanelAnim()) {
				showPreviewDialog(view);

				mXBackground.setContainer(view);
				view.setBackgroundDrawable(mXBackground);
				mXBackground.setLarge();
				mXBackground.setDismiss();
			}
			if (obj instanceof XScreen) {
				XScreen screen = (XScreen) obj;
				Long packageId = screen.getXPackageId();
				Integer screenId = screen.getIndex();
				new OtherOperStatisticsItem(packageId.toString(), "ed_mu_pv",
						"1", screenId.toString()).uploadStaticData();
			}
			break;
		case R.id.xscreen_menupanel_save:
			// Without external storage nothing can be written, so the session is rolled back and
			// edit mode is left through message 19, handled directly.
			if (!FileUtil.checkExtStorageEnable(getContext())) {
				doRestore();
				handleMessage(-1, 19, null);
			} else {
				showSaveAndSaveAsDialog();
			}
			mXBackground.setContainer(view);
			view.setBackgroundDrawable(mXBackground);
			mXBackground.setLarge();
			mXBackground.setDismiss();
			if (obj instanceof XScreen) {
				XScreen screen = (XScreen) obj;
				Long packageId = screen.getXPackageId();
				Integer screenId = screen.getIndex();
				new OtherOperStatisticsItem(packageId.toString(), "ed_mu_sv",
						"1", screenId.toString()).uploadStaticData();
			}
			break;
		default:
			// A tap on the frame hit-tests the screen at the recorded DOWN point, so tapping
			// through the frame onto a different element selects that element.
			if (mQuickEdit == view) {
				mXScreenItemView = mXScreen.getTransformedTouchPointView(
						mDownEventX, mDownEventY, null);
				if (mXScreenItemView != null && mXScreenItemView.getTag() != null
						&& mXScreenItemView.getTag() instanceof XElement) {
					if (mXScreenItemView.getTag() != mEditElement) {
						editXElemtnt((XElement) mXScreenItemView.getTag());
					}
				}
				mXScreenItemView = null;
			} else if (mPreviewBackView == view) {
				exitPreview();
			}
			break;
		}
	}

	/**
	 * Opened from the save button. A screen bound to a local package gets Save (replace) as the
	 * middle button plus Save As. Any other screen gets only Save As, with the negative button
	 * disabled. Both save paths start the template save and then commit the session with doSave.
	 * The dialog becomes mTipDialog, and its dismiss listener clears that field only if no later
	 * dialog has replaced it.
	 */
	private void showSaveAndSaveAsDialog() {
		mShowSaveDialog = true;
		final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(
				mContext);
		dialog.show();
		dialog.setTextViewShow();
		dialog.setTitle(R.string.xscreen_edit_save_message);

		XScreen xscreen = (XScreen) mXScreen.getTag();
		if (xscreen != null && xscreen.isBindingWithLocalPackage()) {
			dialog.setNegativeButtonVisible(View.GONE);
			dialog.setMiddleButton(R.string.xscreen_save, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mXScreen != null) {
						requestSaveTemplate(true);
						doSave();
					}
				}
			});

			dialog.setPositiveButton(R.string.xscreen_save_as,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mXScreen != null) {
								requestSaveTemplate(false);
								doSave();
							}
						}
					});
		} else {
			dialog.setNegativeButtonEnable(false);
			dialog.setNegativeButton(R.string.xscreen_save, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.setPositiveButton(R.string.xscreen_save_as,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mXScreen != null) {
								requestSaveTemplate(false);
								doSave();
							}
						}
					});
		}

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog == mTipDialog) {
					mTipDialog = null;
				}
			}
		});
		mTipDialog = dialog;
	}

	/**
	 * Shown on back or home when a changed session belongs to a screen bound to a local package.
	 * Save replaces the template, Discard rolls back and leaves, and Cancel stays in edit mode.
	 * The statistics record ends with 2 for save and 1 for discard.
	 */
	private void showSaveDialog() {
		mShowSaveDialog = true;
		final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(
				mContext);
		dialog.show();
		dialog.setTextViewShow();
		dialog.setTitle(R.string.xscreen_edit_save_message);
		dialog.setPositiveButton(R.string.xscreen_save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mXScreen != null) {
					requestSaveTemplate(true);
					doSave();
					GLView title = ((Workspace) ModuleManager.getInstance()
							.getModule(1))
							.getCurrentScreenView();
					Object obj = title.getTag();
					if (obj instanceof XScreen) {
						XScreen screen = (XScreen) obj;
						Long packageId = screen.getXPackageId();
						Integer screenId = screen.getIndex();
						new OtherOperStatisticsItem(packageId.toString(),
								"ed_out", "1", screenId.toString(), 2)
								.uploadStaticData();
					}
				}
			}
		});
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setMiddleButton(R.string.xscreen_discard, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mXScreen != null) {
					doRestore();
					handleMessage(-1, 19, null);
					GLView title = ((Workspace) ModuleManager.getInstance()
							.getModule(1))
							.getCurrentScreenView();
					Object obj = title.getTag();
					if (obj instanceof XScreen) {
						XScreen screen = (XScreen) obj;
						Long packageId = screen.getXPackageId();
						Integer screenId = screen.getIndex();
						new OtherOperStatisticsItem(packageId.toString(),
								"ed_out", "1", screenId.toString(), 1)
								.uploadStaticData();
					}
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog == mTipDialog) {
					mTipDialog = null;
				}
			}
		});
		mTipDialog = dialog;
	}

	/**
	 * Same as showSaveDialog, except the save button stores a new template (replace false). Used
	 * for screens not bound to a local package.
	 */
	private void showSaveAsDialog() {
		mShowSaveDialog = true;
		final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(
				mContext);
		dialog.show();
		dialog.setTextViewShow();
		dialog.setTitle(R.string.xscreen_edit_save_message);
		dialog.setPositiveButton(R.string.xscreen_save_as,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mXScreen != null) {
							requestSaveTemplate(false);
							doSave();
							GLView title = ((Workspace) ModuleManager.getInstance()
									.getModule(1))
									.getCurrentScreenView();
							Object obj = title.getTag();
							if (obj instanceof XScreen) {
								XScreen screen = (XScreen) obj;
								Long packageId = screen.getXPackageId();
								Integer screenId = screen.getIndex();
								new OtherOperStatisticsItem(packageId.toString(),
										"ed_out", "1", screenId.toString(), 2)
										.uploadStaticData();
							}
						}
					}
				});
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setMiddleButton(R.string.xscreen_discard, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mXScreen != null) {
					doRestore();
					handleMessage(-1, 19, null);
					GLView title = ((Workspace) ModuleManager.getInstance()
							.getModule(1))
							.getCurrentScreenView();
					Object obj = title.getTag();
					if (obj instanceof XScreen) {
						XScreen screen = (XScreen) obj;
						Long packageId = screen.getXPackageId();
						Integer screenId = screen.getIndex();
						new OtherOperStatisticsItem(packageId.toString(),
								"ed_out", "1", screenId.toString(), 1)
								.uploadStaticData();
					}
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog == mTipDialog) {
					mTipDialog = null;
				}
			}
		});
		mTipDialog = dialog;
	}

	/**
	 * Asked when leaving with nothing to save. OK leaves edit mode through message 19.
	 */
	private void showExitDialog() {
		final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(
				mContext);
		dialog.show();
		dialog.setTextViewShow();
		dialog.setTitle(R.string.xscreen_exit_message);
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				handleMessage(-1, 19, null);
			}
		});
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog == mTipDialog) {
					mTipDialog = null;
				}
			}
		});
		mTipDialog = dialog;
	}

	/**
	 * Preview starts only after confirmation, and the press highlight is moved onto the menu
	 * button again at that point.
	 */
	private void showPreviewDialog(final GLView view) {
		final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(
				mContext);
		dialog.show();
		dialog.setTextViewShow();
		dialog.setTitle(R.string.xscreen_preview_message);
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				enterPreview();

				mXBackground.setContainer(view);
				view.setBackgroundDrawable(mXBackground);
				mXBackground.setLarge();
				mXBackground.setDismiss();
			}
		});
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog == mTipDialog) {
					mTipDialog = null;
				}
			}
		});
		mTipDialog = dialog;
	}

	/**
	 * One dialog instance is reused, and its buttons are re-bound on every call. Keep asks the
	 * screen to render itself with the effect into a bitmap and shows a progress dialog; the
	 * result returns in onFilterEffectToBitmapCompleted. Discard clears the effect, returns to the
	 * main menu and, when the dialog was opened by home, leaves edit mode.
	 */
	private void showSaveEffectDialog(boolean isHome) {
		mIsHomeEvent = isHome;
		if (mSaveEffectDialog == null) {
			mSaveEffectDialog = new XScreenLayerEditTextDialog(mContext);
		}
		if (!mSaveEffectDialog.isShowing()) {
			mSaveEffectDialog.show();
			mSaveEffectDialog.setTextViewShow();
		}

		mSaveEffectDialog.setTitle(R.string.xscreen_saveeffect_message);
		mSaveEffectDialog.setPositiveButton(R.string.xscreen_keep,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 保存背景图片
						mSaveEffectDialog.dismiss();

						// 由XScreen绘制到Bitmap返回
						mXScreen.setFilterEffectSaveToImage(XScreenEditView.this);
						mFilterEffectsPanel.showProgressDilog();
					}
				});
		mSaveEffectDialog.setNegativeButton(R.string.xscreen_discard,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 取消保存
						mSaveEffectDialog.dismiss();
						mFilterEffectsPanel.saveEffectBackground(null);
						if (mXScreen != null) {
							mXScreen.setFilterEffect(null);
						}
						switchMenu(true);
						if (mIsHomeEvent) {
							handleMessage(-1, 19, null);
						}
					}
				});
	}

	/**
	 * Hides all editing UI but keeps mEditElement, so exitPreview can select it again. Action 21
	 * tells modules 1 and 3 that preview has started.
	 */
	private void enterPreview() {
		if (!mMenuPanel.isAnim() && mMenuPanel.isShow()) {
			mMenuPanel.show(false);
		}
		if (mToolPanel.isVisible()) {
			mToolPanel.setMenuPanel(null);
			mToolPanel.setToolPannelDragListener(null);
			mToolPanel.show(false, null, null, true);
			mToolPanel.setVisibility(View.GONE);
		}

		mQuickEdit.setVisibility(View.INVISIBLE);
		mPreviewBackView.setVisibility(View.VISIBLE);

		showPreviewTips();

		/** 进入预览状态 发送消息给其他模块 */
		MessageManager.getInstance().sendMessage(-1, 1,
				21, null);
		MessageManager.getInstance().sendMessage(-1, 3,
				21, null);
	}

	/**
	 * The animation runs for 2000 ms and then plays once more in reverse, so the tips appear and
	 * fade out again over four seconds. Without fill-after they return to their normal alpha
	 * afterwards.
	 */
	private void showPreviewTips() {
		AlphaAnimation alpha = new AlphaAnimation(0, 1.5f);
		alpha.setDuration(2000);
		alpha.setFillAfter(false);
		alpha.setRepeatCount(1);
		// 反向重复
		alpha.setRepeatMode(2);
		mPreviewTips.setHasPixelOverlayed(false);
		mPreviewTips.startAnimation(alpha);
	}

	/**
	 * Reverses enterPreview. It reselects the remembered element, restores the tool panel for it,
	 * shows the menu panel and sends action 22 to modules 1 and 3.
	 */
	private void exitPreview() {

		if (mEditElement != null) {
			mQuickEdit.setVisibility(View.VISIBLE);
			editXElemtnt(mEditElement);
		}

		if (mEditElement != null) {
			mToolPanel.setMenuPanel(mMenuPanel);
			mToolPanel.setToolPannelDragListener(this);
			mToolPanel.show(true, mEditElement, null, true);
			mToolPanel.setVisibility(View.VISIBLE);
		}

		mMenuPanel.show(true);
		mPreviewBackView.setVisibility(View.INVISIBLE);

		/** 退出预览状态 发送消息给其他模块 */
		MessageManager.getInstance().sendMessage(-1, 1,
				22, null);
		MessageManager.getInstance().sendMessage(-1, 3,
				22, null);
	}

	/**
	 * The non-short-circuit | runs all four isAnim calls. The result is true if any panel is
	 * mid-animation.
	 */
	private boolean isPanelAnim() {
		return mMenuPanel.isAnim() | mWallpaerMenuPanel.isAnim()
				| mLayerPanel.isAnim() | mElementsPanel.isAnim();
	}

	/**
	 * Rolls the session back in a fixed order. First the temporary background file is dropped and
	 * the saved path reapplied. Then every added element is cleared, every deleted element
	 * restored, and every remaining element in flat order restored except the added ones. Only
	 * after that are both lists emptied and the screen and XScreenItemManager reset. Emptying the
	 * lists earlier would make the last loop restore the added elements too.
	 */
	private void doRestore() {
		if (mXScreen != null) {

			if (mTempBackgroundUri0 != null) {
				File f = new File(mTempBackgroundUri0);
				if (f.exists()) {
					f.delete();
				}
				mTempBackgroundUri0 = null;
				XScreen xs = (XScreen) mXScreen.getTag();
				String path = xs.getBackGroundImgPath();
				mXScreen.setBackground(path);
			}

			int count = mAddElements.size();
			if (count > 0) {
				for (int index = 0; index < count; index++) {
					XElement xe = mAddElements.get(index);
					xe.clear();
				}
			}
			count = mDeleteElements.size();
			if (count > 0) {
				for (int index = 0; index < count; index++) {
					XElement xe = mDeleteElements.get(index);
					xe.restore();
				}
			}
			count = getScreenElementCount();
			for (int index = 0; index < count; index++) {
				XElement xe = getScreenElement(index);
				if (-1 != mAddElements.indexOf(xe)) {
					continue;
				}
				xe.restore();
			}
			mAddElements.clear();
			mDeleteElements.clear();

			mXScreen.reset();

			XScreenItemManager.getInstance().reset((XScreen) mXScreen.getTag());
		}
	}

	/**
	 * Commits the session. A temporary background becomes the screen's path, the old file is
	 * deleted if present, and the screen info is updated. Added elements are written with their UI
	 * attributes, and their items are inserted in one batch. Deleted elements are cleared, and
	 * their items are removed in one batch. Every other element is written, its item is updated if
	 * its position changed, and its attribute changes are applied. Both lists are emptied last.
	 */
	private void doSave() {
		if (mXScreen != null) {
			boolean updateScreen = false;
			XScreen xscreen = (XScreen) mXScreen.getTag();
			if (mTempBackgroundUri0 != null) {
				String oldbackground = xscreen.getBackGroundImgPath();
				xscreen.setBackGroundImgPath(mTempBackgroundUri0);
				updateScreen = true;
				if (oldbackground != null) {
					File file = new File(oldbackground);
					if (file.exists()) {
						file.delete();
					}
				}
				mTempBackgroundUri0 = null;
			}

			if (updateScreen) {
				ScreenManager.getInstance().updateXScreenInfo(xscreen);
			}

			ArrayList<XScreenItem> addlableItems = new ArrayList<XScreenItem>();
			int count = mAddElements.size();
			for (int index = 0; index < count; index++) {
				XElement xe = mAddElements.get(index);
				XScreenItem item = xe.mLabItem;
				xe.write();
				xe.writeUIAttributes();
				// 保存属性
				ArrayList<XAttribute> addList = new ArrayList<XAttribute>();
				ArrayList<XAttribute> deleteList = new ArrayList<XAttribute>();
				ArrayList<XAttribute> updateList = new ArrayList<XAttribute>();
				xe.getAttributesChanged(addList, deleteList, updateList);
				// A new item gets its added and updated attributes together as its full list, and
				// the delete list is ignored for it.
				addList.addAll(updateList);
				// 设置到item
				XElementInfo info = (XElementInfo) item.getItemInfo();
				info.setAttributeList(addList);

				addlableItems.add(item);
			}

			if (addlableItems.size() > 0) {
				XScreenItemManager.getInstance().addXScreenItemList(
						addlableItems, false);
			}

			ArrayList<XScreenItem> deletelableItems = new ArrayList<XScreenItem>();
			count = mDeleteElements.size();
			for (int index = 0; index < count; index++) {
				XElement xe = mDeleteElements.get(index);
				// 去除自身的属性
				xe.clear();

				XScreenItem item = xe.mLabItem;
				deletelableItems.add(item);
			}

			if (deletelableItems.size() > 0) {
				XScreenItemManager.getInstance().removeXScreenItemList(
						deletelableItems);
			}

			count = getScreenElementCount();
			for (int index = 0; index < count; index++) {
				XElement xe = getScreenElement(index);
				// Added elements were already inserted above, so they are skipped here.
				if (-1 != mAddElements.indexOf(xe)) {
					continue;
				}
				xe.write();

				// 修改定位
				if (xe.isUIAttributesChanged()) {
					xe.writeUIAttributes();
					XScreenItemManager.getInstance().updateXScreenItem(
							xe.mLabItem);
				}
				// 修改属性
				ArrayList<XAttribute> addList = new ArrayList<XAttribute>();
				ArrayList<XAttribute> deleteList = new ArrayList<XAttribute>();
				ArrayList<XAttribute> updateList = new ArrayList<XAttribute>();
				xe.getAttributesChanged(addList, deleteList, updateList);
				if (addList.size() > 0 || updateList.size() > 0) {
					addList.addAll(updateList);
					XScreenItemManager.getInstance().setXAttributes(xe.mLabItem, addList);
				}
				// 删除属性
				if (deleteList.size() > 0) {
					XScreenItemManager.getInstance().removeXAttributes(xe.mLabItem, deleteList);
				}
			}
			mAddElements.clear();
			mDeleteElements.clear();
		}

	}

	/**
	 * Reports whether leaving would lose anything: a temporary background, a pending filter
	 * effect, added or deleted elements, or a changed element. Checking the filter panel resets
	 * its saved flag to false, so a second call may answer differently.
	 */
	private boolean needSave() {
		if (mTempBackgroundUri0 != null) {
			return true;
		}
		// 判断滤镜效果面板是否有效果
		if (mFilterEffectsPanel != null && mFilterEffectsPanel.shouldSaved()) {
			mFilterEffectsPanel.setSaved(false);
			return true;
		}
		// 有新增的Element 或有删除的Element
		if (mAddElements.size() > 0 || mDeleteElements.size() > 0) {
			return true;
		}
		// 现有的Element有修改的 (group children included, as doSave walks them)
		int count = getScreenElementCount();
		for (int index = 0; index < count; index++) {
			XElement xe = getScreenElement(index);
			if (-1 != mAddElements.indexOf(xe)) {
				continue;
			}
			if (xe.isUIAttributesChanged() || xe.isElementAttributesChanged()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts elements in flat order, where a group counts once for itself plus once per child.
	 * Example: A, a group of 3, then B gives 1 + 4 + 1 = 6.
	 */
	int getScreenElementCount() {
		int sum = 0;
		for (int i = 0; i < mXScreen.getElements().size(); i++) {
			XElement xe = mXScreen.getElements().get(i);
			if (xe.getElementType() == XElementType.TYPE_GROUP) {
				XGroup group = (XGroup) xe;
				sum += group.getCount() + 1;
			} else {
				sum++;
			}
		}
		return sum;
	}

	/**
	 * Maps a flat index back to an element in getScreenElementCount's order, with each group
	 * followed by its children. Example with A, a group G of 3 children, then B: index 0 is A. At
	 * G, sum is 1, so index 1 returns G. For index 3, sum becomes 4 and the child is 3 − (4 − 3) −
	 * 1 = 1, the second child. B is index 5. An index past the end returns null.
	 */
	XElement getScreenElement(int index) {
		int sum = 0;
		int size = mXScreen.getElements().size();
		for (int i = 0; i < size; i++) {
			XElement xe = mXScreen.getElements().get(i);
			if (xe.getElementType() == XElementType.TYPE_GROUP) {
				XGroup group = (XGroup) xe;
				if (sum == index) {
					return group;
				}
				if (sum < index) {
					sum += group.getCount();
					if (sum >= index) {
						return group.getElement(index
								- (sum - group.getCount()) - 1);
					}
				}
			} else {
				if (sum == index) {
					return xe;
				}
			}
			sum++;
		}
		return null;
	}

	/**
	 * The menu panel is made visible again only outside preview, and during preview it is hidden
	 * once it finishes hiding.
	 */
	@Override
	public void onPanelVisble(GLView panel) {
		if (mMenuPanel == panel) {
			if (View.INVISIBLE == mPreviewBackView.getVisibility()) {
				mMenuPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPanelInvisble(GLView panel) {
		if (mMenuPanel == panel) {
			if (mPreviewBackView.getVisibility() == View.VISIBLE) {
				mMenuPanel.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Handles events from the panels and the tool panel by id: 0 selects, 2 deletes, 3 deselects,
	 * 5 adds, 6 copies an element, 7 copies a group, 10 sets a colour background, 11 picks a
	 * background image, and 12 picks an image for the selected element. Only 0 and 3 return
	 * editXElemtnt's result; the rest return false.
	 */
	@Override
	public boolean onChildEvent(Object child, int eventID, int param1,
			int param2, Object object) {
		boolean ret = false;
		switch (eventID) {
		case 0:
			if (object instanceof XGroup) {
				XGroup group = (XGroup) object;
				group.checkArea();
			}
			XElement xe = (XElement) object;
			ret = editXElemtnt(xe);
			break;

		case 2:
			// The selection is cleared before removal, so the frame and tool panel never refer to
			// the removed element.
			editXElemtnt(null);
			// A param1 of 1 deletes only the group itself and leaves its children on the screen.
			boolean groupkeepelements = (param1 == 1);
			if (groupkeepelements && (object instanceof XGroup)) {
				mXScreen.deleteXGroupButKeepGroupItems((XGroup) object);
			} else {
				mXScreen.deleteXElement((XElement) object);
			}
			// 设置所有删除的Element
			XElement removeelement = (XElement) object;
			// An element added in this session simply leaves mAddElements. Only a previously saved
			// element is recorded for deletion, so save never inserts and then removes the same
			// item.
			if (-1 != mAddElements.indexOf(removeelement)) {
				mAddElements.remove(removeelement);
			} else {
				mDeleteElements.add(removeelement);
			}
			// When the whole group goes, each of its children is recorded the same way.
			if (!groupkeepelements && (object instanceof XGroup)) {
				// 设置Group下所有Element
				XGroup removegroup = (XGroup) object;
				int count = removegroup.getCount();
				for (int index = 0; index < count; index++) {
					removeelement = removegroup.getElement(index);
					if (-1 != mAddElements.indexOf(removeelement)) {
						mAddElements.remove(removeelement);
					} else {
						mDeleteElements.add(removeelement);
					}
				}
			}
			break;

		case 3:
			ret = editXElemtnt(null);
			break;

		case 5: {
			final XElement addelement = (XElement) object;
			final ArrayList<XElement> addList = new ArrayList<XElement>();
			addList.add(addelement);
			mXScreen.addNewXElements(addList);
			// The new element is selected without animation and recorded once; the indexOf check
			// prevents duplicates.
			editXElemtnt(addelement, false);
			if (-1 == mAddElements.indexOf(addelement)) {
				mAddElements.add(addelement);
			}
			break;
		}

		case 6: {
			XElement copyelement = mXScreen.copyXElement((XElement) object);
			((XScreenLayerPanel) mLayerPanel).setSelectElement(copyelement);
			editXElemtnt(copyelement, false);
			if (-1 == mAddElements.indexOf(copyelement)) {
				mAddElements.add(copyelement);
			}
			break;
		}

		case 7: {
			// A copied group is recorded together with every child, because doSave inserts each
			// entry of mAddElements as its own item.
			XGroup copygroup = (XGroup) mXScreen.copyXElement((XElement) object);
			((XScreenLayerPanel) mLayerPanel).setSelectElement(copygroup);
			editXElemtnt(copygroup, false);
			if (-1 == mAddElements.indexOf(copygroup)) {
				mAddElements.add(copygroup);
			}
			int count = copygroup.getCount();
			for (int index = 0; index < count; index++) {
				XElement goupitem = copygroup.getElement(index);
				if (-1 == mAddElements.indexOf(goupitem)) {
					mAddElements.add(goupitem);
				}
			}
			break;
		}

		// Stores the colour as a single ARGB pixel compressed to PNG. The session's temporary
		// background path is reused if present; otherwise the screen's background file path is
		// taken and also kept in mTempBackgroundUri1. Missing parent folders are created, and any
		// failure while creating or writing the file is ignored. The path still becomes
		// mTempBackgroundUri0 and the screen background.
		case 10: {
			int color = (Integer) object;
			Bitmap bmp = Bitmap.createBitmap(new int[] { color }, 1, 1,
					Bitmap.Config.ARGB_8888);
			String path = null;
			if (mTempBackgroundUri0 != null) {
				path = mTempBackgroundUri0;
			} else {
				path = mTempBackgroundUri1 = XScreenPath.getBGFile(mXScreen
						.getScreenId());
			}
			File file = new File(path);
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				try {
					file.createNewFile();
				} catch (Exception e) {
				}
			}
			if (file.exists()) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} catch (Exception e) {
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Throwable ignore) {
						}
					}
				}
			}
			mTempBackgroundUri0 = path;
			mXScreen.setBackground(path);
		}
			break;

		// Starts the image picker with the screen's size and request code 32, choosing the target
		// path the same way as for colours. The result is applied through mSetScreenBGRunnable or
		// message 32, and both end in setBGImage.
		case 11: {
			String path = null;
			if (mTempBackgroundUri0 != null) {
				path = mTempBackgroundUri0;
			} else {
				path = mTempBackgroundUri1 = XScreenPath.getBGFile(mXScreen
						.getScreenId());
			}
			((LauncherActivity) mContext).pickImage(mXScreen.getWidth(),
					mXScreen.getHeight(), mXScreen.getWidth(),
					mXScreen.getHeight(), 32, path, mSetScreenBGRunnable, false);
		}
			return false;

		// Acts only on an image element. param1 becomes the slot in mImageType, and for a music
		// play/pause element the caller's object becomes the temporary image path. The picker gets
		// the element's size, request code 33 and, as its last flag, whether the element is a
		// plain image.
		case 12: {
			if (mEditElement != null && mEditElement instanceof XImageElement) {
				mImageType = param1;
				XImageElement imageElement = (XImageElement) mEditElement;
				if (mEditElement.getElementType() == XElementType.TYPE_MUSIC_PLAY_PAUSE) {
					imageElement.mTempImageUri0 = (String) object;
				}
				String path = null;
				if (imageElement.mTempImageUri0 != null) {
					path = imageElement.mTempImageUri0;
				} else {
					path = imageElement.mTempImageUri1 = XScreenPath.getElementImageFile(
							mXScreen.getScreenId(), mEditElement.mId);
				}
				((LauncherActivity) mContext).pickImage(mEditElement.mW,
						mEditElement.mH, mEditElement.mW, mEditElement.mH, 33,
						path, mSetElementImageRunnable,
						mEditElement.getElementType() == XElementType.TYPE_IMAGE);
			}

		}
			break;

		}
		return ret;
	}

	private Runnable mSetScreenBGRunnable = new Runnable() {

		@Override
		public void run() {
			setBGImage();
		}
	};

	private Runnable mSetElementImageRunnable = new Runnable() {

		@Override
		public void run() {
			setElementImage();
		}
	};

	/**
	 * The first completed pick promotes mTempBackgroundUri1 to mTempBackgroundUri0, so needSave
	 * sees the change and doSave or doRestore handle the file.
	 */
	private void setBGImage() {
		String path = null;
		if (mTempBackgroundUri0 != null) {
			path = mTempBackgroundUri0;
		} else {
			mTempBackgroundUri0 = path = mTempBackgroundUri1;
		}

		mXScreen.setBackground(path);
	}

	/**
	 * Applies the picked file to the selected image element, promoting its pending path the same
	 * way as setBGImage. mImageType picks the slot. For a pointer clock, 0 to 3 are hour, minute,
	 * index and bezel. For a music element, 0 to 2 (play, next, previous) use mId1, and 3 and 4
	 * (album cover, pause) use mId2. Other values do nothing, and plain image elements ignore the
	 * type.
	 */
	private void setElementImage() {
		if (mEditElement == null || !(mEditElement instanceof XImageElement)) {
			return;
		}

		XImageElement xe = (XImageElement) mEditElement;
		String path = null;
		if (xe.mTempImageUri0 != null) {
			path = xe.mTempImageUri0;
		} else {
			xe.mTempImageUri0 = path = xe.mTempImageUri1;
		}

		if (mEditElement instanceof XPointerClock) {
			switch (mImageType) {
			case 0:
				((XPointerClock) mEditElement).setHourImage(path,
						((XPointerClock) mEditElement).mHourId);
				break;
			case 1:
				((XPointerClock) mEditElement).setMinuteImage(path,
						((XPointerClock) mEditElement).mMinuteId);
				break;
			case 2:
				((XPointerClock) mEditElement).setIndexImage(path,
						((XPointerClock) mEditElement).mIndexId);
				break;
			case 3:
				((XPointerClock) mEditElement).setBezelImage(path,
						((XPointerClock) mEditElement).mBezelId);
				break;
			default:
				break;
			}
		} else if (mEditElement instanceof XMusicImageElement) {
			switch (mImageType) {
			case 0:
				((XMusicImageElement) mEditElement).setPlayImage(path,
						((XMusicImageElement) mEditElement).mId1);
				break;
			case 1:
				((XMusicImageElement) mEditElement).setNextImage(path,
						((XMusicImageElement) mEditElement).mId1);
				break;
			case 2:
				((XMusicImageElement) mEditElement).setPreviousImage(path,
						((XMusicImageElement) mEditElement).mId1);
				break;
			case 3:
				((XMusicImageElement) mEditElement).setAlbumCover(path,
						((XMusicImageElement) mEditElement).mId2);
				break;
			case 4:
				((XMusicImageElement) mEditElement).setPauseImage(path,
						((XMusicImageElement) mEditElement).mId2);
				break;
			default:
				break;
			}
		} else {
			((XImageElement) mEditElement).setImage(mContext, path);
		}
	}

	@Override
	public void onRepositionBegin() {
	}

	/**
	 * True when the element's vertical centre lies below the screen height minus 66 dp and the
	 * current status bar. Example: a 1920 px screen, 198 px for 66 dp at density 3 and a 75 px
	 * status bar give 1647. An element at y 1600 with height 200 has its centre at 1700, so the
	 * result is true.
	 */
	private boolean checkElementCenter() {
		boolean result = false;
		int elementBottomY = mEditElement.mY;
		elementBottomY += mEditElement.mH / 2;
		int bottomPanelH = DrawUtils.sHeightPixels
				- DrawUtils.dip2px(66)
				- DisplayUtil
						.getCurrentStatusBarHeight((LauncherActivity) mContext);
		if (elementBottomY > bottomPanelH) {
			result = true;
		}
		return result;
	}

	/**
	 * Moves the selected element by the frame's drag delta and hides the menu panel once
	 * checkElementCenter reports the centre past its threshold. It then rebuilds mEditRect as the
	 * element bounds grown by the frame's content padding and relayouts the frame.
	 */
	@Override
	public void onReposition(float deltaX, float deltaY) {
		if (mEditElement != null) {
			mEditElement.setPosition(mEditElement.mX + (int) deltaX,
					mEditElement.mY + (int) deltaY);
			if (mMenuPanel.mIsShow && checkElementCenter()) {
				mMenuPanel.show(false);
			}
			mEditRect = new Rect(mEditElement.mX
					- mQuickEdit.getContentPaddingLeft(), mEditElement.mY
					- mQuickEdit.getContentPaddingTop(), mEditElement.mX
					+ mEditElement.mW
					+ mQuickEdit.getContentPaddingRight(), mEditElement.mY
					+ mEditElement.mH
					+ mQuickEdit.getContentPaddingBottom());
			mQuickEdit.requestLayout();

			mToolPanel.updateMoveView();
		}

	}

	@Override
	public void onRepositionEnd(boolean usecancel) {
	}

	/**
	 * The resize and rotate callbacks bracket each continuous change with begin and end calls on
	 * the element. Each step refreshes the matching tool panel view.
	 */
	@Override
	public void onResizeBegin() {
		if (mEditElement != null) {
			mEditElement.setSizeBegin();
		}
	}

	@Override
	public void onResize(float deltaW, float deltaH) {
		if (mEditElement != null) {
			mEditElement.setSize(mEditElement.mW + (int) deltaW,
					mEditElement.mH + (int) deltaH);

			mEditRect = new Rect(mEditElement.mX
					- mQuickEdit.getContentPaddingLeft(), mEditElement.mY
					- mQuickEdit.getContentPaddingTop(), mEditElement.mX
					+ mEditElement.mW
					+ mQuickEdit.getContentPaddingRight(), mEditElement.mY
					+ mEditElement.mH
					+ mQuickEdit.getContentPaddingBottom());
			mQuickEdit.requestLayout();

			mToolPanel.updateZoomView();
		}
	}

	@Override
	public void onResizeEnd(boolean usecancel) {
		if (mEditElement != null) {
			mEditElement.setSizeEnd();
		}
	}

	@Override
	public void onRotateBegin() {
		if (mEditElement != null) {
			mEditElement.setDegreeBegin();
		}
	}

	@Override
	public void onRatate(float deltaDegree) {
		if (mEditElement != null) {
			mEditElement.setDegree(mEditElement.mDegree + (int) deltaDegree);
			mToolPanel.updateRotateView();
		}
	}

	@Override
	public void onRotateEnd(boolean usecancel) {
		if (mEditElement != null) {
			mEditElement.setDegreeEnd();
		}
	}

	/**
	 * Selects with hasAnim set to true.
	 */
	public boolean editXElemtnt(XElement editElement) {
		return editXElemtnt(editElement, true);
	}

	/**
	 * Selects editElement, or clears the selection when it is null. A hidden element, a group with
	 * no visible child, or an element inside a hidden group is treated as null. With no frame yet,
	 * the tool panel is attached and shown, or refreshed if it is already visible; with a frame,
	 * the selection switches in place. Always returns true.
	 */
	public boolean editXElemtnt(final XElement editElement, boolean hasAnim) {
		if (editElement != null) {
			boolean checkabort = false;
			if (!editElement.getVisable()) {
				checkabort = true;
			} else if (editElement instanceof XGroup) {
				boolean visible = false;
				XGroup group = (XGroup) editElement;
				for (int index = 0; index < group.getCount(); index++) {
					XElement item = group.getElement(index);
					if (item.getVisable()) {
						visible = true;
						break;
					}
				}
				if (!visible) {
					checkabort = true;
				}
			} else if (editElement.getGroup() != null) {
				if (!editElement.getGroup().getVisable()) {
					checkabort = true;
				}
			}
			if (checkabort) {
				return editXElemtnt(null);
			}
		}
		if (editElement != null) {
			if (mEditRect != null) {
				// 切换编辑元素的过渡动画未启用
				boolean diffrect = false;
				if (diffrect) {
					final Rect temp = new Rect(editElement.mX
							- mQuickEdit.getContentPaddingLeft(),
							editElement.mY
									- mQuickEdit.getContentPaddingTop(),
							editElement.mX + editElement.mW
									+ mQuickEdit.getContentPaddingRight(),
							editElement.mY + editElement.mH
									+ mQuickEdit.getContentPaddingBottom());
					final int fdegree0 = mEditElement.mDegree;
					final int fdegree1 = editElement.mDegree;
					final ValueAnimator anim = ValueAnimator
							.ofInt(0, mEditAnimDuration);
					anim.setDuration(mEditAnimDuration);
					anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							if (temp == null || mEditRect == null) {
								return;
							}
							int fraction = (Integer) animation
									.getAnimatedValue();
							int deltax = (temp.left - mEditRect.left)
									* fraction / mEditAnimDuration;
							int deltay = (temp.top - mEditRect.top) * fraction
									/ mEditAnimDuration;
							int deltaw = (temp.width() - mEditRect.width())
									* fraction / mEditAnimDuration;
							int deltah = (temp.height() - mEditRect.height())
									* fraction / mEditAnimDuration;
							mEditRect.set(mEditRect.left + deltax, mEditRect.top
									+ deltay, mEditRect.right + deltax + deltaw,
									mEditRect.bottom + deltay + deltah);
							mEditElement = editElement;
							mQuickEdit.setEditElement(mEditElement);

							if (Math.abs(fdegree1 - fdegree0) <= 90) {
								mQuickEdit.setAnimDegree(fdegree0
										+ (fdegree1 - fdegree0) * fraction
										/ mEditAnimDuration);
							} else if (Math.abs(fdegree1 - fdegree0) <= 180) {
								if (fdegree1 > fdegree0) {
									mQuickEdit.setAnimDegree(fdegree0
											- (180 - Math.abs(fdegree1
													- fdegree0)) * fraction
											/ mEditAnimDuration);
								} else {
									mQuickEdit.setAnimDegree(fdegree0
											+ (180 - Math.abs(fdegree1
													- fdegree0)) * fraction
											/ mEditAnimDuration);
								}
							} else {
								if (fdegree1 > fdegree0) {
									mQuickEdit.setAnimDegree(fdegree0
											- (360 - Math.abs(fdegree1
													- fdegree0)) * fraction
											/ mEditAnimDuration);
								} else {
									mQuickEdit.setAnimDegree(fdegree0
											+ (360 - Math.abs(fdegree1
													- fdegree0)) * fraction
											/ mEditAnimDuration);
								}
							}

							mQuickEdit.requestLayout();
							if (mEditElement != null) {
								mToolPanel.updateElement(true, mEditElement,
										null);
							}
						}
					});
					anim.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
							mQuickEdit.setAnimDegreeStart();
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							mQuickEdit.setAnimDegreeEnd();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
					anim.start();
				} else {
					// Switches straight to the new element and rebuilds the frame rectangle from
					// its bounds plus the frame's padding.
					mEditElement = editElement;
					mQuickEdit.setEditElement(mEditElement);
					mEditRect = new Rect(mEditElement.mX
							- mQuickEdit.getContentPaddingLeft(),
							mEditElement.mY
									- mQuickEdit.getContentPaddingTop(),
							mEditElement.mX + mEditElement.mW
									+ mQuickEdit.getContentPaddingRight(),
							mEditElement.mY + mEditElement.mH
									+ mQuickEdit.getContentPaddingBottom());
					mQuickEdit.requestLayout();
					mQuickEdit.setVisibility(View.VISIBLE);
					if (mEditElement != null) {
						mToolPanel.updateElement(true, mEditElement, null);
					}
				}
			} else {
				// No frame means nothing was selected before.
				mEditElement = editElement;
				mQuickEdit.setEditElement(mEditElement);
				mEditRect = new Rect(mEditElement.mX
						- mQuickEdit.getContentPaddingLeft(), mEditElement.mY
						- mQuickEdit.getContentPaddingTop(), mEditElement.mX
						+ mEditElement.mW + mQuickEdit.getContentPaddingRight(),
						mEditElement.mY + mEditElement.mH
								+ mQuickEdit.getContentPaddingBottom());
				mQuickEdit.requestLayout();
				mQuickEdit.setVisibility(View.VISIBLE);
				if (mEditElement != null) {
					if (mToolPanel.isVisible()) {
						mToolPanel.updateElement(true, mEditElement, null);
					} else {
						mToolPanel.setMenuPanel(mMenuPanel);
						mToolPanel.setToolPannelDragListener(this);
						mToolPanel.show(true, mEditElement, null, false);
						mToolPanel.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// The tool panel hears about the deselection only when it is showing, no save dialog
			// has been shown since entry, and an element was selected.
			if (mToolPanel.isVisible() && !mShowSaveDialog
					&& (mEditElement != null || editElement != null)) {
				mToolPanel.updateElement(false, null, null);
			}
			mEditElement = null;
			mEditRect = null;
			mQuickEdit.setEditElement(mEditElement);
			mQuickEdit.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	/**
	 * The frame rectangle in this view's coordinates, set to null by a deselect.
	 */
	private Rect mEditRect;
	/**
	 * Position of the latest DOWN, used for fling deltas and for the hit test when the frame is
	 * tapped.
	 */
	private float mDownEventX;
	private float mDownEventY;

	/**
	 * A multi-touch gesture claims the event stream from the children and cancels any pending long
	 * press.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		if (mMultiTouchDetector.onTouchEvent(ev)) {
			intercepted = true;
			cancelLongPress();
		} else {
			intercepted = super.onInterceptTouchEvent(ev);
		}
		return intercepted;
	}

	/**
	 * Filters each event before the children see it. During preview everything passes straight
	 * through. Events are swallowed while a panel animates, while the filter panel is visible and
	 * the touch is outside it, and while no screen is bound. A DOWN outside an open side panel
	 * closes it and is swallowed, checking only the first open one of elements, layer and
	 * wallpaper. Events no child handled drive item selection, long press and panel flings.
	 * Outside preview it always returns true.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPreviewBackView.getVisibility() == View.VISIBLE) {
			return super.dispatchTouchEvent(ev);
		}

		final float xf = ev.getX();
		final float yf = ev.getY();

		boolean isAnim = isPanelAnim();
		if (isAnim) {
			return true;
		}

		if (mFilterEffectsPanel != null && mFilterEffectsPanel.isVisible()) {
			if (!isTransformedTouchPointInView(xf, yf, mFilterEffectsPanel,
					null)) {
				return true;
			}
		}
		final int action = ev.getAction();
		final int toucharea = action & MotionEvent.ACTION_MASK;
		if (toucharea == MotionEvent.ACTION_DOWN) {
			mDownEventX = xf;
			mDownEventY = yf;
			mCheckGestrueSucceed = false;

			if (mElementsPanel.isShow()) {
				if (!isTransformedTouchPointInView(xf, yf, mElementsPanel, null)) {
					if (!mElementsPanel.isAnim() && mElementsPanel.isShow()) {
						mElementsPanel.show(false);
					}
					return true;
				}
			} else if (mLayerPanel.isShow()) {
				if (!isTransformedTouchPointInView(xf, yf, mLayerPanel, null)) {
					if (!mLayerPanel.isAnim() && mLayerPanel.isShow()) {
						mLayerPanel.show(false);
					}
					return true;
				}
			} else if (mWallpaerMenuPanel.isShow()) {
				if (!isTransformedTouchPointInView(xf, yf,
						mWallpaerMenuPanel, null)) {
					if (!mWallpaerMenuPanel.isAnim()
							&& mWallpaerMenuPanel.isShow()) {
						mWallpaerMenuPanel.show(false);
					}
					return true;
				}
			}
		}

		if (mXScreen == null) {
			return true;
		}

		boolean handle = super.dispatchTouchEvent(ev);
		if (!handle) {
			switch (toucharea) {
			case MotionEvent.ACTION_DOWN:
				mXScreenItemView = mXScreen.getTransformedTouchPointView(xf,
						yf, null);
				if (mXScreenItemView != null) {
					// The delay is the long-press timeout minus the tap timeout. With 500 ms and
					// 100 ms, the check runs 400 ms after the DOWN.
					postCheckForLongClick(ViewConfiguration.getTapTimeout());
					mDownEvent = MotionEvent.obtain(ev);
				}
				break;
			case MotionEvent.ACTION_UP: {
				if (mXScreenItemView != null) {
					if (!mHasPerformedLongPress) {
						removeLongPressCallback();
						performClick();
					}
					mXScreenItemView = null;
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (mXScreenItemView != null) {
					// Leaving the pressed item's area cancels the pending long press and drops the
					// press.
					if (!mXScreen.isTransformedTouchPointInThisView(xf, yf,
							mXScreenItemView)) {
						if (!mHasPerformedLongPress) {
							removeLongPressCallback();
						}
						mXScreenItemView = null;
					}
				}
				if (!mCheckGestrueSucceed) {
					final float deltax = ev.getX() - mDownEventX;
					final float deltay = ev.getY() - mDownEventY;
					// The ratio |dy|/|dx| picks the direction. Above tan 60° ≈ 1.73 is vertical,
					// below tan 30° ≈ 0.58 is horizontal, and anything between is ignored.
					// Example: dx 10 and dy 40 give 4, so vertical. Zero dx gives an infinite
					// ratio (vertical), and no movement gives NaN, which fails both tests.
					if ((Math.abs(deltay) / Math.abs(deltax)) > Math
							.tan(Math.PI / 3)) {
						// 竖直滑动：显示或隐藏菜单面板
						mVelocityTracker.addMovement(ev);
						mVelocityTracker.computeCurrentVelocity(1000);
						final float yVelocity = mVelocityTracker
								.getYVelocity();
						// A fling needs more than the touch slop of travel and more than four
						// times the minimum fling velocity, in pixels per second. A downward fling
						// hides the menu panel and an upward one shows it.
						if (Math.abs(deltay) > getTouchSlop()
								&& Math.abs(yVelocity) > ViewConfiguration
										.get(getContext())
										.getScaledMinimumFlingVelocity() * 4) {
							// Either a positive distance or a positive velocity is enough to count
							// as downward, and this is checked before upward.
							if (deltay > 0 || yVelocity > 0) {
								if (!isPanelAnim() && mMenuPanel.isShow()) {
									mMenuPanel.show(false);
								}
								mCheckGestrueSucceed = true;
							} else if (deltay < 0 || yVelocity < 0) {
								if (!isPanelAnim() && !mMenuPanel.isShow()) {
									mMenuPanel.show(true);
								}
								mCheckGestrueSucceed = true;
							}
						}
					} else if ((Math.abs(deltay) / Math.abs(deltax)) < Math
							.tan(Math.PI / 6)) {
						// 水平滑动：显示元素面板或图层面板
						mVelocityTracker.addMovement(ev);
						mVelocityTracker.computeCurrentVelocity(1000);
						final float xVelocity = mVelocityTracker
								.getXVelocity();
						if (Math.abs(deltax) > getTouchSlop()
								&& Math.abs(xVelocity) > ViewConfiguration
										.get(getContext())
										.getScaledMinimumFlingVelocity() * 4) {
							// A rightward fling opens the left elements panel. A leftward one
							// fills the right layer panel and opens it.
							if (deltax > 0 || xVelocity > 0) {
								if (!isPanelAnim() && !mElementsPanel.isShow()) {
									mElementsPanel.show(true);
								}
								mCheckGestrueSucceed = true;
							} else if (deltax < 0 || xVelocity < 0) {
								if (!isPanelAnim() && !mLayerPanel.isShow()) {
									((XScreenLayerPanel) mLayerPanel)
											.setElements(
													mXScreen.getElements(),
													mEditElement);
									mLayerPanel.show(true);
								}
								mCheckGestrueSucceed = true;
							}
						}
					}

					// Once a fling has acted, the press on the item is dropped, so no click or
					// long press follows.
					if (mCheckGestrueSucceed) {
						if (!mHasPerformedLongPress) {
							removeLongPressCallback();
						}
						mXScreenItemView = null;
					}
				}

				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				if (mXScreenItemView != null) {
					if (!mHasPerformedLongPress) {
						removeLongPressCallback();
					}
					mXScreenItemView = null;
				}
				break;
			}
			}
		}
		return true;
	}

	/**
	 * For the quick-edit frame of an element rotated by a positive angle, the touch point is first
	 * mapped through the element's rotation before testing against the unrotated frame. Other
	 * children and other angles use the plain test.
	 */
	@Override
	protected boolean isTransformedTouchPointInView(float x, float y,
			GLView child, PointF outLocalPoint) {
		boolean ret = false;
		if (child == mQuickEdit && mQuickEdit.getVisibility() == View.VISIBLE
				&& mEditElement != null && mEditElement.mDegree > 0) {
			float[] pt = mEditElement.getDegreeTransXY(x, y);
			ret = super.isTransformedTouchPointInView(pt[0], pt[1],
					child, outLocalPoint);
		} else {
			ret = super.isTransformedTouchPointInView(x, y, child, outLocalPoint);
		}
		return ret;
	}

	/**
	 * Selects the pressed element, then replays the saved DOWN through this view 150 ms later, by
	 * which time the frame for the new selection has been made visible. Anything else falls back
	 * to the default.
	 */
	@Override
	public boolean performLongClick() {
		boolean handled = false;
		if (mXScreenItemView != null && mXScreenItemView.getTag() != null
				&& mXScreenItemView.getTag() instanceof XElement) {
			editXElemtnt((XElement) mXScreenItemView.getTag());
			postDelayed(new Runnable() {

				@Override
				public void run() {
					dispatchTouchEvent(mDownEvent);
				}
			}, mEditAnimDuration);
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			handled = true;
		} else {
			handled = super.performLongClick();
		}
		return handled;
	}

	/**
	 * A tap on a screen item selects its element and plays the click sound.
	 */
	@Override
	public boolean performClick() {
		boolean handled = false;
		if (mXScreenItemView != null && mXScreenItemView.getTag() != null
				&& mXScreenItemView.getTag() instanceof XElement) {
			editXElemtnt((XElement) mXScreenItemView.getTag());
			playSoundEffect(SoundEffectConstants.CLICK);
			handled = true;
		} else {
			handled = super.performClick();
		}
		return handled;
	}

	/**
	 * Arms the single reusable long-press check. It clears the performed flag and remembers the
	 * window attach count.
	 */
	private void postCheckForLongClick(int delayOffset) {
		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress == null) {
			mPendingCheckForLongPress = new CheckForLongPress();
		}
		mPendingCheckForLongPress.rememberWindowAttachCount();
		postDelayed(mPendingCheckForLongPress,
				ViewConfiguration.getLongPressTimeout() - delayOffset);
	}

	private void removeLongPressCallback() {
		if (mPendingCheckForLongPress != null) {
			removeCallbacks(mPendingCheckForLongPress);
		}
	}

	/**
	 * Fires only if the view still has a parent and has not been re-attached since the check was
	 * posted. A handled long press sets mHasPerformedLongPress so the UP does not click.
	 */
	class CheckForLongPress implements Runnable {

		private int mOriginalWindowAttachCount;

		@Override
		public void run() {
			if (getGLParent() != null
					&& mOriginalWindowAttachCount == getWindowAttachCount()) {
				if (performLongClick()) {
					mHasPerformedLongPress = true;
				}
			}
		}

		public void rememberWindowAttachCount() {
			mOriginalWindowAttachCount = getWindowAttachCount();
		}
	}

	/**
	 * Null while not editing; dispatchTouchEvent then swallows every event outside preview.
	 */
	public void setXScreen(XScreenView xscreen) {
		mXScreen = xscreen;
	}

	@Override
	public int getModuleID() {
		return 7;
	}

	/**
	 * Back, home and the menu key are handled only while this view is visible, and the menu key is
	 * always consumed.
	 */
	@Override
	public boolean isHandleBackPressed() {
		return isVisible();
	}

	/**
	 * Takes one step per press, and the first match wins. The order is the guide, elements-panel
	 * tips, layer-panel tips, the tool-panel tip, preview, an open elements, layer or wallpaper
	 * panel, the filter panel, the selection, and finally the leave flow. The guide is hidden only
	 * at its step 4 and the layer tip only at index 1, but both still consume the press.
	 */
	@Override
	public boolean onBackPressed() {
		boolean ret = false;
		if (mGLXEditModeGuideView != null && mGLXEditModeGuideView.isVisible()) {
			if (mGLXEditModeGuideView.getCurrentIndex() == 4) {
				mGLXEditModeGuideView.showTips(false,
						(GLViewGroup) getGLParent(), mGLXEditModeGuideView);
			}
			ret = true;
		} else {
			ret |= ((XScreenElementsPanel) mElementsPanel)
					.checkHideTips(true);
			if (!ret) {
				if (((XScreenLayerPanel) mLayerPanel).isTipShow()) {
					if (((XScreenLayerPanel) mLayerPanel).getTipIndex() == 1) {
						((XScreenLayerPanel) mLayerPanel).checkHideTips(true);
					}
					ret = true;
				} else if (mToolPanel != null && mToolPanel.isTipShow()) {
					mToolPanel.hideTip();
					ret = true;
				} else if (mPreviewBackView.getVisibility() == View.VISIBLE) {
					exitPreview();
					ret = true;
				} else {
					// The press counts as handled even if the panel is animating and so is not
					// closed this time.
					ret |= mElementsPanel.isShow();
					if (!mElementsPanel.isAnim() && mElementsPanel.isShow()) {
						mElementsPanel.show(false);
					} else {
						ret |= mLayerPanel.isShow();
						if (!mLayerPanel.isAnim() && mLayerPanel.isShow()) {
							mLayerPanel.show(false);
						} else {
							ret |= mWallpaerMenuPanel.isShow();
							if (!mWallpaerMenuPanel.isAnim()
									&& mWallpaerMenuPanel.isShow()) {
								mWallpaerMenuPanel.show(false);
							} else {
								if (mFilterEffectsPanel != null) {
									ret |= mFilterEffectsPanel.isVisible();
									// In normal state the effect is either offered for keeping or
									// dropped; otherwise the panel's tabs go back to none. Either
									// way the press ends here.
									if (ret) {
										if (mFilterEffectsPanel
												.isNormalState()) {
											if (mFilterEffectsPanel
													.needSave()) {
												showSaveEffectDialog(false);
											} else {
												mFilterEffectsPanel
														.saveEffectBackground(null);
												mXScreen.setFilterEffect(null);
												switchMenu(true);
											}
										} else {
											mFilterEffectsPanel
													.updateView(
															XScreenFilterEffectsPanel.TabState.none,
															true);
										}
										return ret;
									}
								}
								ret |= (mEditElement != null);
								if (mEditElement != null) {
									editXElemtnt(null);
								} else {

									// Leave flow. Without external storage the session is
									// discarded and edit mode is left. With changes, a save dialog
									// matching the screen's binding appears. Without changes, an
									// exit confirmation appears.
									if (!FileUtil.checkExtStorageEnable(getContext())) {
										doRestore();
										handleMessage(-1, 19,
												null);
									} else {
										if (needSave()) {
											XScreen xscreen = (XScreen) mXScreen
													.getTag();
											if (xscreen != null && xscreen.isBindingWithLocalPackage()) {
												showSaveDialog();
											} else {
												showSaveAsDialog();
											}
										} else {
											showExitDialog();
										}
									}
									ret = true;
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}

	@Override
	public boolean isHandleHomePressed() {
		return isVisible();
	}

	/**
	 * Works like onBackPressed, but after the tips it always heads for leaving. Any open dialog
	 * and the colour picker are dismissed. A pending filter effect opens the keep dialog and stops
	 * there, leaving after the choice; otherwise the filter panel is reset and the leave flow runs
	 * in the same press. Preview, side panels and the selection are not stepped through.
	 */
	@Override
	public boolean onHomePressed() {
		boolean ret = false;
		if (mGLXEditModeGuideView != null && mGLXEditModeGuideView.isVisible()) {
			if (mGLXEditModeGuideView.getCurrentIndex() == 4) {
				mGLXEditModeGuideView.showTips(false,
						(GLViewGroup) getGLParent(), mGLXEditModeGuideView);
			}
			ret = true;
		} else {
			ret = ((XScreenElementsPanel) mElementsPanel)
					.checkHideTips(true);
			if (!ret) {
				if (((XScreenLayerPanel) mLayerPanel).isTipShow()) {
					if (((XScreenLayerPanel) mLayerPanel).getTipIndex() == 1) {
						((XScreenLayerPanel) mLayerPanel).checkHideTips(true);
					}
					ret = true;
				} else if (mToolPanel != null && mToolPanel.isTipShow()) {
					mToolPanel.hideTip();
					ret = true;
				} else {
					// Dismissing runs the dialog's own listener, which clears mTipDialog.
					if (mTipDialog != null) {
						mTipDialog.dismiss();
					}

					if (mWallpaerMenuPanel != null) {
						XScreenColorPickerDialog colorPickerDialog = ((XScreenWallpaperMenuPanel) mWallpaerMenuPanel).getColorDialog();
						if (colorPickerDialog != null) {
							colorPickerDialog.dismiss();
						}
					}

					if (mFilterEffectsPanel != null) {
						ret |= mFilterEffectsPanel.isVisible();
						if (ret) {
							if (mFilterEffectsPanel.isNormalState()) {
								if (mFilterEffectsPanel.needSave()) {
									showSaveEffectDialog(true);
									return ret;
								} else {
									mFilterEffectsPanel
											.saveEffectBackground(null);
									mXScreen.setFilterEffect(null);
									switchMenu(true);
								}
							} else {
								if (mFilterEffectsPanel.needSave()) {
									showSaveEffectDialog(true);
									return ret;
								} else {
									mFilterEffectsPanel
											.updateView(
													XScreenFilterEffectsPanel.TabState.none,
													true);
									switchMenu(true);
								}
							}
						}
					}
					if (!FileUtil.checkExtStorageEnable(getContext())) {
						doRestore();
						handleMessage(-1, 19, null);
					} else {
						if (needSave()) {
							XScreen xscreen = (XScreen) mXScreen
									.getTag();
							if (xscreen != null && xscreen.isBindingWithLocalPackage()) {
								showSaveDialog();
							} else {
								showSaveAsDialog();
							}
						} else {
							showExitDialog();
						}
					}
					ret = true;
				}
			}
		}
		return ret;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		return isVisible();
	}

	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}

	/**
	 * Shows the edit-mode guide once. The preference defaults to true and is set to false before
	 * the guide is added to the parent group.
	 */
	private void checkShowTips() {
		mIsNeedShowTips = PreferencesManager.getInstance(mContext).getBoolean(
				"key_xedit_mode", true);
		if (mIsNeedShowTips) {
			mIsNeedShowTips = false;
			PreferencesManager.getInstance(mContext).putBoolean("key_xedit_mode",
					false);
			mGLXEditModeGuideView = (GLXEditModeGuideView) GLLayoutInflater
					.from(mContext).inflate(R.layout.tips_xedit_mode, null);
			GLViewGroup parent = (GLViewGroup) getGLParent();
			parent.addView(mGLXEditModeGuideView);
			mGLXEditModeGuideView.showTips(true,
					(GLViewGroup) getGLParent(), mGLXEditModeGuideView);
		}
	}

	/**
	 * Reacts to broadcast actions. 5 selects an element from the message, or with arg1 of 1 shows
	 * the tool panel without one. 6 refreshes the current selection, 18 enters and 19 leaves edit
	 * mode, 20 drags the selection, and 29 replays the preview tips. 31 shows the element_max_size
	 * toast, 32 and 33 apply picked images, 26 opens the filter panel and 35 releases the
	 * quick-edit frame. Always returns false.
	 */
	@Override
	public boolean handleMessage(int msgCode, int action, Message extraData) {
		XElement editElement;
		switch (action) {
		case 5: {
			if (getVisibility() == View.VISIBLE) {
				editElement = extraData == null ? null : (XElement) extraData.obj;
				if (editElement != null) {
					editXElemtnt(editElement, false);
				} else if (extraData != null && extraData.arg1 == 1) {
					if (mToolPanel != null) {
						mToolPanel.setMenuPanel(mMenuPanel);
						mToolPanel.setToolPannelDragListener(this);
						mToolPanel.show(true, null, null, false);
					}
				}
			}
			break;
		}

		case 6: {
			if (getVisibility() == View.VISIBLE) {
				editElement = extraData == null ? null : (XElement) extraData.obj;
				if (editElement != null && mEditElement != null
						&& editElement == mEditElement) {
					editXElemtnt(editElement, false);
				}
			}
			break;
		}

		// 进入编辑模式
		case 18: {
			// Entering stops music playback, registers for key events, clears the drag origin and
			// the selection, and shows the menu panel. The guide check runs even when no screen
			// came with the message.
			XMusicManager.getInstance().stopMusic(false);
			XScreenView xscreen = (extraData == null) ? null : (XScreenView) extraData.obj;
			if (xscreen != null) {
				KeyEventManager.getInstance().registeKeyEventHandler(this);

				mLongClickElementX = mLongClickDefaultValue;
				mLongClickElementY = mLongClickDefaultValue;

				setXScreen(xscreen);
				setVisibility(View.VISIBLE);
				mEditElement = null;
				mMenuPanel.setVisibility(View.VISIBLE);
				mMenuPanel.show(true);
				mLongClickDragMoveFlag = false;
			}
			checkShowTips();
			break;
		}

		// 退出编辑模式
		case 19: {
			// The screen is unbound before the selection is cleared. Outside preview, the side
			// panels close, the menu panel is dismissed and the tool panel is told to hide at
			// once. The tool panel and this view become GONE 500 ms later.
			KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
			mLongClickElementX = mLongClickDefaultValue;
			mLongClickElementY = mLongClickDefaultValue;
			setXScreen(null);
			if (mEditElement != null) {
				editXElemtnt(null);
			}
			// In preview, leaving restores the normal layout and hides this view at once, skipping
			// the panel teardown below (entering preview took the tool panel down). The save
			// dialog's flag is still reset, as on every exit.
			if (mPreviewBackView.getVisibility() == View.VISIBLE) {
				exitPreview();
				setVisibility(View.GONE);
				mShowSaveDialog = false;
				break;
			}
			if (mElementsPanel.isShow()) {
				mElementsPanel.show(false);
			}
			if (mLayerPanel.isShow()) {
				mLayerPanel.show(false);
			}
			if (mWallpaerMenuPanel.isShow()) {
				mWallpaerMenuPanel.show(false);
			}
			mMenuPanel.dismiss();
			postDelayed(new Runnable() {

				@Override
				public void run() {
					mToolPanel.setVisibility(View.GONE);
					XScreenEditView.this.setVisibility(View.GONE);
				}
			}, 500);
			mShowSaveDialog = false;
			mToolPanel.setMenuPanel(null);
			mToolPanel.setToolPannelDragListener(null);
			mToolPanel.show(false, null, null, false);
			break;
		}

		// arg1 and arg2 are the total offset since the drag began. Once either exceeds the touch
		// slop, the element's position at that moment becomes the origin, and each later message
		// places the element at origin plus offset. Example: an origin of (100, 200) with an
		// offset of (10, 30) moves it to (110, 230).
		case 20:
			if (getVisibility() == View.VISIBLE && extraData != null) {
				int deltaX = extraData.arg1;
				int deltaY = extraData.arg2;

				if (!mLongClickDragMoveFlag
						&& (Math.abs(deltaX) > getTouchSlop() || Math.abs(deltaY) > getTouchSlop())) {
					mLongClickDragMoveFlag = true;
				}
				if (mLongClickDragMoveFlag && mEditElement != null) {
					if (mLongClickDefaultValue == mLongClickElementX
							&& mLongClickDefaultValue == mLongClickElementY) {
						mLongClickElementX = mEditElement.mX;
						mLongClickElementY = mEditElement.mY;
					}
					mEditElement.setPosition(mLongClickElementX + deltaX,
							mLongClickElementY + deltaY);
				}
			}
			break;

		case 29:
			if (getVisibility() == View.VISIBLE && mPreviewBackView.getVisibility() == View.VISIBLE) {
				showPreviewTips();
			}
			break;

		case 31:
			Toast.makeText(mContext, R.string.element_max_size, Toast.LENGTH_SHORT).show();
			break;

		case 32:
			setBGImage();
			break;

		case 33:
			setElementImage();
			break;

		// Inflates the filter panel and adds it hidden, then switches from the main menu to it 100
		// ms later.
		case 26: {
			mFilterEffectsPanel = (XScreenFilterEffectsPanel) GLLayoutInflater
					.from(getContext()).inflate(
							R.layout.xscreen_filtereffect_layout, null);
			mFilterEffectsPanel.setVisibility(View.GONE);
			addView(mFilterEffectsPanel);

			postDelayed(new Runnable() {

				@Override
				public void run() {
					switchMenu(false);
				}
			}, 100);
			break;
		}

		// Clears the frame's interrupt state and detaches the frame from the tool panel.
		case 35:
			if (mQuickEdit != null) {
				mQuickEdit.setInterrupt(false);
				mToolPanel.setQuickEditView(null);
			}
			break;

		}
		return false;
	}

	// true 切换主界面， false 切换到效果面板
	private void switchMenu(boolean flag) {
		// The main side restores the frame and tool panel for the remembered element and hides the
		// filter panel and preview button. The filter side hides the menu, tool panel and frame
		// and binds the filter panel to the screen.
		if (flag) {
			mMenuPanel.show(true);
			if (mEditElement != null) {
				mQuickEdit.setVisibility(View.VISIBLE);
				editXElemtnt(mEditElement);
			}
			if (mEditElement != null) {
				mToolPanel.setMenuPanel(mMenuPanel);
				mToolPanel.setToolPannelDragListener(this);
				mToolPanel.show(true, mEditElement, null, true);
				mToolPanel.setVisibility(View.VISIBLE);
			}

			if (mFilterEffectsPanel != null) {
				mFilterEffectsPanel.show(false, null);
			}

			mPreviewBackView.setVisibility(View.INVISIBLE);
		} else {
			if (!mMenuPanel.isAnim() && mMenuPanel.isShow()) {
				mMenuPanel.show(false);
			}
			if (mToolPanel.isVisible()) {
				mToolPanel.setMenuPanel(null);
				mToolPanel.setToolPannelDragListener(null);
				mToolPanel.show(false, null, null, true);
				mToolPanel.setVisibility(View.GONE);
			}

			if (mFilterEffectsPanel != null) {
				mFilterEffectsPanel.show(true, mXScreen);
			}

			mQuickEdit.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onToolPanelDragStart() {
	}

	/**
	 * While dragging, deltaY is used directly as the offset. At the end of a moving drag it is
	 * reduced by 215 dp. Both values are clamped.
	 */
	@Override
	public void onToolPanelDraging(int deltaX, int deltaY) {
		mToolPannelTopOffset = deltaY;
		correctToolPannelTopOffset();
		mToolPanel.requestLayout();
	}

	@Override
	public void onToolPanelDragEnd(boolean isMoving, int deltaX, int deltaY) {
		if (isMoving) {
			mToolPannelTopOffset = deltaY
					- DrawUtils.dip2px(215.0f);
			correctToolPannelTopOffset();
			mToolPanel.requestLayout();
		}
	}

	/**
	 * Keeps the offset between 0 and the screen height minus 215 dp minus the status bar. Example:
	 * a 1920 px screen, 645 px for 215 dp at density 3 and a 75 px status bar cap it at 1200.
	 */
	private void correctToolPannelTopOffset() {
		if (mToolPannelTopOffset < 0) {
			mToolPannelTopOffset = 0;
		} else if (mToolPannelTopOffset > DrawUtils.sHeightPixels
				- (DrawUtils.dip2px(215.0f))
				- DisplayUtil
						.getStatusBarHeight((LauncherActivity) mContext)) {
			mToolPannelTopOffset = DrawUtils.sHeightPixels
					- DrawUtils.dip2px(215.0f)
					- DisplayUtil
							.getStatusBarHeight((LauncherActivity) mContext);
		}
	}

	private XBackground mXBackground;

	/**
	 * Shows a loading dialog and asks the screen to save its template. onTemplateSaved dismisses
	 * the dialog, and that dismissal leaves edit mode through onProgressDialogDismiss.
	 */
	private void requestSaveTemplate(final boolean replace) {
		Context context = getContext();
		mProgressDialog = new LoadingDialog(context);
		mProgressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(final DialogInterface dialog) {
						onProgressDialogDismiss(replace);
					}
				});
		mProgressDialog.show();

		mXScreen.requestSaveTemplate(replace, this);
	}

	/**
	 * Loading dialog of the running template save; onTemplateSaved sets it back to null.
	 */
	private AlertDialog mProgressDialog;
	/**
	 * The last dialog shown. Home dismisses it, and each dialog's dismiss listener clears this
	 * field.
	 */
	private Dialog mTipDialog;

	@Override
	public void onTemplateSaved(boolean hasSaveTemplate) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onFilterEffectToBitmapCompleted(Bitmap bitmap) {
		// A kept effect is written to the session's temporary background, not over the original,
		// so Discard can still restore it. After a home press edit mode is left with no save to
		// commit that file, so the effect is written over the screen's background.
		if (bitmap != null && mTempBackgroundUri0 == null && !mIsHomeEvent) {
			mTempBackgroundUri0 = XScreenPath.getBGFile(mXScreen.getScreenId());
			mXScreen.setBackground(mTempBackgroundUri0);
		}
		// The panel stores the rendered bitmap and the main menu returns. After a home press, edit
		// mode is left only once rendering has finished.
		mFilterEffectsPanel.saveEffectBackground(bitmap);
		mFilterEffectsPanel.closeProgressDilog();
		switchMenu(true);
		if (mIsHomeEvent) {
			handleMessage(-1, 19, null);
		}
	}

	/**
	 * Leaves edit mode, then sends action 16 with what set to 0 after replacing the template or 1
	 * after saving a new one.
	 */
	private void onProgressDialogDismiss(boolean replace) {
		handleMessage(-1, 19, null);

		Message msg = new Message();
		msg.what = replace ? 0 : 1;
		MessageManager.getInstance().sendMessage(7,
				16, 0, msg);
	}

	/**
	 * Swipes, two-finger swipes and scaling report unhandled; only double taps are acted on.
	 */
	@Override
	public boolean onSwipe(PointInfo pointinfo, float dx, float dy) {
		return false;
	}

	@Override
	public boolean onTwoFingerSwipe(PointInfo pointinfo, float dx, float dy,
			int direction) {
		return false;
	}

	@Override
	public boolean onScale(PointInfo pointinfo, float scale, float scaleX, float scaleY,
			float dx, float dy, float angle, float angleSum) {
		return false;
	}

	/**
	 * A double tap is ignored when it falls inside the tool panel (the whole panel while its
	 * settings area is visible, otherwise its title area) or inside an open wallpaper, elements or
	 * layer panel. Otherwise the point is mapped through the element's rotation and tested against
	 * the frame. A hit opens the text dialog for a text element, or the image picker via child
	 * event 12 with slot 0 for an image element. Always reports unhandled.
	 */
	@Override
	public boolean onDoubleTap(PointInfo pointinfo) {
		boolean isDoubleTapInner = false;

		if (mToolPanel != null && mToolPanel.isVisible()) {
			GLView settings = mToolPanel.getSettingLayout();
			if (settings != null && settings.isVisible()) {
				mToolPanel.getGlobalVisibleRect(mToolPanelRect);
			} else {

				GLView view = mToolPanel.getTitleLayout();
				if (view != null) {
					view.getGlobalVisibleRect(mToolPanelRect);
				}
			}

			isDoubleTapInner = isDoubleTapInner
					| mToolPanelRect.contains((int) pointinfo.getX(),
							(int) pointinfo.getY());
		}

		if (!isDoubleTapInner) {
			if (mWallpaerMenuPanel != null && mWallpaerMenuPanel.isVisible()) {
				mWallpaerMenuPanel.getGlobalVisibleRect(mWallpaerMenuPanelRect);
				isDoubleTapInner = isDoubleTapInner
						| mWallpaerMenuPanelRect.contains(
								(int) pointinfo.getX(), (int) pointinfo.getY());
			} else if (mElementsPanel != null && mElementsPanel.isVisible()) {
				mElementsPanel.getGlobalVisibleRect(mElementsPanelRect);
				isDoubleTapInner = isDoubleTapInner
						| mElementsPanelRect.contains((int) pointinfo.getX(),
								(int) pointinfo.getY());
			} else if (mLayerPanel != null && mLayerPanel.isVisible()) {
				mLayerPanel.getGlobalVisibleRect(mLayerPanelRect);
				isDoubleTapInner = isDoubleTapInner
						| mLayerPanelRect.contains((int) pointinfo.getX(),
								(int) pointinfo.getY());
			}
		}

		if (!isDoubleTapInner) {
			if (mEditElement != null) {
				if (mEditElement.getElementType() == XElementType.TYPE_TEXT) {
					float[] pt = mEditElement.getDegreeTransXY(
							pointinfo.getX(), pointinfo.getY());
					if (mEditRect != null && mEditRect.contains((int) pt[0], (int) pt[1])) {
						showTextDialog();
					}
				} else if (mEditElement.getElementType() == XElementType.TYPE_IMAGE) {
					float[] pt = mEditElement.getDegreeTransXY(
							pointinfo.getX(), pointinfo.getY());
					if (mEditRect != null && mEditRect.contains((int) pt[0], (int) pt[1])) {
						onChildEvent(this, 12, 0, 0, null);
					}

				}
			}
		}

		return false;
	}

	/**
	 * Edits the selected text element's text, starting from its current text. Blank input sets the
	 * hint string instead. The input method is opened 100 ms later from the Timer's own thread,
	 * and the timer is cancelled after that single run.
	 */
	private void showTextDialog() {
		final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(
				mContext);
		dialog.show();
		dialog.setTitle(R.string.xscreen_edit_text);
		dialog.setEditTextMessage(((XTextElement) mEditElement).mText);
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

				if (mEditElement != null) {
					String text = dialog.getMessage().toString();
					if (text != null && !text.trim().equals("")) {
						((XTextElement) mEditElement).setText(text);
					} else {
						String s =getResources().getString(R.string.xscreen_text_element_hint);
						((XTextElement) mEditElement).setText(s);
					}
				}
			}
		});

		dialog.setNegativeButton(R.string.cancel_upcase, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				dialog.showInputMethod();
				timer.cancel();
			}
		}, 100);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog == mTipDialog) {
					mTipDialog = null;
				}
			}
		});
		mTipDialog = dialog;
	}
}
