/*
 * Drives the floating tool panel used while editing a custom screen. It has a title strip with
 * four tabs (position, decor, attribute, delete) and a switcher, plus a setting area that shows an
 * editor view built for the selected element. show and updateElement receive the element from
 * outside, and checkElement classifies it. The tab handlers then build an editor into mRecordView
 * and slide it into mSettingLayout with TranslateAnimations, guarded by the shared mIsAnimate
 * flag. onTouch takes presses on the tabs, turns short ones into performClick calls and starts a
 * drag that dispatchTouchEvent follows and reports through OnToolPanelDragListener. A guide tip is
 * shown once, when a panel edge overlaps the element's view.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.go.gl.animation.Animation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.guide.GLToolPanelGuideView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.data.XCircleShape;
import com.elrilia.launcherlab.workspace.xscreen.data.XCircularClock;
import com.elrilia.launcherlab.workspace.xscreen.data.XCirqueBattery;
import com.elrilia.launcherlab.workspace.xscreen.data.XDigitalClock;
import com.elrilia.launcherlab.workspace.xscreen.data.XDigitalDate;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;
import com.elrilia.launcherlab.workspace.xscreen.data.XGroup;
import com.elrilia.launcherlab.workspace.xscreen.data.XImageElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XPointerClock;
import com.elrilia.launcherlab.workspace.xscreen.data.XPolygonShape;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XSquareBattery;
import com.elrilia.launcherlab.workspace.xscreen.data.XSquareShape;
import com.elrilia.launcherlab.workspace.xscreen.data.XTextElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XWeatherDigitalElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XWeatherImageElement;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenCircleDecor;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenCircularClockDecore;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenDecor;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenDigitBatteryDecore;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenDigitalClockDecore;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenDigitalDateDecore;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenImageBatteryDecor;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenImageDecor;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenImageMusicDecor;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenPointerClockDecore;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenPolygonDecor;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenSquareDecor;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenTextDeCor;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenWeatherDecor;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

import java.util.ArrayList;

/**
 * 类描述:工具面板
 */
