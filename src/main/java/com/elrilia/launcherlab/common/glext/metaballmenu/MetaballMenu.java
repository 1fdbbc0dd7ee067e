/*
 * A long-press popup menu drawn on the GL canvas, with its item balls merging like blobs. Event 0
 * from the message manager supplies a delegate, a listener and an originating view. show() asks
 * the delegate for the item count, names and icons, then after 200 ms starts a linear 0-to-1
 * animator. The animator's update callback writes the scales, positions and alphas that
 * dispatchDraw reads each frame. A tap on an item goes to the delegate, and a tap elsewhere starts
 * the close animator, which hides the view and then drops the originator, listener and delegate.
 */
package com.elrilia.launcherlab.common.glext.metaballmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animator.Animator;
import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.animator.ValueAnimator;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.ColorGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.GLFramebuffer;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;
import com.go.gl.graphics.TextureListener;
import com.go.gl.graphics.TextureManager;
import com.go.gl.math3d.Point;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.views.GLTopCoverView;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 对象球菜单
 */
public class MetaballMenu extends GLFrameLayout implements TextureListener,
		ValueAnimator.AnimatorUpdateListener, IMessageReceiver, IKeyEventHandler {
	private static final float PI = 3.1415925f;

	private static final float PI_2 = 1.5707963f;

	private static final float PI_4 = 0.7853981f;

	/**
	 * Value of mState while the open animator runs; onAnimationUpdate picks its formulas by it.
	 */
	private static final int STATE_OPENING = 1;

	private static final int STATE_CLOSEING = 2;

	private static final int ITEM_NORMAL_COLOR = 0xEA406C;

	/**
	 * Color passed to the click filter for the pressed item's overlay ball.
	 */
	private static final int ITEM_CLICKED_COLOR = 0x7D556;

	/**
	 * Color used for both metaball passes, so the merged shape has one color.
	 */
	private static final int ITEM_SHADOW_COLOR = 0xEA406C;

	/**
	 * Window, from the start of the open animation, in which the background blur and cover fade
	 * in; it is also the moment the root ball finishes shrinking away.
	 */
	private static final long MenuBgOpen_Fade_Duration = 800;

	/**
	 * Window in which the root ball grows with overshoot; after it the root shrinks until
	 * MenuBgOpen_Fade_Duration.
	 */
	private static final long MenuRoot_OpenAM_Duration = 400;

	/**
	 * Stagger between items: item i starts moving at 300 + 100 * i ms.
	 */
	private static final long MenuItem_Open_Delay = 100;

	/**
	 * Travel time of each item from the root to its end position.
	 */
	private static final long MenuItem_OpenAM_Duration = 500;

	private static final long MenuItem_CloseAM_Duration = 300;

	public static final int METABALLMENU_ITEMNAME_REMOVE = R.string.metaballmenu_item_name_remove;
	public static final int METABALLMENU_ITEMNAME_EDIT = R.string.metaballmenu_item_name_edit;
	public static final int METABALLMENU_ITEMNAME_INFO = R.string.metaballmenu_item_name_info;
	public static final int METABALLMENU_ITEMNAME_UNINSTALL = R.string.metaballmenu_item_name_uninstall;
	public static final int METABALLMENU_ITEMICON_REMOVE = R.drawable.screen_preview_long_pressing_popup_menu_remove;
	public static final int METABALLMENU_ITEMICON_EDIT = R.drawable.screen_preview_long_pressing_popup_menu_edit;
	public static final int METABALLMENU_ITEMICON_INFO = R.drawable.screen_preview_long_pressing_popup_menu_info;
	public static final int METABALLMENU_ITEMICON_UNINSTALL = R.drawable.screen_preview_long_pressing_popup_menu_uninstall;

	/**
	 * Entry i of this array and entry i of MetaballMenu_IconView_ItemIcons name and picture the
	 * same action.
	 */
	public static final int[] MetaballMenu_IconView_ItemNames = { METABALLMENU_ITEMNAME_INFO,
			METABALLMENU_ITEMNAME_EDIT, METABALLMENU_ITEMNAME_REMOVE, METABALLMENU_ITEMNAME_UNINSTALL };

	public static final int[] MetaballMenu_IconView_ItemIcons = { METABALLMENU_ITEMICON_INFO,
			METABALLMENU_ITEMICON_EDIT, METABALLMENU_ITEMICON_REMOVE, METABALLMENU_ITEMICON_UNINSTALL };

	public static final int[] MetaballMenu_Folder_ItemIcons = { METABALLMENU_ITEMICON_INFO,
			METABALLMENU_ITEMICON_EDIT, METABALLMENU_ITEMICON_REMOVE };

	/**
	 * Shared cache for name and icon drawables, keyed by resource id; cleanup() clears every entry
	 * and empties it.
	 */
	private Map<Integer, GLDrawable> mItemCacheDrawables = new HashMap<Integer, GLDrawable>();

	/**
	 * Pixel width of each rendered name bitmap, used to right-align names when the menu opens on
	 * the right half.
	 */
	private int[] mItemNameTextWidth;
	private GLDrawable[] mMenuItemName;
	private GLDrawable[] mMenuItemIcon;

	/**
	 * Full root scale, set in onSizeChanged; the Current fields below hold the animated values
	 * that dispatchDraw uses.
	 */
	private float mRootScale = 1.f;
	private float mItemScale = 1.f;
	private float mRootCurrentScale = 1.f;
	private float mItemCurrentScale = 1.f;
	private float mItemTextCurrentScale = 1.f;
	/**
	 * Icon scale, always written as mItemTextCurrentScale * mItemScale, so icons grow and shrink
	 * with the names.
	 */
	private float mItemIconScale = 1.f;
	private float mMenuItemNameAlpha = 0.0f;
	private float mBgCoverAlpha = 0.0f;
	private float mGaussBlurSpacing = 0.0f;
	/**
	 * Index of the item pressed on ACTION_DOWN, or -1 for none; while it is set, dispatchDraw
	 * draws that item's highlight.
	 */
	private int mClickedIndex = -1;

	private Paint mItemNamePaint;
	/**
	 * Text size in pixels; the name bitmaps are 1.5 times this tall, with the baseline at this
	 * value.
	 */
	private float mTextDp = 0;

	/**
	 * Per-item points: Start holds the root position, End the computed target, and the plain
	 * arrays the interpolated current position.
	 */
	private Point[] mItemPos;
	private Point[] mItemStartPos;
	private Point[] mItemEndPos;
	private Point[] mItemTextPos;
	private Point[] mItemTextStartPos;
	private Point[] mItemTextEndPos;

	/**
	 * Top-left corner of the root ball drawable, not its center; openMenu subtracts half the ball
	 * size from the touch point.
	 */
	private Point mRootPos;

	/**
	 * Gap from the root to the item column, as a fraction of the view's shorter side.
	 */
	private float mDistanceFactor = 0.2f;

	/**
	 * True from openMenu until the close animation ends; while false, dispatchDraw draws nothing.
	 */
	private boolean mShow = false;
	private boolean mIsMenuOpen = false;
	private boolean mIsAnimationRunning = false;
	/**
	 * Becomes true once the first item starts moving, about 300 ms into opening, and gates the
	 * whole metaball block.
	 */
	private boolean mCanDrawItems = false;

	/**
	 * View the menu was opened for; its drawing cache is redrawn on top of the menu so it stays
	 * visible above the cover.
	 */
	private GLView mOriginatorView;
	private int mOriginatorX;
	private int mOriginatorY;
	private int mOriginatorW;
	private int mOriginatorH;

	/**
	 * Offscreen target for the first metaball pass, sized to the screen pixels from DrawUtils.
	 */
	private GLFramebuffer mFBO;

	private GLDrawable mBallDrawable;
	private GLDrawable mBgCoverDrawable;

	private MetaballMenuListener mMetaballMenuListener = null;
	private MetaballMenuDelegate mMetaballMenuDelegate = null;

	/**
	 * Curve for the background fade while opening.
	 */
	Interpolator mExponentinalIterpolate = InterpolatorFactory.getInterpolator(1);

	/**
	 * Overshoot curve that makes the root ball swell past full size before settling.
	 */
	Interpolator mMenuRootOpenIterpolate = new OvershootInterpolator(3.0f);

	Interpolator mMenuItemOpenIterpolate = InterpolatorFactory.getInterpolator(
			8, 0, new float[] { 0.9f, 0.01f });

	Interpolator mLinearIterpolate = new LinearInterpolator();
	Interpolator mAccelerateInterpolate = new AccelerateInterpolator();
	Interpolator mDecelerateInterpolate = new DecelerateInterpolator();

	private int mItemNumber = 0;
	/**
	 * Capacity of the per-item arrays; show() raises it and calls reset() when the delegate asks
	 * for more items.
	 */
	private int mItemNumberMax = 5;
	/**
	 * Either 0, STATE_OPENING or STATE_CLOSEING.
	 */
	private int mState = 0;

	// First pass: each ball is drawn as a radial alpha falloff into the framebuffer
	private GLImageMetaballFilter mMetaballPassOneFilter = new GLImageMetaballFilter(
			"precision mediump float; \n"
					+ "\n"
					+ "uniform\tsampler2D inputImageTexture;\n"
					+ "uniform float alpha;\n"
					+ "uniform vec4 color;\n"
					+ "varying\tvec2 textureCoordinate;\n"
					+ "\n"
					+ "void main() {\n"
					+ "\tfloat d = distance(textureCoordinate, vec2(0.5)) * 2.0;\n"
					+ "\tif (d <= 1.0) {\n"
					+ "\t\td = 1.0 - d * d;\n"
					+ "\t\tgl_FragColor = vec4(color.rgb * d * d, d * d * alpha);\n"
					+ "\t} else {\n"
					+ "\t\tdiscard;\n"
					+ "\t}\n"
					+ "}"
					+ "");

	// Second pass: the accumulated alpha is thresholded into a solid shape with a soft border
	private GLImageMetaballFilter mMetaballPassTwoFilter = new GLImageMetaballFilter(
			"precision mediump float;\n"
					+ "uniform sampler2D inputImageTexture;\n"
					+ "uniform vec4 color;\n"
					+ "uniform float alpha;\n"
					+ "varying vec2 textureCoordinate;\n"
					+ "\n"
					+ "void main() {\n"
					+ "\tfloat valve = 0.55;\n"
					+ "\tfloat offset = 0.025; \n"
					+ "\t\n"
					+ "\tvec4 dcolor = texture2D(inputImageTexture, textureCoordinate);\n"
					+ "\tif (dcolor.a < valve) {\n"
					+ "\t\tgl_FragColor = vec4(color.rgb, 0.0) * alpha;\n"
					+ "\t} else if (dcolor.a >= valve && dcolor.a < valve + offset) {\n"
					+ "\t\tfloat a = (dcolor.a - valve) / offset;\n"
					+ "\t\tgl_FragColor = vec4(color.rgb, a * a) * alpha;\n"
					+ "\t} else {\n"
					+ "\t\tgl_FragColor = vec4(color.rgb, 1.0) * alpha;\n"
					+ "\t}\n"
					+ "}"
					+ "");

	/**
	 * One-pass variant for the pressed item: it computes the same radial falloff and applies the
	 * same 0.55 threshold directly, giving a solid disc without the framebuffer.
	 */
	private GLImageMetaballFilter mMetaballClickFilter = new GLImageMetaballFilter(
			"precision mediump float;\n"
					+ "\n"
					+ "uniform\tsampler2D inputImageTexture;\n"
					+ "uniform float alpha;\n"
					+ "uniform vec4 color;\n"
					+ "varying\tvec2 textureCoordinate;\n"
					+ "\n"
					+ "float valve = 0.55;\n"
					+ "float offset = 0.025;\n"
					+ "\t\n"
					+ "void main() {\n"
					+ "\tfloat d = distance(textureCoordinate, vec2(0.5)) * 2.0;\n"
					+ "\tif (d <= 1.0) {\n"
					+ "\t\td = 1.0 - d * d;\n"
					+ "\t\tvec4 dcolor = vec4(color.rgb * d * d, d * d);\n"
					+ "\t\tif (dcolor.a < valve) {\n"
					+ "\t\t\tgl_FragColor = vec4(color.rgb, 0.0) * alpha;\n"
					+ "\t\t} else if (dcolor.a >= valve && dcolor.a < valve + offset) {\n"
					+ "\t\t\tfloat a = (dcolor.a - valve) / offset;\n"
					+ "\t\t\tgl_FragColor = vec4(color.rgb, a * a) * alpha;\n"
					+ "\t\t} else {\n"
					+ "\t\t\tgl_FragColor = vec4(color.rgb, 1.0) * alpha;\n"
					+ "\t\t}\n"
					+ "\t} else {\n"
					+ "\t\tdiscard;\n"
					+ "\t}\n"
					+ "}" + "");

	/**
	 * Queued into the canvas render list before the framebuffer is composited, so the standard
	 * alpha blend is restored in order with the draw commands after pass one used SCREEN mode.
	 */
	private Renderable mDefaultBlendModeRenderable = new Renderable() {
		@Override
		public void run(long timeStamp, RenderContext context) {
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
	};

	/**
	 * Registers with the module, message and texture managers, loads the ball bitmap whose bounds
	 * set the ball geometry everywhere, allocates the framebuffer and sizes the per-item arrays.
	 */
	public MetaballMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		ModuleManager.getInstance().registeModule(this);
		MessageManager.getInstance().registeMessageReceiver(this);
		TextureManager.getInstance().registerTextureListener(this);
		this.setHasPixelOverlayed(false);

		mRootPos = new Point();

		mItemNamePaint = new Paint();
		mTextDp = getResources().getDimension(R.dimen.metaballmenu_item_name_size);
		mItemNamePaint.setAntiAlias(true);
		mItemNamePaint.setTextSize(mTextDp);
		mItemNamePaint.setColor(0xFFFFFFFF);

		Bitmap bm = BitmapUtil.decodeRawResource(getResources(), R.drawable.icon_menuball);
		mBallDrawable = new BitmapGLDrawable(getResources(), bm);

		mBgCoverDrawable = new ColorGLDrawable(getResources()
				.getColor(R.color.xscreen_control_center_layout_background));

		mFBO = new GLFramebuffer(DrawUtils.sWidthPixels, DrawUtils.sHeightPixels, true, 0, 0, false);
		mFBO.register();

		// Allocates the item arrays at the default capacity of 5.
		reset();
	}

	/**
	 * Replaces every per-item array with new ones of length mItemNumberMax, discarding earlier
	 * names and icons; show() refills them right after growing the capacity.
	 */
	private void reset() {
		mItemPos = new Point[mItemNumberMax];
		mItemStartPos = new Point[mItemNumberMax];
		mItemEndPos = new Point[mItemNumberMax];
		mItemTextPos = new Point[mItemNumberMax];
		mItemTextStartPos = new Point[mItemNumberMax];
		mItemTextEndPos = new Point[mItemNumberMax];
		for (int i = 0; i < mItemNumberMax; i++) {
			mItemPos[i] = new Point();
			mItemStartPos[i] = new Point();
			mItemEndPos[i] = new Point();
			mItemTextPos[i] = new Point();
			mItemTextStartPos[i] = new Point();
			mItemTextEndPos[i] = new Point();
		}
		mItemNameTextWidth = new int[mItemNumberMax];
		mMenuItemName = new GLDrawable[mItemNumberMax];
		mMenuItemIcon = new GLDrawable[mItemNumberMax];
	}

	/**
	 * Sets each item's end position in a vertical column beside the root, and its start position
	 * on the root. For a 1080x1920 view dx = 216 and dy = 194.4; with 4 items totalDY = 583.2. For
	 * a root at y = 960 the column shifts up by 960/1920 * 583.2 = 291.6, giving y = 668.4, 862.8,
	 * 1057.2 and 1251.6. A root at the top edge puts all items below it, and one near the bottom
	 * puts them mostly above it.
	 */
	private void calculateItemPos(float ox, float oy) {
		int canvasW = this.getWidth();
		int canvasH = this.getHeight();

		float dx = Math.min(canvasW, canvasH) * mDistanceFactor;
		float dy = dx * 0.9f;

		float totalDY = dy * (mItemNumber - 1);
		// A touch in the left half puts the column to the right of the root, otherwise to the
		// left, so the items stay on the wider side.
		if (ox <= canvasW * 0.5f) {
			for (int i = 0; i < mItemNumber; i++) {
				mItemEndPos[i].x = (mRootPos.x + dx);
				mItemEndPos[i].y = (mRootPos.y + i * dy - mRootPos.y / canvasH * totalDY);
			}
		} else {
			for (int i = 0; i < mItemNumber; i++) {
				mItemEndPos[i].x = (mRootPos.x - dx);
				mItemEndPos[i].y = (mRootPos.y + i * dy - mRootPos.y / canvasH * totalDY);
			}
		}
		// Items and names all start on the root, so they appear to emerge from it.
		for (int i = 0; i < mItemNumber; i++) {
			mItemPos[i].set(mRootPos);
			mItemStartPos[i].set(mRootPos);

			mItemTextStartPos[i].set(mRootPos);
			mItemTextEndPos[i].x = mItemEndPos[i].x;
			mItemTextEndPos[i].y = mItemEndPos[i].y;
		}
	}

	/**
	 * Returns the index of the first item whose hit box contains the point, or -1. The box is 70%
	 * of the ball at the final item scale, centered on the ball's center, because mItemPos is the
	 * drawable's top-left corner. For a 200 px ball and mItemScale 0.3 the box is 42x42 px.
	 */
	private int checkClickItem(float x, float y) {
		RectF rec = new RectF();
		int ox = mBallDrawable.getBounds().width() >> 1;
		int oy = mBallDrawable.getBounds().height() >> 1;
		float currentW = 0.7f * mItemScale * mBallDrawable.getBounds().width();
		float currentH = 0.7f * mItemScale * mBallDrawable.getBounds().height();
		for (int i = 0; i < mItemNumber; i++) {
			Point pos = mItemPos[i];
			float l = pos.x + ox - 0.5f * currentW;
			float t = pos.y + oy - 0.5f * currentH;
			float r = l + currentW;
			float b = t + currentH;
			rec.set(l, t, r, b);
			if (rec.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Always consumes the touch. DOWN records the pressed item only once the menu counts as open.
	 * UP or CANCEL with a pressed item calls the delegate only if the release lands on the same
	 * item, but logs statistics either way. A release elsewhere closes an open menu once its
	 * animation has finished.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mIsMenuOpen) {
				mClickedIndex = checkClickItem(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (mClickedIndex != -1) {
				int index = checkClickItem(x, y);
				if (index == mClickedIndex && mMetaballMenuDelegate != null) {
					mMetaballMenuDelegate.onMetaballMenuItemClicked(mOriginatorView, this, mClickedIndex);
				}

				ScreenStatisticsItem.statisticsMetaballMenu(mOriginatorView, mClickedIndex);

			} else if (!mIsAnimationRunning) {
				if (mIsMenuOpen) {
					hide();
				}
			} else {
				// Mid-animation with nothing pressed, the release is ignored and the frame is not
				// redrawn.
				return true;
			}
			mClickedIndex = -1;
			break;
		}
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The root ball covers 55% of the shorter view side, and items are 45% of that. With a
		// 1080 px side and a 200 px ball, the root scale is 2.97 and the item scale 1.3365.
		mRootCurrentScale = mRootScale = 0.55f * Math.min(w, h) / mBallDrawable.getBounds().width();
		mItemCurrentScale = mItemScale = mRootCurrentScale * 0.45f;
	}

	/**
	 * Drives both the open and the close animation from one linear animator; because the
	 * interpolator is linear, fraction times duration gives the elapsed milliseconds. With 4 items
	 * opening lasts 400 + 500 + 300 = 1200 ms. The root grows from 0 to 400 ms and shrinks from
	 * 400 to 800 ms while the names fade in, and item 3 moves from 600 to 1100 ms.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float dt = animation.getAnimatedFraction();
		long currentTime = (long) (animation.getDuration() * dt);

		if (mState == STATE_OPENING) {
			if (currentTime < MenuBgOpen_Fade_Duration) {
				dt = currentTime / (float) MenuBgOpen_Fade_Duration;
				float t = mExponentinalIterpolate.getInterpolation(dt);
				mGaussBlurSpacing = 0.6f * t;
				mBgCoverAlpha = 1.0f * t;
			}
			// 菜单根的显隐系数
			if (currentTime < MenuRoot_OpenAM_Duration) {
				dt = currentTime / (float) MenuRoot_OpenAM_Duration;
				float t = mMenuRootOpenIterpolate.getInterpolation(dt);
				mRootCurrentScale = mRootScale * (t);
			} else if (currentTime > MenuRoot_OpenAM_Duration && currentTime < MenuBgOpen_Fade_Duration) {
				dt = (currentTime - MenuRoot_OpenAM_Duration)
						/ (float) (MenuBgOpen_Fade_Duration - MenuRoot_OpenAM_Duration);
				mRootCurrentScale = mRootScale * (1 - dt);
				mMenuItemNameAlpha = dt;
			} else {
				mMenuItemNameAlpha = 1.0f;
			}

			// Taps are accepted from 650 ms, before the animator ends and sets the same flag.
			if (currentTime > 650.0f) {
				mIsMenuOpen = true;
			}
			for (int i = 0; i < mItemNumber; i++) {
				float itemDelay = 300.0f + MenuItem_Open_Delay * i;
				if (currentTime > itemDelay) {
					// Clamped at 1 so each item rests at its end position for the rest of the
					// animation.
					dt = Math.min(1.0f, (currentTime - itemDelay)
							/ (float) MenuItem_OpenAM_Duration);
					float t = mDecelerateInterpolate.getInterpolation(dt);
					mItemPos[i].x = mItemStartPos[i].x * (1 - t) + mItemEndPos[i].x * t;
					mItemPos[i].y = mItemStartPos[i].y * (1 - t) + mItemEndPos[i].y * t;
					mItemTextPos[i].x = mItemTextStartPos[i].x * (1 - t) + mItemTextEndPos[i].x * t;
					mItemTextPos[i].y = mItemTextStartPos[i].y * (1 - t) + mItemTextEndPos[i].y * t;
					mCanDrawItems = true;
					mItemCurrentScale = mItemScale;
					mItemTextCurrentScale = t;
					mItemIconScale = mItemTextCurrentScale * mItemScale;
				}
			}
		}

		if (mState == STATE_CLOSEING) {
			// Closing takes 300 ms: the background follows the accelerate curve while the items,
			// names and icons shrink linearly in place, without moving back to the root.
			float t = mAccelerateInterpolate.getInterpolation(dt);
			mGaussBlurSpacing = 0.6f * (1 - t);
			mBgCoverAlpha = 1 - t;
			mMenuItemNameAlpha = 1 - dt;
			mItemCurrentScale = mItemScale * (1 - dt);
			mItemTextCurrentScale = 1 - dt;
			mItemIconScale = mItemTextCurrentScale * mItemScale;
		}
		invalidate();
	}

	/**
	 * Draws in fixed order: a crossfade between the plain and blurred workspace, the color cover,
	 * the balls merged through two shader passes, the pressed highlight, icons and names, and
	 * finally the originator view on top.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (!mShow) {
			return;
		}

		// Half the ball size, used as the scale pivot so each ball scales about its own center.
		int ox = mBallDrawable.getBounds().width() >> 1;
		int oy = mBallDrawable.getBounds().height() >> 1;

		canvas.save();
		// Offsets the canvas by minus the view's position, so the workspace and menu draws below
		// use the parent's origin.
		canvas.translate(-this.getLeft(), -this.getTop());
		// Crossfade of plain and blurred workspace; at mBgCoverAlpha 0.5 the plain copy gets alpha
		// 128 and the blurred one 127.
		GLTopCoverView.drawWorkspaceWithNoneEffect(canvas, 0xFF - (int) (0xFF * mBgCoverAlpha * 1.0f));
		GLTopCoverView.drawWorkspaceWithGaussblurEffect(canvas, null,
				(int) (0xFF * mBgCoverAlpha * 1.0f));
		if (mBgCoverDrawable != null && mBgCoverAlpha > 0.1f) {
			mBgCoverDrawable.setBounds(0, 0, getWidth(), getHeight());
			mBgCoverDrawable.setAlpha((int) (0xFF * mBgCoverAlpha));
			mBgCoverDrawable.draw(canvas);
		}

		if (mCanDrawItems) {
			mFBO.bind(canvas);
			mFBO.setClearColorOnBind(Color.TRANSPARENT);
			canvas.save();
			canvas.reset();
			// SCREEN blending combines overlapping alpha as 1 - (1 - a)(1 - b). Two falloffs of
			// 0.4 each give 0.64 where they meet, which passes the 0.55 threshold of pass two and
			// forms the bridge between balls. At full alpha a single ball reaches 0.55 only within
			// about half its drawn radius.
			canvas.setBlendMode(PorterDuff.Mode.SCREEN);
			mMetaballPassOneFilter.setColor(ITEM_SHADOW_COLOR);
			mBallDrawable.setShaderWrapper(mMetaballPassOneFilter);

			for (int i = 0; i < mItemNumber; i++) {
				Point pos = mItemPos[i];
				canvas.save();
				canvas.translate(pos.x, pos.y);
				canvas.scale(mItemCurrentScale, mItemCurrentScale, ox, oy);
				mBallDrawable.draw(canvas);
				canvas.restore();
			}
			// The root ball goes into the same framebuffer so it merges with the items; below
			// scale 0.1 it is skipped.
			if (mRootCurrentScale > 0.1f) {
				canvas.save();
				canvas.translate(mRootPos.x, mRootPos.y);
				canvas.scale(mRootCurrentScale, mRootCurrentScale, ox, oy);
				mBallDrawable.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
			mFBO.unbind(canvas);
			GLDrawable FBODrawable = mFBO.getDrawable();

			// The framebuffer image is thresholded into the solid shape; this must come after
			// unbind and after the default blend mode is queued.
			mMetaballPassTwoFilter.setColor(ITEM_SHADOW_COLOR);
			FBODrawable.setShaderWrapper(mMetaballPassTwoFilter);
			canvas.addRenderable(mDefaultBlendModeRenderable, RenderContext.acquire());
			FBODrawable.draw(canvas);
			
			//icon & item
			for (int i = 0; i < mItemNumber; i++) {
				Point pos = mItemPos[i];
				// The pressed item gets a second ball, 10% larger, in the clicked color. This
				// swaps the ball's shader, which is why pass one sets its own filter again each
				// frame.
				if (mClickedIndex == i) {
					canvas.save();
					canvas.translate(pos.x, pos.y);
					canvas.scale(mItemCurrentScale * 1.1f, mItemCurrentScale * 1.1f, ox, oy);
					mMetaballClickFilter.setColor(ITEM_CLICKED_COLOR);
					mBallDrawable.setShaderWrapper(mMetaballClickFilter);
					mBallDrawable.draw(canvas);
					canvas.restore();
				}
				GLDrawable itemIcon = mMenuItemIcon[i];
				if (itemIcon != null) {
					int ix = itemIcon.getBounds().width() >> 1;
					int iy = itemIcon.getBounds().height() >> 1;
					canvas.save();

					// Centers the icon on the ball's center and scales it about its own center.
					canvas.translate(pos.x + ox - ix, pos.y + oy - iy);
					canvas.scale(mItemIconScale, mItemIconScale, ix, iy);
					itemIcon.setAlpha((int) (mMenuItemNameAlpha * 255));
					itemIcon.draw(canvas);
					canvas.restore();
				}

				GLDrawable itemText = mMenuItemName[i];
				if (itemText != null) {
					float originX = 0;
					float originY = 0.5f * itemText.getBounds().height();
					float dx = 0;
					// When the root's center is in the right half, the name sits to the left of
					// the ball and scales about its right edge. Otherwise it starts 0.65 of the
					// scaled ball radius right of center; for ox = 100 and mItemScale 1.3 that gap
					// is 84.5 px.
					if (mRootPos.x + ox > getWidth() * 0.5f) {
						originX = itemText.getBounds().width();
						dx = -(mItemNameTextWidth[i] + ox * mItemScale * 0.65f);
					} else {
						dx = ox * mItemScale * 0.65f;
					}

					canvas.save();
					// The name bitmap is 1.5 * mTextDp tall, so moving up by 0.75 * mTextDp
					// centers it vertically on the ball.
					canvas.translate(pos.x + ox + dx, pos.y + oy - mTextDp * 0.75f);
					canvas.scale(mItemTextCurrentScale, mItemTextCurrentScale, originX, originY);
					itemText.setAlpha((int) (mMenuItemNameAlpha * 255));
					itemText.draw(canvas);
					canvas.restore();
				}
			}
		}
		canvas.restore();
		// Clears the blend mode before the originator view is drawn over the menu, centered on the
		// originator coordinates.
		canvas.setBlendMode(null);
		canvas.save();
		canvas.translate(mOriginatorX - mOriginatorW / 2, mOriginatorY - mOriginatorH / 2);
		// mOriginatorView is non-null here, because the close callback sets mShow to false before
		// it clears the view, and the method returns early when mShow is false.
		GLDrawable drawable = mOriginatorView.getDrawingCache(canvas);
		if (drawable != null) {
			drawable.draw(canvas);
		}
		canvas.restore();
	}

	/**
	 * Passes the texture-invalidation callback on to the framebuffer and to each of the three
	 * shader filters.
	 */
	@Override
	public void onTextureInvalidate() {
		if (mFBO != null) {
			mFBO.onTextureInvalidate();
		}
		if (mMetaballPassOneFilter != null) {
			mMetaballPassOneFilter.onTextureInvalidate();
		}
		if (mMetaballPassTwoFilter != null) {
			mMetaballPassTwoFilter.onTextureInvalidate();
		}
		if (mMetaballClickFilter != null) {
			mMetaballClickFilter.onTextureInvalidate();
		}
	}

	/**
	 * Frees the ball, every cached name and icon, and the framebuffer. After this the menu must
	 * not be shown or drawn again, since dispatchDraw, openMenu and onSizeChanged use
	 * mBallDrawable.
	 */
	@Override
	public void cleanup() {
		if (mBallDrawable != null) {
			mBallDrawable.clear();
			mBallDrawable = null;
		}
		Iterator<Map.Entry<Integer, GLDrawable>> iterator = mItemCacheDrawables.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, GLDrawable> entry = iterator.next();
			entry.getValue().clear();
		}
		mItemCacheDrawables.clear();

		mMenuItemIcon = null;
		mMenuItemName = null;

		if (mFBO != null) {
			mFBO.unregister();
			mFBO.clear();
			mFBO = null;
		}
		ModuleManager.getInstance().unRegisteModule(this);
		super.cleanup();
	}

	/**
	 * Workspace rendering to the framebuffer is on only while the menu is visible, which is when
	 * dispatchDraw needs the blurred snapshot.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			GLTopCoverView.enableDrawWorkspaceToFBO();
		} else {
			GLTopCoverView.disableDrawWorkspaceToFBO();
		}
	}

	/**
	 * Renders a localized string once into an ARGB bitmap as wide as the measured text and 1.5
	 * times the text size tall, with the baseline at the text size, then caches it by id. For a 36
	 * px text size the bitmap is 54 px tall with the baseline at 36. Id 0 gives null, and the draw
	 * loop skips null names.
	 */
	private GLDrawable getItemNameWithResId(int stringResId) {
		GLDrawable itemTextDrawable = mItemCacheDrawables.get(stringResId);
		if (itemTextDrawable == null && stringResId != 0) {
			Canvas tempCanvas = new android.graphics.Canvas();
			String itemName = getResources().getString(stringResId);
			int w = (int) mItemNamePaint.measureText(itemName);
			Bitmap itemNameTextBitmap = Bitmap.createBitmap(w, (int) (mTextDp * 1.5f),
					Bitmap.Config.ARGB_8888);
			tempCanvas.setBitmap(itemNameTextBitmap);
			tempCanvas.drawColor(0x00000000);
			tempCanvas.drawText(itemName, 0, mTextDp, mItemNamePaint);
			itemTextDrawable = new BitmapGLDrawable(getResources(), itemNameTextBitmap);
			mItemCacheDrawables.put(stringResId, itemTextDrawable);
		}
		return itemTextDrawable;
	}

	/**
	 * Decodes and caches an icon by resource id; id 0 gives null, and that item is drawn without
	 * an icon.
	 */
	private GLDrawable getItemIconWithResId(int drawableResId) {
		GLDrawable itemIconDrawable = mItemCacheDrawables.get(drawableResId);
		if (itemIconDrawable == null && drawableResId != 0) {
			Bitmap itemIconBitmap = BitmapUtil.decodeRawResource(getResources(), drawableResId);
			itemIconDrawable = new BitmapGLDrawable(getResources(), itemIconBitmap);
			mItemCacheDrawables.put(drawableResId, itemIconDrawable);
		}
		return itemIconDrawable;
	}

	/**
	 * Puts the root ball's center on the touch point, lays out the items, shows the view and
	 * starts the open animator. Its duration, 900 ms plus 100 ms per extra item, leaves room for
	 * the last item's staggered start.
	 */
	private void openMenu(float ox, float oy) {
		int w = mBallDrawable.getBounds().width();
		int h = mBallDrawable.getBounds().height();
		mRootPos.set(ox - w * 0.5f, oy - h * 0.5f, 0);

		calculateItemPos(ox, oy);

		setVisibility(View.VISIBLE);
		mShow = true;
		mIsAnimationRunning = true;
		mState = STATE_OPENING;
		mMenuItemNameAlpha = 0.0f;
		int count = mItemNumber;
		FloatValueAnimator am = FloatValueAnimator.ofFloat(0, 1);
		am.setDuration((MenuRoot_OpenAM_Duration + MenuItem_OpenAM_Duration)
				+ (count - 1) * MenuItem_Open_Delay);
		// Must stay linear, because onAnimationUpdate turns the fraction back into milliseconds.
		am.setInterpolator(new LinearInterpolator());
		am.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// onSizeChanged left the root at full scale, so it is zeroed here to grow from
				// nothing.
				mRootCurrentScale = 0;
				if (mMetaballMenuListener != null) {
					mMetaballMenuListener.onMetaballMenuWillOpen(mOriginatorView, MetaballMenu.this);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mIsMenuOpen = true;
				mIsAnimationRunning = false;
				// The root has shrunk away by this point and stays hidden while the menu is open.
				mRootCurrentScale = 0;

				if (mMetaballMenuListener != null) {
					mMetaballMenuListener.onMetaballMenuDidOpened(mOriginatorView, MetaballMenu.this);
				}
			}
		});

		am.addUpdateListener(this);
		am.start();
	}

	/**
	 * Clears running animations, then runs a 300 ms fade in STATE_CLOSEING.
	 */
	private void closeMenu() {
		ValueAnimator.clearAllAnimations();
		mIsAnimationRunning = true;
		mState = STATE_CLOSEING;
		mMenuItemNameAlpha = 1.0f;
		FloatValueAnimator am = FloatValueAnimator.ofFloat(0, 1);
		am.setDuration(MenuItem_CloseAM_Duration);
		am.setInterpolator(new LinearInterpolator());
		am.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (mMetaballMenuListener != null) {
					mMetaballMenuListener.onMetaballMenuWillClose(mOriginatorView, MetaballMenu.this);
				}
				// Dropping the delegate at the start means taps during the close animation select
				// nothing.
				setMetaballMenuDelegate(null);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// mShow is set to false before the originator is cleared, so no frame draws a null
				// view. The listener receives null if the originator has left its parent, and the
				// listener and delegate are cleared, so the next show needs new ones.
				mIsMenuOpen = false;
				mIsAnimationRunning = false;
				setVisibility(View.INVISIBLE);
				mShow = false;

				GLView originatorView = null;

				if (mOriginatorView != null && mOriginatorView.getGLParent() != null) {
					mOriginatorView.setDrawingCacheEnabled(false);
					originatorView = mOriginatorView;
				}
				mOriginatorView = null;
				if (mMetaballMenuListener != null) {
					mMetaballMenuListener.onMetaballMenuDidClosed(originatorView, MetaballMenu.this);
				}
				setMetaballMenuListener(null);
				setMetaballMenuDelegate(null);
			}
		});

		am.addUpdateListener(this);
		am.start();
	}

	/**
	 * Needs the delegate set first. With no delegate, or a count of 0 or less, it clears the
	 * listener and delegate and shows nothing. Otherwise it records the originator's center,
	 * builds the name and icon drawables for each index, and opens after 200 ms.
	 */
	public void show(GLView originatorView, final int originatorTouchX, final int originatorTouchY) {
		this.mOriginatorView = originatorView;
		mItemNumber = 0;
		if (mMetaballMenuDelegate != null) {
			mItemNumber = mMetaballMenuDelegate.onMetaballMenuNemberOfItems(mOriginatorView, this);
		}
		if (mItemNumber <= 0) {
			setMetaballMenuListener(null);
			setMetaballMenuDelegate(null);
			return;
		}

		mOriginatorX = originatorTouchX;
		mOriginatorY = originatorTouchY;
		mOriginatorW = mOriginatorView.getWidth();
		mOriginatorH = mOriginatorView.getHeight();

		GLView parent = (GLView) originatorView.getGLParent();
		// For views inside XScreenView the center comes from the XElement tag instead of the touch
		// point, so the tag must be an XElement.
		if (parent != null && parent instanceof XScreenView) {
			XElement elementInfo = (XElement) originatorView.getTag();
			mOriginatorX = elementInfo.mX + elementInfo.mW / 2;
			mOriginatorY = elementInfo.mY + elementInfo.mH / 2;
		}

		mOriginatorView.setDrawingCacheEnabled(true);

		// Unregistered in hide(), so back, home and menu keys reach this menu only while it is
		// open.
		KeyEventManager.getInstance().registeKeyEventHandler(this);

		if (mMetaballMenuDelegate != null) {
			if (mItemNumber > mItemNumberMax) {
				mItemNumberMax = mItemNumber;
				reset();
			}

			for (int i = 0; i < mItemNumber; i++) {
				int resId = mMetaballMenuDelegate.onMetaballNameResIdOfItem(mOriginatorView, this, i);
				mMenuItemName[i] = getItemNameWithResId(resId);
				if (mMenuItemName[i] != null) {
					// Names are kept by index, so an item without a name keeps an older width
					// value, which is read only when its name exists.
					mItemNameTextWidth[i] = mMenuItemName[i].getBitmap().getWidth();
				}

				resId = mMetaballMenuDelegate.onMetaballIconResIdOfItem(mOriginatorView, this, i);
				mMenuItemIcon[i] = getItemIconWithResId(resId);
			}
		}
		// open the menu after a short delay
		postDelayed(new Runnable() {

			@Override
			public void run() {
				openMenu(mOriginatorX, mOriginatorY);
			}
		}, 200);

	}

	/**
	 * Stops key handling and starts the close animation.
	 */
	public void hide() {
		KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
		closeMenu();
	}

	public void setMetaballMenuListener(MetaballMenuListener metaballMenuListener) {
		this.mMetaballMenuListener = metaballMenuListener;
	}

	public void setMetaballMenuDelegate(MetaballMenuDelegate metaballMenuDelegate) {
		this.mMetaballMenuDelegate = metaballMenuDelegate;
	}

	/**
	 * Callbacks arrive in the order WillOpen, DidOpened, WillClose and DidClosed, each tied to the
	 * start or end of an animator.
	 */
	public interface MetaballMenuListener {
		public void onMetaballMenuWillOpen(GLView controlView, MetaballMenu menuView);

		public void onMetaballMenuWillClose(GLView controlView, MetaballMenu menuView);

		public void onMetaballMenuDidOpened(GLView controlView, MetaballMenu menuView);

		public void onMetaballMenuDidClosed(GLView controlView, MetaballMenu menuView);
	}

	/**
	 * The menu first asks for the item count, then for name and icon ids for each index from 0 to
	 * count - 1; an id of 0 means no name or icon. Clicks report the same index.
	 */
	public interface MetaballMenuDelegate {
		public static final int METABALLMENU_ITEMNAME_REMOVE = R.string.metaballmenu_item_name_remove;
		public static final int METABALLMENU_ITEMNAME_EDIT = R.string.metaballmenu_item_name_edit;
		public static final int METABALLMENU_ITEMNAME_INFO = R.string.metaballmenu_item_name_info;
		public static final int METABALLMENU_ITEMNAME_UNINSTALL = R.string.metaballmenu_item_name_uninstall;

		public static final int METABALLMENU_ITEMNAME_ZOOM = R.string.metaballmenu_item_name_zoom;

		public static final int METABALLMENU_ITEMICON_REMOVE = R.drawable.screen_preview_long_pressing_popup_menu_remove;
		public static final int METABALLMENU_ITEMICON_EDIT = R.drawable.screen_preview_long_pressing_popup_menu_edit;
		public static final int METABALLMENU_ITEMICON_INFO = R.drawable.screen_preview_long_pressing_popup_menu_info;
		public static final int METABALLMENU_ITEMICON_UNINSTALL = R.drawable.screen_preview_long_pressing_popup_menu_uninstall;
		public static final int METABALLMENU_ITEMICON_ZOOM = R.drawable.screen_preview_long_pressing_popup_menu_uninstall;

		public int onMetaballNameResIdOfItem(GLView controlView, MetaballMenu menuView, int itemIndex);

		public int onMetaballIconResIdOfItem(GLView controlView, MetaballMenu menuView, int itemIndex);

		public int onMetaballMenuNemberOfItems(GLView controlView, MetaballMenu menuView);

		public void onMetaballMenuItemClicked(GLView controlView, MetaballMenu menuView, int itemIndex);
	}

	@Override
	public int getModuleID() {
		return 14;
	}

	/**
	 * Event 0 opens the menu from a MetaballMenuParams in msg.obj, with the touch point in the
	 * data bundle under "x" and "y". Event 1 closes it if it is shown. Every event returns false.
	 */
	@Override
	public boolean handleMessage(int sender, int event, Message msg) {
		switch (event) {
		case 0: {
			if (msg != null) {
				MetaballMenuParams params = (MetaballMenuParams) msg.obj;
				if (params != null) {
					setMetaballMenuDelegate(params.getMetaballMenuDelegate());
					setMetaballMenuListener(params.getMetaballMenuListener());
					show(params.getResoureView(), msg.getData().getInt("x"), msg.getData().getInt("y"));
				}
			}
			break;
		}
		case 1: {
			if (mShow)
				hide();
			break;
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * Carries the originating view, delegate and listener inside msg.obj for event 0.
	 */
	public static class MetaballMenuParams {
		private GLView mResoureView;
		private MetaballMenuDelegate metaballMenuDelegate;
		private MetaballMenuListener metaballMenuListener;

		public GLView getResoureView() {
			return mResoureView;
		}

		public void setResoureView(GLView resoureView) {
			this.mResoureView = resoureView;
		}

		public MetaballMenuDelegate getMetaballMenuDelegate() {
			return metaballMenuDelegate;
		}

		public void setMetaballMenuDelegate(MetaballMenuDelegate metaballMenuDelegate) {
			this.metaballMenuDelegate = metaballMenuDelegate;
		}

		public MetaballMenuListener getMetaballMenuListener() {
			return metaballMenuListener;
		}

		public void setMetaballMenuListener(MetaballMenuListener metaballMenuListener) {
			this.metaballMenuListener = metaballMenuListener;
		}

	}

	/**
	 * Back and home close the menu while it is visible.
	 */
	@Override
	public boolean isHandleBackPressed() {
		return isVisible();
	}

	@Override
	public boolean onBackPressed() {
		hide();
		return true;
	}

	@Override
	public boolean isHandleHomePressed() {
		return isVisible();
	}

	@Override
	public boolean onHomePressed() {
		hide();
		return true;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		return isVisible();
	}

	/**
	 * While the menu is visible, the menu key is consumed without any action.
	 */
	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}
}
