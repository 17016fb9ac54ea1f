/*
 * Posts the account activation to /api/user/active with the session key, username, password and
 * sex given at construction, together with the common headers. The request is tagged
 * ACTION_USER_ACTIVE and bound to the caller's lifecycle.
 */
package com.tortemex.android.request;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.callback.StringObserver;

import java.util.TreeMap;

public class UserActiveRequest extends HttpServiceBase {

    private final String apiPath = "/api/user/active";
    private String password;
    private int sex;
    private String session;
    private String username;

    /**
     * Values are kept as given; the caller has already encoded the password.
     */
    public UserActiveRequest(String session, String username, String password, int sex) {
        super();
        this.session = session;
        this.username = username;
        this.password = password;
        this.sex = sex;
    }

    public void execute(com.trello.rxlifecycle2.LifecycleProvider lifecycle, StringObserver callback) {
        SystemLineUtils.defaultCode();
        // TreeMap keeps the parameters in key order, so they are added as session, sex, username,
        // userpwd. sex is boxed as an Integer.
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("session", this.session);
        params.put("username", this.username);
        params.put("userpwd", this.password);
        params.put("sex", this.sex);
        this.client = new com.tortemex.http.HttpContext.Builder().tag("ACTION_USER_ACTIVE").post().baseUrl(FYBrowserHelper.getApiBaseUrl()).path("/api/user/active").params(params).lifecycle(lifecycle).headers(HttpCommonParams.getHeaders()).build();
        this.client.execute(callback);
    }
}
