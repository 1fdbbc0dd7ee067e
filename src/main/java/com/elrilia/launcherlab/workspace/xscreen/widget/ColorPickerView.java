/*
 * Holds the picked colour as hue, saturation, value and alpha fields, and draws it as panels whose
 * rectangles onSizeChanged lays out from the measured size. onMeasure keeps the saturation/value
 * panel square, with a fixed-width hue bar beside it and, when shown, a fixed-height alpha bar
 * plus spacing below. A touch down picks the panel under the finger. That down and every later
 * move, up or cancel map the position, clamped to 0..1, into that panel's component. moveTracker
 * then redraws and tells the listener only when the ARGB value differs from before the move, while
 * setColor and setAlphaSliderVisible change the state silently.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV colour picker: a saturation/value square for the current hue, a vertical hue bar on its
 * right and, when shown, an alpha bar below. Touching or dragging in one of them changes that part
 * of the colour and tells the listener the new ARGB colour.
 */
public class ColorPickerView extends View {

	/**
	 * Told the picked colour (ARGB).
	 */
	public interface OnColorChangedListener {
		/**
		 * Called from moveTracker during a touch, after invalidate, and only when the ARGB value
		 * changed; setColor never calls it.
		 */
		void onColorChanged(int color);
	}

	/** Which part a touch started in. */
	private static final int PANEL_NONE = 0;
	private static final int PANEL_SAT_VAL = 1;
	private static final int PANEL_HUE = 2;
	private static final int PANEL_ALPHA = 3;

	/**
	 * Sizes in dp; each use multiplies by mDensity, so at density 2 the hue bar is 60 px wide.
	 */
	private static final float HUE_WIDTH_DP = 30f;
	private static final float ALPHA_HEIGHT_DP = 30f;
	private static final float SPACING_DP = 10f;
	private static final float TRACKER_RADIUS_DP = 6f;
	/** Side of the picker when the parent leaves the size open. */
	private static final float DEFAULT_WIDTH_DP = 280f;

	private final float mDensity;

	/**
	 * Hue is in degrees 0..360, saturation and value in 0..1; setColor and moveTracker keep them
	 * in these ranges and getColor joins them with mAlpha.
	 */
	private float mHue = 0f;
	private float mSat = 0f;
	private float mVal = 1f;
	/**
	 * 0..255, held at 0xff while the alpha bar is hidden.
	 */
	private int mAlpha = 0xff;

	private boolean mShowAlphaPanel = false;
	/**
	 * Set on ACTION_DOWN and cleared on up or cancel, so a drag keeps changing the panel it began
	 * in even after the finger leaves it.
	 */
	private int mTouchPanel = PANEL_NONE;

	private OnColorChangedListener mListener;

	/**
	 * Draws white to the pure hue from left to right; mValPaint below lays transparent-to-black
	 * from top to bottom over it, and the two together make the square.
	 */
	private final Paint mSatValPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCheckerPaint = new Paint();
	private final Paint mTrackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Empty until the first onSizeChanged; onDraw draws nothing while the square has no area.
	 */
	private final RectF mSatValRect = new RectF();
	private final RectF mHueRect = new RectF();
	private final RectF mAlphaRect = new RectF();

	/** Hue the saturation/value shader was made for; it is rebuilt when the hue changes. */
	private float mShaderHue = -1f;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDensity = context.getResources().getDisplayMetrics().density;
		mTrackerPaint.setStyle(Paint.Style.STROKE);
		// Stroke widths scale with density so they look the same on every screen.
		mTrackerPaint.setStrokeWidth(2f * mDensity);
		mTrackerPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(1f * mDensity);
		mBorderPaint.setColor(Color.GRAY);
		mCheckerPaint.setColor(Color.LTGRAY);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Shows or hides the alpha bar. Hidden, the picked colours are opaque.
	 */
	public void setAlphaSliderVisible(boolean visible) {
		// The equality check keeps repeated calls from asking for a new layout.
		if (mShowAlphaPanel != visible) {
			mShowAlphaPanel = visible;
			if (!visible) {
				// Resetting alpha makes getColor return an opaque colour while the bar is hidden.
				mAlpha = 0xff;
			}
			// The measured height includes the alpha bar, so layout must run again.
			requestLayout();
			invalidate();
		}
	}

	public boolean isAlphaSliderVisible() {
		return mShowAlphaPanel;
	}

	/**
	 * Moves the picker to the colour, without telling the listener. With the alpha bar hidden the
	 * colour's alpha is dropped.
	 */
	public void setColor(int color) {
		float[] hsv = new float[3];
		// For example, 0xffff0000 gives hue 0, saturation 1 and value 1.
		Color.colorToHSV(color, hsv);
		mHue = hsv[0];
		mSat = hsv[1];
		mVal = hsv[2];
		mAlpha = mShowAlphaPanel ? Color.alpha(color) : 0xff;
		invalidate();
	}

