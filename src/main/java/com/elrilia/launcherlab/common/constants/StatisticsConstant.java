/*
 * Holds the numeric protocol and function ids and the string operation codes that the launcher's
 * statistics use. Every member is a public static final literal, so Java inlines the values into
 * the classes that use them, and a changed value only takes effect once those classes are
 * recompiled. Most string codes are built from underscore-joined segments, and one code is often
 * the prefix of another, as with "sc_ico_mv" and "sc_ico_mv_cro". Only exact comparison tells such
 * codes apart. A few constants share one value.
 */
package com.elrilia.launcherlab.common.constants;

/**
 * 统计常量类
 */
public final class StatisticsConstant {
	/**
	 * (统计协议)用户操作协议
	 */
	public static final int STATISTICS_PROTOCOL_USER_OPER_INFO = 101;
	
	/**
	 * (统计协议)启动器基本信息
	 */
	public static final int STATISTICS_PROTOCOL_BASIC_INFO = 19;
	
	/**
	 * (统计协议)启动属性信息
	 */
	public static final int STATISTICS_PROTOCOL_LAUNCHER_INFO = 102;
	
	
	/**
	 * (统计协议)启动器主题信息
	 */
	public static final int STATISTICS_PROTOCOL_LAUNCHER_THEME_INFO = 103;
	
	
	/**
	 * (功能id)主题
	 */
	public static final int PROTOCOL_FUNC_ID_THEME = 362;
	
	/**
	 * (功能id)屏幕
	 */
	public static final int PROTOCOL_FUNC_ID_SCREEN = 339;
	
	/**
	 * (功能id)程序
	 */
	public static final int PROTOCOL_FUNC_ID_APP_INFO = 338;
	
	/**
	 * (功能id)屏幕信息
	 */
	public static final int PROTOCOL_FUNC_ID_SCREEN_INFO = 337;

	/**
	 * (功能id)坞,默认应用信息
	 */
	public static final int PROTOCOL_FUNC_ID_DOCK = 242;
	
	/**
	 * (功能id)其他操作
	 */
	public static final int PROTOCOL_FUNC_ID_OTHER_OPER = 340;
	/**
	 * (统计)分屏信息-屏幕列表
	 */
	public static final int SCREEN_INFO_TYPE_SCREEN_LIST = 1;
	/**
	 * (统计)分屏信息-屏幕中副屏包集合
	 */
	public static final int SCREEN_INFO_TYPE_XPACKAGE_LIST = 2;
	/**
	 * (统计)分屏信息-本地副屏的个数
	 */
	public static final int SCREEN_INFO_TYPE_LOCAL_XSCREEN_COUNT = 3;
	/***************************************************************************************************/
	/**(统计)****************************************** 主题 begin ****************************************/
	public static final String OPER_CODE_THEME_ENTER = "g001"; //启动主题访问码
	/**
	 * All five theme codes are four characters with no underscore, unlike the segmented screen and
	 * function codes below, so splitting one of them on "_" yields a single segment.
	 */
	public static final String OPER_CODE_THEME_DOWNLOAD_CLICK = "a000"; //下载主题的点击
	/**
	 * Download click "a000" and download finish "ab00" are the same length and neither is a prefix
	 * of the other, so they stay separate keys whether compared exactly or by prefix.
	 */
	public static final String OPER_CODE_THEME_DOWNLOAD_FINISH = "ab00"; //下载主题完成
	public static final String OPER_CODE_THEME_DETAIL		  = "c000"; //一键换装主题详情
	public static final String OPER_CODE_THEME_APPLY_CLICK	  = "i000"; //应用主题
	/**(统计)****************************************** 主题 end   ****************************************/
	
	/***************************************************************************************************/
	/**(统计)****************************************** 屏幕 begin ****************************************/
	public static final String OPER_CODE_SCREEN_SCROLL_LEFT = "sc_gl_le"; // 屏幕向左滑动的次数
	/**
	 * Left and right scroll share the "sc_gl_" head and differ only in the last segment, "le"
	 * versus "ri".
	 */
	public static final String OPER_CODE_SCREEN_SCROLL_RIGHT= "sc_gl_ri"; // 屏幕向右滑动的次数
	public static final String OPER_CODE_SCREEN_UNLOCK = "sc_lu"; // 锁屏界面滑动解锁的访问码
	/**
	 * Double-click and long-press on the screen share "sc_ns_", and the two gesture codes below
	 * share "sc_ge_".
	 */
	public static final String OPER_CODE_SCREEN_DOUBLE_CLICK = "sc_ns_dc"; // 屏幕双击的访问码
	public static final String OPER_CODE_SCREEN_LONG_CLICK = "sc_ns_pre"; // 屏幕长按的访问码
	public static final String OPER_CODE_SCREEN_GESTURE_UP = "sc_ge_gu"; // 屏幕手势上滑
	public static final String OPER_CODE_SCREEN_GESTURE_DOWN = "sc_ge_gd"; // 屏幕手势下滑
	/**
	 * Same value as OPER_CODE_SCREEN_APP_CLICK just below ("sc_ico_cli"), so a receiver cannot
	 * tell which of the two constants produced a code. Java also rejects both as case labels in
	 * one switch, because they are duplicate labels.
	 */
	public static final String OPER_CODE_ICON_CLICK = "sc_ico_cli"; // 图标的点击访问码
	/**
	 * Same value as OPER_CODE_SCREEN_APP_LONGCLICK ("sc_ico_pre"), with the same consequences as
	 * the click pair above.
	 */
	public static final String OPER_CODE_ICON_LONG_CLICK = "sc_ico_pre"; // 图标的长按访问码
	
