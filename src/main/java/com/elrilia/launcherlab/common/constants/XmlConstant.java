/*
 * Holds the tag and attribute names used for parsing the XML as string constants. TAG_ names give
 * elements such as manifest, screen, app and xelement, and TAG_ATTR_ names give their attributes.
 * Each constant's value is the literal name as written in the XML.
 */
package com.elrilia.launcherlab.common.constants;

/**
 * 该类定义解析xml所需要的常量
 */
public final class XmlConstant {
    public static final String TAG_MANIFEST = "manifest";
    // 页面
    public static final String TAG_SCREEN = "screen";
    // 全局
    public static final String TAG_GLOBAL = "global";

    // 参数
    public static final String TAG_PARAM = "param";
    public static final String TAG_ATTR_PACKAGE_NAME = "package_name";
    public static final String TAG_ATTR_VERSION_NAME = "version_name";
    public static final String TAG_ATTR_VERSION_CODE = "version_code";
    public static final String TAG_ATTR_WIDTH = "width";
    public static final String TAG_ATTR_HEIGHT = "height";
    /**
     * The constant is spelled WIDGTH while its value is device_screen_width, so references must
     * use the constant name as written.
     */
    public static final String TAG_ATTR_DEVICE_SCREEN_WIDGTH = "device_screen_width";
    public static final String TAG_ATTR_DEVICE_SCREEN_HEIGHT = "device_screen_height";
    public static final String TAG_ATTR_DEVICE_SCREEN_DENSITY = "device_screen_density";
    public static final String TAG_ATTR_VALUE = "value";
    public static final String TAG_ATTR_MAX_XELEMENT_VERSION = "max_xelement_version";

    // app_group
    public static final String TAG_APP_GROUP = "app_group";
    public static final String TAG_ATTR_TITLE = "title";
    public static final String TAG_ATTR_BACKGROUND = "background";

    // app_widget
    public static final String TAG_APP_WIDGET = "app_widget";

    // 应用
    public static final String TAG_APP = "app";
    public static final String TAG_ATTR_ID = "id";

    // shortcut
    public static final String TAG_SHORTCUT = "shortcut";
    // fake icon
    public static final String TAG_FAKE = "fake";
    // folder
    public static final String TAG_FOLDER = "folder";

    // xscreen
    public static final String TAG_XSCREEN = "xscreen";
    /**
     * xid is declared with the xscreen tag and is a separate attribute from id.
     */
    public static final String TAG_ATTR_XID = "xid";

    // xgroup
    public static final String TAG_XGROUP = "xgroup";
    public static final String TAG_ATTR_Z_ORDER = "z_order";
    public static final String TAG_ATTR_VISIBLE = "visible";

    // xelement
    public static final String TAG_XELEMENT = "xelement";
    public static final String TAG_ATTR_TYPE = "type";
    public static final String TAG_ATTR_X = "x";
    public static final String TAG_ATTR_Y = "y";

    // xattribute
    public static final String TAG_XATTRIBUTE = "xattribute";
    public static final String TAG_ATTR_IMG = "img";
    public static final String TAG_ATTR_XPACKAGE_NAME = "xpackage_name";
    public static final String TAG_ATTR_XPACKAGE_DESCRIPTION = "xpackage_description";
    /**
     * Unlike its neighbors, this value drops the xpackage_ prefix and is just color.
     */
    public static final String TAG_ATTR_XPACKAGE_COLOR = "color";

    public static final String TAG_ATTR_CLASS_NAME = "class_name";
    public static final String TAG_ATTR_INTENT = "intent";

    // components
    public static final String TAG_DOCK = "dock";
    public static final String TAG_APPDRAWER = "appdrawer";
    /**
     * The constant name is plural, but its value is the singular favorite.
     */
    public static final String TAG_FAVORITES = "favorite";
    public static final String TAG_WORKSPACE = "workspace";
}
