/*
 * Holds the server's reply to an activation lookup: a path that is later requested relative to the
 * API base URL, and a scheme string that the reporter stores in preferences.
 */
package com.tortemex.android.activeapi;

import java.io.Serializable;

public class ActiveApiBean implements Serializable {
    private String apiUrl;
    private String scheme;

    public String getApiUrl () {
        return this.apiUrl;
    }

    public String getScheme () {
        return this.scheme;
    }

    public void setApiUrl (String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setScheme (String scheme) {
        this.scheme = scheme;
    }
}
