package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * The category of an album in its detail (BookIBean.category); nothing here reads its fields.
 */
public class CategoryIBean implements Serializable {
}
