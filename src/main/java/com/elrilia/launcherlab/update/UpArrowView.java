/*
 * Plays the upward-arrow frame animation on the update screen by drawing one cell at a time from a
 * sprite sheet of 3 columns by 2 rows. Each onDraw selects the cell for mCurrentState through
 * texture coordinates, centers and scales it, and moves to the next frame once enough time has
 * passed. While animating, onDraw posts a message that invalidates the view 20 ms later, so each
 * draw schedules the next. cleanup ends that loop and releases the texture and the bitmap.
 */
package com.elrilia.launcherlab.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;

/**
 * 更新界面中的向上箭头帧动画
 */
public class UpArrowView extends GLView {
	
	private static final int MSG_INVALIDATE = 100; 
	private static final int FRAME_DELAY = 100;
	private static final int FRAME_DELAY_LONG = 1000;

	private Bitmap mTextureBitmap;
	private BitmapGLDrawable mTexture;

	private int mCol = 3;
	private int mRow = 2;
	/**
	 * Equals mCol * mRow, so each cell of the sheet is shown once per cycle.
	 */
	private int mStateCount = 6;
	private int mCurrentState;
	private boolean mDuringAnimation;
	private long mCurrentTime;
	private float mScale = 1.0f;
	/**
	 * Starts long, so frame 0 is held 1000 ms. Later frames then follow 100 ms apart, and the long
	 * hold comes again after each wrap back to frame 0.
	 */
	private long mFrameDelay = FRAME_DELAY_LONG;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INVALIDATE:
				// Removing queued copies first leaves at most one invalidate pending, even if
				// several draws posted one.
				mHandler.removeMessages(MSG_INVALIDATE);
				invalidate();
				break;
			}
		}
	};

	public UpArrowView(Context context, AttributeSet as) {
		super(context, as);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		mTextureBitmap = BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.updapage_enter_animation, options);
		mTexture = new BitmapGLDrawable(new BitmapDrawable(mTextureBitmap));
		mDuringAnimation = true;
		
		// On screens of density 3 or higher the arrow is drawn 1.5 times larger.
		if (DisplayUtil.getDensity() >= 3.0f) {
			mScale = 1.5f;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);

		float wPart = 1.0f / mCol;
		float hPart = 1.0f / mRow;

		// Example: state 4 with 3 columns is column 1, row 1, so u runs from 1/3 to 2/3 and v from
		// 1/2 to 1.
		float u1 = (mCurrentState % mCol) * wPart;
		float v1 = (mCurrentState / mCol) * hPart;
		float u2 = u1 + wPart;
		float v2 = v1 + hPart;

		mTexture.setTexCoord(u1, v1, u2, v2);

		final int width = getWidth();
		final int height = getHeight();
		int imageWidth = mTexture.getIntrinsicWidth();
		int imageHeight = mTexture.getIntrinsicHeight();
		float factor1 = (float) width / imageWidth;
		float factor2 = (float) imageHeight / imageHeight;
		float factor = factor1 > factor2 ? factor1 : factor2;
		factor *= mScale;

		// Centers the drawable's intrinsic size in the view, then scales about its middle so it
		// stays centered.
		canvas.translate((width - imageWidth) / 2, (height - imageHeight) / 2);
		canvas.scale(factor, factor, imageWidth / 2, imageHeight / 2);
		mTexture.draw(canvas);
		
		// The first draw only starts the clock; frames advance from that time.
		if (mCurrentTime == 0) {
			mCurrentTime = System.currentTimeMillis();
		}

		if (System.currentTimeMillis() - mCurrentTime > mFrameDelay) {
			mCurrentState++;
			// With 6 states, stepping past frame 5 wraps to 0 and sets the long hold; every other
			// step sets the short delay.
			if (mCurrentState >= mStateCount) {
				mCurrentState = mCurrentState % mStateCount;
				mFrameDelay = FRAME_DELAY_LONG;
			} else {
				mFrameDelay = FRAME_DELAY;
			}
			mCurrentTime = System.currentTimeMillis();
		}

		// Redraws are requested every 20 ms, more often than frames change, so frame timing comes
		// from the elapsed-time check and not from the message rate.
		if (mDuringAnimation) {
			mHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, 20);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();

		if (mTexture != null) {
			mTexture.clear();
			mTexture = null;
		}

		if (mTextureBitmap != null) {
			if (!mTextureBitmap.isRecycled()) {
				mTextureBitmap.recycle();
			}
			mTextureBitmap = null;
		}
		// With the pending message dropped and the flag cleared, onDraw stops reposting and the
		// loop ends.
		mHandler.removeMessages(MSG_INVALIDATE);
		mDuringAnimation = false;
	}

}
