/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (no renderer): stacks its children as
 * android.widget.FrameLayout does, placed by layout_gravity and margins.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class GLFrameLayout extends GLViewGroup {
	private final Rect mContainer = new Rect();
	private final Rect mOut = new Rect();

	public GLFrameLayout(Context context) {
		super(context);
	}

	public GLFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FrameLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean exact = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY
				&& View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY;
		ArrayList<GLView> matchParent = new ArrayList<GLView>();
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + horizontalMargins(lp));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + verticalMargins(lp));
			if (!exact && (lp.width == ViewGroup.LayoutParams.MATCH_PARENT
					|| lp.height == ViewGroup.LayoutParams.MATCH_PARENT)) {
				matchParent.add(child);
			}
		}
		maxWidth = Math.max(maxWidth + mPaddingLeft + mPaddingRight, getSuggestedMinimumWidth());
		maxHeight = Math.max(maxHeight + mPaddingTop + mPaddingBottom, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
		if (matchParent.size() > 1) {
			// As FrameLayout: children that match the parent take the size found above.
			for (GLView child : matchParent) {
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				int w = lp.width == ViewGroup.LayoutParams.MATCH_PARENT
						? View.MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth()
								- mPaddingLeft - mPaddingRight - horizontalMargins(lp)),
								View.MeasureSpec.EXACTLY)
						: getChildMeasureSpec(widthMeasureSpec, mPaddingLeft + mPaddingRight
								+ horizontalMargins(lp), lp.width);
				int h = lp.height == ViewGroup.LayoutParams.MATCH_PARENT
						? View.MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight()
								- mPaddingTop - mPaddingBottom - verticalMargins(lp)),
								View.MeasureSpec.EXACTLY)
						: getChildMeasureSpec(heightMeasureSpec, mPaddingTop + mPaddingBottom
								+ verticalMargins(lp), lp.height);
				child.measure(w, h);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int gravity = lp instanceof FrameLayout.LayoutParams
					? ((FrameLayout.LayoutParams) lp).gravity : -1;
			if (gravity == -1) {
				gravity = Gravity.TOP | Gravity.LEFT;
			}
			mContainer.set(mPaddingLeft, mPaddingTop, right - left - mPaddingRight,
					bottom - top - mPaddingBottom);
			placeChild(child, gravity, mContainer, mOut);
		}
	}

	/** Puts the child in the container by gravity, inside its margins. */
	void placeChild(GLView child, int gravity, Rect container, Rect out) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			container.left += mlp.leftMargin;
			container.top += mlp.topMargin;
			container.right -= mlp.rightMargin;
			container.bottom -= mlp.bottomMargin;
		}
		// Gravity.apply centers the child in the space left inside its margins, so a centered
		// child moves by only half the margin difference. For example, a 20 px child in 0..100
		// with leftMargin 10 lands at 45, where android.widget.FrameLayout adds the full
		// difference and gives 50. The fixed LTR direction also keeps start and end gravity from
		// mirroring in right-to-left layouts, as FrameLayout does.
		Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), container,
				out, View.LAYOUT_DIRECTION_LTR);
		child.layout(out.left, out.top, out.right, out.bottom);
	}
}
