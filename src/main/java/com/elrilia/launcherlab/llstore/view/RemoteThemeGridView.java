/*
 * Wraps a ListView with a custom footer to make pull-up-to-load-more. Scroll callbacks keep
 * mScrollDistance, the footer top's signed offset from the list's bottom. When the finger lifts or
 * scrolling stops, tryScrollToRefresh animates the list either so the footer hides or to the
 * footer's middle state, and the middle state starts a page request. Results pass through
 * ThemeListCallBack and this view's handler to onThemeInformationLoaded. That method gives them to
 * the OnRefreshListener and, after a minimum display time, stops the spinner or scrolls the footer
 * away. The listener must be set before a request or a result is handled, because those paths use
 * it without a null check.
 */
package com.elrilia.launcherlab.llstore.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.http.AjaxCallBack;
import com.elrilia.launcherlab.common.http.HttpUtils;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.llstore.data.ResponedThemeList;
import com.elrilia.launcherlab.llstore.data.ThemeInformation;
import com.elrilia.launcherlab.llstore.util.LLStoreCommonUtil;

import java.util.List;

/**
 * theme store页面的listview
 */
public class RemoteThemeGridView extends FrameLayout implements AbsListView.OnScrollListener {
    /**
     * The spinner shows for at least this many milliseconds from the request, even if the answer
     * arrives sooner.
     */
    private final static int MIN_REQUEST_DELAY = 800; // 网络请求结果的最短展示延迟
    private final static int MSG_THEME_INFOMATION_LOADED = 100;
    private final static int MSG_THEME_LOADED_EXCEPTION = 101;
    private final static int MSG_TRY_LOAD_THEME_LIST = 102;
    private final static int MSG_FOOTER_INVALIDATE = 103;
    private final static int MSG_SCROLL_LIST = 104;
    private final static int MSG_TRY_SCROLL_TO_REFRESH = 105;
    
    private ListView mListView;
    private RemoteThemeFooterView mFooterView;
    
    private ThemeListCallBack mThemeListCallBack;
    
    private BaseAdapter mAdapter;
    private OnRefreshListener mOnRefreshListener;

    /**
     * True from the moment a pull passes the threshold until the load result is handled; touches
     * and scroll tracking are frozen meanwhile.
     */
    private boolean mToRefresh; // 即将要加载新主题列表
    private boolean mDuringAnimation;
    /**
     * Footer top minus list height: negative while the footer is revealed, 0 when the last row is
     * not visible.
     */
    private int mScrollDistance;
    private ValueAnimator mValueAnimator;
    private static final int DURATION = 500;
    private static final int DURATION_FAST = 300;
    /**
     * Offset the current animation ends at: minus the middle-state height for a refresh, 0 to hide
     * the footer.
     */
    private int mAnimationTargetValue;
    private Runnable mRefreshRunnable;
    /**
     * Start time of the latest request, used to work out how long the spinner still has to show.
     */
    private long mThemeListRequestTime;
    
