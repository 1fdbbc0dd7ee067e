package com.elrilia.launcherlab.common.interfaces;

import com.elrilia.launcherlab.common.enums.DataChangeEvent;

import java.util.List;

/**
 * 数据主题
 */
public interface IDataSubject {
	/**
	 * 订阅数据观察者
	 */
	public void attach(IDataObserver observer);

	/**
	 * 解除订阅 观察者
	 */
	public void detach(IDataObserver observer);

	/**
	 * 通知所有观察者数据有变化
	 */
	public void notifyDataChanged(DataChangeEvent event, List<?> list);
}
