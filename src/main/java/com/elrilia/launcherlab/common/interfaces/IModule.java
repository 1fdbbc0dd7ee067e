/*
 * Gives each launcher module an integer ID so that modules exchanging messages and events can tell
 * sender and target apart. The constants form one shared ID space. NONE (-1) is the topmost module
 * and ALL (0) addresses every module at once. The remaining values name individual areas.
 * Implementers return their own value from getModuleID.
 */
package com.elrilia.launcherlab.common.interfaces;

/**
 * 定义模块<br>
 * 模块之间可能存在消息、事件的交互，为明确交互身份，定义模块身份标识如下：
 */
public interface IModule {

	/** 桌面最上层模块 */
	public final int NONE = -1;

	/**
	 * 桌面全部模块，不区分具体模块，当要发送全部模块是使用
	 */
	public final int ALL = 0;

	/** 工作区 */
	public final int WORK_SPACE = 1;

	/** 应用抽屉 */
	public final int APPDRAWER = 2;

	/** DOCK栏 */
	public final int DOCK = 3;

	/** 桌面全局菜单 */
	public final int DESK_MENU = 4;

	/** 管理中心 */
	public final int CONTROL_CENTER = 5;

	/** 删除区域 */
	public final int DELETE_ZONE = 6;

	/** xscreen编辑模式 */
	public final int XSCREEN_EDITVIEW = 7;
	/** 添加模式/新建模式 */
	public final int ADDING = 8;
	/** 桌面预览器 */
	public final int SCREEN_PREVIEW = 9;
	/** 信息中心字体 */
	public final int XSCREEN_TEXT_STYLE = 10;
	/** 文件夹 */
	public final int FOLDER = 11;
	/** 第二个小预览器 */
	public final int SMALL_PREVIEW = 12;
	/** 图标长安菜单 */
	public final int ICON_MENU = 13;
	/** 粘性图标菜单 */
	public final int ICON_METABALLMENU = 14;
	/** 飘雪 */
	public final int PARTICLE_VIEW = 15;
	/* 信息中心设置动态壁纸 */
	public final static int XSCREEN_SAVED_ANIMATION_PREVIEW = 16;
	/** 顶部覆盖层 */
	public final static int TOP_COVERVIEW = 17;
	/**
	 * The IDs from 0 to 21 have no gaps and no duplicates, so each value names one module.
	 */
	public final static int UPDATE_VERSION_INTRODUCTION = 18;
	public final static int ACTION_SELECTED = 19;

	/** draghelper */
	public final static int WIDGET_ZOOM_LAYER = 20;
	/** launcher guide */
	public final static int LAUNCHER_GUIDE = 21;
	/**
	 * 模块身份标识
	 */
	public int getModuleID();
}
