/*
 * Shows the theme store's remote themes as a paged grid in which each list row holds
 * mRowChildCount cells. loadData posts a delayed first request to RemoteThemeGridView. The grid
 * then calls back onThemeInformationLoaded with each batch, and that method drops filtered and
 * duplicate ids and appends the rest to mDatas. showContentView then either animates the content
 * in, asks the grid to retry while a retry window is open, or shows the network-error icon.
 * ThemeGridAdapter maps each cell to a flat index in mDatas through a RowItemTag. onClick uses the
 * same mapping to open the detail screen or apply a theme, and cleanup returns everything to the
 * loading state.
 */
package com.elrilia.launcherlab.llstore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.LauncherStatisticsManager;
import com.elrilia.launcherlab.common.bll.XPackageManager;
import com.elrilia.launcherlab.common.http.HttpUtils;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.NetworkUtil;
import com.elrilia.launcherlab.llstore.activity.ThemeDetailActivity;
import com.elrilia.launcherlab.llstore.data.ThemeInformation;
import com.elrilia.launcherlab.llstore.mamager.PreviewLoadManager;
import com.elrilia.launcherlab.statistics.ThemeStaticiticsItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 商店里的远程主题列表界面
 */
public class ThemeStoreRemoteThemeListLayout extends FrameLayout implements View.OnClickListener, RemoteThemeGridView.OnRefreshListener {
    /**
     * Length in milliseconds of every fade and slide animation in this view.
     */
    private static final int ANIMATION_DURATION = 500;
    
    /*
      显示逻辑:
      清理后显示R.id.loading_progress，R.id.fragment_content_layout和R.id.network_error不可见。
      获取到数据后，R.id.fragment_content_layout以动画显示，动画结束后隐藏R.id.loading_progress。
      在重试时间内没有获取到数据时，继续尝试加载；超过重试时间后显示R.id.network_error，
      点击它会淡出并重新请求数据。
    */
    private ProgressBar mProgressBar;
    private View mFragmentContentLayout;
    private ImageView mNetworkError;
    
    /**
     * The adapter is created in onFinishInflate but is attached to the grid only in loadData, and
     * cleanup detaches it again.
     */
    private RemoteThemeGridView mGrid;
    private ThemeGridAdapter mGridAdapter;
    /**
     * Stays false until the content entrance animation ends. Until then the adapter shows
     * placeholder images and hidden apply buttons instead of loading previews.
     */
    private boolean mShowThemeList;

    /**
     * 首次请求数据前的延迟
     */
    private static final int CONTENT_SHOW_DELAY = 300;
    
    public static final int LOAD_TRY_TIME_LONG = 5500;//首次请求后，没有数据时继续尝试加载的时间
    
    public static final int LOAD_TRY_TIME_SHORT = 2500;//点击网络错误图标重新请求后，没有数据时继续尝试加载的时间
    /**
     * Kept so that cleanup can remove the same pending callback that loadData posted.
     */
    private Runnable mRequestRunnable;
    /**
     * Set only when the delayed request fires with no data yet. While it is 0, the elapsed time is
     * huge, so the long retry window counts as closed.
     */
    private long mFirstRequestTime;
    /**
     * Set when a tap on the error icon starts a new request, which opens the short retry window.
     * It is 0 until that happens.
     */
    private long mErrorRequestTime;

    /**
     * Obtained in loadData and released and nulled in cleanup. getView calls it only after
     * mShowThemeList is true, which happens after loadData.
     */
    private PreviewLoadManager mPreviewLoadManager;
    /**
     * Flat list of shown themes in arrival order. Cell (row, col) displays element row *
     * mRowChildCount + col.
     */
    private List<ThemeInformation> mDatas = new ArrayList<ThemeInformation>();
    /**
     * Ids already present in mDatas, so that a theme returned again in a later batch is not added
     * twice.
     */
    private HashSet<Long> mDataIds = new HashSet<Long>();
    
    /**
     * Ids that are never shown: 0, 1 and the default X package ids added in the constructor.
     */
    private HashSet<Long> mFilterIds = new HashSet<Long>();
    /**
     * Filtered ids that have actually come back in a batch. Its size is what getFilterCount
     * reports to the grid.
     */
    private HashSet<Long> mAddedFilterIds;
    
