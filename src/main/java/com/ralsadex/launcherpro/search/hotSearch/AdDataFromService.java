/*
 * Builds the request inputs for fetching an ad list: a map of query values, plus helpers that
 * derive a version tag from the app's package name, a country from the SIM and a language from the
 * current locale. Each helper falls back to "all" when it has nothing to report, so the map can
 * still be filled.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;

public class AdDataFromService {
    /**
     * Numbers are turned into strings by concatenation, so posision 2 and num 5 become "2" and
     * "5". The string arguments are stored as given, including null.
     */
    public static HashMap<String, String> getAdListParams(String packageName, int posision, int num, String country, String lang, String vision) {
        Log.i("li.li", "getAdListParams: packName" + packageName + "--pos--" + posision + "--num--" + num + "--country--" + country + "--language--" + lang + "--version--" + vision);
        HashMap<String, String> params = new HashMap<>();
        params.put("inner_package_name", packageName);
        params.put("posision", posision + "");
        params.put("num", num + "");
        params.put("country", country);
        params.put("language", lang);
        params.put("version", vision);
        return params;
    }

    public static String getVision(Context mContext) {
        String pkgname = mContext.getPackageName();
        // Only the listed package names get a specific tag; any other package, including a renamed
        // build, gets "all".
        switch (pkgname) {
            case "com.ralsadex.launcherpro":
                return "Hi";
            case "com.ralsadex.alcatel.offical.launcherpro":
                return "Hi";
            case "com.ralsadex.launcherprotwo":
                return "Hi";
            case "com.ralsadex.mibc.launcherpro":
                return "Hi";
            case "com.jrdcom.launcher":
                return "V1";
            case "com.tct.launcher":
                return "V3";
            default:
                return "all";
        }
    }

    public static String getCountry(Context mContext) {
        // An ISO code such as "us" comes back as "US"; a missing or empty code gives "all".
        String simCountry = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        if (simCountry == null || simCountry.isEmpty()) {
            return "all";
        }
        return simCountry.toUpperCase();
    }

    public static String getLanguage(Context mContext) {
        String getlang = mContext.getResources().getConfiguration().locale.getLanguage();
        if (getlang == null || getlang.isEmpty()) {
            return "all";
        } else {
            return getlang;
        }
    }

}
