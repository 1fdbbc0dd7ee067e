/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (no renderer): a view node that mirrors
 * android.view.View. It measures, lays out, draws through GLCanvas, dispatches touch, runs its
 * animation on the main looper and asks its hosting GLContentView to redraw or relayout.
 */
package com.go.gl.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;

import java.util.Arrays;

/**
 * The view keeps its bounds, padding, state flags and listeners itself, and reaches the screen
 * only through mHost, which dispatchAttachedToWindow sets. Until then, invalidate, haptics and
 * sounds do nothing, and requestLayout climbs GLView parents to the topmost one before calling the
 * host. measure runs onMeasure and sets mLayoutRequired. layout then runs onLayout only after such
 * a measure or when the bounds change. An animation is stepped each time draw runs. Unless it
 * repeats forever, it is also stepped by a runnable that reposts itself every 16 ms on a
 * main-looper handler that all views share.
 */
public class GLView {
	public static final int VISIBLE = View.VISIBLE;
	public static final int INVISIBLE = View.INVISIBLE;
	public static final int GONE = View.GONE;
	public static final int NO_ID = View.NO_ID;

	private static Context sApplicationContext;
	private static Handler sHandler;

	protected Context mContext;
	protected int mLeft;
	protected int mTop;
	protected int mRight;
	protected int mBottom;
	protected int mScrollX;
	protected int mScrollY;
	protected int mPaddingLeft;
	protected int mPaddingTop;
	protected int mPaddingRight;
	protected int mPaddingBottom;

	GLViewParent mParent;
	GLContentView mHost;

	private int mId = NO_ID;
	private Object mTag;
	private int mVisibility = VISIBLE;
	private boolean mEnabled = true;
	private boolean mPressed;
	private boolean mSelected;
	private boolean mFocused;
	private boolean mFocusable;
	private boolean mClickable;
	private boolean mLongClickable;
	private boolean mDrawingCacheEnabled;
	private ViewGroup.LayoutParams mLayoutParams;
	private int mMeasuredWidth;
	private int mMeasuredHeight;
	/** Set by a measure, cleared by the layout that follows it (View's PFLAG_LAYOUT_REQUIRED). */
	private boolean mLayoutRequired;
	private int mMinWidth;
	private int mMinHeight;
	private int mAlpha = 255;
	private Drawable mBackground;
	private int mWindowAttachCount;

	private Animation mAnimation;
	private final Transformation3D mTransformation = new Transformation3D();
	private boolean mHasTransformation;
	private boolean mAnimationDone;
	private final Matrix mMatrix2D = new Matrix();
	private Runnable mAnimationTicker;

	private OnClickListener mOnClickListener;
	private OnLongClickListener mOnLongClickListener;
	private OnTouchListener mOnTouchListener;
	private OnFocusChangeListener mOnFocusChangeListener;
	private boolean mHasPerformedLongPress;
	private Runnable mPendingLongPress;

	public GLView(Context context) {
		mContext = context;
		if (sApplicationContext == null && context != null) {
			Context app = context.getApplicationContext();
			sApplicationContext = app != null ? app : context;
		}
	}

	public GLView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLView(Context context, AttributeSet attrs, int defStyle) {
		this(context);
		if (attrs != null) {
			readAttributes(attrs, defStyle);
		}
	}

	private static final int[] ATTRS = sorted(android.R.attr.id, android.R.attr.tag,
			android.R.attr.visibility, android.R.attr.enabled, android.R.attr.clickable,
			android.R.attr.longClickable, android.R.attr.focusable, android.R.attr.background,
			android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
			android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.minWidth,
			android.R.attr.minHeight, android.R.attr.alpha);

	private static int[] sorted(int... ids) {
		Arrays.sort(ids);
		return ids;
	}

	private static int at(int attr) {
		return Arrays.binarySearch(ATTRS, attr);
	}

