package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * The latest chapter of an album in its detail (BookIBean.lastestChapter); nothing here reads its fields.
 */
public class ChapterIBean implements Serializable {
}