	//桌面应用图标
	public static final String OPER_CODE_SCREEN_APP_CLICK = "sc_ico_cli"; // 应用图标的点击访问码
	/**
	 * The long-press menu codes further down are this value plus a button segment, for example
	 * "sc_ico_pre" + "_ed" gives "sc_ico_pre_ed".
	 */
	public static final String OPER_CODE_SCREEN_APP_LONGCLICK = "sc_ico_pre"; // 应用图标的长按访问码
	/**
	 * The move codes that follow extend this value with a destination: "_cro", "_in_fo", "_del",
	 * "_do" and "_uni". Because "sc_ico_mv" is a prefix of each of them, a startsWith match would
	 * treat every variant as a plain move, and only equals keeps them apart.
	 */
	public static final String OPER_CODE_SCREEN_APP_MOVE = "sc_ico_mv"; // 应用图标的移动访问码
	public static final String OPER_CODE_SCREEN_APP_MOVE_CROSS = "sc_ico_mv_cro"; // 应用图标跨屏操作访问码
	public static final String OPER_CODE_SCREEN_APP_MOVE_FOLDER = "sc_ico_mv_in_fo"; // 应用图标放入文件夹中的访问码
	public static final String OPER_CODE_SCREEN_APP_MOVE_DELETEZONE = "sc_ico_mv_del"; // 应用图标放入删除区的访问码
	public static final String OPER_CODE_SCREEN_APP_MOVE_DOCK = "sc_ico_mv_do"; // 应用图标放入默认应用区的访问码
	/**
	 * The confirm code on the next line is this value plus "_pop", so dropping on the uninstall
	 * zone and confirming the pop-up are two separate keys.
	 */
	public static final String OPER_CODE_SCREEN_APP_MOVE_UNINSTALL = "sc_ico_mv_uni" ; // 应用图标放入卸载区的访问码
	public static final String OPER_CODE_SCREEN_APP_MOVE_UNINSTALL_POP = "sc_ico_mv_uni_pop"; // 应用图标卸载区弹出框确定卸载的访问码
	public static final String OPER_CODE_SCREEN_APP_METABALLMENU_EDIT = "sc_ico_pre_ed"; // 应用图标长按弹出框中编辑按钮的点击次数
	public static final String OPER_CODE_SCREEN_APP_METABALLMENU_INFO = "sc_ico_pre_api"; // 应用图标长按弹出框中应用信息按钮的点击次数
	/**
	 * First and second taps of the uninstall button differ only by the "_cli" tail:
	 * "sc_ico_pre_uni" versus "sc_ico_pre_uni_cli". The first is a prefix of the second.
	 */
	public static final String OPER_CODE_SCREEN_APP_METABALLMENU_UNINSTALL = "sc_ico_pre_uni"; // 应用图标长按弹出框中卸载按钮第一次点击的次数
	public static final String OPER_CODE_SCREEN_APP_METABALLMENU_UNINSTALL_CLICK = "sc_ico_pre_uni_cli"; // 应用图标长按弹出框中卸载按钮第二次点击的次数
	public static final String OPER_CODE_SCREEN_APP_METABALLMENU_DELETE = "sc_ico_pre_del"; // 应用图标长按弹出框中删除按钮的点击次数
	
