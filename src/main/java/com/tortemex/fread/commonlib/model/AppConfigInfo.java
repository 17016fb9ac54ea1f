/*
 * Keeps the raw config JSON and reads its isOpenHotfix flag, which a setter can override later.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

public class AppConfigInfo {

    private JSONObject jsonObject;
    private boolean isOpenHotfix;
    public AppConfigInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.jsonObject = jsonObject;
            // A missing key means true, but a null object leaves the flag false and getJsonObject
            // null.
            isOpenHotfix = jsonObject.optBoolean("isOpenHotfix",true);
        }
    }
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public boolean isOpenHotfix() {
        return isOpenHotfix;
    }

    public void setOpenHotfix(boolean openHotfix) {
        isOpenHotfix = openHotfix;
    }
}
