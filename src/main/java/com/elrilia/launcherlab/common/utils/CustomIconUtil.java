/*
 * Builds intents for CropImageActivity and generates timestamped output paths for cropped icons
 * and backgrounds. It also runs long jobs on a worker thread while a LoadingDialog is shown.
 * getCropImageIntent chooses the crop shape and output from iconFrameId: the icon ids give a
 * square crop at the system icon size, the drawer background gives a square output with a
 * screen-shaped guide rectangle, and the wallpaper ids pass real dimensions through.
 * startBackgroundJob hands the job to BackgroundJob, which ties the dialog to the activity's
 * lifecycle and dismisses it through the given Handler when the job finishes.
 */
package com.elrilia.launcherlab.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.constants.LauncherEnv;
import com.elrilia.launcherlab.common.cropimage.CropImageActivity;
import com.elrilia.launcherlab.common.cropimage.MonitoredActivity;
import com.elrilia.launcherlab.workspace.xscreen.dialog.LoadingDialog;

import java.io.Closeable;

/**
 * 自定义图标/背景的裁剪工具类
 */
public class CustomIconUtil {

	
    /**
     * 裁剪后保存路径 无需手动添加/
     */
	public static final String DST_FOLDER_PATH = LauncherEnv.Path.SDCARD + "/LauncherLab_Data/desk/customicon";

	/**
	 * 头像区域
	 */
	public static final int SCREEN_ICON = 1;
	/**
	 * dock区域
	 */
	public static final int DOCK_ICON = 2;
	/**
	 * 图标抽屉背景
	 */
	public static final int APPDRAWER_BG = 3;
	/**
	 * 桌面背景
	 */
	public static final int WALLPAPER = 4;
	/**
	 * 大屏 桌面背景
	 */
	public static final int XSCREEN_WALLPAPER = 5;
	/**
	 * 大屏 XElement 背景
	 */
	public static final int XSCREEN_XELEMENT = 6;
	
	/**
	 * 与APPDRAWER_BG取值相同
	 */
	public static final int DOCK_BG = 3;



	/**
	 * 返回保存到dock的图片路径
	 */
	public static String getFilePathInDock() {
		String path = DST_FOLDER_PATH + "/dock/";
		// The file name is the current time in milliseconds, so separate calls normally produce
		// distinct files. This method does not create the folder.
		String name = String.valueOf(System.currentTimeMillis());

		return path + name + ".png";
	}

	/**
	 * 返回保存到头像的图片路径
	 */
	public static String getFilePathInScreenFrame() {
		String folderPath = DST_FOLDER_PATH + "/screen/";
		long time = System.currentTimeMillis();
		String fileName = String.valueOf(time) + ".png";
		return folderPath + fileName;
	}

	/**
	 * 返回保存到抽屉背景的图片路径
	 */
	public static String getFilePathInAppdrawerBg() {
		String folderPath = DST_FOLDER_PATH + "/appdrawer/";
		long time = System.currentTimeMillis();
		String fileName = String.valueOf(time) + ".png";
		return folderPath + fileName;
	}

	/**
	 * 从裁剪的intent返回的data中获取出裁剪后保存图片的路径
	 * @param cropImageIntent
	 */
	public static String getCropFilePath(String cropImageIntent) {
		String dstFilePath = null;
		if (cropImageIntent != null) {
			Uri dstImageUri = Uri.parse(cropImageIntent);
			dstFilePath = dstImageUri.getPath();
		}
		return dstFilePath;
	}
	
