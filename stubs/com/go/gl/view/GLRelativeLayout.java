/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (no renderer): places children relative
 * to the layout and to each other as android.widget.RelativeLayout does (alignParent*, center*,
 * above/below/toLeftOf/toRightOf, align*), with the rule numbers of android RelativeLayout.
 */
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Measuring places the children up to two times: first against the spec sizes (-1 where a size is
 * unspecified), then once more against the computed width and height if they differ from those.
 * Each pass clears every child's mPass bits and places all children horizontally, then all
 * vertically. Any anchor a rule names is placed first through placedH or placedV, with bits 1 and
 * 2 of mPass marking an axis as done so that cycles and repeat work stop. The bounds found are
 * kept in each child's LayoutParams, and onLayout only hands them to layout.
 */
public class GLRelativeLayout extends GLViewGroup {
	private static final int UNSET = Integer.MIN_VALUE;

	public GLRelativeLayout(Context context) {
		super(context);
	}

	public GLRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	private LayoutParams params(GLView child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (!(lp instanceof LayoutParams)) {
			lp = new LayoutParams(lp);
			child.setLayoutParams(lp);
		}
		return (LayoutParams) lp;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int myWidth = widthMode != View.MeasureSpec.UNSPECIFIED ? widthSize : -1;
		int myHeight = heightMode != View.MeasureSpec.UNSPECIFIED ? heightSize : -1;
		int width = 0;
		int height = 0;
		for (int pass = 0; pass < 2; pass++) {
			placeChildren(myWidth, myHeight);
			width = widthSize;
			height = heightSize;
			if (widthMode != View.MeasureSpec.EXACTLY) {
				width = mPaddingLeft + mPaddingRight;
				for (int i = 0; i < getChildCount(); i++) {
					GLView child = getChildAt(i);
					if (child.getVisibility() != GONE) {
						LayoutParams lp = params(child);
						width = Math.max(width, lp.mRight + lp.rightMargin + mPaddingRight);
					}
				}
				width = Math.max(width, getSuggestedMinimumWidth());
				if (widthMode == View.MeasureSpec.AT_MOST) {
					width = Math.min(width, widthSize);
				}
			}
			if (heightMode != View.MeasureSpec.EXACTLY) {
				height = mPaddingTop + mPaddingBottom;
				for (int i = 0; i < getChildCount(); i++) {
					GLView child = getChildAt(i);
					if (child.getVisibility() != GONE) {
						LayoutParams lp = params(child);
						height = Math.max(height, lp.mBottom + lp.bottomMargin + mPaddingBottom);
					}
				}
				height = Math.max(height, getSuggestedMinimumHeight());
				if (heightMode == View.MeasureSpec.AT_MOST) {
					height = Math.min(height, heightSize);
				}
			}
			if (width == myWidth && height == myHeight) {
				break;
			}
			// once the size is known, children placed against the right, bottom or centre move
			myWidth = width;
			myHeight = height;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = params(child);
				child.layout(lp.mLeft, lp.mTop, lp.mRight, lp.mBottom);
			}
		}
	}

	private void placeChildren(int myWidth, int myHeight) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			params(getChildAt(i)).mPass = 0;
		}
		for (int i = 0; i < count; i++) {
			placeHorizontal(getChildAt(i), myWidth, myHeight);
		}
		for (int i = 0; i < count; i++) {
			placeVertical(getChildAt(i), myWidth, myHeight);
		}
	}

	/** The anchor a rule names; a gone anchor hands on to its own anchor of the same rule. */
	private LayoutParams anchor(LayoutParams lp, int verb) {
		int id = lp.mRules[verb];
		for (int guard = 0; id != 0 && guard < getChildCount(); guard++) {
			GLView v = null;
			for (int i = 0; i < getChildCount() && v == null; i++) {
				if (getChildAt(i).getId() == id) {
					v = getChildAt(i);
				}
			}
			if (v == null) {
				return null;
			}
			if (v.getVisibility() != GONE) {
				return params(v);
			}
			id = params(v).mRules[verb];
		}
		return null;
	}

	private GLView viewOf(LayoutParams target) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getLayoutParams() == target) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private LayoutParams placedH(LayoutParams lp, int verb, int myWidth, int myHeight) {
		LayoutParams a = anchor(lp, verb);
		if (a != null && a != lp && (a.mPass & 1) == 0) {
			placeHorizontal(viewOf(a), myWidth, myHeight);
		}
		return a;
	}

	private LayoutParams placedV(LayoutParams lp, int verb, int myWidth, int myHeight) {
		LayoutParams a = anchor(lp, verb);
		if (a != null && a != lp && (a.mPass & 2) == 0) {
			placeVertical(viewOf(a), myWidth, myHeight);
		}
		return a;
	}

	private void placeHorizontal(GLView child, int myWidth, int myHeight) {
		LayoutParams lp = params(child);
		if ((lp.mPass & 1) != 0 || child.getVisibility() == GONE) {
			return;
		}
		lp.mPass |= 1;
		int[] rules = lp.mRules;
		int left = UNSET;
		int right = UNSET;
		LayoutParams a;
		if ((a = placedH(lp, RelativeLayout.LEFT_OF, myWidth, myHeight)) != null) {
			right = a.mLeft - (a.leftMargin + lp.rightMargin);
		} else if (lp.alignWithParent && rules[RelativeLayout.LEFT_OF] != 0 && myWidth >= 0) {
			right = myWidth - mPaddingRight - lp.rightMargin;
		}
		if ((a = placedH(lp, RelativeLayout.RIGHT_OF, myWidth, myHeight)) != null) {
			left = a.mRight + a.rightMargin + lp.leftMargin;
		} else if (lp.alignWithParent && rules[RelativeLayout.RIGHT_OF] != 0) {
			left = mPaddingLeft + lp.leftMargin;
		}
		if ((a = placedH(lp, RelativeLayout.ALIGN_LEFT, myWidth, myHeight)) != null) {
			left = a.mLeft + lp.leftMargin;
		}
		if ((a = placedH(lp, RelativeLayout.ALIGN_RIGHT, myWidth, myHeight)) != null) {
			right = a.mRight - lp.rightMargin;
		}
		if (rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
			left = mPaddingLeft + lp.leftMargin;
		}
		if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 && myWidth >= 0) {
			right = myWidth - mPaddingRight - lp.rightMargin;
		}
		int heightSpec = childSpec(UNSET, UNSET, lp.height, lp.topMargin, lp.bottomMargin,
				mPaddingTop, mPaddingBottom, myHeight);
		child.measure(childSpec(left, right, lp.width, lp.leftMargin, lp.rightMargin,
				mPaddingLeft, mPaddingRight, myWidth), heightSpec);
		int w = child.getMeasuredWidth();
		boolean center = rules[RelativeLayout.CENTER_IN_PARENT] != 0
				|| rules[RelativeLayout.CENTER_HORIZONTAL] != 0;
		if (left == UNSET && right != UNSET) {
			left = right - w;
		} else if (left == UNSET && center && myWidth >= 0) {
			left = (myWidth - w) / 2;
		} else if (left == UNSET) {
			left = mPaddingLeft + lp.leftMargin;
		}
		lp.mLeft = left;
		lp.mRight = left + w;
	}

	private void placeVertical(GLView child, int myWidth, int myHeight) {
		LayoutParams lp = params(child);
		if ((lp.mPass & 2) != 0 || child.getVisibility() == GONE) {
			return;
		}
		lp.mPass |= 2;
		int[] rules = lp.mRules;
		int top = UNSET;
		int bottom = UNSET;
		LayoutParams a;
		if ((a = placedV(lp, RelativeLayout.ABOVE, myWidth, myHeight)) != null) {
			bottom = a.mTop - (a.topMargin + lp.bottomMargin);
		} else if (lp.alignWithParent && rules[RelativeLayout.ABOVE] != 0 && myHeight >= 0) {
			bottom = myHeight - mPaddingBottom - lp.bottomMargin;
		}
		if ((a = placedV(lp, RelativeLayout.BELOW, myWidth, myHeight)) != null) {
			top = a.mBottom + a.bottomMargin + lp.topMargin;
		} else if (lp.alignWithParent && rules[RelativeLayout.BELOW] != 0) {
			top = mPaddingTop + lp.topMargin;
		}
		if ((a = placedV(lp, RelativeLayout.ALIGN_TOP, myWidth, myHeight)) != null) {
			top = a.mTop + lp.topMargin;
		}
		if ((a = placedV(lp, RelativeLayout.ALIGN_BOTTOM, myWidth, myHeight)) != null) {
			bottom = a.mBottom - lp.bottomMargin;
		}
		if ((a = placedV(lp, RelativeLayout.ALIGN_BASELINE, myWidth, myHeight)) != null) {
			top = a.mTop;
		}
		if (rules[RelativeLayout.ALIGN_PARENT_TOP] != 0) {
			top = mPaddingTop + lp.topMargin;
		}
		if (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 && myHeight >= 0) {
			bottom = myHeight - mPaddingBottom - lp.bottomMargin;
		}
		child.measure(View.MeasureSpec.makeMeasureSpec(lp.mRight - lp.mLeft,
				View.MeasureSpec.EXACTLY), childSpec(top, bottom, lp.height, lp.topMargin,
				lp.bottomMargin, mPaddingTop, mPaddingBottom, myHeight));
		int h = child.getMeasuredHeight();
		boolean center = rules[RelativeLayout.CENTER_IN_PARENT] != 0
				|| rules[RelativeLayout.CENTER_VERTICAL] != 0;
		if (top == UNSET && bottom != UNSET) {
			top = bottom - h;
		} else if (top == UNSET && center && myHeight >= 0) {
			top = (myHeight - h) / 2;
		} else if (top == UNSET) {
			top = mPaddingTop + lp.topMargin;
		}
		lp.mTop = top;
		lp.mBottom = top + h;
	}

	/** The child's measure spec along one axis, from the bounds its rules fixed (as RelativeLayout). */
	private static int childSpec(int start, int end, int size, int startMargin, int endMargin,
			int startPadding, int endPadding, int mySize) {
		int from = start != UNSET ? start : startPadding + startMargin;
		int to = end != UNSET ? end : mySize - endPadding - endMargin;
		int available = Math.max(0, to - from);
		if (start != UNSET && end != UNSET) {
			return View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.EXACTLY);
		}
		if (size >= 0) {
			return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		}
		if (mySize < 0) {
			return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		return View.MeasureSpec.makeMeasureSpec(available,
				size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY
						: View.MeasureSpec.AT_MOST);
	}

	/** Layout params with android RelativeLayout's rules (verbs and anchors). */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public boolean alignWithParent;
		final int[] mRules = new int[RelativeLayout.ALIGN_PARENT_END + 1];
		int mLeft;
		int mTop;
		int mRight;
		int mBottom;
		int mPass;

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
				setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
			}
			if (source instanceof LayoutParams) {
				System.arraycopy(((LayoutParams) source).mRules, 0, mRules, 0, mRules.length);
				alignWithParent = ((LayoutParams) source).alignWithParent;
			}
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			this(new RelativeLayout.LayoutParams(c, attrs));
		}

		private LayoutParams(RelativeLayout.LayoutParams source) {
			this((ViewGroup.LayoutParams) source);
			int[] rules = source.getRules();
			System.arraycopy(rules, 0, mRules, 0, Math.min(rules.length, mRules.length));
			alignWithParent = source.alignWithParent;
			// left-to-right: start/end rules stand for left/right
			mapRelative(RelativeLayout.START_OF, RelativeLayout.LEFT_OF);
			mapRelative(RelativeLayout.END_OF, RelativeLayout.RIGHT_OF);
			mapRelative(RelativeLayout.ALIGN_START, RelativeLayout.ALIGN_LEFT);
			mapRelative(RelativeLayout.ALIGN_END, RelativeLayout.ALIGN_RIGHT);
			mapRelative(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_PARENT_LEFT);
			mapRelative(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		private void mapRelative(int relative, int absolute) {
			if (mRules[relative] != 0 && mRules[absolute] == 0) {
				mRules[absolute] = mRules[relative];
			}
		}

		public void addRule(int verb) {
			mRules[verb] = RelativeLayout.TRUE;
		}

		public void addRule(int verb, int anchor) {
			mRules[verb] = anchor;
		}

		public int[] getRules() {
			return mRules;
		}
	}
}
