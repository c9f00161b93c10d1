package com.mobile.bonrix.kalashtelecomnew.utils;

import java.io.IOException;

/**
 * Fetches a backend reply for the pages that parse it as JSON.
 */
public class ServiceHelper {

    /**
     * Returns the body of a GET on url; a failed request throws IOException, never null.
     */
    public String getInfoData(String url) throws IOException {
        return CustomHttpClient.read(CustomHttpClient.open(url));
    }
}
