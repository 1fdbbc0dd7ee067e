package com.elrilia.launcherlab.llstore.mamager;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.llstore.data.ThemeInformation;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class PreviewLoadManager {
    private DisplayImageOptions mOptions;
    ImageLoader mImageLoader;
    private volatile boolean mDestroy;

    public PreviewLoadManager(Context context, boolean networkDenied, boolean diskCache) {
        // Uses one low-priority thread and a 2 MB memory cache; LIFO order loads the most recently
        // requested images first.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(1)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCacheSize(2 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        // true gives a disk cache bounded at 50 MB; false uses an unlimited cache in
        // FileUtil.getCacheDir(), though the options below then leave cacheOnDisk off.
        if (diskCache) {
            builder.diskCacheSize(50 * 1024 * 1024);
        } else {
            builder.diskCache(new UnlimitedDiscCache(FileUtil.getCacheDir()));
        }

        ImageLoaderConfiguration config = builder.build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
        // With networkDenied true, only images already cached or available locally are shown.
        mImageLoader.denyNetworkDownloads(networkDenied);

        // The placeholder covers both a null uri and a failed load; RGB_565 takes 2 bytes per
        // pixel instead of 4 for ARGB_8888.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.theme_store_loading_pic)
                .showImageOnFail(R.drawable.theme_store_loading_pic).cacheInMemory(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
        if (diskCache) {
            optionsBuilder.cacheOnDisk(true);
        }
        mOptions = optionsBuilder.build();
    }

    public void loadPreview(ImageView imageView, String path) {
        if (imageView != null && path != null) {
            mImageLoader.displayImage(path, imageView, mOptions, null);
        }
    }

    public void loadPreview(ImageView imageView, XScreenPreInfo info) {
        if (imageView != null && info != null) {
            String previewImgPath = info.getPreviewImgPath();
            mImageLoader.displayImage(getFileUri(previewImgPath), imageView, mOptions, null);
        }
    }

    public void loadPreview(ImageView imageView, ThemeInformation info) {
        if (imageView != null && info != null) {
            String path = null;
            // An empty list leaves path null, so the empty-uri placeholder is shown.
            if (info.previewPathList.size() > 0) {
                path = info.previewPathList.get(0);
            }
            mImageLoader.displayImage(path, imageView, mOptions, null);
        }
    }

    private String getFileUri(String previewImgPath) {
        return new StringBuilder().append("file://").append(previewImgPath).toString();
    }
    
    private static PreviewLoadManager sInstance;
    /**
     * Only the call that creates the instance uses its arguments; later calls get the same object
     * whatever they pass.
     */
    public static PreviewLoadManager getInstance(Context context, boolean networkDenied, boolean diskCache) {
    	if (sInstance == null) {
    		sInstance = new PreviewLoadManager(context, networkDenied, diskCache);
    	}
    	return sInstance;
    }
    
    /**
     * After this, the object's loader is null, so callers must obtain a fresh manager from
     * getInstance before loading again.
     */
    public void cleanup() {
    	mDestroy = true;
    	mImageLoader.destroy();
    	mImageLoader = null;
    	sInstance = null;
    }
}