    /**
     * 获取裁剪界面CropImageActivity的intent, context或data为null时返回null
     * */
    public static Intent getCropImageIntent(Context context, Intent data, int iconFrameId,
    		boolean isDataNeeded, String dstFilePath, int widthLength, int highLength, boolean isImageElement) {
    	Intent intent = null;
    	if (context != null && data != null) {
    		Uri uriFile = data.getData();
    		// SCREEN_ICON and the wallpaper ids write to the caller's path. DOCK_ICON and
    		// APPDRAWER_BG replace it with a generated path below.
    		Uri dstImageUri = Uri.parse("file://" + dstFilePath);
    		// This is the device's launcher icon size in pixels. Both icon cases crop to a square
    		// of this size.
    		int iconSize = (int)context.getResources().getDimension(android.R.dimen.app_icon_size);
    		int width = widthLength;
    		int high = highLength;
    		int xPoint = R.drawable.camera_crop_width;
    		int yPoint = R.drawable.camera_crop_height;
    		// This value becomes aspectX for non-wallpaper crops. It stays 0 if iconFrameId
    		// matches no case.
    		float xSize = 0;
    		intent = new Intent(context, CropImageActivity.class);
    		switch (iconFrameId) {
    		case SCREEN_ICON:
    			xSize = 1;
    			width = iconSize;
    			high = width;
    			break;
    		case DOCK_ICON:
    			String dockIconPath = getFilePathInDock();
    			dstImageUri = Uri.parse("file://" + dockIconPath);
    			xSize = 1;
    			width = iconSize;
    			high = width;
    			break;
    		// DOCK_BG has the same value, so a dock background request also takes this branch and
    		// is saved under the appdrawer folder.
    		case APPDRAWER_BG:
    			dstFilePath = getFilePathInAppdrawerBg();
    			dstImageUri = Uri.parse("file://" + dstFilePath);
    			xSize = 1;
    			// Example: a 1080x1920 screen gives a 1920x1920 output, and the guide rectangle
    			// ratio is 1080/1920 = 0.5625.
    			width = high = Math.max(DrawUtils.sWidthPixels, DrawUtils.sHeightPixels);
    			float xyRadio = 1.0f;
    			if (DrawUtils.sWidthPixels < DrawUtils.sHeightPixels) {
    				xyRadio = (float) DrawUtils.sWidthPixels / DrawUtils.sHeightPixels;
    			} else {
    				xyRadio = (float) DrawUtils.sHeightPixels / DrawUtils.sWidthPixels;
    			}
    			intent.putExtra("addRect", true);
    			intent.putExtra("addRectRatio", xyRadio);
    			intent.putExtra("noCropBtn", false);
    			break;
    		case WALLPAPER:
			    // From here on, width and high hold the wallpaper's desired minimum size. The
			    // shared branch below uses them for xradio, while the XSCREEN ids keep the
			    // caller's widthLength and highLength.
			    width = context.getWallpaperDesiredMinimumWidth();
			    high = context.getWallpaperDesiredMinimumHeight();	
			    intent.putExtra("addRectRatio", (float) high / width);
			    intent.putExtra("wallpaperCutmode", 0);	
			    // 继续执行大屏分支
    		case XSCREEN_WALLPAPER:
    		case XSCREEN_XELEMENT:
				xSize = 1;
				xPoint = R.drawable.crop_image_width; // 替换右下角拖的图标
				yPoint = R.drawable.crop_image_height;
				intent.putExtra("image_element", isImageElement);
				intent.putExtra("xradio", (float) width / high);
				intent.putExtra("noCropBtn", false);
				break;
    		}
    		intent.setData(uriFile);
    		// A wallpaper crop uses its real width and height as the aspect ratio and sets neither
    		// output nor return-data. Every matched non-wallpaper id gets a 1:1 ratio.
    		if (iconFrameId == WALLPAPER) {
    			intent.putExtra("setWallpaper", true); //剪切类型为壁纸 
        		intent.putExtra("aspectX", width); 
        		intent.putExtra("aspectY", high); 
    		} else {
    			// isDataNeeded chooses between writing the result to dstImageUri and returning the
    			// bitmap inside the result intent.
    			if (isDataNeeded) {
	    			intent.putExtra("output", dstImageUri);
	    		} else {
	    			intent.putExtra("return-data", true);
	    		}
    			intent.putExtra("aspectX", (int) xSize); // 剪切框宽度比例
    			intent.putExtra("aspectY", 1); // 剪切框高度比例
    		}
    		intent.putExtra("outputFormat", "PNG");
    		intent.putExtra("scale", true);//是否缩放
    		intent.putExtra("outputX", width); // 输出图片宽度
    		intent.putExtra("outputY", high); // 输出图片高度
    		intent.putExtra("arrowHorizontal", xPoint);//裁剪界面右下角的横向箭头图标
    		intent.putExtra("arrowVertical", yPoint);//裁剪界面右下角的纵向箭头图标
    	}
    	return intent;
    }


    /**
     * 在后台线程执行job, 执行期间显示LoadingDialog
     * @param activity 监听其生命周期的activity
     * @param title 未使用
     * @param messageText 未使用
     * @param job  在后台线程执行的任务
     * @param handler  用于任务结束后在其线程关闭对话框
     * @param customDialog 未使用
     */
    public static void startBackgroundJob(MonitoredActivity activity, String title, String messageText,
    		Runnable job, Handler handler, boolean customDialog) {
    	// The BackgroundJob constructor registers the listener and shows the dialog on the calling
    	// thread, before the worker thread starts.
    	Dialog dialog = new LoadingDialog(activity);
        Thread thread = new Thread(new BackgroundJob(activity, job, dialog, handler));
        thread.start();
    }
    
    /**
     * Silently close a Closeable, hiding any thrown exception.
     * @param c A Closeable to close
     */
    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }
    
    
    /**
     * 后台任务
     *
     */
    private static class BackgroundJob extends MonitoredActivity.LifeCycleAdapter
    	implements Runnable {
        private final MonitoredActivity mActivity;
        private final Runnable mJob;
        private final Dialog mDialog;
        private final Handler mHandler;
        
        
        /**
         * 注册生命周期监听并显示对话框
         */
        public BackgroundJob(MonitoredActivity activity, Runnable job, Dialog dialog, Handler handler) {
            mActivity = activity;
            mDialog = dialog;
            mJob = job;
            mActivity.addLifeCycleListener(this);
            mHandler = handler;
            mDialog.show();
        }
        
        public void run() {
            try {
                mJob.run();
            } finally {
                // The finally block posts cleanup even when the job throws, so the dialog is
                // dismissed on the Handler's thread in both cases.
                mHandler.post(mCleanupRunner);
            }
        }
        
        public void onActivityDestroyed(MonitoredActivity activity) {
            // The activity is gone, so cleanup runs at once. Any cleanup already posted by run is
            // removed so it cannot run a second time.
            mCleanupRunner.run();
            mHandler.removeCallbacks(mCleanupRunner);
        }
        
        public void onActivityStopped(MonitoredActivity activity) {
            // Hiding keeps the dialog, so onActivityStarted can show it again while the job is
            // still running.
            mDialog.hide();
        }

        public void onActivityStarted(MonitoredActivity activity) {
            mDialog.show();
        }
        
        
        /**
         * Field initializers run before the constructor body, so this runnable already exists when
         * run posts it.
         */
        private final Runnable mCleanupRunner = new Runnable() {
            public void run() {
                mActivity.removeLifeCycleListener(BackgroundJob.this);
                if (mDialog.getWindow() != null) mDialog.dismiss();
            }
        };
    }	
}