    /**
     * Scroll steps, footer redraws, load results and delayed retries all run through this handler,
     * in order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_THEME_INFOMATION_LOADED:
                ResponedThemeList responedThemeList = (ResponedThemeList) msg.obj;
                onThemeInformationLoaded(responedThemeList.themeList);
                break;
            
            case MSG_THEME_LOADED_EXCEPTION:
                onThemeInformationLoaded(null);
                break;
                
            case MSG_FOOTER_INVALIDATE:
                mFooterView.invalidate();
                break;
                
            case MSG_TRY_LOAD_THEME_LIST:
                performRequestData();
                break;
                
            case MSG_SCROLL_LIST:
                // arg1 is the animator's delta for this frame and arg2 is always 0, so each step
                // scrolls at once by that delta.
                mListView.smoothScrollBy(msg.arg1, msg.arg2);                
                break;
                
            case MSG_TRY_SCROLL_TO_REFRESH:
                tryScrollToRefresh();
                break;
                
            }
        };
    };

    public RemoteThemeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mValueAnimator = new ValueAnimator();
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(DURATION);
        mRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                // The spinner starts only when heading for the middle state; the request runs
                // either way.
                if (mAnimationTargetValue != 0) {
                    mFooterView.startRotateAnimation();
                }
                performRequestData();
            }
        };
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mDuringAnimation = true;
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                mDuringAnimation = false;
                // Stores the end point, so later deltas and checks start from where the list was
                // left.
                mScrollDistance = mAnimationTargetValue;
                if (mToRefresh) {
                    // Posted, so the request starts after the animator's end callbacks have
                    // returned.
                    mHandler.post(mRefreshRunnable);
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Frame delta: going from -150 to -140 gives -10, which scrolls the content back
                // 10 px and hides that much footer.
                int scrollDistance = mScrollDistance - value;
                mScrollDistance = value;
                
                Message message = Message.obtain(mHandler, MSG_SCROLL_LIST, scrollDistance, 0);
                mHandler.sendMessage(message);
            }
        });
        
        mThemeListCallBack = new ThemeListCallBack();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing and then sending keeps at most one check queued per gesture end.
                mHandler.removeMessages(MSG_TRY_SCROLL_TO_REFRESH);
                mHandler.sendEmptyMessage(MSG_TRY_SCROLL_TO_REFRESH);
                break;
                
        }
        // During the animation or the refresh, touches are consumed, so the user cannot scroll
        // against it.
        if (mDuringAnimation || mToRefresh) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mListView = (ListView) findViewById(R.id.list_view);
        // Inflated into the list, so it keeps the layout height that the pull distance is read against.
        mFooterView = (RemoteThemeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.llstore_remote_theme_footer,
                mListView, false);
        mListView.setOnScrollListener(this);
        
        mFooterView.attach(mListView);
        // The footer is added as a non-selectable footer.
        mListView.addFooterView(mFooterView, null, false);
    }
    
    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
        mAdapter = adapter;
    }
    
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case SCROLL_STATE_IDLE:
            // A fling that settles also has to snap the footer, not only a lifted finger.
            mHandler.removeMessages(MSG_TRY_SCROLL_TO_REFRESH);
            mHandler.sendEmptyMessage(MSG_TRY_SCROLL_TO_REFRESH);
            break;
         default:
             break;
        }
    }
    
    private void tryScrollToRefresh() {
        if (mDuringAnimation || mToRefresh) {
            return;
        }
        if (mScrollDistance != 0) {
            int footerViewHeight = mFooterView.getHeight();
            // The pull counts once the reveal is within 10 dp of the footer's height: with a 200
            // px footer at density 2, 180 px or more triggers it.
            if (mOnRefreshListener != null && Math.abs(mScrollDistance) >= (footerViewHeight - LLStoreCommonUtil.dip2px(10))) {
                mToRefresh = true;
                mAnimationTargetValue = - mFooterView.getMiddleStateHeight();
            } else {
                mToRefresh = false;
                mAnimationTargetValue = 0;
            }
            // The animation runs from the current offset to the target; its end callback starts
            // the refresh when mToRefresh is set.
            mValueAnimator.setIntValues(mScrollDistance, mAnimationTargetValue);
            mValueAnimator.setDuration(DURATION);
            mValueAnimator.start();
        } else {
            // When no distance has been recorded but the last item is visible, the offset is
            // measured now. The recursive call then takes the branch above, so it recurses only
            // once.
            int count = mListView.getCount();
            if(mListView.getLastVisiblePosition() == (count - 1)){ 
                int currentTop = mFooterView.getTop();
                int listViewHeight = mListView.getHeight();
                int currentDistance = currentTop - listViewHeight;
                if(currentDistance != 0){
                    mScrollDistance = currentDistance;
                    tryScrollToRefresh();
                }
            }
        }
    }
    
    private void performScrollAfterRefresh() {
        mAnimationTargetValue = 0;
        // With the footer already hidden there is nothing to animate, and mToRefresh is cleared by
        // the caller anyway.
        if (mScrollDistance != 0) {
            mValueAnimator.setIntValues(mScrollDistance, mAnimationTargetValue);
            mValueAnimator.setDuration(DURATION_FAST);
            mValueAnimator.start();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 自定义Footer的滚动时机
        if (mDuringAnimation || mToRefresh) {
            // 动画过程中，mScrollDistance不再更新
            mHandler.removeMessages(MSG_FOOTER_INVALIDATE);
            mHandler.sendEmptyMessage(MSG_FOOTER_INVALIDATE);
            return;
        }
        
        // The footer is the last item, so it shows only when the visible range reaches the total
        // count.
        if(firstVisibleItem + visibleItemCount == totalItemCount){ 
            int currentTop = mFooterView.getTop();
            int listViewHeight = mListView.getHeight();
            int currentDistance = currentTop - listViewHeight;
            mScrollDistance = currentDistance;
            mHandler.removeMessages(MSG_FOOTER_INVALIDATE);
            mHandler.sendEmptyMessage(MSG_FOOTER_INVALIDATE);
        }else{
            // With the footer off screen the offset is reset, so tryScrollToRefresh finds nothing
            // to snap.
            mScrollDistance = 0;
        }
    }
    
    /**
     * LISTVIEW
     */
    public ListView getListView() {
        return mListView;
    }
    
