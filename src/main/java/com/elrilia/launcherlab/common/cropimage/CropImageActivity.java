package com.elrilia.launcherlab.common.cropimage;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.CustomIconUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picked picture. The intent's data is the picture; CustomIconUtil.getCropImageIntent
 * fills the extras read here:
 * <ul>
 * <li>aspectX / aspectY: the crop frame's ratio (0 = free); "xradio" (width / height) replaces it
 * for the X-screen crops, and "image_element" leaves the frame free and the crop unscaled;</li>
 * <li>outputX / outputY with "scale": the size the crop is scaled to;</li>
 * <li>"output": the Uri the crop is written to, as "outputFormat" (PNG or JPEG); "return-data":
 * the crop comes back as the result's "data" extra instead; "setWallpaper": it becomes the
 * wallpaper;</li>
 * <li>"addRect" / "addRectRatio": a guide inside the frame, addRectRatio of its width wide, that
 * marks what the screen shows;</li>
 * <li>arrowHorizontal / arrowVertical: the drawables of the frame's resize handle.</li>
 * </ul>
 * OK writes the crop on a background job (with the loading dialog) and returns RESULT_OK with an
 * intent whose data and action are the output Uri; Cancel or Back return RESULT_CANCELED.
 */
public class CropImageActivity extends MonitoredActivity {
	/** The picture is decoded no larger than this on its longer side. */
	private static final int MAX_DECODE_SIZE = 2048;
	/** The "data" extra of return-data is kept below this size on its longer side. */
	private static final int MAX_RETURN_DATA_SIZE = 256;

	private final Handler mHandler = new Handler();
	private Bitmap mBitmap;
	private CropView mCropView;

	private float mAspect;
	private int mOutputX;
	private int mOutputY;
	private boolean mScale;
	private boolean mImageElement;
	private boolean mSetWallpaper;
	private boolean mReturnData;
	private Uri mSaveUri;
	private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.PNG;
	private boolean mSaving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		mImageElement = extras.getBoolean("image_element", false);
		int aspectX = extras.getInt("aspectX", 0);
		int aspectY = extras.getInt("aspectY", 0);
		if (mImageElement) {
			mAspect = 0;
		} else if (extras.containsKey("xradio") && extras.getFloat("xradio", 0) > 0) {
			mAspect = extras.getFloat("xradio", 0);
		} else if (aspectX > 0 && aspectY > 0) {
			mAspect = (float) aspectX / aspectY;
		}
		mOutputX = extras.getInt("outputX", 0);
		mOutputY = extras.getInt("outputY", 0);
		mScale = extras.getBoolean("scale", true);
		mSetWallpaper = extras.getBoolean("setWallpaper", false);
		mReturnData = extras.getBoolean("return-data", false);
		mSaveUri = (Uri) extras.getParcelable("output");
		String format = extras.getString("outputFormat");
		if (format != null) {
			try {
				mOutputFormat = Bitmap.CompressFormat.valueOf(format);
			} catch (IllegalArgumentException e) {
				mOutputFormat = Bitmap.CompressFormat.PNG;
			}
		}

