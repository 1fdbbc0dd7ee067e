package com.elrilia.launcherlab.common.http;

/**
 * AjaxCallBack is a abstract class ,you may want to override callback methods
 * when start a request.
 *
 * @param <T>
 */
public abstract class AjaxCallBack<T> {

    /**
     * By default, progress is reported with a rate of 100.
     */
    private boolean mIsShow = true;
    private int mRate = 100;

    public boolean isProgress() {
        return mIsShow;
    }

    public int getRate() {
        return mRate;
    }

    /**
     * Returns this so it can be chained before the callback is passed to a request.
     */
    public AjaxCallBack<T> progress(boolean progress, int rate) {
        this.mIsShow = progress;
        this.mRate = rate;
        return this;
    }

    public void onStart() {
    }

    /**
     * count is the total and current is the amount done so far, as used by the progress callbacks.
     */
    public void onLoading(long count, long current) {
    }

    public void onFinish(T t) {
    }

    public void onException(Throwable t, int errorNo, String strMsg) {
    }
}