	/** The picked colour (ARGB). */
	public int getColor() {
		return Color.HSVToColor(mAlpha, new float[] { mHue, mSat, mVal });
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example at density 2, an exact width of 600 and no padding: spacing 20, hue bar 60,
		// square 600 - 60 - 20 = 520, and the height is 520, or 600 with the alpha bar's 60 + 20.
		int spacing = (int) (SPACING_DP * mDensity);
		int hueWidth = (int) (HUE_WIDTH_DP * mDensity);
		int alphaHeight = mShowAlphaPanel ? (int) (ALPHA_HEIGHT_DP * mDensity) + spacing : 0;
		int width;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (DEFAULT_WIDTH_DP * mDensity);
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// the saturation/value panel is square: its side is what the hue bar leaves of the width
		int square = width - getPaddingLeft() - getPaddingRight() - hueWidth - spacing;
		int height = square + alphaHeight + getPaddingTop() + getPaddingBottom();
		// With the alpha bar shown and an upper bound of 400, the square becomes 400 - 80 = 320
		// and the width 320 + 60 + 20 = 400.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
				&& height > MeasureSpec.getSize(heightMeasureSpec)) {
			// too tall: shrink the square and the width with it
			height = MeasureSpec.getSize(heightMeasureSpec);
			square = height - alphaHeight - getPaddingTop() - getPaddingBottom();
			width = square + hueWidth + spacing + getPaddingLeft() + getPaddingRight();
		}
		// Padding larger than the space would make the sizes negative.
		setMeasuredDimension(Math.max(width, 0), Math.max(height, 0));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float spacing = SPACING_DP * mDensity;
		float hueWidth = HUE_WIDTH_DP * mDensity;
		float alphaHeight = mShowAlphaPanel ? ALPHA_HEIGHT_DP * mDensity : 0;
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = w - getPaddingRight();
		float bottom = h - getPaddingBottom();
		// With the alpha bar hidden, mAlphaRect collapses to zero height at the bottom edge.
		float satValBottom = mShowAlphaPanel ? bottom - alphaHeight - spacing : bottom;
		mSatValRect.set(left, top, right - hueWidth - spacing, satValBottom);
		mHueRect.set(right - hueWidth, top, right, satValBottom);
		mAlphaRect.set(left, bottom - alphaHeight, right, bottom);

