package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * The category of a book on its detail page.
 */
public class CategoryIBean implements Serializable {

    /**
     * Kept Serializable so a detail holding it can travel in an Intent or Bundle.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
