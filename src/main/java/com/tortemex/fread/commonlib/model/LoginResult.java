/*
 * Holds a newbieUrl string; toString prints it quoted, e.g. LoginResult{newbieUrl='abc'}, and a
 * null as 'null'.
 */
package com.tortemex.fread.commonlib.model;

public class LoginResult {

    private String newbieUrl;

    public String getNewbieUrl() {
        return newbieUrl;
    }

    public void setNewbieUrl(String newbieUrl) {
        this.newbieUrl = newbieUrl;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "newbieUrl='" + newbieUrl + '\'' +
                '}';
    }
}