		// Hues 360, 300 and so on down to 0, top to bottom, which matches moveTracker's mapping of
		// the bar's top to 360 and its bottom to 0.
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { 360f - i * 60f, 1f, 1f });
		}
		mHuePaint.setShader(new LinearGradient(mHueRect.left, mHueRect.top, mHueRect.left,
				mHueRect.bottom, hues, null, Shader.TileMode.CLAMP));
		// This gradient depends only on the rectangle, so it is built here once per size.
		mValPaint.setShader(new LinearGradient(mSatValRect.left, mSatValRect.top,
				mSatValRect.left, mSatValRect.bottom, 0x00000000, 0xff000000,
				Shader.TileMode.CLAMP));
		// No real hue equals -1, so the next draw rebuilds the saturation gradient for the new
		// rectangle.
		mShaderHue = -1f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mSatValRect.width() <= 0 || mSatValRect.height() <= 0) {
			return;
		}
		// saturation grows to the right (white → pure hue), value falls downwards (→ black)
		if (mShaderHue != mHue) {
			// The gradient is rebuilt only when the hue has moved since the last one was made.
			mShaderHue = mHue;
			int pure = Color.HSVToColor(new float[] { mHue, 1f, 1f });
			mSatValPaint.setShader(new LinearGradient(mSatValRect.left, mSatValRect.top,
					mSatValRect.right, mSatValRect.top, Color.WHITE, pure, Shader.TileMode.CLAMP));
		}
		canvas.drawRect(mSatValRect, mSatValPaint);
		canvas.drawRect(mSatValRect, mValPaint);
		canvas.drawRect(mSatValRect, mBorderPaint);
		float radius = TRACKER_RADIUS_DP * mDensity;
		// With saturation 0.25, value 0.8 and a 400 px square at the origin, the tracker sits at x
		// 100, y 80.
		float x = mSatValRect.left + mSat * mSatValRect.width();
		float y = mSatValRect.top + (1f - mVal) * mSatValRect.height();
		// Over the light, unsaturated top-left area a white ring would not show, so it turns black
		// there.
		mTrackerPaint.setColor(mVal > 0.5f && mSat < 0.5f ? Color.BLACK : Color.WHITE);
		canvas.drawCircle(x, y, radius, mTrackerPaint);

		// hue: 360 at the top, 0 at the bottom
		canvas.drawRect(mHueRect, mHuePaint);
		canvas.drawRect(mHueRect, mBorderPaint);
		// Hue 90 on a 400 px bar at top 0 gives 300.
		float hy = mHueRect.top + (1f - mHue / 360f) * mHueRect.height();
		// The line above may have left the paint black.
		mTrackerPaint.setColor(Color.WHITE);
		canvas.drawRect(mHueRect.left - 2f * mDensity, hy - 2f * mDensity,
				mHueRect.right + 2f * mDensity, hy + 2f * mDensity, mTrackerPaint);

		if (mShowAlphaPanel) {
			drawChecker(canvas, mAlphaRect);
			// Rebuilt on every draw, because any part of the colour can change the alpha
			// gradient's end colour.
			int opaque = Color.HSVToColor(new float[] { mHue, mSat, mVal });
			mAlphaPaint.setShader(new LinearGradient(mAlphaRect.left, mAlphaRect.top,
					mAlphaRect.right, mAlphaRect.top, opaque & 0x00ffffff, opaque,
					Shader.TileMode.CLAMP));
			canvas.drawRect(mAlphaRect, mAlphaPaint);
			canvas.drawRect(mAlphaRect, mBorderPaint);
			// Alpha 128 on a 300 px bar puts the marker about 151 px from the left.
			float ax = mAlphaRect.left + mAlpha / 255f * mAlphaRect.width();
			canvas.drawRect(ax - 2f * mDensity, mAlphaRect.top - 2f * mDensity,
					ax + 2f * mDensity, mAlphaRect.bottom + 2f * mDensity, mTrackerPaint);
		}
	}

	/** Grey squares under the alpha bar, so translucency shows. */
	private void drawChecker(Canvas canvas, RectF rect) {
		// Three rows of squares, each row shifted by one square against the last.
		float size = rect.height() / 3f;
		// The clip keeps the edge squares inside the bar, and restore removes it again.
		canvas.save();
		canvas.clipRect(rect);
		canvas.drawColor(Color.WHITE);
		int row = 0;
		for (float y = rect.top; y < rect.bottom; y += size, row++) {
			int col = row % 2;
			for (float x = rect.left + col * size; x < rect.right; x += 2 * size) {
				canvas.drawRect(x, y, x + size, y + size, mCheckerPaint);
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchPanel = panelAt(x, y);
			if (mTouchPanel == PANEL_NONE) {
				// Returning false lets the touch go elsewhere, and this view gets no more events
				// from that gesture.
				return false;
			}
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			moveTracker(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTouchPanel != PANEL_NONE) {
				moveTracker(x, y);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTouchPanel != PANEL_NONE) {
				moveTracker(x, y);
			}
			mTouchPanel = PANEL_NONE;
			return true;
		default:
			// Other actions go to View's handling.
			return super.onTouchEvent(event);
		}
	}

	private int panelAt(float x, float y) {
		// a small slop around each panel lets the trackers reach the edges
		float slop = TRACKER_RADIUS_DP * mDensity;
		if (contains(mSatValRect, x, y, slop)) {
			return PANEL_SAT_VAL;
		}
		if (contains(mHueRect, x, y, slop)) {
			return PANEL_HUE;
		}
		// The hidden bar still has a rectangle along the bottom edge, so the flag must be checked
		// too.
		if (mShowAlphaPanel && contains(mAlphaRect, x, y, slop)) {
			return PANEL_ALPHA;
		}
		return PANEL_NONE;
	}

	/**
	 * The bounds are inclusive on every side.
	 */
	private static boolean contains(RectF rect, float x, float y, float slop) {
		return x >= rect.left - slop && x <= rect.right + slop
				&& y >= rect.top - slop && y <= rect.bottom + slop;
	}

	private void moveTracker(float x, float y) {
		// The colour before the move is kept so the listener is told only of a real change.
		int before = getColor();
		switch (mTouchPanel) {
		case PANEL_SAT_VAL:
			// A finger 50 px left of the square clamps to 0 and gives saturation 0.
			mSat = clamp((x - mSatValRect.left) / mSatValRect.width());
			// Value is inverted, so the top edge is 1 and the bottom edge is 0.
			mVal = 1f - clamp((y - mSatValRect.top) / mSatValRect.height());
			break;
		case PANEL_HUE:
			mHue = 360f * (1f - clamp((y - mHueRect.top) / mHueRect.height()));
			break;
		case PANEL_ALPHA:
			// A finger at the bar's middle gives 127.5, which rounds to 128.
			mAlpha = Math.round(255f * clamp((x - mAlphaRect.left) / mAlphaRect.width()));
			break;
		default:
			// With no panel there is nothing to redraw or report.
			return;
		}
		invalidate();
		int color = getColor();
		if (color != before && mListener != null) {
			mListener.onColorChanged(color);
		}
	}

	private static float clamp(float value) {
		return value < 0f ? 0f : (value > 1f ? 1f : value);
	}
}
