package com.elrilia.launcherlab.common.interfaces;

/**
 * 按键事件处理器
 */
public interface IKeyEventHandler extends IModule {
	/** 是否处理Home键上的事件 */
	public boolean isHandleHomePressed();

	/** home键上的事件 */
	public boolean onHomePressed();

	/** 是否处理Back键上的事件 */
	public boolean isHandleBackPressed();

	/** back键上的事件 */
	public boolean onBackPressed();

	/** 是否处理Menu键上的事件 */
	public boolean isHandleMenuKeyPressed();

	/** Menu键上的事件 */
	public boolean onMenuKeyPressed();
}
