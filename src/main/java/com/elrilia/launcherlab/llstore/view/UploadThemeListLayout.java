/*
 * Shows the device's local screen previews in a paged grid, lets the user pick some of them in a
 * numbered order, and uploads the picks after packaging them into an archive on a background
 * thread. loadData builds the list, page count and adapter, then after a delay showContentView
 * slides the content in and attaches the adapter. Taps on grid items land in onClick, which keeps
 * the ordered selection list. The upload button leads through onUpload and a confirm dialog to
 * CompressThread, whose result reaches mHandler, which starts the HTTP upload with
 * mUploadCallBack. Callback results return through mHandler, and dismissing the progress dialog
 * stops all work and deletes the archive. onFinishInflate must run before loadData or cleanup,
 * since both use the views it binds.
 */
package com.elrilia.launcherlab.llstore.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.LauncherStatisticsManager;
import com.elrilia.launcherlab.common.bll.XPackageManager;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.http.AjaxCallBack;
import com.elrilia.launcherlab.common.http.HttpHandler;
import com.elrilia.launcherlab.common.http.HttpUtils;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.NetworkUtil;
import com.elrilia.launcherlab.common.xpackage.XPackageZipPackageTool;
import com.elrilia.launcherlab.guide.IndicatorView2D;
import com.elrilia.launcherlab.llstore.mamager.PreviewLoadManager;
import com.elrilia.launcherlab.statistics.CommonStatisticsItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadThemeListLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Packaging owns the first 10 percent of the progress shown; upload progress is scaled to 85
     * points and added on top, so it tops out at 95 until onFinish posts 100.
     */
    private static final int COMPRESS_MAX_PROGRESS = 10;

    /**
     * Index into BUTTON_UPLOAD_BACKGROUND used while nothing is selected.
     */
    private static final int BUTTON_UPLOAD_BACKGROUND_NO_SELECTED = 0;
    /**
     * Index into BUTTON_UPLOAD_BACKGROUND used while at least one item is selected.
     */
    private static final int BUTTON_UPLOAD_BACKGROUND_SELECTED = 1;

    /**
     * Plain drawable for the empty-selection state and a selector drawable for the active state,
     * picked by updateButtonUploadBackground.
     */
    private static final int[] BUTTON_UPLOAD_BACKGROUND = new int[] {
            R.drawable.llstore_upload_themes_uploadbn_normal,
            R.drawable.llstore_upload_button_selector };

    /**
     * Message codes for mHandler; worker threads and the upload callback post these instead of
     * touching views directly.
     */
    private static final int MSG_PACKAGING_FINISHED = 100;
    private static final int MSG_UPLOAD_COMPLETED = 101;
    private static final int MSG_UPLOAD_EXCEPTION = 102;
    private static final int MSG_UPDATE_PROGRESS = 103;

    /**
     * Milliseconds loadData waits before showContentView starts the slide-in.
     */
    private static final int CONTENT_SHOW_DELAY = 500;
    /**
     * Slide-in length, also reused as the delay between the 100% progress update and the
     * completion message.
     */
    private static final int ANIMATION_DURATION = 500;

    private ProgressBar mProgressBar;
    private View mFragmentContentLayout;
    private Button mButtonUpload;
    private IndicatorView2D mIndicator;
    private ViewPager mGridsScrollView;
    private View mEmptyMessageLayout;
    private View mNoSdcardMessageLayout;
    private ThemeLoadingDialog mProgressDialog;
    private PreviewLoadManager mPreviewLoadManager;
    /**
     * True only between the start and end of the slide-in; pages instantiated meanwhile get a
     * placeholder and are queued in mRefreshImageViews instead of loading their previews at once.
     */
    private boolean mDuringAnimation;

    /**
     * Set by loadData to a non-null list; createGridView reads its slices by page.
     */
    private List<XScreenPreInfo> mXScreenPreInfos;
    /**
     * Image views waiting for their real preview until the slide-in ends; destroyItem and cleanup
     * remove entries.
     */
    private List<ImageView> mRefreshImageViews = new ArrayList<ImageView>();
    /**
     * Selected items in the order they were picked; an item's position in this list is the index
     * passed to setSelected.
     */
    private List<ThemeUploadGridItemView> mSelectedXScreenPreInfos
            = new LinkedList<ThemeUploadGridItemView>();

    private GridsAdapter mGridsAdapter;
    private HttpHandler<String> mUploadTask;
    private SimpleTextDialog mUploadedTipsDialog;

    private XPackageZipPackageTool mXPackageZipPackageTool = new XPackageZipPackageTool();
    /**
     * 当前正在打包的线程，取消后打包结果不再上传，并删除生成的文件
     */
    private CompressThread mCompressThread;
    /**
     * 打包完成生成的路径
     */
    private volatile String mZipPath;

    /**
     * Used by layout inflation; child views are bound later, in onFinishInflate.
     */
    public UploadThemeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called after a successful upload and from cleanup: each tracked item is unmarked with index
     * -1, the list is emptied and the button goes back to its inactive look.
     */
    private void resetSelected() {
        for (int i = mSelectedXScreenPreInfos.size() - 1; i >= 0; i--) {
            ThemeUploadGridItemView uploadGridItemView = mSelectedXScreenPreInfos.get(i);
            uploadGridItemView.setSelected(false, -1);
        }
        mSelectedXScreenPreInfos.clear();
        updateButtonUploadBackground(false);
    }

    /**
     * Keeps the button look in step with whether the selection is empty.
     */
    private void updateButtonUploadBackground(boolean hasSelected) {
        if (hasSelected) {
            mButtonUpload.setBackgroundResource(
                    BUTTON_UPLOAD_BACKGROUND[BUTTON_UPLOAD_BACKGROUND_SELECTED]);
        } else {
            mButtonUpload.setBackgroundResource(
                    BUTTON_UPLOAD_BACKGROUND[BUTTON_UPLOAD_BACKGROUND_NO_SELECTED]);
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds this view; it turns
     * worker and callback results into view changes in one place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Set by the terminal outcomes only; progress updates leave the dialog open.
            boolean dismissProgressDialog = false;
            switch (msg.what) {
                case MSG_PACKAGING_FINISHED: {
                    XPackageZipPackageTool.PackagingInfo packagingInfo = (XPackageZipPackageTool.PackagingInfo) msg.obj;
                    // The path is stored even for a failed package, so the dismiss listener can
                    // still delete whatever file was produced.
                    mZipPath = packagingInfo == null ? null : packagingInfo.zipPath;
                    if (packagingInfo == null || !packagingInfo.successful) {
                        showErrorMessage();
                        dismissProgressDialog = true;
                    } else {
                        // The task handle is kept so stopUploading can cancel the upload while it
                        // runs.
                        mUploadTask = HttpUtils
                                .getInstance(getActivity())
                                .upload(packagingInfo.previewPaths,
                                        packagingInfo.zipPath, mUploadCallBack);
                    }
                    break;
                }
                // Success path: shows the dialog, closes progress, and clears the selection so the
                // same items aren't uploaded twice by accident.
                case MSG_UPLOAD_COMPLETED:
                    showSuccessMessage();
                    dismissProgressDialog = true;
                    resetSelected();
                    break;
                case MSG_UPLOAD_EXCEPTION:
                    showErrorMessage();
                    dismissProgressDialog = true;
                    break;
                case MSG_UPDATE_PROGRESS:
                    int progress = msg.arg1;
                    // Progress arrives as a whole percent in arg1 and is shown as text such as
                    // "31%".
                    mProgressDialog.setProgress(String.valueOf(progress) + "%");
                    break;
                default:
                    break;
            }
            // Dismissing runs the dismiss listener set in onFinishInflate, which stops any
            // remaining work and deletes the archive at mZipPath, so the archive is removed after
            // success and after failure alike.
            if (dismissProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    };

    /**
     * Upload callback; each method only posts messages to mHandler, so view changes happen on the
     * handler's thread.
     */
    AjaxCallBack<String> mUploadCallBack = new AjaxCallBack<String>() {

        @Override
        public void onLoading(long count, long current) {
            int progress = 0;
            /** 打包做了10%的进度 */
            if (count > 0) {
                // Example: count 2000 and current 500 give 500/2000*85 = 21.25, truncated to 21,
                // plus 10 = 31 percent. With count 0 the progress stays 0.
                progress = (int) ((double) current / count * 85.0)
                        + COMPRESS_MAX_PROGRESS;
            }
            // Any value outside 0..100 is shown as 100 rather than as a bogus percentage.
            if (progress < 0 || progress > 100) {
                progress = 100;
            }
            Message message = Message.obtain(mHandler, MSG_UPDATE_PROGRESS);
            message.arg1 = progress;
            message.sendToTarget();
        }

        @Override
        public void onFinish(String t) {
            // 100% is posted first and completion only ANIMATION_DURATION later, so the full bar
            // is visible briefly before the dialog closes.
            Message message = Message.obtain(mHandler, MSG_UPDATE_PROGRESS);
            message.arg1 = 100;
            message.sendToTarget();
            message = Message.obtain(mHandler, MSG_UPLOAD_COMPLETED);
            mHandler.sendMessageDelayed(message, ANIMATION_DURATION);

            // Records a statistics event for the finished upload.
            CommonStatisticsItem themeStaticiticsItem = new CommonStatisticsItem(
                    340, "mu_uls_cli", "1");
            LauncherStatisticsManager.uploadStaticData(getContext(),
                    101,
                    340,
                    themeStaticiticsItem.toString());
        }

        @Override
        public void onException(Throwable t, int errorNo, String strMsg) {
            // Logs the failure and routes it through the handler, which shows the error toast and
            // closes the progress dialog.
            LogUtil.e(getClass(), "onException", strMsg, t);
            Message.obtain(mHandler, MSG_UPLOAD_EXCEPTION).sendToTarget();

            // Records a statistics event for the failed upload.
            CommonStatisticsItem themeStaticiticsItem = new CommonStatisticsItem(
                    340, "mu_sc_fl", "1");
            LauncherStatisticsManager.uploadStaticData(getContext(),
                    101,
                    340,
                    themeStaticiticsItem.toString());
        }
    };

    private void showSuccessMessage() {
        // The dialog is kept in a field so cleanup can dismiss it if it is still open; it has only
        // an OK button, which dismisses it and drops the reference.
        mUploadedTipsDialog = new SimpleTextDialog(getActivity(),
                R.string.upload_success_dialog_title, R.string.upload_success_dialog_content,
                R.style.LLDialogTheme_Light);
        mUploadedTipsDialog.setCancleVisible(false);
        mUploadedTipsDialog.getOkButton().setText(R.string.upload_success_dialog_confirm);
        mUploadedTipsDialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
            @Override
            public void onOkButtonClick() {
                mUploadedTipsDialog.dismiss();
                mUploadedTipsDialog = null;
            }

            @Override
            public void onCancleButtonClick() {
            }
        });
        mUploadedTipsDialog.show();
    }

    private void showErrorMessage() {
        // Shared by packaging failures and upload exceptions.
        Toast.makeText(getActivity(), R.string.llstore_upload_failed, Toast.LENGTH_SHORT).show();
    }

    private void showNoSelectedMessage() {
        // Shown when upload is pressed with nothing selected.
        Toast.makeText(getActivity(), R.string.llstore_upload_no_selected, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void onFinishInflate() {
        // All views used by the other methods are looked up here, so nothing else may run before
        // inflation finishes.
        super.onFinishInflate();

        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        mFragmentContentLayout = findViewById(R.id.fragment_content_layout);
        mButtonUpload = (Button) findViewById(R.id.button_upload);
        mIndicator = (IndicatorView2D) findViewById(R.id.indicator);
        mGridsScrollView = (ViewPager) findViewById(R.id.list_layout);
        mEmptyMessageLayout = findViewById(R.id.empty_message_layout);
        mNoSdcardMessageLayout = findViewById(R.id.no_sdcard_message_layout);

        updateButtonUploadBackground(false);
        mButtonUpload.setOnClickListener(this);

        // Cancelable, so the back key dismisses it, and that dismissal is how the user aborts
        // packaging or upload.
        mProgressDialog = new ThemeLoadingDialog(getActivity(), R.style.LoadingDialog);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // stopUploading only calls dismiss while the dialog is showing, and here it no
                // longer is, so this call does not re-enter the listener.
                stopUploading();
                if (mZipPath != null) {
                    // Removes the generated archive after any outcome, including user
                    // cancellation.
                    FileUtil.deleteFileOrDictionary(new File(mZipPath));
                    mZipPath = null;
                }
            }
        });
    }

    /**
     * With fromCreate false, everything from an earlier load is torn down first: previews,
     * selection, pending messages, adapter and message layouts.
     */
    public void loadData(boolean fromCreate) {
        if (!fromCreate) {
            cleanup();
        }
        mPreviewLoadManager = new PreviewLoadManager(getActivity(), true, false);

        List<XScreenPreInfo> xScreenPreInfos = new XPackageManager(getActivity())
                .getXScreenPreInfoList(0);
        // A null result is treated as an empty list so later size checks and the adapter work
        // unchanged.
        if (xScreenPreInfos == null) {
            xScreenPreInfos = new ArrayList<XScreenPreInfo>();
        }
        // A missing external storage message takes precedence over the empty-list message; only
        // one of them is shown.
        if (!FileUtil.isExtStorageEnable()) {
            mNoSdcardMessageLayout.setVisibility(View.VISIBLE);
        } else if (xScreenPreInfos.size() <= 0) {
            mEmptyMessageLayout.setVisibility(View.VISIBLE);
        }
        mXScreenPreInfos = xScreenPreInfos;

        Resources resources = getActivity().getResources();
        int row = resources.getInteger(R.integer.upload_xscreen_preview_row);
        int col = resources.getInteger(R.integer.upload_xscreen_preview_col);

        // Ceiling division: with 3 rows and 3 columns (9 per page) and 20 items, (20+8)/9 = 3
        // pages; 0 items give 0 pages, and a non-positive page size also gives 0.
        int pageItemCount = row * col;
        int totalItemCount = xScreenPreInfos == null ? 0 : xScreenPreInfos.size();
        int pageCount = (pageItemCount <= 0 ? 0
                : (totalItemCount + pageItemCount - 1) / pageItemCount);
        mIndicator.setData(pageCount);
        // The indicator is only moved to page 0 when there is at least one page.
        if (pageCount > 0) {
            mIndicator.onScreenChanged(0, 0, pageCount);
        }
        mGridsAdapter = new GridsAdapter(pageCount, row, col);
        mGridsScrollView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the last reported page so the indicator gets both the new and the old
            // position; repeated selections of the same page are ignored.
            private int mCurrentPage;

            @Override
            public void onPageSelected(int position) {
                if (mCurrentPage != position) {
                    mIndicator.onScreenChanged(position, mCurrentPage, pageCount);
                    mCurrentPage = position;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Posted on mHandler so that cleanup's removeCallbacksAndMessages also drops a slide-in
        // that hasn't started yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showContentView();
            }
        }, CONTENT_SHOW_DELAY);
    }

    private void showContentView() {
        // Slides the content up from one own height below into place over ANIMATION_DURATION,
        // hides the spinner at the end, then loads the previews queued during the slide.
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mDuringAnimation = true;
                // The adapter is attached here, while mDuringAnimation is already true, so the
                // first pages get placeholders instead of loading during the animation.
                mGridsScrollView.setAdapter(mGridsAdapter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mDuringAnimation = false;
                // Skips the deferred loading if the content has been hidden again.
                if (mFragmentContentLayout.getVisibility() == View.VISIBLE) {
                    refreshPreviews();
                }
            }
        });
        // The animation is started before the view becomes visible, so it appears already at its
        // off-screen start position.
        mFragmentContentLayout.startAnimation(animationSet);
        mFragmentContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads each queued image view whose tag still holds its screen info; destroyItem clears the
     * tag of views on destroyed pages, so those are skipped.
     */
    private void refreshPreviews() {
        if (mPreviewLoadManager != null && mRefreshImageViews.size() > 0) {
            for (ImageView imageView : mRefreshImageViews) {
                if (imageView != null && imageView.getTag() != null) {
                    Object obj = imageView.getTag();
                    mPreviewLoadManager.loadPreview(imageView, (XScreenPreInfo) obj);
                }
            }
        }
    }

    /**
     * Grid item taps toggle selection; any other view is matched by id, and only the upload button
     * is acted on.
     */
    @Override
    public void onClick(View v) {
        /** 这里，主题预览图片区域的点击处理都走到这里 */
        if (v instanceof ThemeUploadGridItemView) {
            ThemeUploadGridItemView gridItemView = (ThemeUploadGridItemView) v;
            Object tag = v.getTag();
            if (tag != null && tag instanceof XScreenPreInfo) {
                if (!gridItemView.isChecked()) {
                    // The new item's index is the list size before adding, so the first pick gets
                    // 0, the second 1, and so on.
                    gridItemView.setSelected(true, mSelectedXScreenPreInfos.size());
                    mSelectedXScreenPreInfos.add(gridItemView);
                } else {
                    gridItemView.setSelected(false, -1);
                    mSelectedXScreenPreInfos.remove(gridItemView);
                    // When the reported index differs from the new list size, all remaining items
                    // are renumbered. Example: picks A, B, C hold 0, 1, 2; dropping B renumbers A
                    // to 0 and C to 1.
                    if (gridItemView.getSelectedIndex() != mSelectedXScreenPreInfos
                            .size()) {
                        refreshSelectedItems();
                    }
                }
            }
            // The button look follows whether any item is still selected.
            if (mSelectedXScreenPreInfos.size() > 0) {
                updateButtonUploadBackground(true);
            } else {
                updateButtonUploadBackground(false);
            }
        } else {
            switch (v.getId()) {
                case R.id.button_upload:
                    onUpload();
                    // Records a statistics event with the number of selected items at the moment
                    // of the click, whether or not the upload then goes ahead.
                    CommonStatisticsItem themeStaticiticsItem = new CommonStatisticsItem(
                            340, "mu_sc_con", "1", String
                            .valueOf(mSelectedXScreenPreInfos.size()));
                    LauncherStatisticsManager.uploadStaticData(getContext(),
                            101,
                            340,
                            themeStaticiticsItem.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Assigns indexes 0, 1, 2... in list order, closing gaps left by a removal.
     */
    private void refreshSelectedItems() {
        for (int i = 0; i < mSelectedXScreenPreInfos.size(); i++) {
            ThemeUploadGridItemView uploadGridItemView = mSelectedXScreenPreInfos.get(i);
            uploadGridItemView.setSelected(true, i);
        }
    }

    /**
     * Checks in order: network, then a non-empty selection, then external storage; only when all
     * pass is the confirmation dialog shown. The no-selection toast is skipped while the
     * empty-list message is already visible.
     */
    private void onUpload() {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            NetworkUtil.showNoNetWorkMessage(getActivity());
        } else if (mSelectedXScreenPreInfos.size() <= 0) {
            if (mEmptyMessageLayout.getVisibility() != View.VISIBLE) {
                showNoSelectedMessage();
            }
        } else {
            if (FileUtil.checkExtStorageEnable(getActivity())) {
                final SimpleTextDialog dialog = new SimpleTextDialog(getActivity(),
                        R.string.upload_dialog_title, R.string.upload_dialog_content,
                        R.style.LLDialogTheme_Light);
                dialog.setCancleVisible(false);
                dialog.getOkButton().setText(R.string.upload_dialog_confirm);
                dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
                    @Override
                    public void onOkButtonClick() {
                        dialog.dismiss();
                        // Progress is reset to 0% before the dialog appears, so a later run
                        // doesn't show the last run's final value.
                        mProgressDialog.setProgress("0%");
                        mProgressDialog.show();

                        List<Integer> localPackageTemplateIds = new ArrayList<Integer>();
                        // Collects the screen index of each selected item in pick order; items
                        // without a tag are skipped.
                        for (ThemeUploadGridItemView selectedItem : mSelectedXScreenPreInfos) {
                            XScreenPreInfo xScreenPreInfo = (XScreenPreInfo) selectedItem.getTag();
                            if (xScreenPreInfo != null) {
                                localPackageTemplateIds.add(xScreenPreInfo.getXPkgScreenIdx());
                            }
                        }
                        // Packaging runs off the handler's thread; its result comes back as
                        // MSG_PACKAGING_FINISHED.
                        mCompressThread = new CompressThread(localPackageTemplateIds);
                        mCompressThread.start();

                        // Records a statistics event once the user confirms the upload.
                        CommonStatisticsItem s = new CommonStatisticsItem(
                                340, "mu_sc_con", "1");
                        LauncherStatisticsManager.uploadStaticData(getContext(),
                                101,
                                340,
                                s.toString());
                    }

                    @Override
                    public void onCancleButtonClick() {
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Cancelling the thread only raises its flag; packaging still runs to its end and the thread
     * then deletes its own archive. Removing the pending messages keeps late progress or results
     * from reaching the UI after the stop.
     */
    private void stopUploading() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mCompressThread != null) {
            mCompressThread.cancle();
            mCompressThread = null;
        }
        if (mUploadTask != null) {
            mUploadTask.cancel(true);
            mUploadTask = null;
        }
        mHandler.removeMessages(MSG_PACKAGING_FINISHED);
        mHandler.removeMessages(MSG_UPLOAD_COMPLETED);
        mHandler.removeMessages(MSG_UPLOAD_EXCEPTION);
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Resets the view to its state before any load: work stopped, dialogs closed, previews
     * released, selection cleared, spinner visible, content hidden and the adapter detached.
     */
    public void cleanup() {
        stopUploading();
        // Also drops the delayed showContentView runnable that loadData may have posted.
        mHandler.removeCallbacksAndMessages(null);
        if (mUploadedTipsDialog != null) {
            mUploadedTipsDialog.dismiss();
            mUploadedTipsDialog = null;
        }
        if (mPreviewLoadManager != null) {
            mPreviewLoadManager.cleanup();
            mPreviewLoadManager = null;
        }
        resetSelected();
        mRefreshImageViews.clear();
        mEmptyMessageLayout.setVisibility(View.INVISIBLE);
        mNoSdcardMessageLayout.setVisibility(View.INVISIBLE);
        mFragmentContentLayout.clearAnimation();
        mFragmentContentLayout.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mGridsScrollView.setAdapter(null);
        // Releases the shared HttpUtils instance that the upload used.
        HttpUtils.clearInstance();
    }

    /**
     * One grid view per page, cached by position in mItems; destroyed pages keep their grid in the
     * cache, so item views and their selection state are reused when the page comes back.
     */
    class GridsAdapter extends PagerAdapter {
        private SparseArray<ThemeUploadGirdView> mItems = new SparseArray<ThemeUploadGirdView>();
        private int mPageCount, mRow, mCol;

        public GridsAdapter(int pageCount, int row, int col) {
            mPageCount = pageCount;
            mRow = row;
            mCol = col;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page key is the grid view itself, as returned from instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ThemeUploadGirdView grid = (ThemeUploadGirdView) object;
            container.removeView(grid);
            // Clearing each image view's tag makes a pending refreshPreviews skip it, and dropping
            // the drawable releases the loaded preview while the page is detached.
            for (int i = 0; i < grid.getChildCount(); i++) {
                ThemeUploadGridItemView itemView = (ThemeUploadGridItemView) grid.getChildAt(i);
                itemView.getImageView().setTag(null);
                itemView.getImageView().setImageDrawable(null);
                mRefreshImageViews.remove(itemView.getImageView());
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the cached grid; only missing pages are built.
            ThemeUploadGirdView grid = mItems.get(position);
            if (grid == null) {
                grid = createGridView(position);
                mItems.put(position, grid);
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                ThemeUploadGridItemView itemView = (ThemeUploadGridItemView) grid.getChildAt(i);
                XScreenPreInfo xScreenPreInfo = (XScreenPreInfo) itemView.getTag();
                // During the slide-in a placeholder is shown and the view is queued for
                // refreshPreviews; otherwise the preview loads at once.
                if (mDuringAnimation) {
                    itemView.getImageView().setTag(xScreenPreInfo);
                    itemView.getImageView().setImageResource(R.drawable.theme_store_loading_pic);
                    mRefreshImageViews.add(itemView.getImageView());
                } else {
                    mPreviewLoadManager.loadPreview(itemView.getImageView(), xScreenPreInfo);
                }
            }
            container.addView(grid, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            return grid;
        }

        /**
         * Builds one page from its slice of mXScreenPreInfos. Example: 9 per page, 20 items and 3
         * pages give page 2 startIndex 18 and itemCount 20-18 = 2; earlier pages get a full 9.
         */
        private ThemeUploadGirdView createGridView(int pageIndex) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            ThemeUploadGirdView grid = new ThemeUploadGirdView(getActivity());
            int pageItemCount = mRow * mCol;
            int startIndex = pageIndex * pageItemCount;
            int totalItemCount = mXScreenPreInfos.size();
            int itemCount;
            if (totalItemCount <= 0) {
                itemCount = 0;
            } else if (pageIndex == (mPageCount - 1)) {
                itemCount = totalItemCount - startIndex;
            } else {
                itemCount = pageItemCount;
            }
            // The loop is bounded by both the page size and the slice size, so a page never reads
            // past the list.
            for (int i = 0; (i < pageItemCount) && (i < itemCount); i++) {
                ThemeUploadGridItemView itemView = (ThemeUploadGridItemView) layoutInflater
                        .inflate(R.layout.llstore_theme_upload_grid_item_view, null);
                grid.addView(itemView);
                XScreenPreInfo xScreenPreInfo = mXScreenPreInfos.get(startIndex + i);
                // The screen info is stored as the item's tag, which onClick and onUpload read
                // back.
                itemView.setTag(xScreenPreInfo);
                // Every item's clicks go to the outer onClick, which keeps the shared selection
                // list.
                itemView.setOnClickListener(UploadThemeListLayout.this);
            }
            return grid;
        }
    }

    /**
     * Casts the context without checking, so this view must be created with an Activity context.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * 后台压缩线程
     */
    private class CompressThread extends Thread {

        private List<Integer> mLocalPackageTemplateIds;
        /**
         * Atomic because cancle runs on the handler's thread while run reads the flag on this
         * thread.
         */
        private AtomicBoolean mCancled = new AtomicBoolean(false);

        public CompressThread(List<Integer> localPackageTemplateIds) {
            this.mLocalPackageTemplateIds = localPackageTemplateIds;
        }

        @Override
        public void run() {
            // Shows 5% before packaging starts, since packaging reports no progress of its own.
            Message message = Message.obtain(mHandler, MSG_UPDATE_PROGRESS);
            message.arg1 = 5;
            message.sendToTarget();

            /** 按版本1的格式打包所选模板 */
            XPackageZipPackageTool.PackagingInfo packagingInfo = mXPackageZipPackageTool
                    .packageTemplatesVersion1(mLocalPackageTemplateIds);
            message = Message.obtain(mHandler, MSG_UPDATE_PROGRESS);
            message.arg1 = COMPRESS_MAX_PROGRESS;
            message.sendToTarget();

            // Cancellation is checked only once packaging returns; packaging itself is not
            // interrupted. The path is recorded first so a dismissal from now on deletes it. When
            // cancelled, the result is also deleted here instead of being handed to the handler,
            // because the dismiss listener may already have run before the path was recorded.
            if (packagingInfo != null) {
                mZipPath = packagingInfo.zipPath;
            }
            if (mCancled.get()) {
                if (packagingInfo != null && packagingInfo.zipPath != null) {
                    FileUtil.deleteFileOrDictionary(new File(packagingInfo.zipPath));
                }
            } else {
                // The package info, possibly null, goes to the handler, which treats null or an
                // unsuccessful package as a failure.
                Message.obtain(mHandler, MSG_PACKAGING_FINISHED, packagingInfo).sendToTarget();
            }
        }

        /**
         * Only raises the flag; run checks it after packaging returns.
         */
        public void cancle() {
            mCancled.set(true);
        }
    }

}
