/*
 * Provides the publish screen where a book's title, keywords, cover image and category tab are
 * entered and sent to the server. initView finds the views, starts the category request, reads any
 * earlier chapter metadata from the intent, and then wires the listeners. The cover is chosen
 * through the inherited picker, uploaded by ImageUploader, and its URL is kept in coverUrl.
 * Publishing sends the current field values with BookMetaRequest; on success it closes the editor
 * activity tracked by ChapterEditor and this one, and opens the success screen with the cover.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYCategoryBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.request.BookMetaRequest;
import com.talnoria.tapRead.request.CategoryRequest;
import com.talnoria.tapRead.util.ViewUtils;
import com.talnoria.tapRead.view.callback.UploadListener;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.talnoria.tapRead.view.helper.ChapterEditor;
import com.talnoria.tapRead.view.helper.ImageUploader;
import com.talnoria.tapRead.view.widget.FYTabEditText;
import com.talnoria.tapRead.view.widget.FYTabLIst;
import com.talnoria.tapRead.view.widget.SoftKeyboardSizeWatchLayout;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.List;

public class MetaActivity extends FYBaseTapReadActivity {
    private FYTabEditText titleEdit, describeEdit;
    private FYTabLIst tabList;
    private ImageView coverImage;
    private View progressBar, createButton, addImageView;
    private SoftKeyboardSizeWatchLayout softKeyboardLayout;
    private NestedScrollView scrollView;
    /**
     * Stays null until a cover comes from the intent or from an upload, and it is sent as-is when
     * publishing.
     */
    private String coverUrl = null;
    private String bookId = null;
    private String categoryId = null;
    /**
     * Earlier metadata passed in as "old"; it prefills the form and decides which category tab
     * starts checked.
     */
    private FYChaptersBean oldChapters;

    // 加载关键字，标签内容
    private void loadCategories(){
        // The progress bar is hidden again in both the success and error callbacks.
        progressBar.setVisibility(View.VISIBLE);
        new CategoryRequest(this, new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                List<FYCategoryBean> categoryBeanList = (List<FYCategoryBean>)value;
                // A stored category other than "0" is matched by id; otherwise the first tab is
                // checked by default, so one tab is normally preselected.
                if (oldChapters!=null && oldChapters.getCategory()!=null && !oldChapters.getCategory().equals("0"))
                {
                    categoryBeanList = markCheckedCategory(categoryBeanList);
                }else {
                    if (categoryBeanList.size()>0)
                    {
                        categoryBeanList.get(0).setCheck(true);
                    }
                }
                if(categoryBeanList != null) {
                    tabList.getTabAdapter().addItems(categoryBeanList);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(String message) {
                CommonUtils.showToast(message, false);

                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Checks each category whose id equals the earlier chapter's category, in place, and returns
     * the same list; if no id matches, nothing is checked.
     */
    private List<FYCategoryBean> markCheckedCategory(List<FYCategoryBean> categoryBeanList)
    {
        // Only called when oldChapters and its category are non-null, so the comparison here
        // cannot dereference a null category.
        for(FYCategoryBean bean : categoryBeanList)
        {
            if (bean.getId().equals(oldChapters.getCategory()))
            {
                bean.setCheck(true);
            }
        }
        return categoryBeanList;
    }
    // 读取传递过来的参数
    private void readIntentData(){
        Intent intent = getIntent();
        if (intent != null){
             bookId = intent.getStringExtra("bid");
             categoryId = intent.getStringExtra("cid");
             oldChapters = (FYChaptersBean)intent.getSerializableExtra("old");
             if (oldChapters != null)
             {
                 // Each field is copied only when it is non-empty, so blank stored values leave
                 // the layout's defaults.
                 if (oldChapters.getBookname()!=null && !oldChapters.getBookname().equals(""))
                 {
                     titleEdit.setText(oldChapters.getBookname());
                 }

                 if (oldChapters.getKeyword()!=null && !oldChapters.getKeyword().equals(""))
                 {
                     describeEdit.setText(oldChapters.getKeyword());
                 }
                 if (oldChapters.getCover()!=null && !oldChapters.getCover().equals(""))
                 {
                    // A stored cover hides the add-image placeholder and becomes coverUrl, so
                    // publishing again keeps it unless a new one is uploaded.
                    addImageView.setVisibility(View.GONE);
                    coverUrl = oldChapters.getCover();
                    ViewUtils.loadHistoryImage(coverImage,coverUrl);
                 }
             }
        }

    }

    private void bindListeners(){
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MetaActivity.class);
                publishStory();
            }
        });

        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MetaActivity.class);
                // Both the placeholder and the cover image open the picker with false, so the
                // result arrives in onPictureSelected as a cover rather than an avatar.
                showPickDialog(false);
            }
        });

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MetaActivity.class);
                showPickDialog(false);
            }
        });

        softKeyboardLayout.setOnSizeChangeListener(new SoftKeyboardSizeWatchLayout.OnSizeChangeListener() {
            @Override
            public void onKeyboardShown(int h) {
                // Scrolls by the keyboard height when it opens and back by the same amount when it
                // closes, so focused fields stay visible.
                scrollView.smoothScrollBy(0,h);
            }

            @Override
            public void onKeyboardHidden(int h) {
                scrollView.smoothScrollBy(0,-h);
            }
        });


    }

    /**
     * The field values and the selected tab are read at the moment publishing starts, not when the
     * screen was filled.
     */
    private void publishStory(){
        new BookMetaRequest(this, new ResultCallback() {

            @Override
            public void onSuccess(Object value) {
                // Closes the story editor activity registered with ChapterEditor and then this
                // one, so the success screen is reached without the editing screens beneath it.
                ChapterEditor.getInstance().finishActivity();
                finish();
                Intent intent = new Intent(getApplicationContext(), OtherActivity.class);
                intent.putExtra("cover", coverUrl);
                startActivity(intent);
            }

            @Override
            public void onError(String message) {
                CommonUtils.showToast(message, false);
            }
        }, bookId, categoryId, titleEdit.getText().toString(),describeEdit.getText().toString(),coverUrl,tabList.getTab());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_layout;
    }


    /**
     * Each picked image gets a new uploader; only the cover and failure callbacks do anything
     * here.
     */
    @Override
    public void onPictureSelected(String path, boolean isAvatar) {
        ImageUploader imageUploader = new ImageUploader(this);
        imageUploader.setListener(new UploadListener() {
            @Override
            public void onUploadFailed() {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_uploading_a_picture_failure), false);
            }

            @Override
            public void onAvatarUploaded(String url) {
            }

            @Override
            public void onCoverUploaded(String url) {
                // The URL is stored first so that publishing sends the uploaded cover, and the
                // placeholder is then hidden.
                coverUrl = url;
                ViewUtils.loadHistoryImage(coverImage,coverUrl);
                addImageView.setVisibility(View.GONE);
            }

            @Override
            public void onContentUploaded(String url) {
            }
        });

        // 上传图片
        imageUploader.uploadCover(path);
    }

    @Nullable
    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        softKeyboardLayout = findViewById(R.id.softkey_layout);
        scrollView = findViewById(R.id.release_parent);
        progressBar = findViewById(R.id.gettabs_progressbar);
        titleEdit = findViewById(R.id.release_title);
        describeEdit = findViewById(R.id.release_describe);
        tabList = findViewById(R.id.release_tablist);
        addImageView = findViewById(R.id.release_addimg);
        coverImage = findViewById(R.id.release_img);
        createButton = findViewById(R.id.story_create);

        // Starts the category request before readIntentData runs; the request's callback reads
        // oldChapters when it arrives.
        loadCategories();
        readIntentData();
        bindListeners();
    }
}
