/*
 * Lets the user pick a wallpaper from drawables bundled with the app. onCreate gathers
 * image/thumbnail pairs named by the string array resource wallpapers into mThumbs, and mThumbs
 * backs a Gallery of thumbnails. Each selection moves the highlight cover, cancels any loader
 * still running and starts a WallpaperLoader. That loader decodes, downsamples and centre-crops
 * the full image off the main thread for the preview ImageView. The set button applies the
 * selected image through WallpaperHelper, returns RESULT_OK and finishes; onDestroy cancels an
 * unfinished loader before ending the process.
 */
package com.elrilia.launcherlab.wallpaper;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.workspace.WallpaperHelper;

import java.util.ArrayList;

public class WallpaperChooser extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * This is only an initial capacity; more wallpapers than this still fit.
	 */
	private static final int DEFAULT_LIST_CAP = 12;
	private static final String RESOURCES_NAME_WALLPAPERS = "wallpapers";
	private Gallery mGallery;
	private ImageView mImageView;
	/**
	 * Guards selectWallpaper against running twice; onResume clears it, so setting works again
	 * after the activity resumes.
	 */
	private boolean mIsWallpaperSet;
	/**
	 * The bitmap shown in the preview; it is owned here and recycled when the next preview
	 * replaces it.
	 */
	private Bitmap mCurrentPreviewBitmap;
	private ArrayList<ImageItem> mThumbs;
	/**
	 * The latest preview loader; it is set to null once its result is shown.
	 */
	private WallpaperLoader mLoader;

	private class ImageItem {
		public final Resources resource;
		public final int imageResId;
		public final int thumbResId;

		public ImageItem(Resources resource, int imageResId, int thumbResId) {
			this.resource = resource;
			this.imageResId = imageResId;
			this.thumbResId = thumbResId;
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.wallpaper_chooser);
		// Must run before the adapter is set, because the adapter reads mThumbs for its count and
		// items.
		findWallpapers();

		mGallery = (Gallery) findViewById(R.id.gallery);
		mGallery.setAdapter(new ImageAdapter(this));
		mGallery.setOnItemSelectedListener(this);
		// Selection callbacks fire only once a fling settles, so a fling does not start a loader
		// for every item it passes.
		mGallery.setCallbackDuringFling(false);

		mImageView = (ImageView) findViewById(R.id.wallpaper);

		findViewById(R.id.set).setOnClickListener(this);
	}

	private void findWallpapers() {
		mThumbs = new ArrayList<ImageItem>(DEFAULT_LIST_CAP);
		loadDrawables(RESOURCES_NAME_WALLPAPERS);
	}

	private void loadDrawables(String drawablesResName) {
		addDrawables(getResources(), getPackageName(), drawablesResName);
	}

	/**
	 * Each name in the array needs both a drawable of that name and one with a _thumb suffix, e.g.
	 * an entry wp1 needs wp1 and wp1_thumb. Names missing either are skipped, so positions in
	 * mThumbs can differ from positions in the array. An exception is logged and keeps the items
	 * added so far.
	 */
	private void addDrawables(Resources res, String packageName, String arrayResourcesName) {
		if (null == res || null == packageName || null == arrayResourcesName) {
			return;
		}
		try {
			int arrayId = res.getIdentifier(arrayResourcesName, "array", packageName);
			// getIdentifier returns 0 for an unknown name, so a missing wallpapers array adds
			// nothing.
			if (arrayId > 0) {
				String[] wallPapers = res.getStringArray(arrayId);
				int total = wallPapers.length;
				for (int i = 0; i < total; i++) {
					int drawableId = res.getIdentifier(wallPapers[i], "drawable", packageName);
					if (drawableId > 0) {
						int drawableThumbId = res.getIdentifier(wallPapers[i] + "_thumb", "drawable", packageName);
						if (drawableThumbId > 0) {
							ImageItem imageItem = new ImageItem(res, drawableId, drawableThumbId);
							mThumbs.add(imageItem);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(WallpaperChooser.class, "addDrawables", "", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsWallpaperSet = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoader != null && mLoader.getStatus() != WallpaperLoader.Status.FINISHED) {
			mLoader.cancel(true);
			mLoader = null;
		}
		// 退出当前进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Hides the cover on every child the Gallery currently holds, then shows it on the
		// selected view, so only the selected item is highlighted.
		for (int i = 0; i < parent.getChildCount(); i++) {
			ViewHolder viewHolder = (ViewHolder) parent.getChildAt(i).getTag();
			if (null != viewHolder) {
				viewHolder.cover.setVisibility(View.INVISIBLE);
			}
		}
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (null != viewHolder) {
			viewHolder.cover.setVisibility(View.VISIBLE);
		}

		// The loader's cancel() also asks BitmapFactory to abort its decode, and onPostExecute
		// drops the result of a cancelled task or decode, so only the newest selection reaches the
		// preview.
		if (mLoader != null && mLoader.getStatus() != WallpaperLoader.Status.FINISHED) {
			mLoader.cancel();
		}
		mLoader = (WallpaperLoader) new WallpaperLoader().execute(position);
	}

	private void selectWallpaper(int position) {
		// A second click before the activity finishes, or before it resumes again, does nothing.
		if (mIsWallpaperSet) {
			return;
		}
		mIsWallpaperSet = true;
		try {
			// A position at or past the end sets nothing, and the flag stays set until onResume
			// clears it.
			if (mThumbs != null && mThumbs.size() > 0 && position < mThumbs.size()) {
				ImageItem imageItem = mThumbs.get(position);
				if (imageItem != null) {
					Resources res = imageItem.resource;
					int resId = imageItem.imageResId;
					WallpaperHelper.setWallpaper(WallpaperChooser.this, res, resId);
					setResult(RESULT_OK);
					finish();
				}
			}
		} catch (Exception e) {
			LogUtil.e(WallpaperChooser.class, "selectWallpaper", "Failed to set wallpaper", e);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		ImageAdapter(WallpaperChooser context) {
			mLayoutInflater = context.getLayoutInflater();
		}

		public int getCount() {
			// The adapter is backed directly by mThumbs; the item and id it reports are both just
			// the position.
			return mThumbs.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			View view;
			if (convertView == null) {
				view = mLayoutInflater.inflate(R.layout.wallpaper_item, parent, false);
				ImageView image = (ImageView) view.findViewById(R.id.image);
				View cover = view.findViewById(R.id.cover);
				viewHolder = new ViewHolder(image, cover);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			// Recycled views keep their old cover state, so the cover is reset from the current
			// selection each time.
			if (position == mGallery.getSelectedItemPosition()) {
				viewHolder.cover.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cover.setVisibility(View.INVISIBLE);
			}
			ImageItem imageItem = mThumbs.get(position);
			Resources res = imageItem.resource;
			int thumbRes = imageItem.thumbResId;

			// thumbResId is positive here because addDrawables skips names without a thumbnail. If
			// loading fails, a recycled view keeps its previous drawable, and only a view with no
			// drawable at all reaches the error log below.
			if (res != null && thumbRes >= 0) {
				try {
					Drawable thumb = res.getDrawable(thumbRes);
					viewHolder.image.setImageDrawable(thumb);
				} catch (Exception e) {
					LogUtil.e(WallpaperChooser.class, "getView", "Error decoding thumbnail resId=" + thumbRes + " for wallpaper #" + position, e);
				}
			}
			Drawable thumbDrawable = viewHolder.image.getDrawable();
			if (thumbDrawable != null) {
				thumbDrawable.setDither(true);
			} else {
				LogUtil.e(WallpaperChooser.class, "getView", "Error decoding thumbnail resId=" + thumbRes + " for wallpaper #" + position);
			}
			return view;
		}
	}

	private static class ViewHolder {
		public final ImageView image;
		public final View cover;

		public ViewHolder(ImageView image, View cover) {
			this.image = image;
			this.cover = cover;
		}
	}

	public void onClick(View v) {
		// Set the currently selected wallpaper
		selectWallpaper(mGallery.getSelectedItemPosition());
	}

	class WallpaperLoader extends AsyncTask<Integer, Void, Bitmap> {
		/**
		 * One Options object per loader; it carries the bounds pass, the sample size and the
		 * cancel flag that requestCancelDecode sets.
		 */
		BitmapFactory.Options mOptions;

		WallpaperLoader() {
			mOptions = new BitmapFactory.Options();
			mOptions.inDither = false;
			mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		protected Bitmap doInBackground(Integer... params) {
			if (isCancelled()) {
				return null;
			}
			try {
				ImageItem imageItem = mThumbs.get(params[0]);
				// This first pass reads only the image size and allocates no pixels.
				mOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(imageItem.resource, imageItem.imageResId, mOptions);
				int width = mOptions.outWidth;// 得到图片宽度
				int height = mOptions.outHeight;// 得到图片高度

				// 这里宽度和高度只需要其中一个就行,一般是需要高度不变,宽度两边剪切,也就是宽度不满足的时候
				// 需要设置inSampleSize采样来得到比较合适的宽度,这个值需要根据实际去决定
				int screenWidth = DisplayUtil.getDisplayWidth(WallpaperChooser.this);
				int screenHeight = DisplayUtil.getDisplayHeight(WallpaperChooser.this);

				// Integer division: a 1920-pixel-high image on an 800-pixel-high screen gives 2,
				// so every second pixel is kept. An image shorter than the screen gives 0 and is
				// decoded at full size.
				int scaleRatio = height / screenHeight;
				if (scaleRatio > 0) {
					mOptions.inSampleSize = scaleRatio;
				}
				// 真正的解析
				mOptions.inJustDecodeBounds = false;
				Bitmap decodedOriginBitmap = BitmapFactory.decodeResource(imageItem.resource, imageItem.imageResId, mOptions);
				if (decodedOriginBitmap == null) {
					return null;
				}
				int dw = decodedOriginBitmap.getWidth();
				int dh = decodedOriginBitmap.getHeight();
				// workWidth 是缩放成现在的高度时，宽度的真实值
				int workWidth = (int) ((((double) dh) * screenWidth) / screenHeight);
				// Crop the image so that it fits the screen instead of
				// stretching it
				int bitmapWidth = workWidth;
				// Worked example: decoded at 1080x960 on a 480x800 screen, workWidth is
				// 960*480/800 = 576, so offset is (1080-576)/2 = 252 and the middle 576 columns
				// are kept. A decoded width at or below workWidth is kept whole with offset 0, and
				// the height is never cropped.
				int offset = 0;
				if (dw > bitmapWidth) {
					offset = (dw - bitmapWidth) / 2;
				} else {
					bitmapWidth = dw;
				}

				Bitmap bitmap = Bitmap.createBitmap(decodedOriginBitmap, offset, 0, bitmapWidth, dh);
				// createBitmap may return the source itself when nothing is cropped
				if (bitmap != decodedOriginBitmap) {
					decodedOriginBitmap.recycle();
				}
				return bitmap;
			} catch (OutOfMemoryError e) {
				LogUtil.e(WallpaperChooser.class, "doInBackground", "", e);
			}
			return null;
		}

		protected void onPostExecute(Bitmap b) {
			if (b == null) {
				return;
			}
			// mCancel is set by requestCancelDecode, so a result from a loader cancelled by a
			// newer selection is recycled instead of shown.
			if (!isCancelled() && !mOptions.mCancel) {
				// The previous preview bitmap is recycled just before the new one is set into the
				// view.
				if (mCurrentPreviewBitmap != null) {
					mCurrentPreviewBitmap.recycle();
				}
				ImageView view = mImageView;
				view.setImageBitmap(b);
				mCurrentPreviewBitmap = b;
				Drawable drawable = view.getDrawable();
				drawable.setFilterBitmap(true);
				drawable.setDither(true);
				view.postInvalidate();
				// Clearing mLoader lets the next selection skip cancellation.
				mLoader = null;
			} else {
				b.recycle();
			}
		}

		/**
		 * Stops the native decode as well as the task; onItemSelected uses this overload.
		 */
		void cancel() {
			mOptions.requestCancelDecode();
			super.cancel(true);
		}
	}
}
