/*
 * Generic reply holder. code and msg have only getters. data also has a setter, so a caller can
 * replace the payload after parsing.
 */
package com.tortemex.http.model;

/**
 * The server's envelope: {"code":100,"msg":"...","data":...}; code 100 means success.
 */
public class HttpResult<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