    private Handler mHandler = new Handler();
    /**
     * Number of cells per row, taken from the row layout resource. getCount divides by it.
     */
    private int mRowChildCount;
    private int mMinRowCount;
    private int mRequestPageSize;
    
    /**
     * The context must be an Activity, because getActivity casts it here and is used again later.
     * The constructor inflates a throwaway row only to count its cells. For example, 3 cells per
     * row and a minimum of 4 rows give a request page size of 12.
     */
    public ThemeStoreRemoteThemeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFilterIds.add(0L);
        mFilterIds.add(1L);
        
        //默认X包主题不显示在列表中
        long [] xscreenIdList = XPackageManager.DEFAULT_XPACKAGE_ID_LIST;
        for (long id : xscreenIdList) {
            mFilterIds.add(id);
        }
        
        // Sized to the filter set, because only ids from that set are ever recorded in it.
        mAddedFilterIds = new HashSet<Long>(mFilterIds.size());
        
        View view = LayoutInflater.from(context).inflate(R.layout.llstore_remote_theme_grid_row_view, null);
        LinearLayout rowLayout = (LinearLayout)view.findViewById(R.id.row_layout);
        
        mRowChildCount = rowLayout.getChildCount();
        rowLayout.removeAllViews();
        
        mMinRowCount = RemoteThemeGridRowView.getMinRowCount(getActivity(), mRowChildCount);
        