	//桌面快捷方式图标
	public static final String OPER_CODE_SCREEN_SHOTRCUTE_CLICK = "sc_fico_cli"; // 快捷方式图标的点击访问码
	/**
	 * Shortcut icons repeat the app-icon scheme with "fico" in place of "ico", so "sc_ico_pre"
	 * becomes "sc_fico_pre". This group has move, edit and delete codes but no uninstall codes.
	 */
	public static final String OPER_CODE_SCREEN_SHOTRCUTE_LONGCLICK = "sc_fico_pre"; // 快捷方式图标的长按访问码
	public static final String OPER_CODE_SCREEN_SHOTRCUTE_MOVE = "sc_fico_mv"; // 快捷方式图标的移动访问码
	public static final String OPER_CODE_SCREEN_SHOTRCUTE_MOVE_CROSS = "sc_fico_mv_cro"; // 快捷方式图标跨屏操作访问码
	/**
	 * The folder drop keeps the "_in_fo" segment used for app icons, giving "sc_fico_mv_in_fo".
	 */
	public static final String OPER_CODE_SCREEN_SHOTRCUTE_MOVE_FOLDER = "sc_fico_mv_in_fo"; // 快捷方式图标放入文件夹中
	public static final String OPER_CODE_SCREEN_SHOTRCUTE_MOVE_DELETEZONE = "sc_fico_mv_del"; // 快捷方式图标放入删除区的访问码
	public static final String OPER_CODE_SCREEN_SHOTRCUTE_MOVE_DOCK = "sc_fico_mv_do"; // 快捷方式图标放入默认应用区的访问码
	public static final String OPER_CODE_SCREEN_SHOTRCUTE_METABALLMENU_EDIT = "sc_fico_pre_ed"; // 快捷方式图标长按弹出框中编辑按钮的点击次数
	public static final String OPER_CODE_SCREEN_SHOTRCUTE_METABALLMENU_DELETE = "sc_fico_pre_del"; // 快捷方式图标长按弹出框中删除按钮的点击次数
	
	//粘贴的桌面应用图标
	public static final String OPER_CODE_SCREEN_FAKE_CLICK = "sc_udfico_cli"; // 应用图标的点击访问码
	/**
	 * Pasted icons use "udfico" as the icon segment. Although the comments call them app icons,
	 * none of their values equals any "sc_ico_" code.
	 */
	public static final String OPER_CODE_SCREEN_FAKE_LONGCLICK = "sc_udfico_pre"; // 应用图标的长按访问码
	public static final String OPER_CODE_SCREEN_FAKE_MOVE = "sc_udfico_mv"; // 应用图标的移动访问码
	public static final String OPER_CODE_SCREEN_FAKE_MOVE_CROSS = "sc_udfico_mv_cro"; // 应用图标跨屏操作访问码
	public static final String OPER_CODE_SCREEN_FAKE_MOVE_FOLDER = "sc_udfico_mv_in_fo"; // 应用图标放入文件夹中的访问码
	public static final String OPER_CODE_SCREEN_FAKE_MOVE_DELETEZONE = "sc_udfico_mv_del"; // 应用图标放入删除区的访问码
	public static final String OPER_CODE_SCREEN_FAKE_MOVE_DOCK = "sc_udfico_mv_do"; // 应用图标放入默认应用区的访问码
	public static final String OPER_CODE_SCREEN_FAKE_METABALLMENU_EDIT = "sc_udfico_pre_ed"; // 应用图标长按弹出框中编辑按钮的点击次数
	public static final String OPER_CODE_SCREEN_FAKE_METABALLMENU_DELETE = "sc_udfico_pre_del"; // 应用图标长按弹出框中删除按钮的点击次数

	
	
	//桌面文件夹图标
	public static final String OPER_CODE_SCREEN_FOLDER_CLICK = "sc_fo_cli"; // 文件夹图标的点击访问码
	/**
	 * Folder icons on the screen use "sc_fo_" directly. The same head also starts the codes for
	 * items inside a folder, such as "sc_fo_ico_cli", so "sc_fo_" alone does not identify the
	 * folder itself.
	 */
	public static final String OPER_CODE_SCREEN_FOLDER_LONGCLICK = "sc_fo_pre"; // 文件夹图标的长按访问码
	public static final String OPER_CODE_SCREEN_FOLDER_MOVE = "sc_fo_mv"; // 文件夹图标的移动访问码
	public static final String OPER_CODE_SCREEN_FOLDER_MOVE_CROSS = "sc_fo_mv_cro"; // 文件夹图标跨屏操作访问码
	public static final String OPER_CODE_SCREEN_FOLDER_MOVE_DELETEZONE = "sc_fo_mv_del"; // 文件夹图标放入删除区的访问码
	public static final String OPER_CODE_SCREEN_FOLDER_MOVE_DOCK = "sc_fo_mv_do"; // 文件夹图标放入默认应用区的访问码
	public static final String OPER_CODE_SCREEN_FOLDER_METABALLMENU_EDIT = "sc_fo_pre_ed"; // 文件夹图标长按弹出框中编辑按钮的点击次数
	public static final String OPER_CODE_SCREEN_FOLDER_METABALLMENU_DELETE = "sc_fo_pre_del"; // 文件夹图标长按弹出框中删除按钮的点击次数
	
