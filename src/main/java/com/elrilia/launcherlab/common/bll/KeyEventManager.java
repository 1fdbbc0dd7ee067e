package com.elrilia.launcherlab.common.bll;

import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按键事件管理器: hands the Home, Back and Menu keys to the registered IKeyEventHandlers.
 * <p>
 * The handler registered last is asked first: the workspace registers when it is inflated, and
 * each layer over it (app drawer, folder, menus, previews, edit views) registers when it is shown,
 * so the top-most layer gets the key. A handler gets the key only if its isHandleXxx() says so,
 * and the dispatch stops at the first one whose onXxx() returns true (consumed). A handler that
 * an earlier one unregistered during the same dispatch is skipped.
 */
public class KeyEventManager {
	private static final int KEY_HOME = 0;
	private static final int KEY_BACK = 1;
	private static final int KEY_MENU = 2;

	private static KeyEventManager sInstance;

	/** Registered handlers, oldest first */
	private final List<IKeyEventHandler> mKeyEventHandlers = new ArrayList<IKeyEventHandler>();

	private KeyEventManager() {
	}

	public static synchronized KeyEventManager getInstance() {
		if (sInstance == null) {
			sInstance = new KeyEventManager();
		}
		return sInstance;
	}

	/**
	 * Null and already-registered handlers are ignored (a handler keeps its first place).
	 */
	public void registeKeyEventHandler(IKeyEventHandler handler) {
		if (handler != null && !mKeyEventHandlers.contains(handler)) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "registeKeyEventHandler", "handler=" + handler);
			}
			mKeyEventHandlers.add(handler);
		}
	}

	public void unRegisteKeyEventHandler(IKeyEventHandler handler) {
		if (handler != null && mKeyEventHandlers.remove(handler)) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "unRegisteKeyEventHandler", "handler=" + handler);
			}
		}
	}

	public void dispatchHomePressed() {
		dispatch(KEY_HOME);
	}

	public void dispatchBackPressed() {
		dispatch(KEY_BACK);
	}

	public void dispatchMenuKeyPressed() {
		dispatch(KEY_MENU);
	}

	private void dispatch(int key) {
		// Handlers register and unregister themselves while handling a key, so a copy is walked.
		List<IKeyEventHandler> handlers = new ArrayList<IKeyEventHandler>(mKeyEventHandlers);
		for (int i = handlers.size() - 1; i >= 0; i--) {
			IKeyEventHandler handler = handlers.get(i);
			if (!mKeyEventHandlers.contains(handler)) {
				continue;
			}
			boolean consumed = false;
			switch (key) {
				case KEY_HOME :
					consumed = handler.isHandleHomePressed() && handler.onHomePressed();
					break;
				case KEY_BACK :
					consumed = handler.isHandleBackPressed() && handler.onBackPressed();
					break;
				case KEY_MENU :
					consumed = handler.isHandleMenuKeyPressed() && handler.onMenuKeyPressed();
					break;
				default :
					break;
			}
			if (consumed) {
				if (LogUtil.isLogOpen()) {
					LogUtil.i(getClass(), "dispatch", "key=" + key + " consumed by " + handler);
				}
				break;
			}
		}
	}
}
