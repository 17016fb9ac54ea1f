/*
 * Serializable wrapper around a list of BookStoreCellBean entries. The list is stored and returned
 * by reference, and toString prints it inside VipAudioModel{list=...}.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

public class VipAudioModel implements Serializable {

    private List<BookStoreCellBean> list;


    public List<BookStoreCellBean> getList() {
        return list;
    }

    public void setList(List<BookStoreCellBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "VipAudioModel{" +
                "list=" + list +
                '}';
    }
}
