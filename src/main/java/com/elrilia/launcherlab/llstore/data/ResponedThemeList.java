/*
 * Turns a store JSON response into public fields for the error, operation, theme list and paging
 * sections. Each section is parsed in its own try block, so a missing or malformed part keeps its
 * defaults without stopping the others. Only a missing "return" object ends parsing early, which
 * skips the theme list and paging. Neither from method throws on bad JSON, and both return an
 * object.
 */
package com.elrilia.launcherlab.llstore.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponedThemeList {
    // error
    public String errorCode;
    public String errorMessage;
    // operation
    public String operationRequestId;
    public double operationElapsedTime;
    // return
    public List<ThemeInformation> themeList;
    // return pagging
    public int pageNumber;
    public int pageSize;
    private static final String TAG = "ResponedThemeList";

    /**
     * themeList is never null, so callers can test isEmpty directly.
     */
    public ResponedThemeList() {
        themeList = new ArrayList<ThemeInformation>();
    }

    /**
     * Unparseable text leaves jsonObject null, which yields an empty result instead of an
     * exception.
     */
    public static ResponedThemeList from(String src) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(src);
        } catch (JSONException e) {
        }
        return ResponedThemeList.from(jsonObject);
    }

    public static ResponedThemeList from(JSONObject jsonObject) {
        ResponedThemeList responedThemeList = new ResponedThemeList();
        if (jsonObject != null) {
            JSONObject error;
            // error
            try {
                error = jsonObject.getJSONObject(Constants.ERROR);
                // If code is present but message is missing, errorCode stays set while
                // errorMessage stays null.
                responedThemeList.errorCode = error.getString(Constants.CODE);
                responedThemeList.errorMessage = error.getString(Constants.MESSAGE);
            } catch (Exception e) {
            }
            // operation
            try {
                JSONObject operation = jsonObject.getJSONObject(Constants.OPERATION);
                responedThemeList.operationRequestId = operation.getString(Constants.REQUEST_ID);
                // Likewise, a missing elapsed_time keeps the request id and leaves the time at
                // 0.0.
                responedThemeList.operationElapsedTime = operation.getDouble(Constants.ELAPSED_TIME);
            } catch (Exception e1) {
            }
            // return
            JSONObject _return;
            try {
                _return = jsonObject.getJSONObject(Constants.RETURN);
            } catch (Exception e1) {
                // error and operation have already been filled in at this point.
                return responedThemeList;
            }
            // return theme_list
            try {
                JSONArray themeListArray = _return.getJSONArray(Constants.THEME_LIST);
                // A non-object entry at index i throws out of the loop, keeping entries before i
                // and dropping the rest.
                for (int i = 0; i < themeListArray.length(); i++) {
                    JSONObject themeInformationItemObject = themeListArray.getJSONObject(i);
                    ThemeInformation information = ThemeInformation.from(themeInformationItemObject);
                    if (information != null) {
                        responedThemeList.themeList.add(information);
                    }
                }
            } catch (Exception e1) {

            }
            // return pagging
            try {
                JSONObject pagging = _return.getJSONObject(Constants.PAGGING);
                // If page_size is missing, pageNumber is kept and pageSize stays 0.
                responedThemeList.pageNumber = pagging.getInt(Constants.PAGE_NUMBER);
                responedThemeList.pageSize = pagging.getInt(Constants.PAGE_SIZE);
            } catch (Exception e1) {
            }
        }
        return responedThemeList;
    }
}