	//桌面文件夹图标里面的应用图标
	public static final String OPER_CODE_FOLDER_APP_CLICK = "sc_fo_ico_cli"; // 文件夹图标里面应用图标的点击访问码
	/**
	 * Items inside a folder take "sc_fo_", then the item kind ("ico", "fico" or "udfico"), then
	 * the action. The "_mv_sc" tail marks a drag out onto the screen, a destination the on-screen
	 * groups do not have.
	 */
	public static final String OPER_CODE_FOLDER_APP_MOVE_SCREEN = "sc_fo_ico_mv_sc"; // 文件夹图标里面应用图标从文件夹里面拖出文件夹的访问码
	public static final String OPER_CODE_FOLDER_APP_MOVE_DELETEZONE = "sc_fo_ico_mv_del"; // 文件夹图标里面应用图标放入删除区的访问码
	public static final String OPER_CODE_FOLDER_APP_MOVE_DOCK = "sc_fo_ico_mv_do"; // 文件夹图标里面应用图标放入默认应用区的访问码
	/**
	 * Uninstall and its confirmation follow the same "_uni" / "_uni_pop" pairing as the on-screen
	 * app icon codes.
	 */
	public static final String OPER_CODE_FOLDER_APP_MOVE_UNINSTALL = "sc_fo_ico_mv_uni"; // 文件夹应用图标放入卸载区的访问码
	public static final String OPER_CODE_FOLDER_APP_MOVE_UNINSTALL_POP = "sc_fo_ico_mv_uni_pop"; // 文件夹应用图标卸载区弹出框确定卸载的访问码
	
	//桌面文件夹图标里面的快捷方式图标
	public static final String OPER_CODE_FOLDER_SHOTRCUTE_CLICK = "sc_fo_fico_cli"; // 文件夹图标里面快捷方式图标的点击访问码
	/**
	 * Shortcut items in a folder mirror the app items above with "fico", and unlike on-screen
	 * shortcuts they include uninstall codes.
	 */
	public static final String OPER_CODE_FOLDER_SHOTRCUTE_MOVE_SCREEN = "sc_fo_fico_mv_sc"; // 文件夹图标里面快捷方式图标从文件夹里面拖出文件夹的访问码
	public static final String OPER_CODE_FOLDER_SHOTRCUTE_MOVE_DELETEZONE = "sc_fo_fico_mv_del"; // 文件夹图标里面快捷方式图标放入删除区的访问码
	public static final String OPER_CODE_FOLDER_SHOTRCUTE_MOVE_DOCK = "sc_fo_fico_mv_do"; // 文件夹图标里面快捷方式图标放入默认应用区的访问码
	public static final String OPER_CODE_FOLDER_SHOTRCUTE_MOVE_UNINSTALL = "sc_fo_fico_mv_uni"; // 文件夹快捷方式图标放入卸载区的访问码
	public static final String OPER_CODE_FOLDER_SHOTRCUTE_MOVE_UNINSTALL_POP = "sc_fo_fico_mv_uni_pop" ; // 文件夹快捷方式图标卸载区弹出框确定卸载的访问码
	
	//桌面文件夹图标里面粘贴的应用图标
	public static final String OPER_CODE_FOLDER_FAKE_CLICK = "sc_fo_udfico_cli"; // 文件夹图标里面应用图标的点击访问码
	/**
	 * Pasted items in a folder mirror the two groups above with "udfico".
	 */
	public static final String OPER_CODE_FOLDER_FAKE_MOVE_SCREEN = "sc_fo_udfico_mv_sc"; // 文件夹图标里面应用图标从文件夹里面拖出文件夹的访问码
	public static final String OPER_CODE_FOLDER_FAKE_MOVE_DELETEZONE = "sc_fo_udfico_mv_del"; // 文件夹图标里面应用图标放入删除区的访问码
	public static final String OPER_CODE_FOLDER_FAKE_MOVE_DOCK = "sc_fo_udfico_mv_do"; // 文件夹图标里面应用图标放入默认应用区的访问码
	public static final String OPER_CODE_FOLDER_FAKE_MOVE_UNINSTALL = "sc_fo_udfico_mv_uni"; // 文件夹应用图标放入卸载区的访问码
	public static final String OPER_CODE_FOLDER_FAKE_MOVE_UNINSTALL_POP = "sc_fo_udfico_mv_uni_pop"; // 文件夹应用图标卸载区弹出框确定卸载的访问码
	
	//桌面文件夹编辑及widget
	public static final String OPER_CODE_FOLDER_EDIT = "sc_fo_ed_cli"; // 文件夹图标编辑界面编辑文字的访问码
	/**
	 * Editing text and renaming have separate keys under the folder head, "sc_fo_ed_cli" and
	 * "sc_fo_ren_cli".
	 */
	public static final String OPER_CODE_FOLDER_RENAME = "sc_fo_ren_cli"; // 文件夹图标编辑界面修改文件夹名字的访问码
	/**
	 * This is the only widget code in the class, and it uses "sc_wid_" rather than an icon
	 * segment.
	 */
	public static final String OPER_CODE_WIDGET_LONG_CLICK = "sc_wid_pre"; // widget的长按访问码
	
