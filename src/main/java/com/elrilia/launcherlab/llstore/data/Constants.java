/*
 * Holds key names shared by the store code: the intent extra that carries a ThemeInformation, and
 * the JSON field names that ResponedThemeList and ThemeInformation read from a response.
 */
package com.elrilia.launcherlab.llstore.data;

public class Constants {

    public static final String EXTRA_THEME_INFOMATION = "theme_infomation";

    /**
     * error, operation and return are top-level objects of a response; the keys after each name
     * the fields inside it.
     */
    public static final String ERROR = "error";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";

    public static final String OPERATION = "operation";
    public static final String REQUEST_ID = "request_id";
    public static final String ELAPSED_TIME = "elapsed_time";

    public static final String RETURN = "return";
    /**
     * theme_list and pagging sit inside return, and the three keys after them are read from each
     * theme entry.
     */
    public static final String THEME_LIST = "theme_list";
    public static final String PREVIEW_PATH_LIST = "preview_path_list";
    public static final String THEME_DOWNLOAD_URL = "theme_download_url";
    public static final String THEME_ID = "theme_id";

    public static final String PAGGING = "pagging";
    public static final String PAGE_NUMBER = "page_number";
    public static final String PAGE_SIZE = "page_size";

}
