/*
 * Shows a theme's preview images in a swipeable pager with a page indicator, plus one action
 * button that either downloads the theme or applies it. A download goes through HttpUtils with
 * mDownloadCallBack, which posts progress and result messages to mHandler. When the download
 * completes, mHandler unpacks the zip on a worker thread, which posts back the final progress and
 * the unpack result. The button state is then worked out again from the unpacked folder on disk.
 * stopDownloading bumps mDownloadGeneration, so late progress and unpack-result messages from a
 * cancelled download are dropped. setThemeInformation must run after inflation and before the
 * button is clicked.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.LauncherStatisticsManager;
import com.elrilia.launcherlab.common.http.AjaxCallBack;
import com.elrilia.launcherlab.common.http.HttpHandler;
import com.elrilia.launcherlab.common.http.HttpUtils;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.xpackage.XPackageZipPackageTool;
import com.elrilia.launcherlab.common.xpackage.exporter.XPackageExportTool;
import com.elrilia.launcherlab.guide.IndicatorView2D;
import com.elrilia.launcherlab.llstore.activity.ThemeDetailActivity;
import com.elrilia.launcherlab.llstore.data.ThemeInformation;
import com.elrilia.launcherlab.llstore.mamager.PreviewLoadManager;
import com.elrilia.launcherlab.statistics.ThemeStaticiticsItem;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 主题商店-主题详情
 */
public class ThemeDetailLayout extends FrameLayout implements View.OnClickListener {

	/**
	 * mButtonState indexes BUTTON_STATE_DRAWABLES, which holds images only for download and apply.
	 * updateActionButton therefore falls back to the download image for any other state.
	 */
	public static final int BUTTON_STATE_DOWNLOAD = 0;
	public static final int BUTTON_STATE_APPLY = 1;
	public static final int BUTTON_STATE_UPDATE = 2;

	public static final int[] BUTTON_STATE_DRAWABLES = new int[] {
		R.drawable.llstore_theme_store_download,
		R.drawable.llstore_theme_store_apply
	};

	/**
	 * Percent points held back for unpacking. Download progress tops out at 100 - 10 = 90%, and
	 * the unpack thread then reports 100%.
	 */
	private static final int COMPRESS_MAX_PROGRESS = 10;

	private static final int MSG_DOWNLOAD_COMPLETED = 100;

	private static final int MSG_DOWNLOAD_EXCEPTION = 101;

	private static final int MSG_UNPACKAGING_COMPLETED = 102;

	private static final int MSG_UPDATE_PROGRESS = 103;

	private RelativeLayout mViewPagerContainer;

	private ViewPager mPager;

	private PreviewAdapter  mPreviewAdapter;

	private PreviewLoadManager mPreviewLoadManager;

	private IndicatorView2D mIndicator;

	private ImageView mActionButton;

	private ThemeInformation mThemeInformation;

	private ThemeLoadingDialog mLoadingDialog;

	private HttpHandler<File> mDownloadTask;

	private int mButtonState = BUTTON_STATE_DOWNLOAD;

	/**
	 * Incremented by stopDownloading. Progress and unpack-result messages carry the value in arg2,
	 * and the handler ignores them if it no longer matches.
	 */
	private int mDownloadGeneration;