        //每次请求最少行数的主题
        mRequestPageSize = mMinRowCount * mRowChildCount;
    }

    /**
     * Looks up the state views and the grid. This has to happen before loadData, which uses mGrid
     * and mGridAdapter.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressBar = (ProgressBar)findViewById(R.id.loading_progress);
        mFragmentContentLayout = findViewById(R.id.fragment_content_layout);
        mNetworkError = (ImageView)findViewById(R.id.network_error);
        // The error icon's listener is also removed and re-attached later so that a tap during its
        // fade cannot trigger a second request.
        mNetworkError.setOnClickListener(this);
        
        mGrid = (RemoteThemeGridView)findViewById(R.id.grid);
        mGridAdapter = new ThemeGridAdapter(getActivity());
        mGrid.setOnRefreshListener(this);
    }
    
    /**
     * When formCreate is false, the previous data and views are reset first. The preview manager
     * is fetched again because cleanup nulls it. The first request waits CONTENT_SHOW_DELAY ms and
     * is skipped if data has already arrived by then.
     */
    public void loadData(boolean formCreate) {
        if (!formCreate) {
            cleanup();
        }

        mGrid.setAdapter(mGridAdapter);
        mPreviewLoadManager = PreviewLoadManager.getInstance(getContext(), false, true);
        mShowThemeList = false;
        
        mRequestRunnable = new Runnable() {
            @Override
            public void run() {
                if (mDatas.size() <= 0) {
                    //还没有主题数据时，记录首次请求时间并请求数据
                    mFirstRequestTime = System.currentTimeMillis();
                    mGrid.performRequestData();
                }
            }
        };
        mHandler.postDelayed(mRequestRunnable, CONTENT_SHOW_DELAY);
    }
    
    /**
     * Marks every loaded theme as downloaded and redraws the rows so the apply buttons reflect it.
     * It does nothing when there is no data or no adapter yet.
     */
    public void refresh() {
        if (!mDatas.isEmpty() && mGridAdapter != null) {
            for (ThemeInformation info : mDatas) {
                if (!info.isDownloaded()) {
                    info.setDownloaded();
                }
            }
            mGridAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Cancels the pending first request, detaches the adapter and clears the data and id sets. It
     * releases the preview manager, puts the spinner back over the hidden content and error views,
     * and resets the HttpUtils instance.
     */
    public void cleanup() {
        mHandler.removeCallbacks(mRequestRunnable);
        mGrid.clearAllMessage();
        mGrid.setAdapter(null);
        
        mDatas.clear();
        mDataIds.clear();
        
        View loadingIcon;
        if (mPreviewLoadManager != null) {
            mPreviewLoadManager.cleanup();
            mPreviewLoadManager = null;
        }
        
        loadingIcon = mProgressBar;
        
        loadingIcon.setVisibility(View.VISIBLE);
        // Stops any running entrance or fade animation so that these views stay hidden after the
        // reset.
        mFragmentContentLayout.clearAnimation();
        mFragmentContentLayout.setVisibility(View.INVISIBLE);
        mNetworkError.clearAnimation();
        mNetworkError.setVisibility(View.INVISIBLE);
        
        HttpUtils.clearInstance();
    }
    
    /**
     * With data, the content slides in once and a visible error icon fades out. Without data, the
     * grid retries while a retry window is open; otherwise the error icon is shown once.
     */
    private void showContentView(boolean hasData, final boolean duringReloadTime) {
        if (hasData) {
            // This visibility check keeps the entrance animation from restarting when later pages
            // arrive.
            if (mFragmentContentLayout.getVisibility() != View.VISIBLE) {
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
                // The start Y of 1.0 relative to the view means the content begins one full own
                // height below its place and slides up while fading in.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);

                animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(ANIMATION_DURATION);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mGrid.getListView().setVerticalScrollBarEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                    
                    // Only now is the spinner hidden and real preview loading enabled.
                    // notifyDataSetChanged rebinds the visible rows with mShowThemeList true.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mShowThemeList = true;
                        mGrid.getListView().setVerticalScrollBarEnabled(true);
                        
                        mGridAdapter.notifyDataSetChanged();
                    }
                });
                mFragmentContentLayout.startAnimation(animationSet);
                // Set visible right after starting the animation, so later calls see VISIBLE and
                // skip this block.
                mFragmentContentLayout.setVisibility(View.VISIBLE);
            }
            
            // The error icon can still be visible when a retry succeeds, so it is faded out here.
            if (mNetworkError.getVisibility() == View.VISIBLE) {
                // fadeout
                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(ANIMATION_DURATION);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mNetworkError.setVisibility(View.INVISIBLE);
                    }
                });
                mNetworkError.startAnimation(animation);
            }
        } else {
            if (duringReloadTime) {
                mGrid.tryLoadThemeList();
            } else {
                if (mNetworkError.getVisibility() != View.VISIBLE) {
                    mNetworkError.setImageResource(R.drawable.llstore_theme_store_loading_failed_pic);
                    AnimationSet animationSet = new AnimationSet(true);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
    
                    animationSet.setInterpolator(new LinearInterpolator());
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setDuration(ANIMATION_DURATION);
                    
                    mNetworkError.startAnimation(animationSet);
                    // Re-attached here because onClick removes it while the icon fades out after a
                    // tap.
                    mNetworkError.setOnClickListener(this);
                    mNetworkError.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Turns a cell tag into its theme. For example, with 3 cells per row, row 2 and column 1 give
     * index 7. It returns null for a null tag, a negative index, or a cell past the end of mDatas,
     * such as cells in the padding rows that getCount adds.
     */
    private ThemeInformation getData(RowItemTag item) {
        ThemeInformation ret = null;
        if (item != null) {
            int index = item.getIndex(mRowChildCount);
            if (index >= 0 && index < mDatas.size()) {
                ret = mDatas.get(index);
            }
        }
        return ret;
    }
    
    /**
     * Receives each batch from the grid and returns true only if at least one new theme was
     * appended. It returns false without doing anything when there is no activity. When offline
     * with data already shown, it only shows the no-network message and ignores the batch.
     */
    @Override
    public boolean onThemeInformationLoaded(List<ThemeInformation> list) {
        if (getActivity() == null) {
            return false;
        }
        
        boolean hasNewTheme = false;
        boolean netWorkConnected = NetworkUtil.isNetworkConnected(getActivity());
        // Proceeds when connected, or when nothing is shown yet, so that even an offline first
        // load reaches the error path.
        if (netWorkConnected || mDatas.size() <= 0) {
            List<ThemeInformation> downloadAddList = new ArrayList<ThemeInformation>();
            if (list != null) {
                for (ThemeInformation info : list) {
                    long themeIdentity = info.themeId;
                    // A filtered id is recorded and skipped, even if the same id arrives again.
                    if(mFilterIds.contains(themeIdentity)) {
                        mAddedFilterIds.add(themeIdentity);  
                        continue;
                    }
                    
                    if (!mDataIds.contains(themeIdentity)) {
                        downloadAddList.add(info);
                        mDataIds.add(themeIdentity);
                    }
                }
            }
            
            if (downloadAddList.size() > 0) {
                mDatas.addAll(downloadAddList);
            }
            
            long timeNow = System.currentTimeMillis();
            // Example: the first request fired at t=0 and this callback comes at t=3000, so 3000 <
            // 5500 and the grid retries. At t=6000 both windows are closed unless the error icon
            // was tapped within the last 2500 ms.
            boolean duringReload = timeNow - mFirstRequestTime < LOAD_TRY_TIME_LONG
                    || timeNow - mErrorRequestTime < LOAD_TRY_TIME_SHORT;
            
            showContentView(mDatas.size() > 0, duringReload);
            
            // A null list means the request failed, and the no-data toast waits until the retry
            // windows are over. A non-null batch that adds nothing while themes are shown means
            // the end was reached.
            if (list == null) {
                if (!duringReload) {
                    showNoDataMessage();
                }
            } else if (!mDatas.isEmpty() && downloadAddList.isEmpty()) {
                showNoMoreThemeMessage();
            }
            
            if (downloadAddList.size() > 0) {
                hasNewTheme = true;
            }
        } else {
            NetworkUtil.showNoNetWorkMessage(getActivity());
        }
        return hasNewTheme;
    }
    
    private void showNoMoreThemeMessage() {
        Toast.makeText(getActivity(), R.string.llstore_theme_list_no_more_theme, Toast.LENGTH_SHORT).show();
    }
    
    private void showNoDataMessage() {
        Toast.makeText(getActivity(), R.string.llstore_theme_list_no_data, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public int getRowChildCount() {
        return mRowChildCount;
    }
    
    @Override
    public int getMinRowCount() {
        return mMinRowCount;
    }
    
    @Override
    public int getRequestPageSize() {
        return mRequestPageSize;
    }
    
    /**
     * Returns the live list itself, so changes made by the caller show up directly in the adapter.
     */
    @Override
    public List<ThemeInformation> getDatas() {
        return mDatas;
    }
    
    @Override
    public int getFilterCount() {
        return mAddedFilterIds.size();
    }
    
    /**
     * Each adapter position is one row of up to mRowChildCount theme cells.
     */
    private class ThemeGridAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private int mGridRowParentPaddingTop;
        public ThemeGridAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
            mGridRowParentPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.llstore_remote_theme_grid_row_parent_padding_top);
        }
        
        @Override
        public int getCount() {
            // Ceiling division: 7 themes with 3 per row gives (7 + 2) / 3 = 3 rows. That count is
            // then raised to mMinRowCount, for example to 4, and the extra rows show empty cells.
            int size = mDatas == null ? 0 : mDatas.size();
            int count = (size + mRowChildCount - 1) / mRowChildCount;
            //至少显示mMinRowCount行
            if (count < mMinRowCount) {
                count = mMinRowCount;  
            }
            
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Positions carry no data object; cells find their themes through RowItemTag instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses or inflates a row, gives only the first row a top padding, and binds each cell by
         * its flat index.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup list;
            LinearLayout rowLayout;
            if (convertView != null) {
                list = (ViewGroup)convertView;
                rowLayout = (LinearLayout)list.findViewById(R.id.row_layout);
            } else {
                list = (ViewGroup)mLayoutInflater.inflate(R.layout.llstore_remote_theme_grid_row_view, null);
                rowLayout = (LinearLayout)list.findViewById(R.id.row_layout);
            }
            
            if (position == 0) {
                list.setPadding(0, mGridRowParentPaddingTop, 0, 0);  
            } else {
                list.setPadding(0, 0, 0, 0);
            }
            
            for (int i = 0; i < mRowChildCount; i++) {
                RemoteThemeGridItemView child = (RemoteThemeGridItemView)rowLayout.getChildAt(i);
                RowItemTag tag = (RowItemTag)child.getTag();
                if (tag == null) {
                    tag = new RowItemTag();
                    child.setTag(tag);
                }

                // Comparing the old and new index detects a recycled cell that now shows a
                // different theme. Its stale preview is replaced by the placeholder before the new
                // preview loads.
                int oldIndex = tag.getIndex(mRowChildCount);
                tag.row = position;
                tag.rowIndex = i;
                int newIndex = tag.getIndex(mRowChildCount);
                
                ThemeInformation info = getData(tag);
                // Set on every bind, so every cell's clicks reach onClick, which resolves the
                // theme from the tag.
                child.setOnClickListener(ThemeStoreRemoteThemeListLayout.this);
                if (info != null) {
                    if (mShowThemeList) {
                        if (oldIndex != newIndex) {
                            child.getImageView().setImageResource(R.drawable.theme_store_loading_pic);
                        }
                        // In onClick, the apply button branch expects the button's tag to be its
                        // RemoteThemeGridItemView.
                        child.showApplyButton(info.isDownloaded(), ThemeStoreRemoteThemeListLayout.this);
                        
                        mPreviewLoadManager.loadPreview(child.getImageView(), info);
                    } else {
                        child.getImageView().setImageResource(R.drawable.theme_store_loading_pic);
                        child.showApplyButton(false, null);
                    }
                } else {
                    // Padding cells past the end of mDatas are blanked so that recycled rows show
                    // no old theme.
                    child.getImageView().setImageBitmap(null);
                    child.showApplyButton(false, null);
                }
            }
            
            return list;
        }
    }

    /**
     * Stores a cell's row and column. The defaults of -1 make a new tag's index negative, so its
     * first bind always counts as a change, and getData rejects it.
     */
    private static class RowItemTag {
        public int row = -1;
        public int rowIndex = -1;
        
        public int getIndex(int rowChildCount) {
            int index = row * rowChildCount + rowIndex;
            return index;
        }
    }

    /**
     * Handles three kinds of clicks. A theme cell opens the detail screen with its theme and
     * uploads a statistics record. The error icon fades out and then requests again. The apply
     * button applies its cell's theme.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof RemoteThemeGridItemView) {
            RemoteThemeGridItemView child = (RemoteThemeGridItemView) v;
            Object object = child.getTag();
            // A cell that has not been bound has a null tag, so getData returns null and the click
            // does nothing.
            RowItemTag tag = (RowItemTag) object;
            ThemeInformation info = getData(tag);
            if (info != null) {
                // 跳转至详情页
                Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
                intent.putExtra("theme_infomation", info);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_fade_out);
                
                ThemeStaticiticsItem item = new ThemeStaticiticsItem(String.valueOf(info.themeId), "c000", "1");
                LauncherStatisticsManager.uploadStaticData(getContext(), 103,
                        362,
                        item.toString());
            }
        } else if (v.getId() == R.id.network_error) {
            // The listener is removed for the duration of the fade so that repeated taps cannot
            // start more requests.
            mNetworkError.setOnClickListener(null);
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    mNetworkError.setVisibility(View.INVISIBLE);
                    // Recording this time opens the LOAD_TRY_TIME_SHORT window, so empty results
                    // keep retrying for 2500 ms before the icon returns.
                    mErrorRequestTime = System.currentTimeMillis();
                    mGrid.performRequestData();
                }
            });
            mNetworkError.startAnimation(animation);
        } else if (v.getId() == R.id.apply_button) {
            RemoteThemeGridItemView itemView = (RemoteThemeGridItemView) v.getTag();
            ThemeInformation info = getData(itemView != null ? (RowItemTag) itemView.getTag() : null);
            if (info != null) {
                doApply(info);
            }
        }
    }
    
    /**
     * Sends a cross-process message carrying the theme id, then finishes the hosting activity. A
     * null theme does nothing.
     */
    protected void doApply(ThemeInformation info) {
        if (info == null)
            return;
        
        // 发消息给启动器，显示主题预览界面
        CrossProcessMessageUtil.putMessage(getContext(),
                "show_xscreen_preview",
                true,
                info.themeId,
                0);
        
        ((Activity)getContext()).finish();
    }
    
    /**
     * Requires the view's context to be an Activity; the cast throws otherwise.
     */
    @Override
    public Activity getActivity() {
        return (Activity)getContext();
    }
}
