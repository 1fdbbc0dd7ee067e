/*
 * Keeps a process-wide registry of IModule instances keyed by module id, behind a lazily created,
 * volatile, double-checked singleton. Registering a module whose id is already present replaces
 * the old entry. Unregistering removes the entry only when the very same instance is registered,
 * and getModule returns null for an unknown id.
 */
package com.elrilia.launcherlab.common.bll;

import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class ModuleManager {
	private static volatile ModuleManager sInstance;

	private Map<Integer, IModule> mModuleMap;

	private ModuleManager() {
		mModuleMap = new HashMap<Integer, IModule>();
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "new", null);
		}
	}

	public static ModuleManager getInstance() {
		if (sInstance == null) {
			synchronized (ModuleManager.class) {
				if (sInstance == null) {
					sInstance = new ModuleManager();
				}
			}
		}

		return sInstance;
	}

	public void registeModule(IModule module) {
		if (module != null) {
			int moduleId = module.getModuleID();
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "registeModule",
						MessageFormat.format("moduleId={0},module={1}", moduleId, module));
			}
			mModuleMap.put(moduleId, module);
		}
	}

	public void unRegisteModule(IModule module) {
		if (module != null) {
			int moduleId = module.getModuleID();
			IModule tmpMoudle = mModuleMap.get(moduleId);
			if (module == tmpMoudle) {
				if (LogUtil.isLogOpen()) {
					LogUtil.i(getClass(), "unRegisteModule",
							MessageFormat.format("moduleId={0},module={1}", moduleId, module));
				}
				mModuleMap.remove(moduleId);
			}
		}
	}
	
	public IModule getModule(int moduleId) {
		return mModuleMap.get(moduleId);
	}
}