	//桌面默认应用图标
	public static final String OPER_CODE_DOCK_APP_CLICIK = "do_ic_cl"; // dock图标的点击访问码
	/**
	 * Dock codes start with "do_" and abbreviate differently from screen codes ("ic" for "ico",
	 * "cl" for "cli", "de" for "del"). A dock code therefore cannot be derived by swapping the
	 * head of a screen code: a screen app click is "sc_ico_cli", but a dock app click is
	 * "do_ic_cl".
	 */
	public static final String OPER_CODE_DOCK_APP_MOVE = "do_ic_mv_cu"; // dock应用图标的移动访问码
	public static final String OPER_CODE_DOCK_APP_MOVE_SCREEN = "do_ic_mv_sc"; // dock应用图标拖到屏幕上的访问码
	public static final String OPER_CODE_DOCK_APP_MOVE_FOLDER = "do_ic_mv_fo"; // dock应用图标放入文件夹中的访问码
	/**
	 * A drop onto an existing folder is "_mv_fo", while merging into a new folder inserts "cr",
	 * giving "do_ic_mv_cr_fo".
	 */
	public static final String OPER_CODE_DOCK_APP_MOVE_MERGERFOLDER = "do_ic_mv_cr_fo"; // dock应用图标合成文件夹中的访问码
	public static final String OPER_CODE_DOCK_APP_MOVE_DELETEZONE = "do_ic_mv_de"; // dock应用图标放入删除区的访问码
	
	//桌面默认应用快捷方式图标
	public static final String OPER_CODE_DOCK_SHOTRCUTE_CLICIK = "do_fic_cl"; // dock快捷方式图标的点击访问码
	/**
	 * Dock shortcuts use "fic" in place of the screen's "fico", with the same actions as the dock
	 * app group.
	 */
	public static final String OPER_CODE_DOCK_SHOTRCUTE_MOVE = "do_fic_mv_cu"; // dock快捷方式图标的移动访问码
	public static final String OPER_CODE_DOCK_SHOTRCUTE_MOVE_SCREEN = "do_fic_mv_sc"; // dock快捷方式图标拖到屏幕上的访问码
	public static final String OPER_CODE_DOCK_SHOTRCUTE_MOVE_FOLDER = "do_fic_mv_fo"; // dock快捷方式图标放入文件夹中的访问码
	public static final String OPER_CODE_DOCK_SHOTRCUTE_MOVE_MERGERFOLDER = "do_fic_mv_cr_fo"; // dock快捷方式图标合成文件夹中的访问码
	public static final String OPER_CODE_DOCK_SHOTRCUTE_MOVE_DELETEZONE = "do_fic_mv_de"; // dock快捷方式图标放入删除区的访问码
	
	//桌面默认应用粘贴过来的图标
	public static final String OPER_CODE_DOCK_FAKE_CLICIK = "do_udfic_cl"; // dock应用图标的点击访问码
	/**
	 * Pasted dock icons use "udfic", mirroring "udfico" on the screen.
	 */
	public static final String OPER_CODE_DOCK_FAKE_MOVE = "do_udfic_mv_cu"; // dock应用图标的移动访问码
	public static final String OPER_CODE_DOCK_FAKE_MOVE_SCREEN = "do_udfic_mv_sc"; // dock应用图标拖到屏幕上的访问码
	public static final String OPER_CODE_DOCK_FAKE_MOVE_FOLDER = "do_udfic_mv_fo"; // dock应用图标放入文件夹中的访问码
	public static final String OPER_CODE_DOCK_FAKE_MOVE_MERGERFOLDER = "do_udfic_mv_cr_fo"; // dock应用图标合成文件夹中的访问码
	public static final String OPER_CODE_DOCK_FAKE_MOVE_DELETEZONE = "do_udfic_mv_de"; // dock应用图标放入删除区的访问码
	
	//桌面默认应用文件夹图标
	public static final String OPER_CODE_DOCK_FOLDER_CLICIK = "do_fo_cl"; // dock文件夹图标的点击访问码
	/**
	 * Dock folders have click, move, to-screen and delete-zone codes, with no move-into-folder
	 * code.
	 */
	public static final String OPER_CODE_DOCK_FOLDER_MOVE = "do_fo_mv_cu"; // dock文件夹图标的移动访问码
	public static final String OPER_CODE_DOCK_FOLDER_MOVE_SCREEN = "do_fo_mv_sc"; // dock文件夹图标拖到屏幕上的访问码
	public static final String OPER_CODE_DOCK_FOLDER_MOVE_DELETEZONE = "do_fo_mv_de"; // dock文件夹图标放入删除区的访问码
	/** (统计)****************************************** 屏幕 end *********************************************/
	
