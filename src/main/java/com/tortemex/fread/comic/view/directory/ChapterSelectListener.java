/*
 * Callback through which a directory dialog hands the chosen chapter number to its caller instead
 * of opening the comic itself.
 */
package com.tortemex.fread.comic.view.directory;

public interface ChapterSelectListener {
    void onChapterSelected(int chapterNum);
}