	/** Reads the android:* view attributes an XML layout gives (as View's constructor does). */
	private void readAttributes(AttributeSet attrs, int defStyle) {
		TypedArray a = mContext.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
		try {
			mId = a.getResourceId(at(android.R.attr.id), NO_ID);
			CharSequence tag = a.getText(at(android.R.attr.tag));
			if (tag != null) {
				mTag = tag;
			}
			final int[] visibilities = { VISIBLE, INVISIBLE, GONE };
			mVisibility = visibilities[a.getInt(at(android.R.attr.visibility), 0) % 3];
			mEnabled = a.getBoolean(at(android.R.attr.enabled), true);
			mClickable = a.getBoolean(at(android.R.attr.clickable), false);
			mLongClickable = a.getBoolean(at(android.R.attr.longClickable), false);
			mFocusable = a.getBoolean(at(android.R.attr.focusable), false);
			mBackground = a.getDrawable(at(android.R.attr.background));
			int padding = a.getDimensionPixelSize(at(android.R.attr.padding), -1);
			if (padding >= 0) {
				mPaddingLeft = mPaddingTop = mPaddingRight = mPaddingBottom = padding;
			}
			mPaddingLeft = a.getDimensionPixelSize(at(android.R.attr.paddingLeft), mPaddingLeft);
			mPaddingTop = a.getDimensionPixelSize(at(android.R.attr.paddingTop), mPaddingTop);
			mPaddingRight = a.getDimensionPixelSize(at(android.R.attr.paddingRight), mPaddingRight);
			mPaddingBottom = a.getDimensionPixelSize(at(android.R.attr.paddingBottom), mPaddingBottom);
			mMinWidth = a.getDimensionPixelSize(at(android.R.attr.minWidth), 0);
			mMinHeight = a.getDimensionPixelSize(at(android.R.attr.minHeight), 0);
			mAlpha = Math.round(a.getFloat(at(android.R.attr.alpha), 1f) * 255);
		} finally {
			a.recycle();
		}
		drawableStateChanged();
	}

	// ---- context, ids, tags ----

	/** The application context, taken from the first view created. */
	public static Context getApplicationContext() {
		return sApplicationContext;
	}

