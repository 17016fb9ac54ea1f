/*
 * Shows the success screen after publishing: it loads the cover passed in the "cover" extra, when
 * present, and sets the button's label; tapping the button closes this activity.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.tortemex.fread.framework.utils.ImageLoader;

/**
 * 编辑成功
 */
public class OtherActivity extends FYBaseTapReadActivity {
    private ImageView coverView;
    private TextView successButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_releasestory_success_layout;
    }

    @Nullable
    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        coverView = findViewById(R.id.cover);
        successButton = findViewById(R.id.story_create);
        Intent intent = getIntent();
        if (intent!=null)
        {
            String cover = intent.getStringExtra("cover");
            // MetaActivity may pass a null cover when none was chosen, in which case no image is
            // loaded.
            if (cover != null) {
                ImageLoader.loadImage(coverView,cover);
            }
        }
        successButton.setText(getResources().getText(R.string.fy_release_confirm));
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, OtherActivity.class);
                finish();
            }
        });
    }
}