	/*********************************************功能 begin***************************************************************************************************************/
	public static final String OPER_CODE_OTHER_MENU_ADD = "mu_add_cli"; // 添加点击次数
	/**
	 * Menu entries follow "mu_<item>_cli", and each item segment matches the constant name's
	 * suffix, for example "wp" in OPER_CODE_OTHER_MENU_WP.
	 */
	public static final String OPER_CODE_OTHER_MENU_WP = "mu_wp_cli"; // 壁纸点击次数
	public static final String OPER_CODE_OTHER_MENU_ED = "mu_ed_cli"; // 编辑点击次数
	public static final String OPER_CODE_OTHER_MENU_ULS = "mu_uls_cli"; // 卸载快捷方式点击次数
	public static final String OPER_CODE_OTHER_MENU_UL = "mu_ul_cli"; // 卸载点击次数
	public static final String OPER_CODE_OTHER_MENU_TS = "mu_ts_cli"; // 一键换装点击次数
	public static final String OPER_CODE_OTHER_MENU_PV = "mu_pv_cli"; // 视图点击次数
	public static final String OPER_CODE_OTHER_MENU_FF = "mu_ff_cli"; // 添加分屏点击次数
	
	/**
	 * Control entries follow "co_<item>_cli" in the same way, with the item segment again matching
	 * the name's suffix.
	 */
	public static final String OPER_CODE_OTHER_CTROL_MS = "co_ms_cli"; // 后台管理
	public static final String OPER_CODE_OTHER_CTROL_WF = "co_wf_cli"; // Wi-fi
	public static final String OPER_CODE_OTHER_CTROL_BT = "co_bt_cli"; // Bluetooth蓝牙
	public static final String OPER_CODE_OTHER_CTROL_SH = "co_sh_cli"; // 截屏
	public static final String OPER_CODE_OTHER_CTROL_LS = "co_ls_cli"; // 锁屏
	public static final String OPER_CODE_OTHER_CTROL_LG = "co_lg_cli"; // 1键闪光
	public static final String OPER_CODE_OTHER_CTROL_FLY = "co_fly_cli"; // 飞行模式
	public static final String OPER_CODE_OTHER_CTROL_GP = "co_gp_cli"; // GPS
	public static final String OPER_CODE_OTHER_CTROL_SO = "co_so_cli"; // sound&vibrate 声音和震动
	public static final String OPER_CODE_OTHER_CTROL_RV = "co_rv_cli"; // 自动旋转
	public static final String OPER_CODE_OTHER_CTROL_LO = "co_lo_cli"; // Brightness亮度
	
	/**
	 * The three split-screen codes share "mu_sc_", but their names do not track the values, so go
	 * by the value. OPER_CODE_OTHER_MENU_FL holds "mu_sc_fl", and OPER_CODE_OTHER_MENU_SC_SW_CON
	 * holds "mu_sc_con" with no "sw".
	 */
	public static final String OPER_CODE_OTHER_MENU_SC_SW = "mu_sc_sw"; // 分屏滑动次数
	public static final String OPER_CODE_OTHER_MENU_FL = "mu_sc_fl"; // 分屏统计
	
	
	public static final String OPER_CODE_OTHER_MENU_SC_SW_CON = "mu_sc_con"; // 分屏滑动连续次数

	
	/**
	 * This single code under "ap_" does not follow the "<head>_<item>_cli" pattern.
	 */
	public static final String OPER_CODE_OTHER_AP_INSTALL = "ap_install"; // 网络安装和本地安装的应用个数
	
	// 分屏，编辑模式
	/*这里的后缀，是指主屏数，副屏数，子屏数。*/
	public static final String OPER_CODE_OTHER_SP_DRAW_XSCR_SUKU = "sp_draw_xscr_suku"; // 拖动创建分屏-成功 /个
	
	/**
	 * Split-screen edit codes share "sp_", and many carry a "_pre" or "_suku" tail that separates
	 * variants of one action, such as "sp_add_scr_pre" and "sp_add_scr_suku".
	 */
	public static final String OPER_CODE_OTHER_SP_SCR_UNDER_SUKU = "sp_scr_under_suku"; // 分屏属性，编辑按钮中“屏幕位置” -成功 /次
	
