/*
 * Serializable module in the book-store screen: a model type, a title and the list of cells shown
 * in it. A second constructor instead builds a module from one cell and a position, leaving the
 * title and list null. Code reading a module must therefore handle either shape.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 书城Fragment Model
 */

public class BookStoreTypeIBean implements Serializable {

    /**
     * 模块的类型
     */
    private int modelType;

    /**
     * 模块的title
     */
    private String title;
    /**
     * 主列表布局的Model
     */
    List<BookStoreCellBean> list;
    private BookStoreCellBean localBookStoreCellBean;
    private int localPosition;

    /**
     * Leaves every field at its default, with modelType and localPosition at 0 and the others
     * null, until the setters fill them.
     */
    public BookStoreTypeIBean() {
    }

    /**
     * Sets only the type, the single cell and its position; the title and list stay null, and
     * toString prints them as null.
     */
    public BookStoreTypeIBean(int modelType, BookStoreCellBean localBookStoreCellBean, int localPosition) {
        this.modelType = modelType;
        this.localBookStoreCellBean = localBookStoreCellBean;
        this.localPosition = localPosition;
    }

    public List<BookStoreCellBean> getList() {
        return list;
    }

    public BookStoreCellBean getLocalBookStoreCellBean() {
        return localBookStoreCellBean;
    }

    public int getLocalPosition() {
        return localPosition;
    }

    public int getModelType() {
        return modelType;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<BookStoreCellBean> list) {
        this.list = list;
    }

    public void setLocalBookStoreCellBean(BookStoreCellBean localBookStoreCellBean) {
        this.localBookStoreCellBean = localBookStoreCellBean;
    }

    public void setLocalPosition(int localPosition) {
        this.localPosition = localPosition;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * localPosition is not included in the printed text.
     */
    @Override
    public String toString() {
        return "BookStoreTypeIBean{" +
                "modelType=" + modelType +
                ", title='" + title + '\'' +
                ", list=" + list +
                ", localBookStoreCellBean=" + localBookStoreCellBean +
                '}';
    }
}