	/**
	 * Bound to the looper of the thread that constructs the view, so every case here may touch
	 * views and the dialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			boolean dismissProgressDialog = false;
			switch (msg.what) {
				case MSG_DOWNLOAD_COMPLETED: {
					final File zipFile = (File)msg.obj;
					// Captures the theme and generation now, so the worker thread uses the values
					// of the download that finished even if the fields change meanwhile.
					final ThemeInformation themeInformation = mThemeInformation;
					final int generation = mDownloadGeneration;
					if (zipFile != null && zipFile.exists()) {
						// Unpacking is file I/O, so it runs off the looper thread. The zip is
						// deleted whether or not unpacking succeeded.
						new Thread() {

							@Override
							public void run() {
								XPackageZipPackageTool tool = new XPackageZipPackageTool();
								boolean unpackaged = tool
									.unpackageTemplatesVersion1(themeInformation.themeId, zipFile.getAbsolutePath());
								// 删除一些文件
								FileUtil.deleteFileOrDictionary(zipFile);

								// Sets the dialog to 100% first, then delivers the result 200 ms
								// later, so the full percentage is visible before the dialog
								// closes.
								Message msg = Message.obtain(mHandler, MSG_UPDATE_PROGRESS);
								msg.arg1 = 100;
								msg.arg2 = generation;
								msg.sendToTarget();
								msg = Message.obtain(mHandler, MSG_UNPACKAGING_COMPLETED, Boolean.valueOf(unpackaged));
								msg.arg2 = generation;
								mHandler.sendMessageDelayed(msg, 200);
							}
						}.start();
					} else {
						showErrorMessage();
						dismissProgressDialog = true;
					}
					break;
				}
				case MSG_DOWNLOAD_EXCEPTION: {
					showErrorMessage();
					dismissProgressDialog = true;
					break;
				}
				case MSG_UNPACKAGING_COMPLETED: {
					// Drops the result of a download that stopDownloading has since cancelled.
					if (msg.arg2 != mDownloadGeneration) {
						break;
					}
					boolean unpackaged = ((Boolean)msg.obj).booleanValue();
					if (unpackaged) {
						showSuccessMessage();
						updateActionButton();
					} else {
						showErrorMessage();
					}
					dismissProgressDialog = true;
					break;
				}
				case MSG_UPDATE_PROGRESS: {
					if (msg.arg2 != mDownloadGeneration) {
						break;
					}
					int progress = msg.arg1;
					mLoadingDialog.setProgress(String.valueOf(progress) + "%");
					break;
				}
			}
			// Only terminal outcomes set this flag, so progress messages leave the dialog open.
			// Dismissing also fires the dismiss listener, which cancels mDownloadTask.
			if (dismissProgressDialog && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
	};

	/**
	 * Each callback posts to mHandler instead of touching views directly.
	 */
	private AjaxCallBack<File> mDownloadCallBack = new AjaxCallBack<File>() {
		@Override
		public void onLoading(long count, long current){
			int progress = 0;
			if (count > 0) {
				// Scales the downloaded fraction to 0–90. Example: 3 MB of 6 MB gives 0.5 * 90 =
				// 45%. Anything out of range, such as current above count, is clamped to 90.
				progress = (int)(current / (double)count * (100 - COMPRESS_MAX_PROGRESS));
			}
			if (progress < 0 || progress > (100 - COMPRESS_MAX_PROGRESS)) {
				progress = 100 - COMPRESS_MAX_PROGRESS;
			}
			Message msg = Message.obtain(mHandler, MSG_UPDATE_PROGRESS);
			msg.arg1 = progress;
			msg.arg2 = mDownloadGeneration;
			msg.sendToTarget();
		}

		@Override
		public void onFinish(File file){
			// Hands the file to mHandler for unpacking, then reports a statistics event whose last
			// field is "1". onException reports the same event with "0".
			Message.obtain(mHandler, MSG_DOWNLOAD_COMPLETED, file).sendToTarget();
			ThemeStaticiticsItem staticiticsItem = new ThemeStaticiticsItem(
				String.valueOf(mThemeInformation.themeId),
				"ab00",
				"1");
			LauncherStatisticsManager.uploadStaticData(getContext(),
				103,
				362,
				staticiticsItem.toString());
		}

		@Override
		public void onException(Throwable t, int errorNo, String strMsg){
			LogUtil.e(ThemeDetailLayout.class, "onException", strMsg, t);
			Message.obtain(mHandler, MSG_DOWNLOAD_EXCEPTION).sendToTarget();
			ThemeStaticiticsItem staticiticsItem = new ThemeStaticiticsItem(
				String.valueOf(mThemeInformation.themeId),
				"ab00",
				"0");
			LauncherStatisticsManager.uploadStaticData(getContext(),
				103,
				362,
				staticiticsItem.toString());
		}

	};

	public ThemeDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void showSuccessMessage(){
		if (getContext() != null) {
			Toast.makeText(getContext(), R.string.llstore_download_completed, Toast.LENGTH_SHORT).show();
		}
	}