	/**
	 * "sp_add_x_scr" is not a variant of the "sp_add_scr_" codes, because the extra "x" segment
	 * makes it a separate key.
	 */
	public static final String OPER_CODE_OTHER_SP_ADD_X_SCR = "sp_add_x_scr"; // 编辑分屏属性，增加分屏
	public static final String OPER_CODE_OTHER_SP_CHA_HOME_SCR = "sp_cha_home_scr"; // 分屏属性，编辑按钮中“启动屏幕”-提交 /次
	public static final String OPER_CODE_OTHER_SP_CHA_HSCR_SUKU = "sp_cha_hscr_suku"; // 分屏属性，编辑按钮中“启动屏幕”- 不提交，而是点击确定 /次
	public static final String OPER_CODE_OTHER_SP_BACK_QUIT_PRE = "sp_back_quit_pre"; // 分屏属性，编辑按钮中“返回退出”-选择- 提交 /次
	public static final String OPER_CODE_OTHER_SP_ADD_SCR_PRE = "sp_add_scr_pre"; // 分屏属性，编辑按钮中“添加屏幕”-选择- 提交 /次
	public static final String OPER_CODE_OTHER_SP_ADD_SCR_SUKU = "sp_add_scr_suku"; // 分屏属性，编辑按钮中“添加屏幕”- 不提交，而是点击确定 /次
	/**
	 * Deleting a screen has three keys: "sp_del_scr", "sp_del_scr_suku" and the selection step
	 * "sp_rmo_scr", which uses a different verb segment.
	 */
	public static final String OPER_CODE_OTHER_SP_DEL_SCR = "sp_del_scr"; // 分屏属性，删除屏幕 /次
	public static final String OPER_CODE_OTHER_SP_DEL_SCR_SUKU = "sp_del_scr_suku"; // 分屏属性，编辑按钮中“删除屏幕”- 不提交，而是点击确定 /次
	public static final String OPER_CODE_OTHER_SP_MOV_SCR_SUKU = "sp_mov_scr_suku"; // 分屏属性，移动屏幕 /次
	public static final String OPER_CODE_OTHER_SP_RMO_SCR = "sp_rmo_scr"; // 分屏属性，编辑按钮中“删除屏幕”-选择 /次
	public static final String OPER_CODE_OTHER_SP_BACK_QUIT_SUKU = "sp_back_quit_suku";// 分屏属性，编辑退出 -不提交，而是直接点击屏幕 /次
	/**
	 * Both screen-position quit codes share "sp_scr_quit_" and differ only in "pre" versus "suku".
	 * Their comments read alike, so the string is what tells them apart.
	 */
	public static final String OPER_CODE_OTHER_SP_SCR_QUIT_PRE = "sp_scr_quit_pre";// 分屏属性，编辑按钮中“屏幕位置” -退出
	public static final String OPER_CODE_OTHER_SP_SCR_QUIT_SUKU = "sp_scr_quit_suku";// 分屏属性，编辑按钮中“屏幕位置” -退出 /次

	// 广告
	public static final String OPER_CODE_OTHER_AD_SUC_FO = "ad_suc_fo";// 建立分屏-成功/个
	public static final String OPER_CODE_OTHER_AD_ADD_FO = "ad_add_fo"; // 广告在已有分屏中添加-成功/个
	public static final String OPER_CODE_OTHER_AD_ADD_SUC_WID = "ad_add_suc_wid"; // 成功添加的widget个数-成功/个
	public static final String OPER_CODE_OTHER_AD_APP_ADD_SCR = "ad_app_add_scr";// 广告成功安装应用后添加到屏幕-成功/个
	public static final String OPER_CODE_OTHER_AD_CLI_APP_WID = "ad_cli_app_wid";// 分屏页面-app和widget单选 /个
	/**
	 * Leaving through add and leaving by tapping the screen are "ad_back_quit_add" and
	 * "ad_scr_quit_add". This mirrors the "back_quit" / "scr_quit" split used in the split-screen
	 * group.
	 */
	public static final String OPER_CODE_OTHER_AD_BACK_QUIT_ADD = "ad_back_quit_add";// 直接点击添加退出-成功
	public static final String OPER_CODE_OTHER_AD_SCR_QUIT_ADD = "ad_scr_quit_add";// 点击屏幕-退出直接点击添加 /次
	/**
	 * Closing the page has three keys that differ only in the last segment: "app", "wid" and "fo".
	 */
	public static final String OPER_CODE_OTHER_AD_CLI_CLA_APP = "ad_cli_cla_app";// 点击分屏页面关闭-app /次
	public static final String OPER_CODE_OTHER_AD_CLI_CLA_WID = "ad_cli_cla_wid";// 点击分屏页面关闭-widget /次
	public static final String OPER_CODE_OTHER_AD_CLI_CLA_FO = "ad_cli_cla_fo";// 点击分屏页面关闭-有分屏 /次

