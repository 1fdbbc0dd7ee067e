/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (no renderer): lines its children up in a
 * row or a column as android.widget.LinearLayout does (orientation, gravity, layout_gravity,
 * margins, layout_weight).
 */
package com.go.gl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class GLLinearLayout extends GLViewGroup {
	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int VERTICAL = LinearLayout.VERTICAL;

	// android:gravity, android:orientation, android:weightSum, in id order
	private static final int[] ATTRS = { android.R.attr.gravity, android.R.attr.orientation,
			android.R.attr.weightSum };

	private int mOrientation = HORIZONTAL;
	private int mGravity = Gravity.TOP | Gravity.LEFT;
	private float mWeightSum = -1;
	private int mTotalLength;

	public GLLinearLayout(Context context) {
		super(context);
	}

	public GLLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			// Only gravity, orientation and weightSum are read. Divider, baselineAligned and
			// measureWithLargestChild attributes, which android.widget.LinearLayout supports, are
			// ignored.
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			mGravity = a.getInt(0, mGravity);
			mOrientation = a.getInt(1, HORIZONTAL);
			mWeightSum = a.getFloat(2, -1);
			a.recycle();
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return mOrientation == VERTICAL
				? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT)
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LinearLayout.LayoutParams(getContext(), attrs);
	}

	private static float weight(ViewGroup.LayoutParams lp) {
		return lp instanceof LinearLayout.LayoutParams ? ((LinearLayout.LayoutParams) lp).weight : 0;
	}

	private static int margin(ViewGroup.LayoutParams lp, boolean start, boolean vertical) {
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
			return 0;
		}
		ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
		return vertical ? (start ? m.topMargin : m.bottomMargin)
				: (start ? m.leftMargin : m.rightMargin);
	}

	private int majorSize(GLView child) {
		return mOrientation == VERTICAL ? child.getMeasuredHeight() : child.getMeasuredWidth();
	}

	private int minorSize(GLView child) {
		return mOrientation == VERTICAL ? child.getMeasuredWidth() : child.getMeasuredHeight();
	}

	/** Measures the child with the given major/minor specs, in this layout's orientation. */
	private void measureAlong(GLView child, int majorSpec, int minorSpec) {
		if (mOrientation == VERTICAL) {
			child.measure(minorSpec, majorSpec);
		} else {
			child.measure(majorSpec, minorSpec);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final boolean v = mOrientation == VERTICAL;
		final int majorSpec = v ? heightMeasureSpec : widthMeasureSpec;
		final int minorSpec = v ? widthMeasureSpec : heightMeasureSpec;
		final int majorPad = v ? mPaddingTop + mPaddingBottom : mPaddingLeft + mPaddingRight;
		final int minorPad = v ? mPaddingLeft + mPaddingRight : mPaddingTop + mPaddingBottom;
		final boolean majorExact = View.MeasureSpec.getMode(majorSpec) == View.MeasureSpec.EXACTLY;
		final boolean minorExact = View.MeasureSpec.getMode(minorSpec) == View.MeasureSpec.EXACTLY;
		int total = 0;
		int maxMinor = 0;
		float totalWeight = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int majorMargins = margin(lp, true, v) + margin(lp, false, v);
			int minorMargins = margin(lp, true, !v) + margin(lp, false, !v);
			float w = weight(lp);
			totalWeight += w;
			int majorDim = v ? lp.height : lp.width;
			int minorDim = v ? lp.width : lp.height;
			if (majorExact && majorDim == 0 && w > 0) {
				// measured when the weights share out the free space
				total += majorMargins;
				continue;
			}
			int used = totalWeight == 0 ? total : 0;
			measureAlong(child, getChildMeasureSpec(majorSpec, majorPad + majorMargins + used,
					majorDim == 0 && w > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : majorDim),
					getChildMeasureSpec(minorSpec, minorPad + minorMargins, minorDim));
			total += majorSize(child) + majorMargins;
			maxMinor = Math.max(maxMinor, minorSize(child) + minorMargins);
		}
		total += majorPad;
		int majorSize = resolveSize(Math.max(total, v ? getSuggestedMinimumHeight()
				: getSuggestedMinimumWidth()), majorSpec);
		int remaining = majorSize - total;
		if (totalWeight > 0 && remaining != 0) {
			float weightSum = mWeightSum > 0 ? mWeightSum : totalWeight;
			total = majorPad;
			maxMinor = 0;
			for (int i = 0; i < count; i++) {
				GLView child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				int majorMargins = margin(lp, true, v) + margin(lp, false, v);
				int minorMargins = margin(lp, true, !v) + margin(lp, false, !v);
				float w = weight(lp);
				if (w > 0) {
					int share = (int) (w * remaining / weightSum);
					weightSum -= w;
					remaining -= share;
					int majorDim = v ? lp.height : lp.width;
					int size = majorDim != 0 || !majorExact ? majorSize(child) + share : share;
					measureAlong(child, View.MeasureSpec.makeMeasureSpec(Math.max(0, size),
							View.MeasureSpec.EXACTLY), getChildMeasureSpec(minorSpec, minorPad
							+ minorMargins, v ? lp.width : lp.height));
				}
				total += majorSize(child) + majorMargins;
				maxMinor = Math.max(maxMinor, minorSize(child) + minorMargins);
			}
		}
		mTotalLength = total;
		int minorSize = resolveSize(Math.max(maxMinor + minorPad, v ? getSuggestedMinimumWidth()
				: getSuggestedMinimumHeight()), minorSpec);
		if (v) {
			setMeasuredDimension(minorSize, majorSize);
		} else {
			setMeasuredDimension(majorSize, minorSize);
		}
		if (!minorExact) {
			// children that match the parent across the line take the line's final size
			for (int i = 0; i < count; i++) {
				GLView child = getChildAt(i);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (child.getVisibility() != GONE
						&& (v ? lp.width : lp.height) == ViewGroup.LayoutParams.MATCH_PARENT) {
					int minorMargins = margin(lp, true, !v) + margin(lp, false, !v);
					measureAlong(child, View.MeasureSpec.makeMeasureSpec(majorSize(child),
							View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
							Math.max(0, minorSize - minorPad - minorMargins),
							View.MeasureSpec.EXACTLY));
				}
			}
		}
	}

	/**
	 * Children are placed by gravity and margins alone, and text baselines are not lined up. In
	 * android.widget.LinearLayout, baselineAligned defaults to true and aligns baselines in
	 * horizontal rows.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final boolean v = mOrientation == VERTICAL;
		final int width = r - l;
		final int height = b - t;
		int pos;
		// Masking drops the relative-direction bit, so START acts as LEFT and END as RIGHT, and
		// children always run left to right or top to bottom. LinearLayout resolves these against
		// the layout direction and reverses a row in a right-to-left layout.
		int majorGravity = v ? mGravity & Gravity.VERTICAL_GRAVITY_MASK
				: mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		int space = (v ? height : width) - mTotalLength;
		if (majorGravity == Gravity.BOTTOM || majorGravity == Gravity.RIGHT) {
			pos = (v ? mPaddingTop : mPaddingLeft) + space;
		} else if (majorGravity == Gravity.CENTER_VERTICAL
				|| majorGravity == Gravity.CENTER_HORIZONTAL) {
			pos = (v ? mPaddingTop : mPaddingLeft) + space / 2;
		} else {
			pos = v ? mPaddingTop : mPaddingLeft;
		}
		final int minorStart = v ? mPaddingLeft : mPaddingTop;
		final int minorEnd = v ? width - mPaddingRight : height - mPaddingBottom;
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int gravity = lp instanceof LinearLayout.LayoutParams
					? ((LinearLayout.LayoutParams) lp).gravity : -1;
			if (gravity < 0) {
				gravity = mGravity;
			}
			gravity = v ? gravity & Gravity.HORIZONTAL_GRAVITY_MASK
					: gravity & Gravity.VERTICAL_GRAVITY_MASK;
			int childMinor = minorSize(child);
			int minorPos;
			if (gravity == Gravity.RIGHT || gravity == Gravity.BOTTOM) {
				minorPos = minorEnd - childMinor - margin(lp, false, !v);
			} else if (gravity == Gravity.CENTER_HORIZONTAL || gravity == Gravity.CENTER_VERTICAL) {
				minorPos = minorStart + (minorEnd - minorStart - childMinor) / 2
						+ margin(lp, true, !v) - margin(lp, false, !v);
			} else {
				minorPos = minorStart + margin(lp, true, !v);
			}
			pos += margin(lp, true, v);
			int childMajor = majorSize(child);
			if (v) {
				child.layout(minorPos, pos, minorPos + childMinor, pos + childMajor);
			} else {
				child.layout(pos, minorPos, pos + childMajor, minorPos + childMinor);
			}
			pos += childMajor + margin(lp, false, v);
		}
	}
}
