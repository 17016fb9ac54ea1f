/*
 * Callbacks that ChapterEditor calls on the editing screen after a chapter loads, a story is
 * added, inserted or updated, or an image or avatar upload finishes. An index argument is a
 * position in the editor's story list.
 */
package com.talnoria.tapRead.view.callback;

import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;

import java.util.List;

public interface ChapterView {
    void onChapterLoaded(FYChaptersBean result, List<FYInditeBean> inditeBeans);

    void onStoryAdded(FYInditeBean inditeBean);

    void onStoryInserted(FYInditeBean inditeBean, int index);

    void onImageInserted(String result, int index);

    void onActorAdded(FYActorBean result);

    void onStoryUpdated(FYInditeBean inditeBean, int index);

    /**
     * Receives the result string of ChapterEditor.uploadAvatar.
     */
    void onTextAdded(String result);

    void onImageUpdated(String result, int index);

    void onImageAdded(String result);
}
