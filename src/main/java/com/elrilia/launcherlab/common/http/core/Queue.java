/*
 * Declares a queue over Collection, adding by add or offer and reading or taking its head by
 * element, peek, poll or remove.
 */
package com.elrilia.launcherlab.common.http.core;

import java.util.Collection;

/**
 * 队列接口
 */
public interface Queue<E> extends Collection<E> {
	
	public boolean add(E object);
	/**
	 * 检索，但不删除此队列的头。
	 */
	public E element();
	public boolean offer(E object);
	/**
	 * 返回队列的头
	 */
	public E peek();
	
	public E poll();
	
	public E remove();

}
