package com.elrilia.launcherlab.common.constants;

/**
 * 时间常量类
 */
public final class TimeConstant {
    /** 日志文件的时间格式 */
    public static final String LOG_FILE_DATE_FORMAT = "yyyy-MM-dd_HH-mm-ss.SSS";

    /** 日志的时间格式 */
    public static final String LOG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /** 时间格式 */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 一小时 */
    public static final int ONE_HOUR = 60 * 60 * 1000;

    /** 一分钟 */
    public static final int ONE_MINUTE = 60 * 1000;

    /** 一秒钟 */
    public static final int ONE_SECOND = 1000;
    
    /**创建副屏时视图变化的效果时间*/
    public static final int DURATION_ADD_XSCREEN_ANIM = 600;
    
}
