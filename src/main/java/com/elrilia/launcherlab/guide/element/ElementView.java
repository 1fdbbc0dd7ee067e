/*
 * Base ViewGroup that sizes and places each child from fractions of the page rather than from its
 * content. onMeasure takes the full spec sizes, measureChild turns each child's
 * ElementLayoutParams fractions into pixels through setup, and onLayout places the child at those
 * stored values, so measure must run before layout. The percent helpers convert between fractions
 * of page width and page height using mParentHWPercent, the page's height-to-width ratio. The
 * animation methods are empty hooks for subclasses.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ElementView extends ViewGroup {
	
	/**
	 * Page height over page width; stays 1.525 unless the float constructor supplies one.
	 */
	protected float mParentHWPercent = 1.525f;
	
	protected int mAnimationState = HAVE_NOT_START;
	public static final int HAVE_NOT_START = 0;
	public static final int HAVE_END = 1;

	public ElementView(Context context) {
		super(context, null);
	}
	
	public ElementView(Context context, float parentHWPercent) {
		super(context);
		mParentHWPercent = parentHWPercent;
	}

	public ElementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams layoutParams = child.getLayoutParams();
				// x already includes the screenIndex page offset from setup.
				if (layoutParams != null && layoutParams instanceof ElementLayoutParams) {
					ElementLayoutParams guidePageLp = (ElementLayoutParams) layoutParams;
					child.layout(guidePageLp.x, guidePageLp.y, guidePageLp.x + guidePageLp.width, guidePageLp.y + guidePageLp.height);
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// Passes plain pixel sizes, not measure specs, which this class's measureChild
				// expects.
				measureChild(child, widthSize, heightSize);
			}
		}
	}
	
	@Override
	protected void measureChild(View child, int pageWidth, int pageHeight) {
		// Every non-gone child must carry ElementLayoutParams; setup fills in pixel width and
		// height before both become EXACTLY specs.
		ElementLayoutParams lp = (ElementLayoutParams) child.getLayoutParams();
		lp.setup(pageWidth, pageHeight);
		final int childWidthMeasureSpec = MeasureSpec
				.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		final int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(
				lp.height, MeasureSpec.EXACTLY);
		child.measure(childWidthMeasureSpec, childheightMeasureSpec);
	}
	
	
	public float getWPercent(Drawable drawable, float hPercent, Context context) {
		float wPercent;
		if (drawable != null && drawable instanceof BitmapDrawable) {
			float hwPercent = mParentHWPercent;
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// w * hPercent / h is width as a fraction of page height; multiplying by the parent
			// ratio makes it a fraction of page width. A 100 × 200 bitmap at hPercent 0.2 gives
			// 0.1, then 0.1525.
			wPercent = w * hPercent / h;
			wPercent = wPercent * hwPercent;
		} else {
			float hwPercent = mParentHWPercent;
			wPercent = hPercent / hwPercent;
			wPercent = wPercent * hwPercent;
		}
		return wPercent;
	}
	
	public float getWPercent(float hwPercent, float hPercent, Context context) {
		float wPercent = hPercent / hwPercent;
		return wPercent * mParentHWPercent;
	}
	
	public float getHPercent(Drawable drawable, float wPercent, Context context) {
		float hPercent;
		if (drawable != null && drawable instanceof BitmapDrawable) {
			float hwPercent = mParentHWPercent;
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// A 200 × 100 bitmap at wPercent 0.66 gives 0.33 of page width, then 0.33 / 1.525 ≈
			// 0.216 of page height.
			hPercent = h * wPercent / w;
			hPercent = hPercent / hwPercent;
		} else {
			float hwPercent = mParentHWPercent;
			hPercent = wPercent * hwPercent;
			hPercent = hPercent / hwPercent;
		}
		return hPercent;
	}
	
	/**
	 * hwPercent is the element's own height-to-width ratio, not the page's.
	 */
	public float getHPercent(float hwPercent, float wPercent, Context context) {
		float hPercent = wPercent * hwPercent;
		return hPercent / mParentHWPercent;
	}
	
	/**
	 * 根据drawable获得宽高的百分比（hPercent / wPercent）
	 */
	public static float getHWPrecent(Drawable drawable) {
		float hwPercent;
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Float casts keep the ratio from truncating by integer division.
			hwPercent = (float)h / (float)w;
		} else {
			hwPercent = 1.525f;
		}
		return hwPercent;
	}
	
	public static float getHWPrecent() {
		return 1.525f;
	}
	
	/**
	 * ElementView左上角坐标和大小的描述类
	 */
	public static class ElementLayoutParams extends ViewGroup.MarginLayoutParams {

		/**
		 * x值百分比
		 */
		public float xPercent;
		/**
		 * y值百分比
		 */
		public float yPercent;
		/**
		 * 宽度百分比
		 */
		public float wPercnet;
		/**
		 * 高度百分比
		 */
		public float hPercent;
		/**
		 * 第几屏
		 */
		public int screenIndex;
		
		/**
		 * x值
		 */
		public int x;
		/**
		 * y值
		 */
		public int y;
		
		public ElementLayoutParams(float xPercent, float yPercent,
				float wPercent, float hPercent, int screenIndex) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.xPercent = xPercent;
			this.yPercent = yPercent;
			this.wPercnet = wPercent;
			this.hPercent = hPercent;
			this.screenIndex = screenIndex;
		}
		
		public void setup(int pageW, int pageH) {
			// Each screenIndex shifts x right one page width: pageW 720, xPercent 0.17,
			// screenIndex 1 gives 122 + 720 = 842. Casts truncate, and width and height replace
			// the constructor's MATCH_PARENT.
			x = (int)(pageW * xPercent) + screenIndex * pageW;
			y = (int)(pageH * yPercent);
			width = (int)(pageW * wPercnet);
			height = (int)(pageH * hPercent);
		}
		
	}
	
	public void startAnimation() {
		
	}
	
	public void startAnimation(Runnable comRunnable) {
		
	}
	
	public void resetState() {
		
	}
	
}
