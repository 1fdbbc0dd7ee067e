/*
 * Receives download progress as a total, a current amount and a completion flag.
 */
package com.elrilia.launcherlab.common.http.handler;

/**
 *   网络下载实体类回调接口
 */
public interface EntityCallBack {
	
	public void callBack(long total, long current, boolean isComplete);

}