    /**
     * 主题表加载完成，刷新listview
     */
    private void onThemeInformationLoaded(final List<ThemeInformation> datas) {
        int rowChild = mOnRefreshListener.getRowChildCount();
        final int minRowCount = mOnRefreshListener.getMinRowCount();
        // Rows before the load, by ceiling division: 10 items at 3 per row make 4 rows. still_need
        // is the same count after the load.
        int oldRowCount = (mOnRefreshListener.getDatas().size() + rowChild - 1) / rowChild;
        final boolean hasNewData = mOnRefreshListener.onThemeInformationLoaded(datas);
        int still_need = (mOnRefreshListener.getDatas().size() + rowChild - 1) / rowChild;
        Runnable delayRunnable = null;
        if (mToRefresh) {
            // 滚动条Footer位于滚动到刷新状态位置，且将要进行滚动刷新情况处理
            long delay = MIN_REQUEST_DELAY - (System.currentTimeMillis() - mThemeListRequestTime);
            if (delay < 0) {
                delay = 0;
            }

            // The footer stays put and the spinner just stops when the load added rows and reached
            // the minimum row count, or when the target is 0. Otherwise the new data shows at once
            // and the footer is scrolled away after the delay.
            if ((still_need >= minRowCount && still_need > oldRowCount) || (mAnimationTargetValue == 0)) {
                delayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mFooterView.stopRotateAnimation();
                        mToRefresh = false;
                        if(hasNewData && mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                };
            } else {
                if(hasNewData && mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                }
                delayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        performScrollAfterRefresh();
                        mToRefresh = false;
                    }
                };
            }
            // The delayed runnable is the only place that clears mToRefresh on this path, so
            // touches stay blocked until it runs.
            mHandler.postDelayed(delayRunnable, delay);
            
        } else {
            // Loads not started by a pull, such as tryLoadThemeList, only refresh the adapter.
            if(hasNewData && mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    private class ThemeListCallBack extends AjaxCallBack<String> {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish(String t) {
            // Parsing happens in the callback, and only the parsed object goes to the handler.
            ResponedThemeList responedThemeList = ResponedThemeList.from(t);
            Message.obtain(mHandler, MSG_THEME_INFOMATION_LOADED, responedThemeList).sendToTarget();
        }

        @Override
        public void onException(Throwable t, int errorNo, String strMsg) {
            LogUtil.e(getClass(), "onException", strMsg, t);
            // A failure goes into the same load path with null data, so the refresh state is still
            // cleared.
            Message.obtain(mHandler, MSG_THEME_LOADED_EXCEPTION).sendToTarget();
        }
    }
    
    public void performRequestData() {
        mThemeListRequestTime = System.currentTimeMillis();
        OnRefreshListener onRefreshListener = mOnRefreshListener;
        // Items already loaded plus filtered ones give the next 1-based page: 20 shown, 4 filtered
        // and a page size of 12 give 24 / 12 + 1 = 3.
        int page = (onRefreshListener.getDatas().size() + onRefreshListener.getFilterCount()) / onRefreshListener.getRequestPageSize() + 1;
        if (LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "onRefresh", "request page : " + page);
        }
        Activity activity = onRefreshListener.getActivity();
        if (activity != null) {
            HttpUtils.getInstance(onRefreshListener.getActivity())
                    .post(page, onRefreshListener.getRequestPageSize(), mThemeListCallBack);
        } else {
            // With no activity there is no request, and null goes straight to the load handler.
            onThemeInformationLoaded(null);
        }
    }
    
    public void clearAllMessage() {
        // Drops every pending message and posted runnable, including a queued load and a delayed
        // refresh end.
        mHandler.removeCallbacksAndMessages(null);
    }
    
    public void tryLoadThemeList() {
        //delay, then try load theme list
        mHandler.sendEmptyMessageDelayed(MSG_TRY_LOAD_THEME_LIST, 1000);
    }
    
    
    /**
     * Supplies the data and paging to the grid. onThemeInformationLoaded gets null on failure and
     * returns whether the adapter needs a refresh, and getDatas must already include the new items
     * when it returns.
     */
    public interface OnRefreshListener {
        List<ThemeInformation> getDatas();
        int getRowChildCount();
        int getMinRowCount();
        Activity getActivity();
        boolean onThemeInformationLoaded(List<ThemeInformation> dates);
        int getFilterCount();
        int getRequestPageSize();
    }
}
