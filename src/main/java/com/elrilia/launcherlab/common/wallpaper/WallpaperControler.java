/*
 * Keeps one process-wide controller that decides whether the launcher draws a static wallpaper
 * itself or lets a live wallpaper show through a translucent window. It reads the current
 * wallpaper from WallpaperManager and may move its pixels into native memory through
 * BitmapTexture. In portrait it enlarges the image to cover the screen, then reconfigures the GL
 * activity's window format and content-view pixel format. Updates come from the first
 * isLiveWallpaper call, from setDrawBySystem, or from the wallpaper-changed receiver posting to
 * the handler. Platform methods that may be absent are called by reflection and fail quietly.
 */
package com.elrilia.launcherlab.common.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.go.gl.GLActivity;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.view.GLContentView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.test.ABTest;
import com.elrilia.launcherlab.workspace.WallpaperHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class WallpaperControler {

	public static final int SDK_FOURTEEN = 14;
	public static final String SHARE_PREFEREBCES_NAME = "com.elrilia.nextlauncher.sharepreferences";
	public static final String SHARE_KEY_FIRST_RUNNING = "is_first_running";
	public static final String SHARE_KEY_3D_FIRST_RUNNING = "is_3d_first_running";

	public static final String COMMAND = "command";
	public static final String COMMAND_TAP = "android.wallpaper.tap";
	public static final String COMMAND_DROP = "android.home.drop";

	private static WallpaperControler sInstance = null;

	private Context mContext;
	/**
	 * Read by the load paths: when true, the bitmap is skipped and the window is set up for a live
	 * wallpaper.
	 */
	private boolean mDrawBySystem;
	private WallpaperIntentReceiver mWallpaperReceiver;
	/**
	 * Holds the static wallpaper the launcher draws itself; null whenever a live wallpaper is
	 * shown or loading failed, which is what turns mLwpSupport on.
	 */
	private Drawable mWallpaperDrawable = null;
	private Bitmap mBitmap;
	/**
	 * True when the bitmap came from getDrawable because peekDrawable gave null; such a bitmap is
	 * not recycled when switching to live mode.
	 */
	private boolean mIsDefault = false;
	private final WallpaperManager mWallPaperManager;
	/**
	 * Makes isLiveWallpaper compute only once; later calls return the cached mLwpSupport.
	 */
	private boolean mIsFirstAskForLiveWallpaper = true;
	private boolean mLwpSupport;
	private boolean mHighQualityDrawing = false;

	/**
	 * Static, so it survives cleanup; true means the Java bitmap was recycled after its pixels
	 * went to native memory.
	 */
	private static boolean sSaveToNativeMemory = false;

	/**
	 * Weak, so the controller does not keep a destroyed activity alive; a null reference (after
	 * cleanup) disables updates.
	 */
	private WeakReference<Activity> mActivityReference;

	private static final int HANDLER_ID_SETTINGOWNWALLPAPER = 1;
	private static final int HANDLER_ID_SETBACKGROUD = 2;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that first calls getInstance. Only HANDLER_ID_SETBACKGROUD has an action here.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_ID_SETBACKGROUD :
					setWindowBackground(mLwpSupport);
					break;
				default :
					break;
			}
		}
	};

	public boolean isSaveToNativeMemory() {
	  return sSaveToNativeMemory;
	}
	
	/**
	 * Dereferences activity at once, so the first getInstance call must pass a non-null activity.
	 */
	private WallpaperControler(Activity activity) {
		mContext = activity.getApplicationContext();
		mWallPaperManager = WallpaperManager.getInstance(activity);
		mActivityReference = new WeakReference<Activity>(activity);

		// The SDK check only decides whether setPersistent is invoked; the field is reset to false
		// two lines later, so every new instance starts in custom-draw mode.
		mDrawBySystem = android.os.Build.VERSION.SDK_INT >= SDK_FOURTEEN;
		if (mDrawBySystem) {
			setPersistent(activity, false);
		}
		mDrawBySystem = false;
	}

	/**
	 * Once an instance exists, an activity passed on later calls becomes the target of window updates.
	 */
	public static synchronized WallpaperControler getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new WallpaperControler(activity);
		} else if (activity != null) {
			sInstance.mActivityReference = new WeakReference<Activity>(activity);
		}
		return sInstance;
	}

	/**
	 * Clearing mHandler and mActivityReference makes later updateWallpaper calls and receiver
	 * broadcasts do nothing on this instance; the next getInstance builds a fresh controller.
	 */
	public static void cleanup() {
		if (sInstance != null) {
			sInstance.mWallpaperDrawable = null;
			sInstance.mBitmap = null;
			sInstance.mWallpaperReceiver = null;
			sInstance.mActivityReference = null;
			sInstance.mHandler = null;
			sInstance = null;
		}
	}

	/**
	 * Looked up by reflection on the activity's runtime class; any failure, including a missing
	 * method, is only logged.
	 */
	private void setPersistent(Activity activity, boolean isPemanentMemory) {
		if (activity != null) {
			try {

				Method setPersistent = activity.getClass().getMethod(
						"setPersistent", boolean.class);
				setPersistent.invoke(activity, isPemanentMemory);

			} catch (Throwable e) {
				Log.i("wallpaperControler", "setPersistent" + e.getMessage());
			}
		}
	}

	/**
	 * Registers on the application context so the receiver is not tied to the activity's lifetime;
	 * each call replaces mWallpaperReceiver with a new receiver.
	 */
	public void registWallpaperReceiver(Context context) {
		if (context != null) {
			mWallpaperReceiver = new WallpaperIntentReceiver(this);
			IntentFilter wallpaperfilter = new IntentFilter(
					Intent.ACTION_WALLPAPER_CHANGED);
			context.getApplicationContext().registerReceiver(
					mWallpaperReceiver, wallpaperfilter);
		}
	}

	public void unRegistWallpaperReceiver(Context context) {
		// Exceptions are caught because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		if (context != null && mWallpaperReceiver != null) {
			try {
				context.getApplicationContext().unregisterReceiver(
						mWallpaperReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes effect on the next setWindowBackground call, choosing RGBA_8888 instead of RGB_565 for
	 * static wallpapers.
	 */
	public void setHighQualityDrawing(boolean highQualityDrawing) {
		mHighQualityDrawing = highQualityDrawing;
	}

	/**
	 * The resource is picked on the caller's thread from the ABTest user: "a" and "b" get their
	 * own drawables, anything else, including empty or null, gets default_wallpaper. The system
	 * wallpaper is then set on a TaskManager background task.
	 */
	public void setDefaultWallpaper(final Context context) {
		final String user = ABTest.getInstance(context).getUser();
		final int defaultResourceId;
		if (!TextUtils.isEmpty(user) && user.equals("a")) {
			defaultResourceId = R.drawable.ll_defaulwallpaper_a;
		} else if (!TextUtils.isEmpty(user) && user.equals("b")) {
			defaultResourceId = R.drawable.ll_defaulwallpaper_b;
		} else if (!TextUtils.isEmpty(user) && user.equals("c")) {
			defaultResourceId = R.drawable.default_wallpaper;
		} else {
			defaultResourceId = R.drawable.default_wallpaper;
		}
		TaskManager.execAsynTask(new Runnable() {
			
			@Override
			public void run() {
				Log.i("wallpaper.user", "用户类型是:\t" + user);
				WallpaperHelper.setWallpaper(context, context.getResources(), defaultResourceId);
			}
		});
	}

	public boolean isLiveWallpaper() {
		// Same detection as updateWallpaperCustumDraw: if getWallpaperInfo cannot be called or
		// returns null, the wallpaper is treated as static and loaded here.
		if (mIsFirstAskForLiveWallpaper) {
			mIsFirstAskForLiveWallpaper = false;
			Object info = null;
			boolean isHiden = false;
			try {
				Method getWallpaperInfo = mWallPaperManager.getClass()
						.getMethod("getWallpaperInfo");
				info = getWallpaperInfo
						.invoke(mWallPaperManager);
			} catch (Throwable e) {
				isHiden = true;
			}

			if (!mDrawBySystem && (isHiden || info == null)) {
				if (mWallpaperDrawable == null) {
					try {
						mWallpaperDrawable = null;
						mWallpaperDrawable = mWallPaperManager.peekDrawable();
						// peekDrawable gives null when no wallpaper is set, so getDrawable then
						// yields the system default and mIsDefault records that.
						if (mWallpaperDrawable == null) {
							mWallpaperDrawable = mWallPaperManager.getDrawable();
							mIsDefault = true;
						}
						if (mWallpaperDrawable != null) {
							// A non-bitmap drawable throws ClassCastException here, caught below,
							// leaving mWallpaperDrawable set but mBitmap unchanged.
							mBitmap = ((BitmapDrawable) mWallpaperDrawable)
									.getBitmap();
							
							if (needSaveToNDK()) { 
								if (BitmapTexture.saveBitmapToNativeMemory(
										mBitmap, false)) {
									// After a successful native copy the Java bitmap is recycled,
									// so callers must use the native copy whenever
									// isSaveToNativeMemory is true.
									mBitmap.recycle();
									sSaveToNativeMemory = true;
								} else {
									sSaveToNativeMemory = false;
								}
							}
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						mWallpaperDrawable = null;
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				// Live mode is also the fallback when the static image could not be loaded, so the
				// window goes translucent instead of drawing nothing.
				mLwpSupport = false;
				if (mWallpaperDrawable == null) {
					mLwpSupport = true;
				}
			} else {
				mWallpaperDrawable = null;
				mLwpSupport = true;
			}
		}
		return mLwpSupport;
	}

	public void updateWallpaper(boolean fromIntentReceiver) {
		if (mActivityReference != null) {
			updateWallpaperCustumDraw(fromIntentReceiver);
		}
	}

	private void updateWallpaperSystemDraw(boolean fromIntentReceiver) {
		mWallpaperDrawable = null;
		mLwpSupport = true;
		setWindowBackground(mLwpSupport);
	}

	/**
	 * Does nothing after cleanup because mHandler is null. A broadcast forces a reload even if a
	 * drawable is cached.
	 */
	private void updateWallpaperCustumDraw(boolean fromIntentReceiver) {
		if (mHandler != null) {
			boolean needPrepare = false;
			Object info = null;
			boolean isHiden = false;
			try {
				Method getWallpaperInfo = mWallPaperManager.getClass()
						.getMethod("getWallpaperInfo");
				info = getWallpaperInfo
						.invoke(mWallPaperManager);
			} catch (Throwable e) {
				isHiden = true;
			}

			if (!mDrawBySystem && (isHiden || info == null)) {

					if (fromIntentReceiver || mWallpaperDrawable == null) {
						try {
							Bitmap oldBitmap = mBitmap;
							mWallpaperDrawable = mWallPaperManager.peekDrawable();
							if (mWallpaperDrawable == null) {
								mWallpaperDrawable = mWallPaperManager.getDrawable();
								mIsDefault = true;
							} else {
								mIsDefault = false;
							}

							mBitmap = ((BitmapDrawable) mWallpaperDrawable).getBitmap();

							// Native storage is refreshed only when a different bitmap replaced a
							// previous one; the first load through this path does not copy to
							// native memory.
							if (needSaveToNDK() && oldBitmap != mBitmap && oldBitmap != null) {
								// A new bitmap that is already recycled is taken to have its
								// pixels in native memory already, so only the flag is set.
								if (mBitmap.isRecycled()) {
									sSaveToNativeMemory = true;
								} else {
									BitmapTexture
											.releaseBitmapNativeMemory(oldBitmap);
									if (BitmapTexture.saveBitmapToNativeMemory(
											mBitmap, false)) {
										mBitmap.recycle();
										sSaveToNativeMemory = true;
									} else {
										sSaveToNativeMemory = false;
									}
								}
							}

							// Getting the same Bitmap object back counts as the default wallpaper;
							// otherwise the previous bitmap is recycled because the controller no
							// longer references it.
							if(oldBitmap == mBitmap){
								mIsDefault = true;
							}else if(oldBitmap != mBitmap && oldBitmap != null){
								oldBitmap.recycle();
							}

							needPrepare = true;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							mWallpaperDrawable = null;
						} catch (Exception e) {
							e.fillInStackTrace();
					}
				}
				mLwpSupport = false;
				if (mWallpaperDrawable == null) {
					mLwpSupport = true;
				}
			} else {
				// Leaving static mode frees the bitmap unless it is the shared default or already
				// recycled.
				if (mBitmap != null && !mIsDefault && !mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
				mWallpaperDrawable = null;
				mLwpSupport = true;
			}

			// Scaling runs only after a fresh load, so a cached drawable is not scaled twice.
			if (needPrepare && mWallpaperDrawable != null) {
				mWallpaperDrawable = prepareWallpaper(mWallpaperDrawable);
			}

			setWindowBackground(mLwpSupport);
		}
	}

	/**
	 * Portrait only. The screen size is swapped so screenW is the longer side, and the image is
	 * enlarged by the larger ratio so it covers both sides. Example: a 720x1280 image on a
	 * 1080x1920 screen gives screenW 1920, screenH 1080, wScale 2.667, hScale 0.844, scale 2.667,
	 * target 1920x3413. Images already large enough, and zoom failures, keep the original.
	 */
	private Drawable prepareWallpaper(Drawable walllPaper) {
		Drawable ret = walllPaper;
		if (mActivityReference != null) {
			Activity activity = mActivityReference.get();
			if (activity != null) {
				if (activity.getResources().getConfiguration().orientation
						== Configuration.ORIENTATION_PORTRAIT) {
					int width = walllPaper.getIntrinsicWidth();
					int height = walllPaper.getIntrinsicHeight();

					int screenW = DisplayUtil.getScreenWidth(mContext);
					int screenH = DisplayUtil.getScreenHeight(mContext);
					if (screenW < screenH) {
						int temp = screenW;
						screenW = screenH;
						screenH = temp;
					}
					if (width < screenW || height < screenH) {
						float wScale = (float) screenW / width;
						float hScale = (float) screenH / height;
						float scale = wScale > hScale ? wScale : hScale;
						int w = (int) (width * scale);
						int h = (int) (height * scale);
						try {
							Drawable newWallpaper = BitmapUtil.zoomDrawable(walllPaper, w, h, activity.getResources(), mBitmap);
							ret = newWallpaper;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Unlike the instance version it also shrinks: it scales by the larger ratio, then clips to
	 * exactly w by h. Example: 1000x500 into 800x800 gives scales 0.8 and 1.6, zooms to 1600x800,
	 * clips to 800x800. A failed zoom returns the input; a failed clip keeps the zoomed image.
	 */
	public static BitmapDrawable prepareWallpaper(BitmapDrawable walllPaper, int w, int h, Resources res) {
		BitmapDrawable ret = walllPaper;
		int width = walllPaper.getIntrinsicWidth();
		int height = walllPaper.getIntrinsicHeight();

		if (width != w || height != h) {
			float wScale = (float) w / width;
			float hScale = (float) h / height;
			float scale = wScale > hScale ? wScale : hScale;
			BitmapDrawable newWallPaper = null;
			try {
				newWallPaper = BitmapUtil.zoomDrawable(ret, scale, scale, res);
			} catch (Exception e) {
				return ret;
			}
			ret = newWallPaper;
			width = ret.getIntrinsicWidth();
			height = ret.getIntrinsicHeight();
			if (width > w || height > h) {
				try {
					newWallPaper = BitmapUtil.clipDrawable(ret, w, h, res);
					ret = newWallPaper;
				} catch (Exception e) {

				}
			}
		}
		return ret;
	}

	/**
	 * <br>
	 * 功能简述:设置Windows背景 <br>
	 * 
	 * @param lwp
	 *            是否是动态壁纸
	 */
	private void setWindowBackground(boolean lwp) {
		if (mActivityReference != null) {
			// The cast requires the referenced activity to be a GLActivity.
			GLActivity activity = (GLActivity) mActivityReference.get();
			if (activity != null) {
				GLContentView glContentView = activity.getGlContentView();
				if (glContentView != null) {
					Window window = activity.getWindow();
					if (!lwp) {
						/*静态壁纸*/
						glContentView.changePixelFormat(mHighQualityDrawing);
						// With no window background the GL view paints the static wallpaper
						// itself, so the cheaper RGB_565 format is used unless high quality was
						// requested.
						window.setBackgroundDrawable(null);
						if (mHighQualityDrawing) {
							window.setFormat(PixelFormat.RGBA_8888);
						} else {
							window.setFormat(PixelFormat.RGB_565);
						}
						MessageManager.getInstance().sendMessage(-1, 1, 3, null);
					} else {
						/*动态壁纸*/
						glContentView.changePixelFormat(true);
						// A transparent background and TRANSLUCENT format let the system's live
						// wallpaper show behind the GL content, which is switched to its
						// high-quality pixel format.
						window.setBackgroundDrawable(new ColorDrawable(0));
						window.setFormat(PixelFormat.TRANSLUCENT);
						MessageManager.getInstance().sendMessage(-1, 1, 3, null);
					}
				}
			}
		}
	}

	public void sendWallpaperCommand(View window, String action, int x, int y,
			int z, Bundle extras) {
		// Commands such as COMMAND_TAP or COMMAND_DROP go only to live wallpapers and need the
		// view's window token; reflection or invocation failures are ignored.
		if (!mLwpSupport || window == null) {
			return;
		}
		try {
			Method sendWallpaperCommand = mWallPaperManager.getClass()
					.getMethod(
							"sendWallpaperCommand",
							IBinder.class,
							String.class,
							int.class,
							int.class,
							int.class,
							Bundle.class);
			sendWallpaperCommand.invoke(mWallPaperManager,
					window.getWindowToken(), action, x, y, z, extras);

		} catch (Exception e) {
		}
	}

	/**
	 * nums is the screen count and range the total scroll width. Example: nums 5 gives steps of
	 * 0.25, and scrollX 960 with range 3840 gives a horizontal offset of 0.25.
	 */
	public void updateWallpaperOffset(View window, int nums, int scrollX,
			int range) {
		if (!mLwpSupport || window == null) {
			return;
		}
		try {
			Method setWallpaperOffsetSteps = mWallPaperManager.getClass()
					.getMethod("setWallpaperOffsetSteps", float.class,
							float.class);
			setWallpaperOffsetSteps.invoke(mWallPaperManager, 1.0f / (nums - 1),
					0);
			mWallPaperManager.setWallpaperOffsets(window.getWindowToken(),
					(float) scrollX / range, 0.0f);
		} catch (Exception e) {
		}
	}

	/**
	 * Setting the flag then reloading as if from a broadcast; with true the reload drops the
	 * bitmap and switches the window to live mode.
	 */
	public void setDrawBySystem(boolean tool) {
		mDrawBySystem = tool;
		updateWallpaper(true);
	}

	/**
	 * Null in live mode or when loading failed; may be the portrait-scaled copy rather than the
	 * system drawable.
	 */
	public Drawable getDrawable() {
		return mWallpaperDrawable;
	}

	/**
	 * Returns the last computed flag without querying the system, unlike the first isLiveWallpaper
	 * call.
	 */
	public boolean getIsLiveWallpaper() {
		return mLwpSupport;
	}

	// 监听壁纸变化广播并更新壁纸
	private static class WallpaperIntentReceiver extends BroadcastReceiver {

		/**
		 * Weak so a registered receiver does not keep a cleaned-up controller alive.
		 */
		private WeakReference<WallpaperControler> mControlReference;

		WallpaperIntentReceiver(WallpaperControler controler) {
			mControlReference = new WeakReference<WallpaperControler>(
					controler);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mControlReference != null) {
				final WallpaperControler controler = mControlReference.get();
				if (controler != null && controler.mHandler != null) {
					// Posting with zero delay runs the reload on the handler's thread after
					// onReceive returns, rather than inside the broadcast callback.
					controler.mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							controler.updateWallpaper(true);
						}
					}, 0);
				}
			}
		}
	}

	/*omni_maguro 4.4.2 上不把壁纸保存到 native 内存*/
	private boolean needSaveToNDK() {
		// Every other product and release combination returns true.
		return !(Build.PRODUCT.equalsIgnoreCase("omni_maguro") &&
				Build.VERSION.RELEASE.equalsIgnoreCase("4.4.2"));
	}
}
