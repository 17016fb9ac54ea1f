/*
 * Wrapper whose only field is the nested userInfo object; it has no setter.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 用户空间接口返回的数据：{"userInfo": {...}}
 */
public class UserInfoBean {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
