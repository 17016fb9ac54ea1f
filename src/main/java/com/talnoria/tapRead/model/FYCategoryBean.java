/*
 * Category entry read from a JSONObject, plus a selection flag that never comes from the JSON.
 */
package com.talnoria.tapRead.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FYCategoryBean {

    private String id;
    private String name;
    /**
     * Starts false for every instance and changes only through setCheck.
     */
    private boolean isCheck = false;

    /**
     * A null object leaves id and name null. optString gives an empty string for a missing key, so
     * a present but incomplete object yields "" instead.
     */
    public FYCategoryBean(JSONObject jsonObject) throws JSONException{
        if(jsonObject != null){
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
        }

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