public class XScreenToolPanel extends GLRelativeLayout implements
		GLView.OnClickListener, GLView.OnTouchListener {

	// 元素种类
	public static final int TYPE_XELEMENT = 0;
	/**
	 * TYPE_XELEMENT, TYPE_XGROUP and TYPE_ELEMENT are the values checkElement writes into
	 * mElementType, for a plain element, an XGroup and an XRefElement. onClick allows position on
	 * the first two, decor and attribute only on the first, and delete on all of them.
	 */
	public static final int TYPE_XGROUP = 1;
	public static final int TYPE_ELEMENT = 2;
	// Touch Event
	private int mDownY;
	// 状态字符串
	public static final String X_PREFIX = "X:";
	public static final String Y_PREFIX = "   Y:";
	public static final String PER_SUFFIX = " %";
	public static final String PX_SUFFIX = " px";
	public static final String WEATHERN_SUFFIX = "";
	public static final String WEATHERC_SUFFIX = "\u00B0C";
	public static final String WEATHERF_SUFFIX = "\u00B0F";
	public static final String WEATHERT_SUFFIX = "\u00B0";
	public static final String SPEED_SUFFIX = "m/s";
	public static final String DATE_DEFAULT_DIVIDER = ".";
	public static final String DATE_DEFAULT_DIVIDER1 = "-";
	public static final String DATE_DEFAULT_DIVIDER2 = "/";
	public static final String DATE_DAY_SUFFIX = "st";
	public static final String CLOCK_DEFAULT_DIVIDER = ":";
	public static final String ANGLE_SUFFIX = "\u00B0";

	// Updating Size
	public static final int HOUR_FULL = 12;
	public static final int MINUTE_FULL = 60;
	public static final float ANGLE_FULL = 360;
	public static final long SECOND_OF_DAY = 86400000;

	// Updating Degree
	public static final int DEGREE_0 = 0;
	public static final int DEGREE_360 = 360;

	// Touch - Slider Operation Max
	public static final int ALPHA_MIN = 0;
	public static final int ALPHA_MAX = 255;
	public static final int EDGES_MIN = 3;
	public static final int EDGES_MAX = 8;
	public static final int FONT_SIZE_MIN = 10;
	public static final int FONT_SIZE_MAX = 100;
	public static final int SIZE_MIN = 1;
	/**
	 * Not final because initData overwrites it with the larger screen dimension, so a 720 x 1280
	 * display gives 1280; code reading it before any panel is inflated sees the initial 1280.
	 */
	public static int SIZE_MAX = 1280;
	public static final int CONTRAST_MIN = 0;
	public static final int CONTRAST_MAX = 200;
	public static final int SATURATION_MIN = 0;
	public static final int SATURATION_MAX = 200;
	public static final int SHARPENESS_MIN = -200;
	public static final int SHARPENESS_MAX = 200;
	public static final int THICKNESS_MIN = 0;
	public static final int THICKNESS_MAX = 100;
	public static final int FILLETER_MIN = 0;
	public static final int FILLETER_MAX = 100;
	public static final int SHADOW_MIN = 0;
	public static final int SHADOW_MAX = 50;
	public static final int EDGING_MIN = 0;
	public static final int EDGING_MAX = 8;
	public static final int GAUSSBLUR_MIN = 0;
	public static final int GAUSSBLUR_MAX = 200;
	public static final int GAP_MIN = 0;
	public static final int GAP_MAX = 20;
	public static final int BRIGHTNESS_MIN = -255;
	public static final int BRIGHTNESS_MAX = 255;

	/**
	 * 不同Tab页面
	 *
	 */
	public enum TabState {
		/**
		 * Declaration order matters because the show methods compare ordinals to choose the
		 * sideways slide direction: none(0) < position(1) < decor(2) < attribute(3) < delete(4).
		 * Reordering the constants changes which way tab views slide.
		 */
		none, position, decor, attribute, delete;
	}

	// 持有布局
	private GLView mToolPanelLayout;// 面板
	private GLView mTitleLayout;// 手柄
	// 布局持有View
	private GLImageView mSwitcherImage;// 开关切换按钮
	/**
	 * Distance from the finger's raw Y at ACTION_DOWN to the panel top, plus the status bar
	 * height; in reversed layout it is also reduced by the setting area height less the switcher
	 * height. dispatchTouchEvent subtracts it so the panel keeps its grip point while dragged.
	 */
	private int mTouchOffset = 0;
	/**
	 * Last Y offset reported to the drag listener. show adds it to the entry and exit slide
	 * distance so the panel travels fully past the top of the screen.
	 */
	private int mYOffset = 0;
	// 点击事件
	private GLView mCurrentLayout;
	private GLView mPreLayout;
	/**
	 * Tab whose editor is open, or none. mPreTabState holds the tab from before the last click and
	 * feeds the slide direction.
	 */
	private TabState mCurrentTabState = TabState.none;
	private TabState mPreTabState = TabState.none;
	// Title Tab 页面
	private GLFrameLayout mTitleFrameLayout;
	// Setting Tab 页面
	private static GLFrameLayout mSettingLayout;
	/**
	 * Editor view built for the current tab and element. It is replaced only when a showXxxFeature
	 * method runs with flag true, and it is what gets placed into mSettingLayout.
	 */
	private GLView mRecordView;
	private int mPreIndex;
	// 当前持有元素
	private XElement mElement;
	private Point mStartPosition;
	private int mElementType = TYPE_XELEMENT;
	/**
	 * mCurPosition, mCurFeature and mCurAttribute are -1 when their tab's editor must be built
	 * anew; the show methods then build it with index 0, and otherwise keep the existing
	 * mRecordView. Opening one tab resets the other two to -1.
	 */
	private int mCurPosition = -1;
	private int mCurFeature = -1;
	private int mCurAttribute = -1;
	// 菜单页面动画
	private boolean mIsAnimate = false;
	// 设置页面更改此变量
	private boolean mCurrentSwitcherState = true;

	// 底部N个Tab---必要文件
	private GLView mPositionLayout;
	private GLView mAttributeLayout;
	private GLView mDecorLayout;
	private GLView mDeleteLayout;

	private GLImageView mCurrentImage;
	private GLImageView mPreImage;
	private GLTextView mCurrentText;
	private GLTextView mPreText;

	private GLImageView mPositionImage;
	private GLImageView mAttributeImage;
	private GLImageView mDecorImage;
	private GLImageView mDeleteImage;

	private GLTextView mPositionText;
	private GLTextView mAttributeText;
	private GLTextView mDecorText;
	private GLTextView mDeleteText;

	private XToolPanelTitleView mXToolPanelTitleView;
	private XToolPanelSettingView mXToolPanelSettingView;
	public static final int DURATING_TIME_200 = 200;
	public static final int DURATING_TIME_250 = 250;
	// 拖拽中
	private boolean mIsDrag = false;
	// 菜单
	private XScreenPanel mMenu;
	// 拖拽Listener
	private OnToolPanelDragListener mListener;
	/**
	 * Delay in milliseconds for the setting area collapse and for the next deferred click, with -1
	 * meaning none. swtichSettingLayout replaces any value that is not positive with 200 ms.
	 */
	private int mDelayClickTime = -1;
	private long mTouchStartTime;
	// 按下到抬起的时间小于此值视为点击
	private static final long MAX_DELTA_TIME = 150L;
	/**
	 * True when the panel sits near the bottom of the screen and the setting area opens upward.
	 * onLayout then moves the title strip 150 dp down, and the expand and collapse animations run
	 * toward the bottom edge instead of the top.
	 */
	private boolean mIsReversal = false;
	/**
	 * Dialogs opened from this panel and from the editor views it hands the list to. Hiding the
	 * panel dismisses each one still showing and clears the list; the delete dialog removes itself
	 * when dismissed.
	 */
	private ArrayList<Dialog> mDialogList = new ArrayList<Dialog>();
	/**
	 * Vertical finger travel of 5 dp; once a move on a tab reaches it, an open setting area
	 * collapses.
	 */
	private static final int MAX_MOVE_LENGTH = DrawUtils.dip2px(5);
	/**
	 * mVelocityCount and mVelocitySum collect the per-move vertical speeds of one touch, so
	 * onTouch can derive mDelayClickTime from their average. Both are zeroed at ACTION_DOWN.
	 */
	private int mVelocityCount;
	private float mVelocitySum;
	private VelocityTracker mVelocityTracker;
	private float mMaxVelocity;
	private float mMinVelocity;
	private XScreenQuickEditView mXScreenQuickEditView;
	/**
	 * Set by any ACTION_MOVE on a tab, so the following ACTION_UP uploads one drag statistics
	 * item.
	 */
	boolean mIsMove = false;
	/**
	 * Static, so once the tip has been shown every panel stops checking. checkShowTips reloads it
	 * from the "key_xtool_panel" preference only while it is still true.
	 */
	public static boolean sIsNeedShowTips = true;
	private GLToolPanelGuideView mGLToolPanelGuideView = null;
	/**
	 * Stays true while the "key_xedit_mode" preference reads true and blocks the tool panel tip.
	 * Once the preference reads false it is no longer read, and checkShowTips may go on to the
	 * tip.
	 */
	private boolean mIsShowTips = true;

	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public XScreenToolPanel(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param attrs
	 */
	public XScreenToolPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Views exist only after inflation, so initView runs first and initData then attaches
	 * listeners to the views initView found.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		GLLayoutInflater inflater = GLLayoutInflater.from(mContext);
		// The title and setting views are inflated separately and the setting view is added first,
		// so the title strip draws over it. The findViewById calls below only find their views
		// after both are added.
		mXToolPanelTitleView = (XToolPanelTitleView) inflater.inflate(
				R.layout.xtool_panel_title_layout, null);
		mXToolPanelSettingView = (XToolPanelSettingView) inflater.inflate(
				R.layout.xtool_panel_setting_layout, null);
		addView(mXToolPanelSettingView);
		addView(mXToolPanelTitleView);

		mToolPanelLayout = findViewById(R.id.toolpanel_layout);
		mTitleLayout = findViewById(R.id.title_layout);
		mPositionLayout = findViewById(R.id.position_layout);
		mAttributeLayout = findViewById(R.id.attribute_layout);
		mDecorLayout = findViewById(R.id.decor_layout);
		mDeleteLayout = findViewById(R.id.delete_layout);
		mSwitcherImage = (GLImageView) findViewById(R.id.switcher);
		mPositionImage = (GLImageView) findViewById(R.id.position_image);
		mAttributeImage = (GLImageView) findViewById(R.id.attribute_image);
		mDecorImage = (GLImageView) findViewById(R.id.decor_image);
		mDeleteImage = (GLImageView) findViewById(R.id.delete_image);
		mPositionText = (GLTextView) findViewById(R.id.position_text);
		mAttributeText = (GLTextView) findViewById(R.id.attribute_text);
		mDecorText = (GLTextView) findViewById(R.id.decor_text);
		mDeleteText = (GLTextView) findViewById(R.id.delete_text);
		mTitleFrameLayout = (GLFrameLayout) findViewById(R.id.title_framelayout);
		// mSettingLayout is static, so each inflated panel overwrites it, and the static
		// isSettingLayoutGone reads the layout of the panel that initialized last.
		mSettingLayout = (GLFrameLayout) findViewById(R.id.setting_layout);

		mCurrentTabState = TabState.none;
		mCurrentLayout = null;
		mCurrentImage = null;
		mCurrentText = null;
		// The switcher starts selected because mCurrentSwitcherState starts true, which matches a
		// visible title strip.
		mSwitcherImage.setSelected(mCurrentSwitcherState);

	}

	/**
	 * 初始化Data
	 */
	private void initData() {
		// Each tab gets both listeners. onTouch consumes the touch and calls performClick itself
		// on a short press, and that call is what reaches onClick.
		mPositionLayout.setOnClickListener(this);
		mAttributeLayout.setOnClickListener(this);
		mDecorLayout.setOnClickListener(this);
		mDeleteLayout.setOnClickListener(this);
		mSwitcherImage.setOnClickListener(this);
		mPositionLayout.setOnTouchListener(this);
		mAttributeLayout.setOnTouchListener(this);
		mDecorLayout.setOnTouchListener(this);
		mDeleteLayout.setOnTouchListener(this);
		mSwitcherImage.setOnTouchListener(this);

		SIZE_MAX = Math.max(DrawUtils.sWidthPixels, DrawUtils.sHeightPixels);
		mMaxVelocity = ViewConfiguration.get(mContext)
				.getScaledMaximumFlingVelocity();
		// Ten times the minimum fling speed. In onTouch, an average finger speed equal to this
		// value gives a collapse delay of 200/6, about 33 ms; slower moves lengthen the delay up
		// to its 200 ms cap.
		mMinVelocity = ViewConfiguration.get(mContext)
				.getScaledMinimumFlingVelocity() * 10;
	}

	/**
	 * 上次的动画做收尾，并开启切换
	 */
	private void startSettingTabAnimation(boolean reverse) {
		// Slides the current child of mSettingLayout out sideways and mRecordView in from the
		// other side over 200 ms. With reverse false the old view leaves to the left (b = -width)
		// and the new one enters from the right; reverse true swaps the sides. Moving from
		// attribute (ordinal 3) to position (1) passes reverse true.
		final GLView removeView = mSettingLayout.getChildAt(0);
		int b = -mSettingLayout.getWidth();
		if (reverse) {
			b = mSettingLayout.getWidth();
		}
		TranslateAnimation animation = new TranslateAnimation(0, b, 0, 0);
		animation.setDuration(DURATING_TIME_200);
		TranslateAnimation addAnimation = new TranslateAnimation(-b, 0, 0, 0);
		addAnimation.setDuration(DURATING_TIME_200);
		removeView.startAnimation(animation);
		mRecordView.startAnimation(addAnimation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				// The children are swapped as soon as the outgoing slide starts, so mRecordView is
				// attached before its own slide-in shows. Clearing disappearing children first
				// drops any view still animating out from an earlier switch.
				mSettingLayout.clearDisappearingChildren();
				mSettingLayout.removeAllViews();
				mSettingLayout.addView(mRecordView);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// cleanup runs only after the outgoing view has finished sliding, because the view
				// was already removed from the layout when the slide started.
				removeView.clearAnimation();
				removeView.cleanup();
			}
		});

	}

	/**
	 * 打开Position设置视图
	 */
	private void showPositionView(boolean flag) {
		// With flag true and an element, this builds or reuses the position editor. It then
		// expands a hidden setting area with that editor, or slides the views sideways if the area
		// already shows another tab. With flag false it only collapses the area. showAttributeView
		// and showDecorView follow the same steps for their tabs.
		if (flag) {
			if (mElement != null) {
				if (mCurPosition == -1) {
					showFeatureView(0, true);
				} else {
					showFeatureView(mCurPosition, false);
				}
				// A GONE area has no child to slide out, so the new view is added directly and the
				// whole area expands vertically instead.
				if (mSettingLayout.getVisibility() == View.GONE) {
					mSettingLayout.removeAllViews();
					mSettingLayout.addView(mRecordView);
					swtichSettingLayout(true, true, mDelayClickTime);
				} else {
					startSettingTabAnimation(mPreTabState.ordinal() > mCurrentTabState
							.ordinal());
				}
			}
		} else {
			if (mSettingLayout.getVisibility() != View.GONE) {
				swtichSettingLayout(false, true, mDelayClickTime);
			}
		}
	}

	/**
	 * 打开Attribute设置View
	 */
	private void showAttributeView(boolean flag) {
		if (flag) {
			if (mElement != null) {
				if (mCurAttribute == -1) {
					showFeatureView(0, true);
				} else {
					showFeatureView(mCurAttribute, false);
				}
				if (mSettingLayout.getVisibility() == View.GONE) {
					mSettingLayout.removeAllViews();
					mSettingLayout.addView(mRecordView);
					swtichSettingLayout(true, true, mDelayClickTime);
				} else {
					startSettingTabAnimation(mPreTabState.ordinal() > mCurrentTabState
							.ordinal());
				}
			}
		} else {
			if (mSettingLayout.getVisibility() != View.GONE) {
				swtichSettingLayout(false, true, mDelayClickTime);
			}
		}
	}

	/**
	 * 打开Decor设置视图
	 */
	private void showDecorView(boolean flag) {
		if (flag) {
			if (mElement != null) {
				if (mCurFeature == -1) {
					showFeatureView(0, true);
				} else {
					showFeatureView(mCurFeature, false);
				}
				if (mSettingLayout.getVisibility() == View.GONE) {
					mSettingLayout.removeAllViews();
					mSettingLayout.addView(mRecordView);
					swtichSettingLayout(true, true, mDelayClickTime);
				} else {
					startSettingTabAnimation(mPreTabState.ordinal() > mCurrentTabState
							.ordinal());
				}
			}
		} else {
			if (mSettingLayout.getVisibility() != View.GONE) {
				swtichSettingLayout(false, true, mDelayClickTime);
			}
		}
	}

	/**
	 * 打开DeleteTip提示框
	 */
	private void showDeleteView() {
		// Collapses any open setting area before the confirmation dialog appears. The dialog opens
		// even when mElement is null, though onClick reaches this method only with an element.
		if (mElement != null) {
			if (mSettingLayout.getVisibility() != View.GONE) {
				swtichSettingLayout(false, true, mDelayClickTime);
			}
		}
		showDeleteDialog();
	}

	/**
	 * 显示删除提示框
	 */
	private void showDeleteDialog() {
		// The dialog is shown before its title and buttons are set. It is added to mDialogList at
		// the end of this method, so hiding the panel can dismiss it.
		final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(
				mContext);
		dialog.show();
		dialog.setTextViewShow();
		dialog.setTitle(R.string.xscreen_delete_element_message);
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The element is removed through the parent, then the dialog is dismissed and
				// every per-element index is cleared. With mElement now null,
				// updateToolPanelState(false) dims all four tabs.
				doDeleteElement();
				dialog.dismiss();
				mElement = null;
				mCurPosition = -1;
				mCurAttribute = -1;
				mCurFeature = -1;
				updateToolPanelState(false);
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
			public void onDismiss(DialogInterface dialogInterface) {
				// Runs after either button and after any other dismissal. It returns the delete
				// tab to its unselected look and drops the dialog from the tracked list.
				mCurrentTabState = TabState.none;
				setSelectedState();
				mDeleteLayout
						.setBackgroundColor(getResources().getColor(
								R.color.xscreen_tab_selector_normal));
				mDialogList.remove(dialog);
			}
		});
		mDialogList.add(dialog);
	}

	/**
	 * 执行删除元素操作
	 */
	private void doDeleteElement() {
		if (mElement != null) {
			// The removal is passed to the parent only when the parent implements
			// OnChildEventListener; otherwise the call is skipped.
			if (getGLParent() instanceof OnChildEventListener) {
				((OnChildEventListener) getGLParent()).onChildEvent(this,
						2, 0, 0,
						mElement);
			}
		}
	}

	/**
	 * 根据Tab,展现Feature View
	 */
	private void showFeatureView(int index, boolean flag) {
		// Routes to the builder for mCurrentTabState. State none does nothing, and the delete
		// branch builds no view.
		if (mCurrentTabState == TabState.position) {
			showPositionFeature(index, flag);
		} else if (mCurrentTabState == TabState.attribute) {
			showAttributeFeature(index, flag);
		} else if (mCurrentTabState == TabState.decor) {
			showDecorFeature(index, flag);
		} else if (mCurrentTabState == TabState.delete) {
			showDeleteFeature(index);
		}
	}

	/**
	 * 显示Position Feature View
	 */
	private void showPositionFeature(int index, boolean flag) {
		// Stores the old index and sets the new one. With flag false mRecordView is left as it is,
		// so reopening the tab shows the same editor instance.
		mPreIndex = mCurPosition;
		mCurPosition = index;
		if (flag) {
			ToolPanelPositionLayout toolPanelPositionLayout = (ToolPanelPositionLayout) GLLayoutInflater
					.from(mContext).inflate(R.layout.xscreen_toolpanel_position,
							null);
			toolPanelPositionLayout.setXScreenElement(mElement);
			mRecordView = toolPanelPositionLayout;
		}
	}

	/**
	 * 显示Attribute Feature View
	 */
	private void showAttributeFeature(int index, boolean flag) {
		mPreIndex = mCurAttribute;
		mCurAttribute = index;
		if (flag) {
			ToolPanelAttributeLayout toolPanelAttributeLayout = (ToolPanelAttributeLayout) GLLayoutInflater
					.from(mContext).inflate(
							R.layout.xscreen_toolpanel_attribute, null);
			// The attribute editor gets the shared dialog list, so its dialogs are dismissed
			// together with the panel.
			toolPanelAttributeLayout.setDialogList(mDialogList);
			toolPanelAttributeLayout.setXScreenElement(mElement);
			mRecordView = toolPanelAttributeLayout;
		}
	}

	/**
	 * 显示Decor Feature View
	 */
	private void showDecorFeature(int index, boolean flag) {
		mPreIndex = mCurFeature;
		mCurFeature = index;
		// Chooses the editor class and layout from the element's type code and casts mElement to
		// the matching data class, so each type code must agree with the element's real class.
		// Several codes share one editor; for example, all six date codes use
		// XScreenDigitalDateDecore. For a type that is not listed, mRecordView keeps its previous
		// view.
		if (flag && mElement != null) {

			int type = mElement.getElementType();
			GLLayoutInflater inflater = GLLayoutInflater.from(mContext);
			switch (type) {
				case XElementType.TYPE_BATTERY_SQUARE: {
					XScreenImageBatteryDecor squareBatteryDecor = (XScreenImageBatteryDecor) inflater
							.inflate(R.layout.xscreen_imagebattery_decor, null);
					squareBatteryDecor.setDialogList(mDialogList);
					squareBatteryDecor.setXScreenElement((XSquareBattery) mElement);
					mRecordView = squareBatteryDecor;
				}
				break;
				case XElementType.TYPE_BATTERY_CIRCLE: {
					XScreenImageBatteryDecor cirqueBatteryDecor = (XScreenImageBatteryDecor) inflater
							.inflate(R.layout.xscreen_imagebattery_decor, null);
					cirqueBatteryDecor.setDialogList(mDialogList);
					cirqueBatteryDecor.setXScreenElement((XCirqueBattery) mElement);
					mRecordView = cirqueBatteryDecor;
				}
				break;
				case XElementType.TYPE_IMAGE: {
					XScreenImageDecor imageDecor = (XScreenImageDecor) inflater
							.inflate(R.layout.xscreen_imagedecor, null);
					imageDecor.setDialogList(mDialogList);
					imageDecor.setXScreenElement((XImageElement) mElement);
					mRecordView = imageDecor;
				}
				break;
				case XElementType.TYPE_SHAPE_SQUARE: {
					XScreenSquareDecor squareDecor = (XScreenSquareDecor) inflater
							.inflate(R.layout.xscreen_squaredecor, null);
					squareDecor.setDialogList(mDialogList);
					squareDecor.setXScreenElement((XSquareShape) mElement);
					mRecordView = squareDecor;
				}
				break;
				case XElementType.TYPE_SHAPE_CIRCLE: {
					XScreenCircleDecor circleDecor = (XScreenCircleDecor) inflater
							.inflate(R.layout.xscreen_circledecor, null);
					circleDecor.setDialogList(mDialogList);
					circleDecor.setXScreenElement((XCircleShape) mElement);
					mRecordView = circleDecor;
				}
				break;
				case XElementType.TYPE_SHAPE_POLYGON: {
					XScreenPolygonDecor polygonDecor = (XScreenPolygonDecor) inflater
							.inflate(R.layout.xscreen_polygondecor, null);
					polygonDecor.setDialogList(mDialogList);
					polygonDecor.setXScreenElement((XPolygonShape) mElement);
					mRecordView = polygonDecor;
				}
				break;
				case XElementType.TYPE_TEXT: {
					XScreenTextDeCor textDecor = (XScreenTextDeCor) inflater.inflate(
							R.layout.xscreen_textdecor, null);
					textDecor.setDialogList(mDialogList);
					textDecor.setXScreenElement((XTextElement) mElement);
					mRecordView = textDecor;
				}
				break;
				// Battery digit and the three music text types are all cast to XTextElement and
				// share the digit battery editor.
				case XElementType.TYPE_BATTERY_DIGIT:
				case XElementType.TYPE_MUSIC_ARTIST:
				case XElementType.TYPE_MUSIC_TITLE:
				case XElementType.TYPE_MUSIC_ALBUM: {
					XScreenDigitBatteryDecore digitBatteryDecor = (XScreenDigitBatteryDecore) inflater
							.inflate(R.layout.xscreen_digitbattery_decore, null);
					digitBatteryDecor.setDialogList(mDialogList);
					digitBatteryDecor.setXScreenElement((XTextElement) mElement);
					mRecordView = digitBatteryDecor;
				}
				break;
				case XElementType.TYPE_TIME_BUNDLE:
				case XElementType.TYPE_TIME_HOUR:
				case XElementType.TYPE_TIME_MINUTE:
				case XElementType.TYPE_TIME_AMPM:
				case XElementType.TYPE_TIME_DIVIDER: {
					XScreenDigitalClockDecore digitalClockDecor = (XScreenDigitalClockDecore) inflater
							.inflate(R.layout.xscreen_digitalclock_decore, null);
					digitalClockDecor.setDialogList(mDialogList);
					digitalClockDecor.setXScreenElement((XDigitalClock) mElement);
					mRecordView = digitalClockDecor;
				}
				break;
				case XElementType.TYPE_POINTER_CLOCK: {
					XScreenPointerClockDecore pointerClockDecor = (XScreenPointerClockDecore) inflater
							.inflate(R.layout.xscreen_pointerclock_decore, null);
					pointerClockDecor.setDialogList(mDialogList);
					pointerClockDecor.setXScreenElement((XPointerClock) mElement);
					mRecordView = pointerClockDecor;
				}
				break;
				case XElementType.TYPE_CIRCULAR_CLOCK: {
					XScreenCircularClockDecore circularClockDecor = (XScreenCircularClockDecore) inflater
							.inflate(R.layout.xscreen_circularclock_decore, null);
					circularClockDecor.setDialogList(mDialogList);
					circularClockDecor.setXScreenElement((XCircularClock) mElement);
					mRecordView = circularClockDecor;
				}
				break;
				case XElementType.TYPE_DATE_BUNDLE:
				case XElementType.TYPE_DATE_YEAR:
				case XElementType.TYPE_DATE_MONTH:
				case XElementType.TYPE_DATE_DATE:
				case XElementType.TYPE_DATE_SUNDAY:
				case XElementType.TYPE_DATE_WEEK: {
					XScreenDigitalDateDecore dateDecor = (XScreenDigitalDateDecore) inflater
							.inflate(R.layout.xscreen_digitaldate_decore, null);
					dateDecor.setDialogList(mDialogList);
					dateDecor.setXScreenElement((XDigitalDate) mElement);
					mRecordView = dateDecor;
				}
				break;
				case XElementType.TYPE_WEATHER_TEMPERATURE:
				case XElementType.TYPE_WEATHER_CONDITION:
				case XElementType.TYPE_WEATHER_LOCATION:
				case XElementType.TYPE_WEATHER_WINDSPEED:
				case XElementType.TYPE_WEATHER_WINDBLOWS:
				case XElementType.TYPE_WEATHER_HUMIDITY: {
					XScreenWeatherDecor weatherDecor = (XScreenWeatherDecor) inflater
							.inflate(R.layout.xscreen_weather_decor, null);
					weatherDecor.setDialogList(mDialogList);
					weatherDecor.setXScreenElement((XWeatherDigitalElement) mElement);
					mRecordView = weatherDecor;
				}
				break;
				// The weather icon uses the same editor and layout as the weather text types, but
				// passes the element as an XWeatherImageElement.
				case XElementType.TYPE_WEATHER_ICON: {
					XScreenWeatherDecor weatherDecor = (XScreenWeatherDecor) inflater
							.inflate(R.layout.xscreen_weather_decor, null);
					weatherDecor.setDialogList(mDialogList);
					weatherDecor.setXScreenElement((XWeatherImageElement) mElement);
					mRecordView = weatherDecor;
				}
				break;
				case XElementType.TYPE_MUSIC_PLAY_PAUSE:
				case XElementType.TYPE_MUSIC_ALBUM_PHOTO:
				case XElementType.TYPE_MUSIC_PREVIOUS:
				case XElementType.TYPE_MUSIC_NEXT: {
					XScreenImageMusicDecor musicDecor = (XScreenImageMusicDecor) inflater
							.inflate(R.layout.xscreen_music_decor, null);
					musicDecor.setDialogList(mDialogList);
					// The music button editor receives the element without a cast.
					musicDecor.setXScreenElement(mElement);
					mRecordView = musicDecor;
				}
				break;
				default:
					break;
			}
		}
	}

	/**
	 * 显示Delete Feature View
	 */
	private void showDeleteFeature(int index) {

	}

	/**
	 * 设置页面切换回调与开始动画
	 */
	private void swtichSettingLayout(final boolean flag, boolean flag1, int time) {
		// Runs only when no panel animation is in progress, because mIsAnimate is shared with show
		// and switchToolPannel; a call made during another animation does nothing. Expanding
		// slides the area from one area height beyond an edge to 0, and collapsing slides it from
		// 0 to that offset. The edge is the top normally and the bottom when mIsReversal is set.
		if (!mIsAnimate) {
			float a = 0;
			float b = 0;
			if (flag) {
				if (mIsReversal) {
					a = mSettingLayout.getHeight();
					b = 0;
				} else {
					a = -mSettingLayout.getHeight();
					b = 0;
				}
			} else {
				if (mIsReversal) {
					a = 0;
					b = mSettingLayout.getHeight();
				} else {
					a = 0;
					b = -mSettingLayout.getHeight();
				}
			}
			TranslateAnimation animation = new TranslateAnimation(0, 0, a, b);
			// Any time that is not positive, including the -1 default of mDelayClickTime, becomes
			// 200 ms. switchEnabledState passes 10 for a near-instant collapse.
			animation.setDuration(time > 0 ? time : DURATING_TIME_200);
			animation.setFillAfter(false);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mIsAnimate = false;
					// Visibility changes only when the slide ends, so a collapsing area stays
					// visible while it moves. Removing the children there releases the editor; the
					// show methods add mRecordView again when they expand the area.
					if (!flag) {
						// 当切换为消失状态时，移除设置页面所有子布局
						mSettingLayout.removeAllViews();
						mSettingLayout.setVisibility(View.GONE);
					} else {
						mSettingLayout.setVisibility(View.VISIBLE);
					}
				}
			});
			mIsAnimate = true;
			mSettingLayout.startAnimation(animation);
		}
	}

	/**
	 * 切换显示或隐藏
	 */
	private void switchToolPannel(final boolean show, boolean flag) {
		// Deselects any tab and collapses an open setting area. After a 200 ms start offset, which
		// matches the collapse length, it slides the title strip left by its own width, in or out.
		// The strip's visibility changes only when the slide ends.
		mSwitcherImage.setSelected(mCurrentSwitcherState);
		mCurrentTabState = TabState.none;
		setSelectedState();
		if (flag) {
			if (mSettingLayout.getVisibility() != View.GONE) {
				swtichSettingLayout(false, flag, mDelayClickTime);
			}
			int a = 0;
			int b = 0;
			if (show) {
				a = -mTitleLayout.getWidth();
				b = 0;
			} else {
				a = 0;
				b = -mTitleLayout.getWidth();
			}
			TranslateAnimation animation = new TranslateAnimation(a, b, 0, 0);
			animation.setDuration(DURATING_TIME_250);
			animation.setFillAfter(false);
			animation.setStartOffset(200);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mIsAnimate = false;
					mTitleLayout.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
			mIsAnimate = true;
			mTitleLayout.setHasPixelOverlayed(false);
			mTitleLayout.startAnimation(animation);
		}
	}

	/**
	 * 隐藏输入
	 */
	private void hideSoftInput() {
		// Hides the soft keyboard for this panel's window; onClick calls it before each tab switch
		// and before the switcher toggle.
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(XScreenToolPanel.this.getWindowToken(), 0);
	}

	@Override
	public void onClick(GLView v) {
		// Clicks are ignored while any panel animation runs. The current tab is copied into the
		// previous-tab fields before the switch, so setSelectedState can restore the old tab's
		// look. Clicking the active tab again sets state none, which closes its setting area.
		if (v != null) {
			if (!mIsAnimate) {
				// The current screen's tag is read up front for statistics. Each branch uploads an
				// item only when the tag is an XScreen, using that screen's package id and index
				// as strings.
				Object tag = ((Workspace) ModuleManager.getInstance().getModule(
						1)).getCurrentScreenView()
						.getTag();
				mPreLayout = mCurrentLayout;
				mPreImage = mCurrentImage;
				mPreText = mCurrentText;
				switch (v.getId()) {
					case R.id.position_layout:
						if (mElement != null) {
							// Position is allowed for plain elements and groups but not for
							// XRefElement. Opening it resets the other two tab indexes, so those
							// editors are rebuilt the next time they open.
							if (mElementType != TYPE_ELEMENT) {
								hideSoftInput();
								mCurAttribute = -1;
								mCurFeature = -1;
								mPreTabState = mCurrentTabState;
								if (mCurrentTabState == TabState.position) {
									mCurrentTabState = TabState.none;
								} else {
									mCurrentTabState = TabState.position;
									mCurrentLayout = mPositionLayout;
									mCurrentImage = mPositionImage;
									mCurrentText = mPositionText;
								}
								setSelectedState();
								showPositionView(mCurrentTabState == TabState.position);
								// 统计
								if (tag instanceof XScreen) {
									XScreen screen = (XScreen) tag;
									Long packageId = screen.getXPackageId();
									Integer updateId = screen.getIndex();
									OtherOperStatisticsItem item = new OtherOperStatisticsItem(
											packageId.toString(), "ed_tl_lc",
											"1", updateId.toString());
									item.uploadStaticData();
								}
							}
						}
						break;
					case R.id.decor_layout:
						if (mElement != null) {
							// Decor requires a plain element, since its editor is chosen from the
							// element's own type.
							if (mElementType == TYPE_XELEMENT) {
								hideSoftInput();
								mCurPosition = -1;
								mCurAttribute = -1;
								mPreTabState = mCurrentTabState;
								if (mCurrentTabState == TabState.decor) {
									mCurrentTabState = TabState.none;
								} else {
									mCurrentTabState = TabState.decor;
									mCurrentLayout = mDecorLayout;
									mCurrentImage = mDecorImage;
									mCurrentText = mDecorText;
								}
								setSelectedState();
								showDecorView(mCurrentTabState == TabState.decor);
								// 统计
								if (tag instanceof XScreen) {
									XScreen screen = (XScreen) tag;
									Long packageId = screen.getXPackageId();
									Integer updateId = screen.getIndex();
									OtherOperStatisticsItem item = new OtherOperStatisticsItem(
											packageId.toString(), "ed_tl_de",
											"1", updateId.toString());
									item.uploadStaticData();
								}
							}
						}
						break;
					case R.id.attribute_layout:
						if (mElement != null) {
							if (mElementType == TYPE_XELEMENT) {
								int type = mElement.getElementType();
								// The play/pause, next and previous music buttons get no attribute
								// editor; updateToolPanelState dims this tab for them.
								if (type != XElementType.TYPE_MUSIC_PLAY_PAUSE && type != XElementType.TYPE_MUSIC_NEXT && type != XElementType.TYPE_MUSIC_PREVIOUS) {
									hideSoftInput();
									mCurPosition = -1;
									mCurFeature = -1;
									mPreTabState = mCurrentTabState;
									if (mCurrentTabState == TabState.attribute) {
										mCurrentTabState = TabState.none;
									} else {
										mCurrentTabState = TabState.attribute;
										mCurrentLayout = mAttributeLayout;
										mCurrentImage = mAttributeImage;
										mCurrentText = mAttributeText;
									}
									setSelectedState();
									showAttributeView(mCurrentTabState == TabState.attribute);
									// 统计
									if (tag instanceof XScreen) {
										XScreen screen = (XScreen) tag;
										Long packageId = screen.getXPackageId();
										Integer updateId = screen.getIndex();
										OtherOperStatisticsItem item = new OtherOperStatisticsItem(
												packageId.toString(),
												"ed_tl_an", "1",
												updateId.toString());
										item.uploadStaticData();
									}
								}
							}
						}
						break;
					case R.id.delete_layout:
						if (mElement != null) {
							// Delete always selects itself instead of toggling, and clears
							// mPreTabState; the dialog's dismiss listener later returns the state
							// to none.
							mPreTabState = TabState.none;
							mCurrentTabState = TabState.delete;
							mCurrentLayout = mDeleteLayout;
							mCurrentImage = mDeleteImage;
							mCurrentText = mDeleteText;
							setSelectedState();
							showDeleteView();
							// 统计
							if (tag instanceof XScreen) {
								XScreen screen = (XScreen) tag;
								Long packageId = screen.getXPackageId();
								Integer updateId = screen.getIndex();
								OtherOperStatisticsItem item = new OtherOperStatisticsItem(
										packageId.toString(), "ed_tl_dl", "1",
										updateId.toString());
								item.uploadStaticData();
							}
						}
						break;
					case R.id.switcher:
						hideSoftInput();
						// The switcher flips the stored state and shows or hides the title strip
						// to match. All tab indexes are reset, so editors are rebuilt after the
						// strip returns.
						mCurPosition = -1;
						mCurAttribute = -1;
						mCurFeature = -1;
						mCurrentSwitcherState = !mCurrentSwitcherState;
						switchToolPannel(mCurrentSwitcherState, true);
						break;
					default:
						break;
				}

			}
		}
	}

	/**
	 * 设置不同状态下选中态
	 */
	private void setSelectedState() {
		// First, if the selection moved to another tab, the previous tab goes back to its normal
		// color and icon. Then the current tab is highlighted, or, for state none, returned to
		// normal with all current and previous references cleared. mPreText must be non-null
		// whenever mPreLayout is, which onClick ensures by saving the three fields together.
		if (mPreLayout != null) {
			if (mCurrentLayout != mPreLayout) {
				mPreLayout.setBackgroundColor(getResources().getColor(
						R.color.xscreen_tab_selector_normal));
				if (mPreImage == mPositionImage) {
					mPositionImage
							.setBackgroundResource(R.drawable.custom_tools_icon_position);
				} else if (mPreImage == mAttributeImage) {
					mAttributeImage
							.setBackgroundResource(R.drawable.custom_tools_icon_attribute);
				} else if (mPreImage == mDecorImage) {
					mDecorImage
							.setBackgroundResource(R.drawable.custom_tools_icon_decor);
				} else if (mPreImage == mDeleteImage) {
					mDeleteImage
							.setBackgroundResource(R.drawable.custom_tools_icon_delete);
				}
				mPreText.setTextColor(getResources().getColor(
						R.color.xscreen_text_selector_normal));
			}
		}
		if (mCurrentLayout != null) {
			if (mCurrentTabState != TabState.none) {
				mCurrentLayout.setBackgroundColor(getResources().getColor(
						R.color.xscreen_tab_selector_press));
				if (mCurrentImage == mPositionImage) {
					mPositionImage
							.setBackgroundResource(R.drawable.custom_tools_icon_position_selected);
				} else if (mCurrentImage == mAttributeImage) {
					mAttributeImage
							.setBackgroundResource(R.drawable.custom_tools_icon_attribute_selected);
				} else if (mCurrentImage == mDecorImage) {
					mDecorImage
							.setBackgroundResource(R.drawable.custom_tools_icon_decor_selected);
				} else if (mCurrentImage == mDeleteImage) {
					mDeleteImage
							.setBackgroundResource(R.drawable.custom_tools_icon_delete_selected);
				}
				mCurrentText.setTextColor(getResources().getColor(
						R.color.xscreen_text_selector_press));
			} else {
				mCurrentLayout.setBackgroundColor(getResources().getColor(
						R.color.xscreen_tab_selector_normal));
				if (mCurrentImage == mPositionImage) {
					mPositionImage
							.setBackgroundResource(R.drawable.custom_tools_icon_position);
				} else if (mCurrentImage == mAttributeImage) {
					mAttributeImage
							.setBackgroundResource(R.drawable.custom_tools_icon_attribute);
				} else if (mCurrentImage == mDecorImage) {
					mDecorImage
							.setBackgroundResource(R.drawable.custom_tools_icon_decor);
				} else if (mCurrentImage == mDeleteImage) {
					mDeleteImage
							.setBackgroundResource(R.drawable.custom_tools_icon_delete);
				}
				mCurrentText.setTextColor(getResources().getColor(
						R.color.xscreen_text_selector_normal));
				// After this reset, another call with state none changes nothing until a tab is
				// chosen again.
				mCurrentLayout = null;
				mCurrentImage = null;
				mCurrentText = null;
				mPreLayout = null;
				mPreImage = null;
				mPreText = null;
			}
		}

	}

	/**
	 * 控制Panel显示与隐藏
	 */
	public void show(final boolean show, final XElement element,
			final Point startPosition, boolean flag) {
		// The method does nothing only when the same non-null element arrives while an animation
		// runs, so repeated calls during a slide do not restart it. Every other call resets the
		// tab indexes, stores the element and start point, and animates the whole panel.
		if (mElement != element || element == null || !mIsAnimate) {
			mCurPosition = -1;
			mCurAttribute = -1;
			mCurFeature = -1;
			mElement = element;
			mStartPosition = startPosition;
			if (show) {
				checkShowTips();
				// When the panel is shown with its bottom within 92 dp of the screen bottom, an
				// open menu panel is hidden. dispatchTouchEvent applies the same 92 dp rule while
				// dragging.
				if (getBottom() > DrawUtils.sHeightPixels - DrawUtils.dip2px(92)) {
					if (mMenu != null) {
						if (mMenu.isShow()) {
							mMenu.show(false);
						}
					}
				}
			} else {
				// Hiding dismisses each dialog still open from this panel or its editors, then
				// clears the list.
				for (Dialog dialog : mDialogList) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				mDialogList.clear();
			}
			// 入场动画需要根据此变量，是否延迟
			int start = 0;
			float a = 0;
			float b = 0;
			if (show) {
				// The panel slides vertically by its setting area height plus its last Y offset
				// plus the status bar height, which places it fully above the screen. For example,
				// 400 + 300 + 50 px gives a slide from -750 to 0 when showing.
				a = -mSettingLayout.getHeight() - mYOffset
						- DisplayUtil.getStatusBarHeight(mContext);
				b = 0;
			} else {
				a = 0;
				b = -mSettingLayout.getHeight() - mYOffset
						- DisplayUtil.getStatusBarHeight(mContext);
				mCurrentTabState = TabState.none;
				setSelectedState();
				if (mSettingLayout.getVisibility() != View.GONE) {
					swtichSettingLayout(false, true, mDelayClickTime);
					// When an open setting area must collapse first, the exit slide waits 200 ms,
					// the collapse's default length, so the two run one after the other.
					start = 200;
				}
			}
			TranslateAnimation animation = new TranslateAnimation(0, 0, a, b);
			animation.setDuration(DURATING_TIME_250);
			// fillAfter keeps a hidden panel at its off-screen offset until the end callback sets
			// it to GONE.
			animation.setFillAfter(true);
			animation.setStartOffset(start);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					if (show) {
						XScreenToolPanel.this.setVisibility(View.VISIBLE);
					} else {
						XScreenToolPanel.this.setVisibility(View.GONE);
					}
					mIsAnimate = false;
				}
			});
			// The element is classified before the tabs are redrawn. Plain elements get the full
			// tab states; groups and references get the reduced set from switchEnabledState.
			checkElement(mElement);
			// 更新TabState显示
			if (mElementType == TYPE_XELEMENT) {
				updateToolPanelState(true);
			} else {
				switchEnabledState();
			}

			startAnimation(animation);
			// mIsAnimate stays true until the end callback, and while it is true clicks and
			// setting area changes are blocked.
			mIsAnimate = true;
		}
	}

	public boolean isAnimate() {
		return mIsAnimate;
	}

	/**
	 * 元素Action发生变化
	 */
	public void updateElement(boolean showSettingView, XElement element,
							  Point startPosition) {
		// Only a different element causes any work. If a tab is open, its editor is rebuilt for
		// the new element. Position and decor carry over the current index of the open view, and
		// the cast requires that view to be an XScreenDecor; attribute reuses mCurAttribute.
		if (mElement != element) {
			mElement = element;
			mStartPosition = startPosition;
			checkShowTips();
			if (mCurrentTabState == TabState.position) {
				showFeatureView(
						((XScreenDecor) mRecordView).getCurrentIndex(), true);
			} else if (mCurrentTabState == TabState.attribute) {
				showFeatureView(mCurAttribute, true);
			} else if (mCurrentTabState == TabState.decor) {
				showFeatureView(
						((XScreenDecor) mRecordView).getCurrentIndex(), true);
			}
			if (mSettingLayout.getVisibility() != View.GONE) {
				// With the area open, it either collapses and deselects the tab, or swaps in the
				// rebuilt editor at once without a slide. With the area closed, the indexes reset
				// so the next tab click builds new views.
				if (!showSettingView) {
					swtichSettingLayout(false, true, mDelayClickTime);
					mCurrentTabState = TabState.none;
					setSelectedState();
				} else {
					mSettingLayout.removeAllViews();
					mSettingLayout.addView(mRecordView);
				}
			} else {
				mCurPosition = -1;
				mCurAttribute = -1;
				mCurFeature = -1;
			}
			checkElement(mElement);
			if (mElementType == TYPE_XELEMENT) {
				updateToolPanelState(false);
			} else {
				switchEnabledState();
			}
		}
	}

	/**
	 * 判断对象是否为群组或屏外对象
	 */
	private void checkElement(XElement element) {
		// Defaults to TYPE_XELEMENT, so a null element is classed as plain. XGroup is tested
		// before XRefElement.
		mElementType = TYPE_XELEMENT;
		if (element != null && element instanceof XGroup) {
			mElementType = TYPE_XGROUP;
		} else if (element != null && element instanceof XRefElement) {
			mElementType = TYPE_ELEMENT;
		}
	}

	/**
	 * 屏蔽一些功能
	 */
	private void switchEnabledState() {
		// Groups keep position and delete enabled and dim attribute and decor. Callers use this
		// method only when mElementType is not TYPE_XELEMENT, so the else branch covers
		// XRefElement. That branch leaves only delete enabled, deselects the tab and collapses the
		// setting area in 10 ms.
		if (mElementType == TYPE_XGROUP) {
			mPositionImage
					.setBackgroundResource(R.drawable.custom_tools_icon_position);
			mAttributeImage
					.setBackgroundResource(R.drawable.custom_tools_icon_attribute_dim);
			mDecorImage
					.setBackgroundResource(R.drawable.custom_tools_icon_decor_dim);
			mDeleteImage
					.setBackgroundResource(R.drawable.custom_tools_icon_delete);
			mPositionText.setTextColor(Color.WHITE);
			mAttributeText.setTextColor(0xFF666666);
			mDecorText.setTextColor(0xFF666666);
			mDeleteText.setTextColor(Color.WHITE);
		} else {
			mCurrentTabState = TabState.none;
			setSelectedState();
			if (mSettingLayout.getVisibility() != View.GONE) {
				swtichSettingLayout(false, true, 10);
			}
			mPositionImage
					.setBackgroundResource(R.drawable.custom_tools_icon_position_dim);
			mAttributeImage
					.setBackgroundResource(R.drawable.custom_tools_icon_attribute_dim);
			mDecorImage
					.setBackgroundResource(R.drawable.custom_tools_icon_decor_dim);
			mDeleteImage
					.setBackgroundResource(R.drawable.custom_tools_icon_delete);
			mPositionText.setTextColor(0xFF666666);
			mAttributeText.setTextColor(0xFF666666);
			mDecorText.setTextColor(0xFF666666);
			mDeleteText.setTextColor(Color.WHITE);
		}
	}

	/**
	 * 拖拽拦截
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a drag started by onTouch is active, this watches raw coordinates without
		// consuming anything. flag stays false, so super.dispatchTouchEvent still delivers each
		// event to the tabs and their listeners.
		boolean flag = false;
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// 拖拽距离超过Settingview
				if (mIsDrag) {
					int bottom = getBottom();
					if (y > DrawUtils.sHeightPixels - DrawUtils.dip2px(92)) {
						if (mMenu != null) {
							if (mMenu.isShow()) {
								mMenu.show(false);
							}
						}
					}
					// The layout reverses when the finger is within 182.5 dp (92 + 90.5) of the
					// screen bottom, or when the panel's bottom is already past the screen. On a
					// 1920 px screen at density 3 the limit is about 1920 - 548 = 1372, so a
					// finger at y 1400 reverses it.
					if (y > DrawUtils.sHeightPixels - DrawUtils.dip2px(92 + 90.5f)
							|| bottom > DrawUtils.sHeightPixels) {
						mIsReversal = true;
					} else {
						mIsReversal = false;
					}
					if (mListener != null) {
						if (mIsReversal) {
							// If mIsReversal matches its state at ACTION_DOWN, this extra term
							// cancels the one built into mTouchOffset, so both branches report the
							// panel top plus finger travel minus the status bar. Touching at 500
							// with top 420 and a 50 px bar gives an offset of 130; moving to 600
							// then reports 470.
							mYOffset = y
									- mTouchOffset
									- (mSettingLayout.getHeight() - mSwitcherImage
									.getHeight());
						} else {
							mYOffset = y - mTouchOffset;
						}
						mListener.onToolPanelDraging(x, mYOffset);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsDrag) {
					int bottom = getBottom();
					if (y > DrawUtils.sHeightPixels - DrawUtils.dip2px(182.5f)
							|| bottom > DrawUtils.sHeightPixels) {
						mIsReversal = true;
					} else {
						mIsReversal = false;
					}
					if (mListener != null) {
						// The listener receives the final reversal state and the finger Y minus
						// the grip offset plus the switcher height. mIsDrag is then cleared so
						// later moves are not reported.
						mListener.onToolPanelDragEnd(mIsReversal, x, y
								- mTouchOffset + mSwitcherImage.getHeight());
					}
					mIsDrag = false;
				}
				break;
		}
		if (!flag) {
			flag = super.dispatchTouchEvent(ev);
		}
		return flag;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Clipping to the panel bounds keeps children that slide in from outside, such as the
		// setting area and tab editors, from drawing beyond the panel.
		canvas.clipRect(0, 0, getWidth(), getHeight());
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// After the normal layout pass, both child views are laid out again at the panel's size.
		// In reversed layout the setting view reserves 65 dp at its bottom and the title view is
		// pushed down 150 dp. Otherwise the 65 dp is at the top and the title view sits at 0.
		// checkShowTips uses the same 150 dp.
		if (mIsReversal) {
			mXToolPanelSettingView.setPadding(0, 0, 0, DrawUtils.dip2px(65));
			mXToolPanelSettingView.layout(l, 0, r, b - t);
			mXToolPanelTitleView.layout(l, DrawUtils.dip2px(150), r, DrawUtils
					.dip2px(150) + b - t);
		} else {
			mXToolPanelSettingView.setPadding(0, DrawUtils.dip2px(65), 0, 0);
			mXToolPanelSettingView.layout(l, 0, r, b - t);
			mXToolPanelTitleView.layout(l, 0, r, b - t);
		}
	}

	/**
	 * 设置Menu
	 */
	public void setMenuPanel(XScreenPanel menu) {
		// Optional; while it is null, show and dragging skip the menu-hiding step.
		mMenu = menu;
	}

	/**
	 * 设置QuickEditView
	 */
	public void setQuickEditView(XScreenQuickEditView quick) {
		// Must be set before checkShowTips can show the tip, because it calls setInterrupt on this
		// view.
		mXScreenQuickEditView = quick;
	}

	/**
	 * 设置拖拽开始结束回调
	 */
	public void setToolPannelDragListener(OnToolPanelDragListener listener) {
		// May be null; dragging then still moves the internal state but reports nothing.
		mListener = listener;

	}

	/**
	 * TouchListener用于检测拖拽开始
	 */
	@Override
	public boolean onTouch(final GLView v, MotionEvent event) {
		// Returning true consumes every touch on the tabs and the switcher, so the framework fires
		// no click of its own. This method calls performClick when the time from down to up is
		// under MAX_DELTA_TIME, 150 ms.
		if (v == null) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
					case R.id.position_layout:
					case R.id.decor_layout:
					case R.id.attribute_layout:
					case R.id.delete_layout:
					case R.id.switcher:
						// The tracker is kept between touches and cleared instead of being
						// obtained again.
						if (mVelocityTracker == null) {
							mVelocityTracker = VelocityTracker.obtain();
						} else {
							mVelocityTracker.clear();
						}
						mVelocitySum = 0;
						mVelocityCount = 0;
						mDownY = (int) event.getRawY();
						mTouchStartTime = System.currentTimeMillis();
						if (mIsReversal) {
							mTouchOffset = (int) event.getRawY()
									- getTop()
									- (mSettingLayout.getHeight() - mSwitcherImage
									.getHeight());
							mTouchOffset += DisplayUtil
									.getStatusBarHeight((LauncherActivity) mContext);
						} else {
							mTouchOffset = (int) event.getRawY() - getTop();
							mTouchOffset += DisplayUtil
									.getStatusBarHeight((LauncherActivity) mContext);
						}
						// Any press on a tab starts a drag at once, and dispatchTouchEvent reports
						// moves until up or cancel.
						mIsDrag = true;
						if (mListener != null) {
							mListener.onToolPanelDragStart();
						}
						break;
					default:
						break;

				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				switch (v.getId()) {
					case R.id.position_layout:
					case R.id.decor_layout:
					case R.id.attribute_layout:
					case R.id.delete_layout:
					case R.id.switcher:
						if ((System.currentTimeMillis() - mTouchStartTime) < MAX_DELTA_TIME) {
							// A delay set by a move during this touch defers the click until the
							// collapse has run. It is used up here, so the next short tap clicks
							// at once.
							if (mDelayClickTime != -1) {
								postDelayed(new Runnable() {

									@Override
									public void run() {
										v.performClick();
									}
								}, mDelayClickTime);
								mDelayClickTime = -1;
							} else {
								v.performClick();
							}
						} else {
							// A longer press counts as a drag only; the tab highlight is cleared
							// if no setting area is visible.
							if (!mSettingLayout.isVisible()) {
								mCurrentTabState = TabState.none;
								setSelectedState();
							}
						}
						break;
					default:
						break;
				}
				// A drag statistics item is sent at most once per touch, and only if at least one
				// move occurred.
				if (mIsMove) {
					mIsMove = false;
					Object tag = ((Workspace) ModuleManager.getInstance()
							.getModule(1))
							.getCurrentScreenView().getTag();
					if (tag instanceof XScreen) {
						XScreen screen = (XScreen) tag;
						Long packageId = screen.getXPackageId();
						Integer updateId = screen.getIndex();
						OtherOperStatisticsItem item = new OtherOperStatisticsItem(
								packageId.toString(), "ed_tl_dg", "1",
								updateId.toString());
						item.uploadStaticData();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move's vertical speed is added as an absolute value and counted, so the
				// collapse delay can use the average; the tracker is cleared after each reading.
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
				float yVelocity = mVelocityTracker.getYVelocity();
				mVelocityTracker.clear();
				// 用于计算设置页面收起的时间
				mVelocitySum += Math.abs(yVelocity);
				mVelocityCount++;
				// 滑动距离超过阈值时收起Setting视图
				int delX = Math.abs((int) event.getRawY() - mDownY);
				// Once the finger has moved MAX_MOVE_LENGTH vertically from the down point while
				// the setting area is visible, the area collapses and the tab is deselected.
				if (mSettingLayout.getVisibility() != View.GONE) {
					if (delX >= MAX_MOVE_LENGTH) {
						// The collapse time is 200 * count * mMinVelocity / (6 * sum), capped at
						// 200 ms. With mMinVelocity 500 and four moves averaging 1000 px/s, 400000
						// / 24000 gives 16 ms. A zero sum makes the float quotient infinite; the
						// int cast turns that into Integer.MAX_VALUE and the cap into 200.
						mDelayClickTime = (int) (DURATING_TIME_200
								* mVelocityCount * mMinVelocity / (6 * mVelocitySum));
						mDelayClickTime = Math.min(mDelayClickTime, 200);
						swtichSettingLayout(false, true, mDelayClickTime);
						mCurrentTabState = TabState.none;
						setSelectedState();
					}
				}
				mIsMove = true;
				break;
		}
		return true;
	}

	/**
	 * 定制移动scroller回调
	 */
	public void updateMoveView() {
		// Called from the scrollers that move the element. It refreshes the position editor only
		// when that editor is the child shown in the setting area, then checks the tip against the
		// element's new bounds.
		if (mSettingLayout.isVisible()) {
			GLView toolPanelPositionLayout = mSettingLayout.getChildAt(0);
			if (toolPanelPositionLayout != null
					&& toolPanelPositionLayout instanceof ToolPanelPositionLayout) {
				((ToolPanelPositionLayout) toolPanelPositionLayout)
						.updateMoveView();
			}
		}
		checkShowTips();
	}

	/**
	 * 缩放Scroller回调
	 */
	public void updateZoomView() {
		// Zooming also refreshes the fillet bar when a square decor editor is the child shown.
		if (mSettingLayout.isVisible()) {
			GLView toolPanelPositionLayout = mSettingLayout.getChildAt(0);
			if (toolPanelPositionLayout != null
					&& toolPanelPositionLayout instanceof ToolPanelPositionLayout) {
				((ToolPanelPositionLayout) toolPanelPositionLayout)
						.updateZoomView();
			} else if (toolPanelPositionLayout != null
					&& toolPanelPositionLayout instanceof XScreenSquareDecor) {
				((XScreenSquareDecor) toolPanelPositionLayout).updateFilletBar();
			}
		}
		checkShowTips();
	}

	/**
	 * 旋转Scroller回调
	 */
	public void updateRotateView() {
		// Rotation only refreshes the position editor and does not check the tip.
		if (mSettingLayout.isVisible()) {
			GLView toolPanelPositionLayout = mSettingLayout.getChildAt(0);
			if (toolPanelPositionLayout != null
					&& toolPanelPositionLayout instanceof ToolPanelPositionLayout) {
				((ToolPanelPositionLayout) toolPanelPositionLayout)
						.updateRotateView();
			}
		}

	}

	/**
	 * 判断是否可见
	 */
	public static boolean isSettingLayoutGone() {
		// Reads the static layout, so it reflects the panel that last ran initView and needs one
		// panel to have been inflated first.
		return mSettingLayout.getVisibility() == View.GONE;
	}

	/**
	 * 更新各Tab的显示状态
	 */
	public void updateToolPanelState(boolean showSettingView) {
		// With no element, all four tabs are dimmed and every selection reference is dropped. With
		// an element, tabs show normal when the setting area is hidden or showSettingView is set;
		// otherwise the open tab keeps its selected icon and text color. Afterwards the three
		// music button types dim the attribute tab and collapse the area if that tab is open.
		if (mElement == null) {
			mPositionImage
					.setBackgroundResource(R.drawable.custom_tools_icon_position_dim);
			mAttributeImage
					.setBackgroundResource(R.drawable.custom_tools_icon_attribute_dim);
			mDecorImage
					.setBackgroundResource(R.drawable.custom_tools_icon_decor_dim);
			mDeleteImage
					.setBackgroundResource(R.drawable.custom_tools_icon_delete_dim);
			mPositionText.setTextColor(0xFF666666);
			mAttributeText.setTextColor(0xFF666666);
			mDecorText.setTextColor(0xFF666666);
			mDeleteText.setTextColor(0xFF666666);
			mCurrentLayout = null;
			mCurrentImage = null;
			mCurrentText = null;
			mPreLayout = null;
			mPreImage = null;
			mPreText = null;
		} else {
			if (mSettingLayout.getVisibility() == View.GONE || showSettingView) {
				mPositionImage
						.setBackgroundResource(R.drawable.custom_tools_icon_position);
				mAttributeImage
						.setBackgroundResource(R.drawable.custom_tools_icon_attribute);
				mDecorImage
						.setBackgroundResource(R.drawable.custom_tools_icon_decor);
				mDeleteImage
						.setBackgroundResource(R.drawable.custom_tools_icon_delete);
				mPositionText.setTextColor(Color.WHITE);
				mAttributeText.setTextColor(Color.WHITE);
				mDecorText.setTextColor(Color.WHITE);
				mDeleteText.setTextColor(Color.WHITE);
			} else {
				// Only the open tab's icon switches to selected and the others to normal. For
				// delete, the other icons are left as they were.
				if (mCurrentImage == mPositionImage) {
					mPositionImage
							.setBackgroundResource(R.drawable.custom_tools_icon_position_selected);
					mAttributeImage
							.setBackgroundResource(R.drawable.custom_tools_icon_attribute);
					mDecorImage
							.setBackgroundResource(R.drawable.custom_tools_icon_decor);
				} else if (mCurrentImage == mAttributeImage) {
					mPositionImage
							.setBackgroundResource(R.drawable.custom_tools_icon_position);
					mAttributeImage
							.setBackgroundResource(R.drawable.custom_tools_icon_attribute_selected);
					mDecorImage
							.setBackgroundResource(R.drawable.custom_tools_icon_decor);
				} else if (mCurrentImage == mDecorImage) {
					mPositionImage
							.setBackgroundResource(R.drawable.custom_tools_icon_position);
					mAttributeImage
							.setBackgroundResource(R.drawable.custom_tools_icon_attribute);
					mDecorImage
							.setBackgroundResource(R.drawable.custom_tools_icon_decor_selected);
				} else if (mCurrentImage == mDeleteImage) {
					mDeleteImage
							.setBackgroundResource(R.drawable.custom_tools_icon_delete_selected);
				}
				mPositionText.setTextColor(Color.WHITE);
				mAttributeText.setTextColor(Color.WHITE);
				mDecorText.setTextColor(Color.WHITE);
				if (mCurrentText != null) {
					mCurrentText
							.setTextColor(getResources()
									.getColor(
											R.color.xscreen_text_selector_press));
				}
			}
		}
		if (mElement != null) {

			int type = mElement.getElementType();
			if (type == XElementType.TYPE_MUSIC_PLAY_PAUSE || type == XElementType.TYPE_MUSIC_NEXT || type == XElementType.TYPE_MUSIC_PREVIOUS) {
				mAttributeImage
						.setBackgroundResource(R.drawable.custom_tools_icon_attribute_dim);
				mAttributeText.setTextColor(0xFF666666);
				if (mSettingLayout.getVisibility() == View.VISIBLE
						&& mCurrentTabState == TabState.attribute) {
					swtichSettingLayout(false, true, mDelayClickTime);
				}
			}
		}
	}

	/**
	 * 获取设置页面
	 */
	public GLView getSettingLayout() {
		return mSettingLayout;
	}

	/**
	 * 获取手柄
	 */
	public GLView getTitleLayout() {
		return mTitleLayout;
	}

	/**
	 * 拖拽监听
	 *
	 */
	public interface OnToolPanelDragListener {
		/**
		 * Called in order: start on ACTION_DOWN over a tab, draging for each move, end on up or
		 * cancel. rawX is the screen X, and y is the computed panel offset.
		 */
		public void onToolPanelDragStart();

		public void onToolPanelDraging(int rawX, int y);

		public void onToolPanelDragEnd(boolean isReversal, int rawX, int y);
	}

	/**
	 * 检测新功能提示
	 */
	private void checkShowTips() {
		// Once tips are off, any guide still shown is removed from the panel's grandparent and a
		// message is sent through MessageManager before returning.
		if (!sIsNeedShowTips) {// 停止监听
			if (mGLToolPanelGuideView != null) {
				mGLToolPanelGuideView.showTips(false, (GLViewGroup) getGLParent()
						.getGLParent(), mGLToolPanelGuideView);
				MessageManager
						.getInstance()
						.sendMessage(
								-1,
								7,
								35,
								null);
				mGLToolPanelGuideView = null;
			}
			return;
		}
		// While the edit-mode preference still reads true, no panel tip is considered.
		if (mIsShowTips) {
			mIsShowTips = PreferencesManager.getInstance(mContext).getBoolean(
					"key_xedit_mode",
					true);
		}
		// 判断是否为第一次
		if (mIsShowTips) {
			return;
		}
		sIsNeedShowTips = PreferencesManager.getInstance(mContext).getBoolean(
				"key_xtool_panel", true);
		// The tip needs an element with a view; that view's top and bottom are compared with the
		// panel's vertical extent.
		if (sIsNeedShowTips && mElement != null) {
			GLView element = mElement.getELementView();
			if (element == null) {
				return;
			}
			int elementTop = element.getTop();
			int elementBottom = element.getBottom();
			// ToolPanelTop
			int toolPanelTop = 0;
			int toolPanelBottom = 0;
			// A panel not yet laid out (top and bottom both 0) is taken to span 0 to 65 dp. With
			// the setting area hidden, its 150 dp is removed from the top in reversed layout or
			// from the bottom otherwise, leaving the title strip.
			if (getTop() == 0 && getBottom() == 0) {
				toolPanelTop = 0;
				toolPanelBottom = DrawUtils.dip2px(65);
			} else {
				if (mSettingLayout.isVisible()) {
					toolPanelTop = getTop();
					toolPanelBottom = getBottom();
				} else {
					if (mIsReversal) {
						toolPanelTop = getTop() + DrawUtils.dip2px(150);
						toolPanelBottom = getBottom();
					} else {
						toolPanelTop = getTop();
						toolPanelBottom = getBottom() - DrawUtils
								.dip2px(150);
					}
				}
			}
			// The tip fires when either panel edge lies strictly inside the element. An element
			// spanning 300..500 with a panel top at 400 matches; a panel spanning 200..600 that
			// covers it completely does not.
			if ((toolPanelTop > elementTop && toolPanelTop < elementBottom)
					|| (toolPanelBottom > elementTop && toolPanelBottom < elementBottom)) {
				// The quick edit view is interrupted, so setQuickEditView must have run. The flag
				// and the preference are cleared before the guide is added, so it appears at most
				// once.
				mXScreenQuickEditView.setInterrupt(true);
				sIsNeedShowTips = false;
				// 只弹出一次
				PreferencesManager.getInstance(mContext).putBoolean(
						"key_xtool_panel", sIsNeedShowTips);
				mGLToolPanelGuideView = (GLToolPanelGuideView) GLLayoutInflater
						.from(mContext).inflate(R.layout.tips_toolpanel, null);
				// The guide is placed 13.5 dp above the panel top and added to the panel's
				// grandparent, which must be a GLViewGroup.
				mGLToolPanelGuideView
						.setTopOffset(toolPanelTop - DrawUtils.dip2px(13.5f));// 提示居中
				((GLViewGroup) getGLParent().getGLParent())
						.addView(mGLToolPanelGuideView);
				mGLToolPanelGuideView.showTips(true, null, null);
			}
		}
	}

	public void hideTip() {
		// Does the same teardown as checkShowTips does when tips are off, and leaves
		// sIsNeedShowTips as it is.
		if (mGLToolPanelGuideView != null) {
			mGLToolPanelGuideView.showTips(false, (GLViewGroup) getGLParent()
					.getGLParent(), mGLToolPanelGuideView);
			MessageManager.getInstance().sendMessage(
					-1,
					7,
					35,
					null);
			mGLToolPanelGuideView = null;
		}
	}

	public boolean isTipShow() {
		// True only while a guide exists and is visible.
		return mGLToolPanelGuideView != null && mGLToolPanelGuideView.isVisible();

	}
}