		mBitmap = loadBitmap(intent.getData());
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		mCropView = new CropView(this, mBitmap, mAspect);
		mCropView.setArrows(getDrawableSafely(extras.getInt("arrowHorizontal", 0)),
				getDrawableSafely(extras.getInt("arrowVertical", 0)));
		if (extras.getBoolean("addRect", false)) {
			mCropView.setGuideRatio(extras.getFloat("addRectRatio", 1f));
		}
		setContentView(createContent(mCropView));
	}

	private View createContent(CropView cropView) {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		int barHeight = (int) (56 * getResources().getDisplayMetrics().density);
		FrameLayout.LayoutParams cropParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cropParams.bottomMargin = barHeight;
		root.addView(cropView, cropParams);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		Button discard = new Button(this);
		discard.setText(R.string.cancel);
		discard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button crop = new Button(this);
		crop.setText(R.string.ok);
		crop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});
		bar.addView(discard, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		bar.addView(crop, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				barHeight, Gravity.BOTTOM));
		return root;
	}

	private Drawable getDrawableSafely(int resId) {
		if (resId == 0) {
			return null;
		}
		try {
			return getResources().getDrawable(resId, null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Decodes the picture, sampled down so that its longer side is at most MAX_DECODE_SIZE.
	 */
	private Bitmap loadBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = openInput(uri);
			if (in == null) {
				return null;
			}
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				CustomIconUtil.closeSilently(in);
			}
			int sample = 1;
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = openInput(uri);
			if (in == null) {
				return null;
			}
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				CustomIconUtil.closeSilently(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private InputStream openInput(Uri uri) throws java.io.IOException {
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return new java.io.FileInputStream(uri.getPath());
		}
		return getContentResolver().openInputStream(uri);
	}

	private void onSaveClicked() {
		if (mSaving || mCropView == null) {
			return;
		}
		mSaving = true;
		final Bitmap cropped = createCroppedBitmap(mCropView.getCropRect());
		CustomIconUtil.startBackgroundJob(this, null, null, new Runnable() {
			public void run() {
				final Intent result = saveOutput(cropped);
				mHandler.post(new Runnable() {
					public void run() {
						setResult(result != null ? RESULT_OK : RESULT_CANCELED, result);
						finish();
					}
				});
			}
		}, mHandler, false);
	}

	/**
	 * The part of the picture inside the frame, scaled to outputX x outputY when asked to (not for
	 * an image element, whose picture keeps the cropped size).
	 */
	Bitmap createCroppedBitmap(RectF crop) {
		int left = Math.max(0, Math.round(crop.left));
		int top = Math.max(0, Math.round(crop.top));
		int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(crop.width())));
		int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(crop.height())));
		Bitmap cropped = Bitmap.createBitmap(mBitmap, left, top, width, height);
		if (!mImageElement && mScale && mOutputX > 0 && mOutputY > 0
				&& (mOutputX != width || mOutputY != height)) {
			cropped = Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
		}
		return cropped;
	}

	/**
	 * Runs on the background job: hands the crop where the caller asked. Null when it could not be
	 * written.
	 */
	private Intent saveOutput(Bitmap bitmap) {
		Intent result = new Intent();
		if (mSetWallpaper) {
			try {
				WallpaperManager.getInstance(this).setBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}
		if (mSaveUri != null) {
			OutputStream out = null;
			try {
				if ("file".equals(mSaveUri.getScheme()) || mSaveUri.getScheme() == null) {
					File file = new File(mSaveUri.getPath());
					File dir = file.getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					out = new FileOutputStream(file);
				} else {
					out = getContentResolver().openOutputStream(mSaveUri);
				}
				if (out == null || !bitmap.compress(mOutputFormat, 100, out)) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				CustomIconUtil.closeSilently(out);
			}
			result.setData(mSaveUri);
			result.setAction(mSaveUri.toString());
			return result;
		}
		if (mReturnData) {
			int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (longer > MAX_RETURN_DATA_SIZE) {
				float scale = (float) MAX_RETURN_DATA_SIZE / longer;
				bitmap = Bitmap.createScaledBitmap(bitmap,
						Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			result.putExtra("data", bitmap);
		}
		return result;
	}

	/**
	 * Shows the picture fitted into the view with the crop frame over it. Dragging inside the frame
	 * moves it; dragging near its bottom-right corner resizes it, keeping the ratio when there is
	 * one. The frame is kept in picture pixels and never leaves the picture.
	 */
	static class CropView extends View {
		private static final float HANDLE_DP = 32f;
		private static final float MIN_CROP_DP = 24f;

		private final Bitmap mBitmap;
		private final float mAspect;
		private final float mDensity;
		private final RectF mCrop = new RectF();
		private final Matrix mMatrix = new Matrix();
		private final Matrix mInverse = new Matrix();
		private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint mShadePaint = new Paint();
		private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Drawable mArrowHorizontal;
		private Drawable mArrowVertical;
		private float mGuideRatio = 0;

		private static final int MODE_NONE = 0;
		private static final int MODE_MOVE = 1;
		private static final int MODE_RESIZE = 2;
		private int mMode = MODE_NONE;
		private float mLastX;
		private float mLastY;

		CropView(Context context, Bitmap bitmap, float aspect) {
			super(context);
			mBitmap = bitmap;
			mAspect = aspect;
			mDensity = context.getResources().getDisplayMetrics().density;
			mShadePaint.setColor(0x99000000);
			mFramePaint.setStyle(Paint.Style.STROKE);
			mFramePaint.setStrokeWidth(2 * mDensity);
			mFramePaint.setColor(Color.WHITE);
			mGuidePaint.setStyle(Paint.Style.STROKE);
			mGuidePaint.setStrokeWidth(1 * mDensity);
			mGuidePaint.setColor(0xFFFFCC00);
			initCrop();
		}

		void setArrows(Drawable horizontal, Drawable vertical) {
			mArrowHorizontal = horizontal;
			mArrowVertical = vertical;
			invalidate();
		}

		void setGuideRatio(float ratio) {
			mGuideRatio = ratio;
			invalidate();
		}

		/** The frame in picture pixels. */
		RectF getCropRect() {
			return new RectF(mCrop);
		}

		/** Starts with the largest frame of the ratio that fits, centred (all of it if free). */
		private void initCrop() {
			float w = mBitmap.getWidth();
			float h = mBitmap.getHeight();
			float cw = w;
			float ch = h;
			if (mAspect > 0) {
				if (w / h > mAspect) {
					cw = h * mAspect;
				} else {
					ch = w / mAspect;
				}
			}
			mCrop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
			mMatrix.invert(mInverse);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
			RectF frame = new RectF();
			mMatrix.mapRect(frame, mCrop);
			RectF image = new RectF();
			mMatrix.mapRect(image, new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()));
			canvas.drawRect(image.left, image.top, image.right, frame.top, mShadePaint);
			canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, mShadePaint);
			canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, mShadePaint);
			canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, mShadePaint);
			canvas.drawRect(frame, mFramePaint);
			if (mGuideRatio > 0 && mGuideRatio < 1) {
				float gw = frame.width() * mGuideRatio;
				float gl = frame.centerX() - gw / 2;
				canvas.drawRect(gl, frame.top, gl + gw, frame.bottom, mGuidePaint);
			}
			drawArrow(canvas, mArrowHorizontal, frame.right, frame.bottom);
			drawArrow(canvas, mArrowVertical, frame.right, frame.bottom);
		}

		private void drawArrow(Canvas canvas, Drawable arrow, float cx, float cy) {
			if (arrow == null) {
				return;
			}
			int w = arrow.getIntrinsicWidth() > 0 ? arrow.getIntrinsicWidth() : (int) (24 * mDensity);
			int h = arrow.getIntrinsicHeight() > 0 ? arrow.getIntrinsicHeight() : (int) (24 * mDensity);
			arrow.setBounds((int) (cx - w / 2f), (int) (cy - h / 2f), (int) (cx + w / 2f),
					(int) (cy + h / 2f));
			arrow.draw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float[] p = new float[] { event.getX(), event.getY() };
			mInverse.mapPoints(p);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				RectF frame = new RectF();
				mMatrix.mapRect(frame, mCrop);
				float handle = HANDLE_DP * mDensity;
				if (Math.abs(event.getX() - frame.right) < handle
						&& Math.abs(event.getY() - frame.bottom) < handle) {
					mMode = MODE_RESIZE;
				} else if (frame.contains(event.getX(), event.getY())) {
					mMode = MODE_MOVE;
				} else {
					mMode = MODE_NONE;
				}
				mLastX = p[0];
				mLastY = p[1];
				return mMode != MODE_NONE;
			}
			case MotionEvent.ACTION_MOVE:
				if (mMode == MODE_MOVE) {
					move(p[0] - mLastX, p[1] - mLastY);
				} else if (mMode == MODE_RESIZE) {
					resize(p[0], p[1]);
				}
				mLastX = p[0];
				mLastY = p[1];
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mMode = MODE_NONE;
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}

		/** Moves the frame, stopping at the picture's edges. */
		private void move(float dx, float dy) {
			dx = Math.max(-mCrop.left, Math.min(dx, mBitmap.getWidth() - mCrop.right));
			dy = Math.max(-mCrop.top, Math.min(dy, mBitmap.getHeight() - mCrop.bottom));
			mCrop.offset(dx, dy);
		}

		/** Moves the bottom-right corner to the point, within the picture and the ratio. */
		private void resize(float x, float y) {
			float scale = mMatrix.mapRadius(1f);
			float min = MIN_CROP_DP * mDensity / (scale > 0 ? scale : 1f);
			float maxW = mBitmap.getWidth() - mCrop.left;
			float maxH = mBitmap.getHeight() - mCrop.top;
			float w = Math.max(min, Math.min(x - mCrop.left, maxW));
			float h = Math.max(min, Math.min(y - mCrop.top, maxH));
			if (mAspect > 0) {
				// follow the larger change, then shrink both until they fit
				if (w / h > mAspect) {
					h = w / mAspect;
				} else {
					w = h * mAspect;
				}
				if (w > maxW) {
					w = maxW;
					h = w / mAspect;
				}
				if (h > maxH) {
					h = maxH;
					w = h * mAspect;
				}
			}
			mCrop.right = mCrop.left + w;
			mCrop.bottom = mCrop.top + h;
		}
	}
}