	// 主屏的编辑模式
	public static final String OPER_CODE_OTHER_ED_ENT = "ed_ent";// 进入编辑模式 /次
	/**
	 * Entering and leaving edit mode are separate keys, "ed_ent" and "ed_out". The multi-select
	 * actions below use "ed_mu_".
	 */
	public static final String OPER_CODE_OTHER_ED_OUT = "ed_out";// 退出编辑模式 /次
	public static final String OPER_CODE_OTHER_ED_MU_SV = "ed_mu_sv";// 编辑模式多选全屏预览 /次
	public static final String OPER_CODE_OTHER_ED_MU_BG = "ed_mu_bg";// 编辑模式，多选模板背景 /次
	public static final String OPER_CODE_OTHER_ED_MU_PIC = "ed_mu_pic";// 编辑模式，多选图片/次
	public static final String OPER_CODE_OTHER_ED_MU_AD = "ed_mu_ad";// 编辑模式，多选广告/次
	public static final String OPER_CODE_OTHER_ED_MU_PV = "ed_mu_pv";// 编辑模式，多选长按屏幕/次

	/**
	 * Template-strip actions share "ed_tl_" followed by a two-letter action segment.
	 */
	public static final String OPER_CODE_OTHER_ED_TL_AN = "ed_tl_an";// 编辑模式，左滑动模板动画/次
	public static final String OPER_CODE_OTHER_ED_TL_DE = "ed_tl_de";// 编辑模式，左滑动模板删除/次
	public static final String OPER_CODE_OTHER_ED_TL_DG = "ed_tl_dg";// 编辑模式，左滑动模板拖动排序/次
	public static final String OPER_CODE_OTHER_ED_TL_DL = "ed_tl_dl";// 编辑模式，左滑动模板下载/次
	public static final String OPER_CODE_OTHER_ED_TL_LC = "ed_tl_lc";// 编辑模式，左滑动模板长按/次

	// 设置
	public static final String OPER_CODE_OTHER_SET_RC_SCR = "set_rc_scr";// 设置屏幕/次
	/**
	 * Settings codes share "set_". Restoring a backup ("set_res_backup") and restoring defaults
	 * ("set_res_def_backup") differ only by the inserted "def" segment.
	 */
	public static final String OPER_CODE_OTHER_SET_RES_BACKUP = "set_res_backup";// 恢复备份/次
	public static final String OPER_CODE_OTHER_SET_DEF_LAU = "set_def_lau";// 默认桌面设置按钮/次
	public static final String OPER_CODE_OTHER_SET_WAL_SCR = "set_wal_scr";// 设置壁纸按钮/次
	public static final String OPER_CODE_OTHER_SET_DES_SCR = "set_des_scr";// 设置桌面按钮/次
	public static final String OPER_CODE_OTHER_SET_RES_DEF_BACKUP = "set_res_def_backup";// 恢复默认按钮/次
	public static final String OPER_CODE_OTHER_SET_SCO_LIKE = "set_sco_like";// 去评分按钮/次
	public static final String OPER_CODE_OTHER_SET_SHARE_LIKE = "set_share_like";// 去分享按钮/次
	public static final String OPER_CODE_OTHER_SET_FEEDBACK = "set_feedback";// 反馈按钮/次
	/**
	 * The debug master switch has its own key, and the two follow-up choices,
	 * OPER_CODE_OTHER_SET_ENT_ON and OPER_CODE_OTHER_SET_PRI_RULE_ON, are separate keys.
	 */
	public static final String OPER_CODE_OTHER_SET_DEB_ON = "set_deb_on";// 调试总开关Button/次
	public static final String OPER_CODE_OTHER_SET_ENT_SCR = "set_ent_scr";// 进入屏幕设置Button/次
	public static final String OPER_CODE_OTHER_SET_ENT_LIKE = "set_ent_like";// 关注我们按钮/次
	public static final String OPER_CODE_OTHER_SET_UPDATE = "set_update";// 升级版本按钮/次
	public static final String OPER_CODE_OTHER_SET_DATA_BACKUP = "set_data_backup";// 备份到本地按钮/次
	/**
	 * The comments mark this quit button and the backup button below as standard-edition only, and
	 * their keys carry no segment showing that.
	 */
	public static final String OPER_CODE_OTHER_SET_LL_QUIT = "set_ll_quit";// (标准版)退出按钮/次
	public static final String OPER_CODE_OTHER_SET_ENT_ON = "set_ent_on";// 调试总开关 否-》调试开关/次
	public static final String OPER_CODE_OTHER_SET_PRI_RULE_ON = "set_pri_rule_on";// 调试总开关 否-》隐私条款/次
	public static final String OPER_CODE_OTHER_SET_ENT_BACKUP = "set_ent_backup";// (标准版)备份按钮/次
	/******************************************* 功能 end *******************************************************************************************/
	
}