	static void setApplicationContext(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			sApplicationContext = app != null ? app : context;
		}
	}

	public Context getContext() {
		return mContext;
	}

	public Resources getResources() {
		return mContext.getResources();
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public GLView findViewById(int id) {
		return id == NO_ID ? null : findViewTraversal(id);
	}

	GLView findViewTraversal(int id) {
		return id == mId ? this : null;
	}

	// ---- tree ----

	public GLViewParent getGLParent() {
		return mParent;
	}

	/** The android view that hosts this tree (its GLContentView), or null when detached. */
	public View getGLRootView() {
		return mHost;
	}

	public Handler getHandler() {
		if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	public IBinder getWindowToken() {
		return mHost != null ? mHost.getWindowToken() : null;
	}

	protected int getWindowAttachCount() {
		return mWindowAttachCount;
	}

	void dispatchAttachedToWindow(GLContentView host) {
		mHost = host;
		mWindowAttachCount++;
		onAttachedToWindow();
	}

	void dispatchDetachedFromWindow() {
		onDetachedFromWindow();
		removeCallbacks(mPendingLongPress);
		mHost = null;
	}

	protected void onAttachedToWindow() {
	}

	protected void onDetachedFromWindow() {
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	/** Releases what the view holds; groups release their children too. */
	public void cleanup() {
		clearAnimation();
		removeCallbacks(mPendingLongPress);
		if (mBackground instanceof GLDrawable) {
			((GLDrawable) mBackground).clear();
		}
	}

	// ---- state ----

	public int getVisibility() {
		return mVisibility;
	}

	public void setVisibility(int visibility) {
		if (mVisibility == visibility) {
			return;
		}
		boolean layoutChange = mVisibility == GONE || visibility == GONE;
		mVisibility = visibility;
		if (visibility != VISIBLE) {
			cancelLongPress();
			setPressed(false);
		}
		if (layoutChange) {
			requestLayout();
		}
		invalidateFromParent();
	}

	public boolean isVisible() {
		return mVisibility == VISIBLE;
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
		if (!enabled) {
			setPressed(false);
		}
		drawableStateChanged();
		invalidate();
	}

	public boolean isPressed() {
		return mPressed;
	}

	public void setPressed(boolean pressed) {
		if (mPressed != pressed) {
			mPressed = pressed;
			dispatchSetPressed(pressed);
			drawableStateChanged();
			invalidate();
		}
	}

	protected void dispatchSetPressed(boolean pressed) {
	}

	public void setSelected(boolean selected) {
		if (mSelected != selected) {
			mSelected = selected;
			drawableStateChanged();
			invalidate();
		}
	}

	/** The enabled, pressed and selected states that a selector picks its art by, as in android.view.View. */
	protected int[] getDrawableState() {
		int[] state = new int[3];
		int count = 0;
		if (mEnabled) {
			state[count++] = android.R.attr.state_enabled;
		}
		if (mPressed) {
			state[count++] = android.R.attr.state_pressed;
		}
		if (mSelected) {
			state[count++] = android.R.attr.state_selected;
		}
		return Arrays.copyOf(state, count);
	}

	/** As View.drawableStateChanged, run when a state or the background changes: a stateful background shows the states. */
	protected void drawableStateChanged() {
		if (mBackground != null && mBackground.isStateful()) {
			mBackground.setState(getDrawableState());
		}
	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	public boolean isFocusable() {
		return mFocusable;
	}

	public void setFocusable(boolean focusable) {
		mFocusable = focusable;
	}

	public boolean requestFocus() {
		if (!isFocusable() || mVisibility != VISIBLE) {
			return false;
		}
		if (!mFocused) {
			mFocused = true;
			onFocusChanged(true);
		}
		return true;
	}

	public void clearFocus() {
		if (mFocused) {
			mFocused = false;
			onFocusChanged(false);
		}
	}

	void onFocusChanged(boolean gainFocus) {
		if (mOnFocusChangeListener != null) {
			mOnFocusChangeListener.onFocusChange(this, gainFocus);
		}
		invalidate();
	}

	public void setHasPixelOverlayed(boolean overlayed) {
	}

	public Object getMotionFilter() {
		return null;
	}

	public void setDrawingCacheEnabled(boolean enabled) {
		mDrawingCacheEnabled = enabled;
	}

	public boolean isDrawingCacheEnabled() {
		return mDrawingCacheEnabled;
	}

	/** No texture cache exists without a renderer, so callers draw the view itself. */
	public GLDrawable getDrawingCache(GLCanvas canvas) {
		return null;
	}

	// ---- padding, background, alpha ----

	public int getPaddingLeft() {
		return mPaddingLeft;
	}

	public int getPaddingTop() {
		return mPaddingTop;
	}

	public int getPaddingRight() {
		return mPaddingRight;
	}

	public int getPaddingBottom() {
		return mPaddingBottom;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		if (left != mPaddingLeft || top != mPaddingTop || right != mPaddingRight
				|| bottom != mPaddingBottom) {
			mPaddingLeft = left;
			mPaddingTop = top;
			mPaddingRight = right;
			mPaddingBottom = bottom;
			requestLayout();
		}
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setBackgroundDrawable(Drawable background) {
		mBackground = background;
		drawableStateChanged();
		invalidate();
	}

	public void setBackgroundColor(int color) {
		setBackgroundDrawable(new ColorDrawable(color));
	}

	public void setBackgroundResource(int resId) {
		setBackgroundDrawable(resId != 0 ? getResources().getDrawable(resId) : null);
	}

	/** Opacity 0..255, applied to everything the view draws. */
	public void setAlpha(int alpha) {
		if (mAlpha != alpha) {
			mAlpha = alpha;
			invalidate();
		}
	}

	// ---- layout params and geometry ----

	public ViewGroup.LayoutParams getLayoutParams() {
		return mLayoutParams;
	}

	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (params == null) {
			throw new NullPointerException("Layout parameters cannot be null");
		}
		mLayoutParams = params;
		requestLayout();
	}

	public int getLeft() {
		return mLeft;
	}

	public int getTop() {
		return mTop;
	}

	public int getRight() {
		return mRight;
	}

	public int getBottom() {
		return mBottom;
	}

	public int getWidth() {
		return mRight - mLeft;
	}

	public int getHeight() {
		return mBottom - mTop;
	}

	public int getScrollX() {
		return mScrollX;
	}

	public int getScrollY() {
		return mScrollY;
	}

	public void getHitRect(Rect outRect) {
		outRect.set(mLeft, mTop, mRight, mBottom);
	}

	public void offsetLeftAndRight(int offset) {
		if (offset != 0) {
			mLeft += offset;
			mRight += offset;
			invalidateFromParent();
		}
	}

	public void offsetTopAndBottom(int offset) {
		if (offset != 0) {
			mTop += offset;
			mBottom += offset;
			invalidateFromParent();
		}
	}

	public void scrollTo(int x, int y) {
		if (mScrollX != x || mScrollY != y) {
			mScrollX = x;
			mScrollY = y;
			invalidate();
		}
	}

	public void scrollBy(int x, int y) {
		scrollTo(mScrollX + x, mScrollY + y);
	}

	public void computeScroll() {
	}

	/**
	 * The area in the host window's coordinates; false when it is empty. As in android.view.View,
	 * the view's own visibility is not looked at.
	 */
	public boolean getGlobalVisibleRect(Rect r) {
		int x = 0;
		int y = 0;
		GLView v = this;
		while (v != null) {
			x += v.mLeft;
			y += v.mTop;
			GLView parent = v.mParent instanceof GLView ? (GLView) v.mParent : null;
			if (parent != null) {
				x -= parent.mScrollX;
				y -= parent.mScrollY;
			}
			v = parent;
		}
		if (mHost != null) {
			int[] loc = new int[2];
			mHost.getLocationInWindow(loc);
			x += loc[0];
			y += loc[1];
		}
		r.set(x, y, x + getWidth(), y + getHeight());
		return !r.isEmpty();
	}

	protected int getTouchSlop() {
		return ViewConfiguration.get(mContext).getScaledTouchSlop();
	}

	// ---- measure and layout ----

	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		onMeasure(widthMeasureSpec, heightMeasureSpec);
		mLayoutRequired = true;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	protected int getSuggestedMinimumWidth() {
		return mBackground == null ? mMinWidth : Math.max(mMinWidth, mBackground.getMinimumWidth());
	}

	protected int getSuggestedMinimumHeight() {
		return mBackground == null ? mMinHeight
				: Math.max(mMinHeight, mBackground.getMinimumHeight());
	}

	public static int getDefaultSize(int size, int measureSpec) {
		return View.getDefaultSize(size, measureSpec);
	}

	public static int resolveSize(int size, int measureSpec) {
		return View.resolveSize(size, measureSpec);
	}

	protected void setMeasuredDimension(int measuredWidth, int measuredHeight) {
		mMeasuredWidth = measuredWidth;
		mMeasuredHeight = measuredHeight;
	}

	public int getMeasuredWidth() {
		return mMeasuredWidth & View.MEASURED_SIZE_MASK;
	}

	public int getMeasuredHeight() {
		return mMeasuredHeight & View.MEASURED_SIZE_MASK;
	}

	public void layout(int l, int t, int r, int b) {
		int oldWidth = mRight - mLeft;
		int oldHeight = mBottom - mTop;
		boolean changed = mLeft != l || mTop != t || mRight != r || mBottom != b;
		mLeft = l;
		mTop = t;
		mRight = r;
		mBottom = b;
		if (r - l != oldWidth || b - t != oldHeight) {
			onSizeChanged(r - l, b - t, oldWidth, oldHeight);
		}
		// As View.layout: onLayout runs when the bounds change or a measure came before, not again
		// for the same bounds.
		if (changed || mLayoutRequired) {
			mLayoutRequired = false;
			onLayout(changed, l, t, r, b);
		}
		if (changed) {
			invalidateFromParent();
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	/** Marks this view and its ancestors for layout; the host runs a new pass. */
	public void requestLayout() {
		if (mParent instanceof GLView) {
			((GLView) mParent).requestLayout();
		} else if (mHost != null) {
			mHost.requestGLLayout();
		}
	}

	/** Called when the view is inflated from XML, after its children are added. */
	protected void onFinishInflate() {
	}

	// ---- drawing ----

	public void invalidate() {
		if (mHost != null) {
			mHost.invalidate();
		}
	}

	private void invalidateFromParent() {
		if (mHost != null) {
			mHost.invalidate();
		}
	}

	public void postInvalidate() {
		if (mHost != null) {
			mHost.postInvalidate();
		}
	}

	public long getDrawingTime() {
		return SystemClock.uptimeMillis();
	}

	/**
	 * Draws the view in its own coordinates: scroll, alpha and the running animation applied, then
	 * the background, onDraw and dispatchDraw. The parent's drawChild moves the canvas to the view;
	 * as in android.view.View, the parent (not this method) passes over a view that isn't shown.
	 */
	public void draw(GLCanvas canvas) {
		computeScroll();
		int saveCount = canvas.save();
		int oldAlpha = canvas.getAlpha();
		int alpha = mAlpha;
		if (mAnimation != null) {
			stepAnimation();
		}
		if (mHasTransformation) {
			canvas.getCanvas().concat(mTransformation.getMatrix2D(mMatrix2D));
			alpha = Math.round(alpha * mTransformation.getAlpha());
		}
		canvas.setAlpha(oldAlpha * alpha / 255);
		if (mBackground != null) {
			mBackground.setBounds(0, 0, getWidth(), getHeight());
			canvas.drawDrawable(mBackground);
		}
		canvas.translate(-mScrollX, -mScrollY);
		onDraw(canvas);
		dispatchDraw(canvas);
		canvas.setAlpha(oldAlpha);
		canvas.restoreToCount(saveCount);
	}

	protected void onDraw(GLCanvas canvas) {
	}

	protected void dispatchDraw(GLCanvas canvas) {
	}

	// ---- animation ----

	public Animation getAnimation() {
		return mAnimation;
	}

	public void setAnimation(Animation animation) {
		stopTicker();
		mAnimation = animation;
		mAnimationDone = false;
		mHasTransformation = false;
		if (animation != null && animation.getRepeatCount() != Animation.INFINITE) {
			startTicker();
		}
	}

	public void startAnimation(Animation animation) {
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);
		setAnimation(animation);
		invalidate();
	}

	public void clearAnimation() {
		if (mAnimation != null) {
			mAnimation.cancel();
		}
		stopTicker();
		mAnimation = null;
		mHasTransformation = false;
		invalidate();
	}

	/** Advances the animation to the current time; it runs from the looper even if nothing draws. */
	private void stepAnimation() {
		Animation a = mAnimation;
		if (!a.isInitialized()) {
			GLView parent = mParent instanceof GLView ? (GLView) mParent : null;
			a.initialize(getWidth(), getHeight(), parent != null ? parent.getWidth() : getWidth(),
					parent != null ? parent.getHeight() : getHeight());
		}
		mTransformation.clear();
		boolean more = a.getTransformation(SystemClock.uptimeMillis(), mTransformation);
		mHasTransformation = true;
		if (!more && mAnimation == a && !mAnimationDone) {
			mAnimationDone = true;
			stopTicker();
			if (!a.getFillAfter()) {
				mAnimation = null;
				mHasTransformation = false;
			}
			onAnimationFinished();
			invalidate();
		} else if (more) {
			invalidate();
		}
	}

	/** Hook for GLViewGroup.onAnimationEnd(). */
	void onAnimationFinished() {
	}

	private void startTicker() {
		mAnimationTicker = new Runnable() {
			@Override
			public void run() {
				if (mAnimationTicker == this && mAnimation != null) {
					stepAnimation();
					if (mAnimationTicker == this) {
						getHandler().postDelayed(this, 16);
					}
				}
			}
		};
		getHandler().post(mAnimationTicker);
	}

	private void stopTicker() {
		if (mAnimationTicker != null) {
			getHandler().removeCallbacks(mAnimationTicker);
			mAnimationTicker = null;
		}
	}

	// ---- posting ----

	public boolean post(Runnable action) {
		return getHandler().post(action);
	}

	public boolean postDelayed(Runnable action, long delayMillis) {
		return getHandler().postDelayed(action, delayMillis);
	}

	public boolean removeCallbacks(Runnable action) {
		if (action != null) {
			getHandler().removeCallbacks(action);
		}
		return true;
	}

	// ---- touch and clicks ----

	public void setOnClickListener(OnClickListener l) {
		if (l != null) {
			mClickable = true;
		}
		mOnClickListener = l;
	}

	public void setOnLongClickListener(OnLongClickListener l) {
		if (l != null) {
			mLongClickable = true;
		}
		mOnLongClickListener = l;
	}

	public void setOnTouchListener(OnTouchListener l) {
		mOnTouchListener = l;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mOnFocusChangeListener = l;
	}

	public boolean performClick() {
		if (mOnClickListener != null) {
			playSoundEffect(android.view.SoundEffectConstants.CLICK);
			mOnClickListener.onClick(this);
			return true;
		}
		return false;
	}

	public boolean performLongClick() {
		boolean handled = false;
		if (mOnLongClickListener != null) {
			handled = mOnLongClickListener.onLongClick(this);
		}
		if (handled) {
			performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
		}
		return handled;
	}

	public void cancelLongPress() {
		if (mPendingLongPress != null) {
			removeCallbacks(mPendingLongPress);
			mPendingLongPress = null;
		}
	}

	public boolean performHapticFeedback(int feedbackConstant) {
		return mHost != null && mHost.performHapticFeedback(feedbackConstant);
	}

	public void playSoundEffect(int soundConstant) {
		if (mHost != null) {
			mHost.playSoundEffect(soundConstant);
		}
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mOnTouchListener != null && mEnabled && mOnTouchListener.onTouch(this, event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	/** Press, click and long click, as android.view.View does. */
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnabled) {
			return mClickable || mLongClickable;
		}
		if (!mClickable && !mLongClickable) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN :
				mHasPerformedLongPress = false;
				setPressed(true);
				if (mLongClickable) {
					cancelLongPress();
					mPendingLongPress = new Runnable() {
						@Override
						public void run() {
							if (mPendingLongPress == this && mPressed) {
								mPendingLongPress = null;
								mHasPerformedLongPress = performLongClick();
							}
						}
					};
					postDelayed(mPendingLongPress, ViewConfiguration.getLongPressTimeout());
				}
				break;
			case MotionEvent.ACTION_MOVE :
				int slop = getTouchSlop();
				float x = event.getX();
				float y = event.getY();
				if (x < -slop || y < -slop || x >= getWidth() + slop || y >= getHeight() + slop) {
					cancelLongPress();
					setPressed(false);
				}
				break;
			case MotionEvent.ACTION_UP :
				if (mPressed) {
					if (!mHasPerformedLongPress) {
						cancelLongPress();
						performClick();
					}
					setPressed(false);
				}
				break;
			case MotionEvent.ACTION_CANCEL :
				cancelLongPress();
				setPressed(false);
				break;
			default :
				break;
		}
		return true;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return event.getAction() == KeyEvent.ACTION_DOWN
				? onKeyDown(event.getKeyCode(), event)
				: event.getAction() == KeyEvent.ACTION_UP && onKeyUp(event.getKeyCode(), event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	// ---- listeners ----

	public interface OnClickListener {
		void onClick(GLView v);
	}

	public interface OnLongClickListener {
		boolean onLongClick(GLView v);
	}

	public interface OnTouchListener {
		boolean onTouch(GLView v, MotionEvent event);
	}

	public interface OnFocusChangeListener {
		void onFocusChange(GLView v, boolean hasFocus);
	}

	public interface OnBitmapCapturedListener {
		void onBitmapCaptured(Bitmap bitmap);
	}
}
