/*
 * Process-wide singleton that holds the chapter being edited: its actors, its ordered stories, the
 * bound activity and the ChapterView. loadChapter fetches a chapter, and buildStoryBeans splits it
 * into sorted actors and a story list that the view gets as FYInditeBean wrappers. The add, insert
 * and update methods change that list and report to the view. Image uploads go through
 * ImageUploader and are routed by the editing and insertMode flags. saveChapter sends stories and
 * actors as JSON. setActivity and setChapterView must come first, and release drops everything
 * when the bound activity ends.
 */
package com.talnoria.tapRead.view.helper;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.model.FYStoryBean;
import com.talnoria.tapRead.picture.ActivityNavigator;
import com.talnoria.tapRead.request.ChaptersRequest;
import com.talnoria.tapRead.request.SaveStoryRequest;
import com.talnoria.tapRead.view.callback.ChapterView;
import com.talnoria.tapRead.view.callback.UploadListener;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ChapterEditor {

    /**
     * Created together with the instance in getInstance and nulled in release.
     */
    private static ActorListenerRegistry actorRegistry;
    public AppCompatActivity activity;
    /**
     * Sorted by sortActors when replaced through setActors, while addActor appends at the end.
     */
    private List<FYActorBean> actors = new ArrayList<>();
    /**
     * Its order is the view's order, so the index given to insertStory, updateStory and the image
     * routing refers to positions here.
     */
    private List<FYStoryBean> stories = new ArrayList<>();
    private static ChapterEditor instance;
    private FYActorBean currentActor;
    private ChapterView chapterView;
    private FYChaptersBean chapter;
    /**
     * editing, insertMode and editIndex decide where the next uploaded image goes, and editIndex
     * -1 means no position.
     */
    private boolean editing = false;
    private boolean insertMode = false;
    private int editIndex = -1;
    /**
     * Filled from the loaded chapter or from a save response, and sent with the next save.
     */
    private String bookId = null;

    /**
     * The first call builds both the instance and its registry. After release both are null, so
     * the next call starts from empty state.
     */
    public static ChapterEditor getInstance() {
        if (instance == null) {
            synchronized (ChapterEditor.class) {
                if (instance == null) {
                    instance = new ChapterEditor();
                    actorRegistry = new ActorListenerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Also clears editIndex, which is shared with the editing state.
     */
    public void clearInsertMode() {
        this.insertMode = false;
        this.editIndex = -1;
    }

    /**
     * Acts only for the activity that is currently bound, so teardown of an older screen does not
     * wipe state a newer screen has taken over.
     */
    public void release(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            actorRegistry = null;
            instance = null;
            actors = null;
            stories = null;
            chapterView = null;
            chapter = null;
        }
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Without an attached view the actor is neither reported nor recorded.
     */
    public void addActor(FYActorBean bean) {
        if (chapterView != null) {
            chapterView.onActorAdded(bean);
            actors.add(bean);
        }
    }

    /**
     * When isEdit is true, the next uploadImage targets this index, and addStoryAt uses this
     * actor.
     */
    public void startEdit(FYActorBean currentActor, boolean isEdit, int index) {
        this.currentActor = currentActor;
        this.editing = isEdit;
        this.editIndex = index;
    }

    /**
     * Removes by equals, and the view is not told.
     */
    public void removeStory(FYStoryBean storyBean) {
        if (stories.contains(storyBean)) {
            stories.remove(storyBean);
        }
    }

    public void setChapterView(ChapterView chapterView) {
        this.chapterView = chapterView;
    }

    /**
     * Sets the sorted actors and the story list from the result, then wraps each story with an
     * image flag and its actor, which is null when no aid matches. For example, a story of type
     * "image" with actor "a1" gets icon true and the actor whose aid is "a1". Story and actors are
     * then cleared on the result, so the kept chapter holds only its metadata.
     */
    private List<FYInditeBean> buildStoryBeans(FYChaptersBean result) {
        List<FYInditeBean> inditeBeans = new ArrayList<>();
        setActors(result.getActors());
        setStories(result.getStory());
        for (FYStoryBean story : stories) {
            FYInditeBean inditeBean = new FYInditeBean();
            boolean isImageStory = story.getType().equals("image");
            inditeBean.setIcon(isImageStory);
            inditeBean.setStoryBean(story);
            inditeBean.setActorBean(findActor(story.getActor()));
            inditeBeans.add(inditeBean);
        }
        Log.e("inditeBeans", JsonUtils.toJson(inditeBeans));
        result.setStory(null);
        result.setActors(null);
        this.chapter = result;
        return inditeBeans;
    }


    /**
     * Editing takes priority over insert mode. With editing on, uploadImageAt gets insert=true and
     * reports onImageInserted at editIndex. In insert mode it gets false and reports
     * onImageUpdated. Otherwise the image is appended through onImageAdded.
     */
    public void uploadImage(String filePath) {
        if (editing) {
            uploadImageAt(filePath, editIndex, editing);
            return;
        } else if (insertMode) {
            uploadImageAt(filePath, editIndex, false);
            return;
        }

        ImageUploader uploader = new ImageUploader(activity);
        uploader.setListener(new UploadListener() {
            @Override
            public void onContentUploaded(String result) {
                if (chapterView != null) {
                    chapterView.onImageAdded(result);
                }
            }

            @Override
            public void onUploadFailed() {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_uploading_a_picture_failure), false);
            }

            @Override
            public void onAvatarUploaded(String result) {

            }

            @Override
            public void onCoverUploaded(String result) {

            }
        });
        uploader.uploadContent(filePath);
    }

    /**
     * The index is fixed when the call is made, so later changes to editIndex do not affect a
     * pending upload.
     */
    public void uploadImageAt(String filePath, final int index, final boolean insert) {
        ImageUploader uploader = new ImageUploader(activity);
        uploader.setListener(new UploadListener() {
            @Override
            public void onContentUploaded(String result) {
                if (chapterView != null) {
                    if (insert) {
                        chapterView.onImageInserted(result, index);
                    } else {
                        chapterView.onImageUpdated(result, index);
                    }
                }
            }

            @Override
            public void onUploadFailed() {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_uploading_a_picture_failure), false);
            }

            @Override
            public void onAvatarUploaded(String result) {

            }

            @Override
            public void onCoverUploaded(String result) {

            }
        });
        uploader.uploadContent(filePath);
    }

    /**
     * Empty text shows a toast and a null actor returns silently, so in both cases nothing is
     * added. The id is the current epoch time in milliseconds as a decimal string.
     */
    public void addStory(String text, FYActorBean actorBean, boolean isImageStory) {
        if (text == null || text.equals("")) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_conten_can_t_null), false);
            return;
        }

        if (actorBean == null) return;
        FYStoryBean storyBean = new FYStoryBean();
        storyBean.setActor(actorBean.getAid());
        storyBean.setText(text);
        storyBean.setType(isImageStory ? "image" : "txt");

        storyBean.setId(new Date().getTime() + "");
        stories.add(storyBean);

        FYInditeBean inditeBean = new FYInditeBean();
        inditeBean.setStoryBean(storyBean);
        inditeBean.setActorBean(actorBean);
        inditeBean.setIcon(isImageStory);
        if (chapterView != null) {
            chapterView.onStoryAdded(inditeBean);
        }
    }

    /**
     * index must be between 0 and the list size. Otherwise List.add throws before the view is
     * told.
     */
    public void insertStory(String text, FYActorBean actorBean, boolean isImageStory, int index) {
        if (text == null || text.equals("")) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_conten_can_t_null), false);
            return;
        }

        if (actorBean == null) return;
        FYStoryBean storyBean = new FYStoryBean();
        storyBean.setActor(actorBean.getAid());
        storyBean.setText(text);
        storyBean.setType(isImageStory ? "image" : "txt");

        storyBean.setId(new Date().getTime() + "");
        stories.add(index, storyBean);

        FYInditeBean inditeBean = new FYInditeBean();
        inditeBean.setStoryBean(storyBean);
        inditeBean.setActorBean(actorBean);
        inditeBean.setIcon(isImageStory);
        if (chapterView != null) {
            chapterView.onStoryInserted(inditeBean, index);
        }
    }

    /**
     * Changes the bean's own story text in place, then writes it back at index, which must be
     * below the list size.
     */
    public void updateStory(String text, FYInditeBean inditeBean, boolean isImageStory, int index) {
        if (text == null || text.equals("")) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_conten_can_t_null), false);
            return;
        }

        if (inditeBean == null) return;
        FYStoryBean storyBean = inditeBean.getStoryBean();
        storyBean.setText(text);

        stories.set(index, storyBean);

        if (chapterView != null) {
            chapterView.onStoryUpdated(inditeBean, index);
        }
    }

    /**
     * Java evaluates the arguments before the call, so buildStoryBeans has already cleared the
     * result's story and actors when onChapterLoaded receives it. The bookId parameter only goes
     * into the request and does not change the field.
     */
    public void loadChapter(String bookId, String chapterID) {

        new ChaptersRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (chapterView != null) {
                    chapterView.onChapterLoaded(((FYChaptersBean) result),
                            buildStoryBeans(((FYChaptersBean) result)));
                }
            }

            @Override
            public void onError(String result) {
                CommonUtils.showToast(result, false);
            }
        }, bookId, chapterID);
    }

    /**
     * Relies on currentActor from startEdit. After endEdit it is null, so insertStory does
     * nothing.
     */
    public void addStoryAt(String text, boolean isImageStory, int index) {
        insertStory(text, currentActor, isImageStory, index);
    }

    public void setStories(List<FYStoryBean> stories) {
        this.stories = stories;
    }

    /**
     * An empty list closes the screen when finish is true and shows a toast otherwise. A null list
     * skips this check.
     */
    public void saveChapter(final boolean finish) {
        if (stories != null && stories.size() <= 0) {
            if (finish) {
                finishActivity();
                return;
            } else {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_conten_can_t_null), false);
                return;
            }
        }

        if (this.activity != null) {
            if (chapter != null) {
                // A loaded chapter supplies the book id. Without one, the id from an earlier save
                // response or null is sent.
                bookId = chapter.getBid();
                String cid = chapter.getCid();
            }

            new SaveStoryRequest(this.activity, new ResultCallback() {
                @Override
                public void onResult(Object v) {
                    if (finish) {
                        finishActivity();
                    } else {
                        JSONObject jsonObject = (JSONObject) v;
                        // The returned bid replaces the field, so later saves target the same
                        // book, and the meta screen opens with that bid and cid.
                        bookId = jsonObject.optString("bid");
                        String cid = jsonObject.optString("cid");
                        ActivityNavigator.openMetaActivity(activity, chapter, bookId, cid);
                    }
                }

                @Override
                public void onError(String text) {
                    CommonUtils.showToast(text, false);
                }
            }, JsonUtils.toJson(stories), JsonUtils.toJson(actors), "", bookId);
        }
    }

    public void setInsertMode(boolean mode, int index) {
        this.insertMode = mode;
        this.editIndex = index;
    }

    /**
     * Leaves insertMode set; clearInsertMode resets it separately.
     */
    public void endEdit() {
        editing = false;
        editIndex = -1;
        currentActor = null;
    }

    /**
     * A successful avatar upload reaches the view through onTextAdded.
     */
    public void uploadAvatar(String filePath) {
        ImageUploader uploader = new ImageUploader(activity);
        uploader.setListener(new UploadListener() {
            @Override
            public void onAvatarUploaded(String result) {
                if (chapterView != null) {
                    chapterView.onTextAdded(result);
                }
            }

            @Override
            public void onUploadFailed() {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_uploading_a_picture_failure), false);
            }

            @Override
            public void onCoverUploaded(String result) {

            }

            @Override
            public void onContentUploaded(String result) {

            }
        });
        uploader.uploadAvatar(filePath);
    }

    /**
     * Stores the new list built by sortActors, not the argument.
     */
    public void setActors(List<FYActorBean> actors) {
        this.actors = sortActors(actors);
    }

    /**
     * Linear scan that returns the first actor with an equal aid, or null.
     */
    public FYActorBean findActor(String aid) {
        for (FYActorBean actor : actors) {
            if (actor.getAid().equals(aid)) {
                return actor;
            }
        }
        return null;
    }


    // Role "1" goes first, then role "0", then all role "2" actors in their order.
    public List<FYActorBean> sortActors(List<FYActorBean> actors) {
        List<FYActorBean> sorts = new ArrayList<>();
        FYActorBean defaultActor = null;
        FYActorBean narrator = null;
        // Only the last actor with role "1" and the last with role "0" are kept, and any other
        // role is dropped. Example: roles 2(a), 1, 2(b), 0 give 1, 0, 2(a), 2(b).
        for (FYActorBean bean : actors) {
            if (bean.getRole().equals("2")) {
                sorts.add(bean);
            } else if (bean.getRole().equals("1")) {
                narrator = bean;
            } else if (bean.getRole().equals("0")) {
                defaultActor = bean;
            }
        }
        // The default actor goes in first, so the narrator, inserted at 0 after it, ends up in
        // front.
        if (defaultActor != null) {
            sorts.add(0, defaultActor);
        }
        if (narrator != null) {
            sorts.add(0, narrator);
        }
        return sorts;
    }

    /**
     * Null after release until getInstance runs again.
     */
    public ActorListenerRegistry getActorRegistry() {
        return actorRegistry;
    }

    public List<FYActorBean> getActors() {
        return actors;
    }

    public void finishActivity() {
        if (this.activity != null) {
            this.activity.finish();
        }
    }
}