	private void showErrorMessage(){
		if (getContext() != null) {
			Toast.makeText(getContext(), R.string.llstore_download_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mViewPagerContainer = (RelativeLayout)findViewById(R.id.pager_container);
		mIndicator = (IndicatorView2D)findViewById(R.id.indicator);
		mActionButton = (ImageView)findViewById(R.id.action_button);
		mPager = (ViewPager)findViewById(R.id.pager);
		// Keeps two pages on each side alive, so neighbouring previews are already loaded when
		// swiping.
		mPager.setOffscreenPageLimit(2);
		int marginPixels = getResources().getDimensionPixelSize(R.dimen.llstore_remote_theme_viewpager_page_margin);
		mPager.setPageMargin(marginPixels);
		// Touches that land on the container rather than the pager are forwarded to the pager, so
		// swipes on the container's margins also turn pages.
		mViewPagerContainer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mPager.dispatchTouchEvent(event);
			}
		});
		mActionButton.setOnClickListener(this);
		mLoadingDialog = new ThemeLoadingDialog(getContext());
		// Any dismissal cancels the running download. The dialog is not cancelable by the user, so
		// this fires only when code dismisses it.
		mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mDownloadTask != null) {
					mDownloadTask.cancel(true);
				}
			}
		});
	}

    /**
     * When fromCreate is false, cleanup first cancels any download and drops the preview loader so
     * a fresh one is obtained. A new adapter and page listener are bound for the theme, and the
     * indicator is reset to page 0.
     */
    public void setThemeInformation(ThemeInformation themeInformation, boolean fromCreate) {
    	if (!fromCreate) {
    		cleanup();
    	}
    	mThemeInformation = themeInformation;
    	if (mPreviewLoadManager == null) {
    		mPreviewLoadManager = PreviewLoadManager.getInstance(getContext(), false, true);
    	}
    	mPreviewAdapter = new PreviewAdapter();
    	mPager.setAdapter(mPreviewAdapter);
    	final int previewCount = mThemeInformation.previewPathList.size();
    	mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

    		// Starts at 0 to match the indicator reset below.
    		private int mCurrentPage;

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Invalidates the container on every scroll step so it redraws along with the
				// pager.
				if (mViewPagerContainer != null) {
					mViewPagerContainer.invalidate();
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (mCurrentPage != position) {
					mIndicator.onScreenChanged(position, mCurrentPage, previewCount);
					mCurrentPage = position;
				}
			}
		});
    	mIndicator.setData(previewCount);
    	mIndicator.onScreenChanged(0, 0, previewCount);
    	updateActionButton();
    }

    /**
     * The task field is nulled before dismissing, so the dismiss listener does not cancel it a
     * second time. Queued messages are then removed and the generation bumped, so messages an
     * unpack thread posts later are ignored.
     */
    private void stopDownloading(){
    	if(mDownloadTask != null){
			mDownloadTask.cancel(true);
			mDownloadTask = null;
		}
    	if (mLoadingDialog.isShowing()) {
    		mLoadingDialog.dismiss();
    	}
    	mHandler.removeMessages(MSG_DOWNLOAD_COMPLETED);
    	mHandler.removeMessages(MSG_DOWNLOAD_EXCEPTION);
    	mHandler.removeMessages(MSG_UNPACKAGING_COMPLETED);
    	mHandler.removeMessages(MSG_UPDATE_PROGRESS);
    	mDownloadGeneration++;
    }

    /**
     * Also clears the shared HttpUtils instance and drops the preview loader; setThemeInformation
     * fetches the loader again.
     */
    public void cleanup() {
    	stopDownloading();
    	HttpUtils.clearInstance();
    	mPreviewLoadManager = null;
    }

    /**
     * Picks apply when the XPackage directory holds a folder named after the theme id with at
     * least one entry the filter accepts; otherwise picks download. File.list returns null on an
     * I/O error, which also leaves download.
     */
    private void updateActionButton() {
    	mButtonState = BUTTON_STATE_DOWNLOAD;
    	File xFile = new File(FileUtil.getXPackageDir(), String.valueOf(mThemeInformation.themeId));
    	if (xFile.exists() && xFile.isDirectory()) {
    		String[] templateDirNames = xFile.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					return !"manifest.xml".endsWith(filename);
				}
			});
    		if (templateDirNames != null && templateDirNames.length > 0) {
    			mButtonState = BUTTON_STATE_APPLY;
    		}
    	}
    	switch(mButtonState) {
    		case BUTTON_STATE_DOWNLOAD:
    		case BUTTON_STATE_APPLY: {
    			mActionButton.setImageResource(BUTTON_STATE_DRAWABLES[mButtonState]);
    			break;
    		}
    		default: {
    			mActionButton.setImageResource(BUTTON_STATE_DRAWABLES[BUTTON_STATE_DOWNLOAD]);
    		}
    	}
    }

	@Override
	public void onClick(View v) {
		// Only the action button is handled, and any state other than download or apply does
		// nothing. A statistics event is reported after the action starts.
		switch(v.getId()) {
			case R.id.action_button: {
				switch(mButtonState) {
					case BUTTON_STATE_DOWNLOAD: {
						doDownload();
						ThemeStaticiticsItem staticiticsItem = new ThemeStaticiticsItem(
							String.valueOf(mThemeInformation.themeId),
							"a000",
							"0");
						LauncherStatisticsManager.uploadStaticData(getContext(),
							103,
							362,
							staticiticsItem.toString());
						break;
					}
					case BUTTON_STATE_APPLY:{
						doApply();
						ThemeStaticiticsItem staticiticsItem = new ThemeStaticiticsItem(
							String.valueOf(mThemeInformation.themeId),
							"i000",
							"1");
						LauncherStatisticsManager.uploadStaticData(getContext(),
							103,
							362,
							staticiticsItem.toString());
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Posts a cross-process message asking to preview this theme, then closes the host. The view's
	 * context must be a ThemeDetailActivity, or the cast throws.
	 */
	@SuppressWarnings("deprecation")
	private void doApply() {
		// 进入某套主体
		CrossProcessMessageUtil.putMessage(getContext(),
			"show_xscreen_preview",
			true, mThemeInformation.themeId, 0);
		((ThemeDetailActivity)getContext()).finishWithNormalCloseAnimation();
	}

	/**
	 * Does nothing when external storage is unavailable. Otherwise it shows the dialog at 0% and
	 * downloads into the XPackage temp directory, keeping the task so stopDownloading and the
	 * dialog can cancel it.
	 */
	private void doDownload() {
		if(FileUtil.checkExtStorageEnable(getContext())) {
			mLoadingDialog.show();
			mLoadingDialog.setProgress("0%");

			File xPackageTempDir = XPackageExportTool.getXPackageTempDir();
			File zipFile = new File(xPackageTempDir, getFileName(mThemeInformation.themeDownloadUrl));
			String zipPath = zipFile.getAbsolutePath();
			mDownloadTask = HttpUtils.getInstance(getContext()).download(mThemeInformation.themeDownloadUrl, zipPath, false, mDownloadCallBack);
		}
	}

	/**
	 * Takes the URL's tail from the last slash when it ends in ".zip" and that slash is past
	 * position 0. Example: "a/b/theme.zip" gives "/theme.zip", which File(parent, child) places in
	 * the temp directory. "theme.zip" has no slash (index -1), so it gets "dl_<millis>.zip".
	 */
	private String getFileName(String downloadUrl) {
		String fileName = null;
		if (downloadUrl != null && downloadUrl.endsWith(".zip")) {
			int index = downloadUrl.lastIndexOf("/");
			if (index > 0) {
				fileName = downloadUrl.substring(index);
			}
		}
		if (fileName == null) {
			fileName = "dl_" + System.currentTimeMillis() + ".zip";
		}
		return fileName;
	}

	/**
	 * Each page is an inflated ThemeDetailItemView whose image the preview loader fills. The view
	 * itself is the page key, so isViewFromObject compares by identity.
	 */
	private class PreviewAdapter extends PagerAdapter {

		private LayoutInflater mLayoutInflater;

		public PreviewAdapter() {
			mLayoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mThemeInformation.previewPathList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ThemeDetailItemView itemView = (ThemeDetailItemView)object;
			ImageView imageView = itemView.getImageView();
			// Leaves a discarded page with no image or tag before it is removed from the pager.
			imageView.setTag(null);
			imageView.setImageDrawable(null);
			container.removeView(itemView);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ThemeDetailItemView itemView = (ThemeDetailItemView)mLayoutInflater.inflate(R.layout.llstore_theme_detail_item_view, null);
			ImageView imageView = (ImageView)itemView.findViewById(R.id.image);
			if(position < getCount()) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mPreviewLoadManager.loadPreview(imageView, mThemeInformation.previewPathList.get(position));
			}
			container.addView(itemView);
			return itemView;
        }

	}

}
