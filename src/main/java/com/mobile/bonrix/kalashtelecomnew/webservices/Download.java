package com.mobile.bonrix.kalashtelecomnew.webservices;

import com.mobile.bonrix.kalashtelecomnew.utils.CustomHttpClient;
import com.mobile.bonrix.kalashtelecomnew.utils.DebugLog;

/**
 * Fetches a plain-text backend reply that the caller shows as it is.
 */
public class Download {

    /**
     * Returns the body of a GET on url, or "" when the request fails.
     */
    public static String getText(String url) {
        try {
            return CustomHttpClient.executeHttpGet(url).trim();
        } catch (Exception e) {
            DebugLog.e("Download " + url + " : " + e);
            return "";
        }
    }
}
