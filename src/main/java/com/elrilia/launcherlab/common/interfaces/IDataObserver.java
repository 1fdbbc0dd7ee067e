/*
 * Interface for receiving a subject's data change, with the event kind and the affected list.
 */
package com.elrilia.launcherlab.common.interfaces;

import com.elrilia.launcherlab.common.enums.DataChangeEvent;

import java.util.List;

/**
 * 数据观察者
 */
public interface IDataObserver {
	public void onDataChanged(IDataSubject from, DataChangeEvent event, List<?> list);
}
