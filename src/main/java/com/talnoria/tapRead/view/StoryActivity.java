/*
 * Provides the chapter editor screen, where dialogue lines and images are added, inserted, edited
 * and deleted for a cast of actors. It acts as the view for the shared ChapterEditor: it registers
 * itself there, forwards user actions to it, and receives callbacks that update the story list and
 * actor bar. Tapping a story item opens a popup whose actions lead to the edit dialog, the image
 * picker or a delete confirmation. Picked images are routed by their avatar flag to avatar or
 * story-image upload, and back and close save the chapter instead of leaving directly.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.TextDialog;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.adapter.BaseRecyclerAdapter;
import com.talnoria.tapRead.view.callback.ChapterView;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.talnoria.tapRead.view.helper.ChapterEditor;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYEditStoryBar;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.talnoria.tapRead.view.widget.SoftKeyboardSizeWatchLayout;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.List;

public class StoryActivity extends FYBaseTapReadActivity implements ChapterView, FYActorBar.ActorBarListener, FYEditStoryBar.EditStoryListener {
    private FYStoryRecycleView storyList;
    private FYEditStoryBar editBar;
    private FYActorBar actorBar;
    private SoftKeyboardSizeWatchLayout softKeyboardLayout;
    private View createButton;
    private EditPopupWindow storyPopup;
    private TextView titleView;

    // 编辑角色dialog
    private CreateActorDialog actorDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_layout;
    }

    @Nullable
    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        softKeyboardLayout = findViewById(R.id.softkey_layout);
        storyPopup = new EditPopupWindow(StoryActivity.this);
        actorBar = findViewById(R.id.story_actor);
        storyList = findViewById(R.id.story_list);
        editBar = findViewById(R.id.story_edit);
        createButton = findViewById(R.id.story_create);
        titleView = findViewById(R.id.story_title);
        // Registers this activity with ChapterEditor before handleIntent may start loading, so
        // loading callbacks reach a registered view.
        setupListeners();
        // ChapterEditor shares the actor bar's own actor list as its actor source.
        ChapterEditor.getInstance().setActors(actorBar.getActorBeans());
        handleIntent(getIntent());
    }

    @Override
    public void close(View view) {
        // Close saves through ChapterEditor with true, the same call as the back button, instead
        // of finishing directly.
        ChapterEditor.getInstance().saveChapter(true);
    }

    private void setupListeners() {
        actorBar.setActorBarEven(this);
        editBar.setOnEditEven(this);
        storyList.setActorBarEven(this);
        ChapterEditor.getInstance().setActivity(this);
        ChapterEditor.getInstance().setChapterView(this);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, StoryActivity.class);
                // The create button saves with false, unlike close and back, which pass true.
                ChapterEditor.getInstance().saveChapter(false);
            }
        });

        softKeyboardLayout.setOnSizeChangeListener(new SoftKeyboardSizeWatchLayout.OnSizeChangeListener() {
            @Override
            public void onKeyboardShown(int h) {
                storyList.smoothScrollBy(0, h);
            }

            @Override
            public void onKeyboardHidden(int h) {
                storyList.smoothScrollBy(0, -h);
            }
        });

        storyList.setOnItemListener(new BaseRecyclerAdapter.OnStoryItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position, FYInditeBean model) {
                final FYInditeBean bean = model;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The popup offers image actions or text actions depending on whether the tapped
                // item is an image.
                storyPopup.setEditMode(bean.isIcon());
                storyPopup.setListener(new EditPopupWindow.OnEditActionListener() {
                    @Override
                    public void onFirstClick() {
                        // Only image items have a drawable to enlarge; text items do nothing on
                        // this action.
                        if (view instanceof ImageView) {
                            Drawable drawable = ((ImageView) view).getDrawable();
                            new EnlargePopupWindow(StoryActivity.this, drawable)
                                    .showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    }

                    @Override
                    public void onDeleteClick() {
                        final TextDialog textDialog = new TextDialog(StoryActivity.this);
                        textDialog.setTitle(FrameworkApp.application.getString(R.string.fy_delete_talk));
                        textDialog.setContent(FrameworkApp.application.getString(R.string.fy_if_delete_talk));
                        // The right button, labelled cancel, only dismisses; removal happens in the
                        // left button's handler.
                        textDialog.setRightButton(FrameworkApp.application.getString(R.string.fy_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, StoryActivity.class);
                                textDialog.dismiss();
                            }
                        });
                        // Removal happens only here, after confirmation, and it uses the position
                        // captured when the item was tapped.
                        textDialog.setLeftButton(FrameworkApp.application.getString(R.string.fy_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, StoryActivity.class);
                                storyList.removeStory(position);
                                textDialog.dismiss();
                            }
                        });
                        textDialog.show();
                    }

                    @Override
                    public void onSelectClick() {
                        if (bean.isIcon()) {
                            // For image items, insert mode is armed at this position, so the next
                            // picked image replaces the item through onImageUpdated.
                            ChapterEditor.getInstance().setInsertMode(true, position);
                            showPickDialog(false);
                        } else {
                            showEditDialog(true, false, position);
                        }
                    }

                    @Override
                    public void onEditToggle(boolean before) {
                        // Opens a new-line dialog, not an edit, placed before or after the tapped
                        // item depending on the toggle.
                        showEditDialog(false, before, position);
                    }
                });
                // Centres the popup horizontally over the item and places it just above: for
                // example, an item at x=100 and 200 wide with a popup 120 wide gives
                // x=100+100-60=140.
                storyPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - storyPopup.getContentWidth() / 2, location[1] - storyPopup.getContentHeight());
            }
        });

        storyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the touch continue to normal scrolling and clicks after the
                // keyboard is hidden.
                CommonUtils.hideSoftKeyboard(StoryActivity.this);
                return false;
            }
        });

        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtils.hideSoftKeyboard(StoryActivity.this);
                return false;
            }
        });
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra("action");
            // Only the "loadsotry" action loads an existing chapter by bid and cid; any other
            // intent starts with an empty editor.
            if (action != null && action.equals("loadsotry")) {
                String bid = intent.getStringExtra("bid");
                String cid = intent.getStringExtra("cid");
                ChapterEditor.getInstance().loadChapter(bid, cid);
            }
        }
    }

    /**
     * Works out the target index once for both callbacks: before puts the new item at the tapped
     * position and after at the next one, so position 3 gives 3 or 4.
     */
    private void showEditDialog(final boolean edit, final boolean before, final int position) {
        EditStoryDialog dialog = new EditStoryDialog(StoryActivity.this, edit, storyList.getAdapter().getItem(position));
        dialog.show();
        dialog.setListener(new EditStoryDialog.OnStoryEditListener() {
            @Override
            public void onActorConfirm(FYActorBean bean) {
                final int temp = before ? position : position + 1;
                // Starts an image edit for the chosen actor at the computed index, then opens the
                // picker, whose result is inserted there through onImageInserted.
                ChapterEditor.getInstance().startEdit(bean, true, temp);
                showPickDialog(false);
            }

            @Override
            public void onStorySend(String text, FYActorBean actor) {
                // In edit mode the existing item at position is updated in place; otherwise a new
                // line is inserted at the computed index.
                if (!edit) {
                    final int temp = before ? position : position + 1;
                    ChapterEditor.getInstance().insertStory(text, actor, false, temp);
                } else {
                    ChapterEditor.getInstance().updateStory(text, storyList.getAdapter().getItem(position), false, position);
                }
            }
        });
    }

    @Override
    public void onActorSelected(FYActorBean bean) {
        // A new dialog is built each time and then filled, so it edits the given actor instead of
        // the generated one.
        actorDialog = new CreateActorDialog(StoryActivity.this);
        actorDialog.setAvatarClickListener(new CreateActorDialog.OnAvatarClickListener() {
            @Override
            public void onAvatarClick() {
                showPickDialog(true);
            }
        });
        actorDialog.fillActor(bean);
        actorDialog.show();
    }

    @Override
    public void onChapterLoaded(FYChaptersBean meta, List<FYInditeBean> chapters) {
        storyList.setStories(chapters);
        actorBar.loadActors(ChapterEditor.getInstance().getActors());
        if (meta != null && meta.getBookname() != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(meta.getBookname());
        }
    }

    @Override
    public void onActorAdded(FYActorBean bean) {
        // Traced by count: 7 adds the actor and hides the add button, 3 only adds it, and 8 or
        // more leaves the bar unchanged.
        int count = ChapterEditor.getInstance().getActors().size();
        if (count < 8) {
            actorBar.addActor(bean);
            if (count == 7) {
                actorBar.hideAddActor();
            }
        }
    }

    @Override
    public void onTextAdded(String text) {
        // The text is applied as the avatar URL only while an actor dialog is showing, so results
        // that arrive after it closes are dropped.
        if (actorDialog != null && actorDialog.isShowing()) {
            if (text != null) {
                actorDialog.setAvatarUrl(text);
            }
        }
    }

    @Override
    public void onStoryAdded(FYInditeBean bean) {
        storyList.addStory(bean);
    }

    @Override
    public void onStoryInserted(FYInditeBean bean, int position) {
        storyList.addStoryAt(bean, position);
    }

    @Override
    public void onStoryUpdated(FYInditeBean bean, int position) {
        storyList.replaceStory(bean, position);
    }

    @Override
    public void onPictureSelected(String path, boolean isAvatar) {
        // The flag comes from showPickDialog: actor dialogs pass true for avatars, and all other
        // pickers here pass false for story images.
        if (isAvatar) {
            ChapterEditor.getInstance().uploadAvatar(path);
        } else {
            ChapterEditor.getInstance().uploadImage(path);
        }
    }

    @Override
    public void onImageAdded(String url) {
        // Appends the image as a new story item spoken by the actor currently chosen in the actor
        // bar.
        ChapterEditor.getInstance().addStory(url, actorBar.getChooseBean(), true);
    }

    @Override
    public void onImageInserted(String url, int position) {
        ChapterEditor.getInstance().addStoryAt(url, true, position);
        // The insert is finished by ending the edit that startEdit began in showEditDialog.
        ChapterEditor.getInstance().endEdit();
    }

    @Override
    public void onImageUpdated(String url, int position) {
        ChapterEditor.getInstance().updateStory(url, storyList.getAdapter().getItem(position), true, position);
        // Clears the insert mode armed by onSelectClick after the replacement is done.
        ChapterEditor.getInstance().clearInsertMode();
    }

    @Override
    public void onEditModeOn() {
        editBar.setEditMode(true);
    }

    @Override
    public void onEditModeOff() {
        editBar.setEditMode(false);
        // 关掉键盘
        CommonUtils.hideSoftKeyboard(this);
    }

    @Override
    public void onSendText(String text) {
        // Typed text from the edit bar is appended for the actor chosen in the bar, as a text item
        // rather than an image.
        ChapterEditor.getInstance().addStory(text, actorBar.getChooseBean(), false);
    }

    @Override
    public void onAddActorClick() {
        actorDialog = new CreateActorDialog(StoryActivity.this);
        actorDialog.setAvatarClickListener(new CreateActorDialog.OnAvatarClickListener() {
            @Override
            public void onAvatarClick() {
                showPickDialog(true);
            }
        });
        actorDialog.show();
    }

    @Override
    public void onAddImage() {
        Log.e("even", "even");
        showPickDialog(false);
    }

    @Override
    public void onBackPressed() {
        // Back saves the chapter instead of calling super, so leaving the screen is left to
        // ChapterEditor.
        ChapterEditor.getInstance().saveChapter(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the shared ChapterEditor after the platform teardown.
        ChapterEditor.getInstance().release(this);
    }
}
