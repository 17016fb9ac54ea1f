/*
 * A compound view that inflates fy_information_flow_big_img_view into itself and fills one cover
 * image and three text fields. Each setter returns the view, so several can be chained on one
 * instance. A missing author name is replaced by the fy_nameless string.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ImageLoader;

public class FYInformationflowBigView extends FrameLayout {
    private ImageView coverView;
    private TextView titleView;
    private TextView actorView;
    private TextView commentCountView;

    public FYInformationflowBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as the parent and then caches the children, so the setters are
        // only valid after construction.
        LayoutInflater.from(context).inflate(R.layout.fy_information_flow_big_img_view, this);
        initViews();
    }


    private void initViews(){
        titleView = (TextView) findViewById(R.id.information_flow_item_title);
        actorView = (TextView) findViewById(R.id.information_flow_item_actor);
        commentCountView = (TextView) findViewById(R.id.information_flow_item_commentnum);
        coverView = (ImageView) findViewById(R.id.information_flow_item_img);
    }



    public FYInformationflowBigView setTitle(String title){
        titleView.setText(title);
        return this;
    }

    public FYInformationflowBigView setActor(String actor){
        // A null or empty author shows the localized fy_nameless text instead of a blank field.
        actor = actor == null || actor.equals("") ? FrameworkApp.application.getString(R.string.fy_nameless) : actor;
        actorView.setText(actor);
        return this;
    }

    public FYInformationflowBigView setCover(String coverUrl){
        // Loads the cover as a background image, with fy_book_cover_bg as the placeholder.
        ImageLoader.loadBackgroundImage(coverView,coverUrl, R.mipmap.fy_book_cover_bg);
        return this;
    }

    public FYInformationflowBigView setCommentCount(String count){
        commentCountView.setText(count);
        return this;
    }

}
