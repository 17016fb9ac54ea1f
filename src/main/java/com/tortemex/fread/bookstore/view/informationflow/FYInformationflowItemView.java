/*
 * A compound view that inflates fy_information_flow_item_view and shows a title, an author, a
 * comment count and up to three images. setImageList spreads a URL list over the three image slots
 * through setImages. A slot whose URL is empty is hidden without collapsing, so the row keeps its
 * spacing. Every setter returns the view so the calls can chain.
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

import java.util.List;

public class FYInformationflowItemView extends FrameLayout {
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView thirdImageView;
    private TextView titleView;
    private TextView actorView;
    private TextView commentCountView;

    public FYInformationflowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children are looked up right after inflation; all setters depend on these cached
        // references.
        LayoutInflater.from(context).inflate(R.layout.fy_information_flow_item_view, this);
        initViews();
    }


    private void initViews(){
        titleView = (TextView) findViewById(R.id.information_flow_item_title);
        actorView = (TextView) findViewById(R.id.information_flow_item_actor);
        commentCountView = (TextView) findViewById(R.id.information_flow_item_commentnum);
        firstImageView = (ImageView) findViewById(R.id.information_flow_item_img_1);
        secondImageView = (ImageView) findViewById(R.id.information_flow_item_img_2);
        thirdImageView = (ImageView) findViewById(R.id.information_flow_item_img_3);
    }



    public FYInformationflowItemView setTitle(String title){
        titleView.setText(title);
        return this;
    }

    /**
     * Each slot is handled on its own: a non-empty URL loads with the fy_book_cover_bg placeholder
     * and is made visible; null or "" sets the slot INVISIBLE, keeping its space in the layout.
     */
    public FYInformationflowItemView setImages(String firstUrl,String secondUrl,String thirdUrl){
        if(firstUrl != null && !firstUrl.equals("")){
            ImageLoader.loadBackgroundImage(firstImageView,firstUrl, R.mipmap.fy_book_cover_bg);
            firstImageView.setVisibility(VISIBLE);
        }else{
            firstImageView.setVisibility(INVISIBLE);
        }

        if(secondUrl != null && !secondUrl.equals("")){
            ImageLoader.loadBackgroundImage(secondImageView,secondUrl, R.mipmap.fy_book_cover_bg);
            secondImageView.setVisibility(VISIBLE);
        }else{
            secondImageView.setVisibility(INVISIBLE);

        }

        if(thirdUrl != null && !thirdUrl.equals("")){
            ImageLoader.loadBackgroundImage(thirdImageView,thirdUrl, R.mipmap.fy_book_cover_bg);
            thirdImageView.setVisibility(VISIBLE);
        }else{
            thirdImageView.setVisibility(INVISIBLE);
        }
        return this;
    }

    public FYInformationflowItemView setImageList(List<String> imgUrls){
        // A null or empty list changes nothing, so images from an earlier bind stay on screen.
        if(imgUrls != null && imgUrls.size() > 0){
            // One URL fills the first slot and blanks the other two; two URLs fill two slots;
            // three or more fill all three, and any URLs after the third are ignored.
            if(imgUrls.size() < 2){
                setImages(imgUrls.get(0),null,null);
            }else if(imgUrls.size() < 3 && imgUrls.size() >=2){
                setImages(imgUrls.get(0),imgUrls.get(1),null);
            }else if(imgUrls.size() >= 3){
                setImages(imgUrls.get(0),imgUrls.get(1),imgUrls.get(2));
            }
        }
        return this;
    }

    public FYInformationflowItemView setActor(String actor){
        // A null or empty author falls back to the localized fy_nameless text.
        actor = actor == null || actor.equals("") ? FrameworkApp.application.getString(R.string.fy_nameless) : actor;
        actorView.setText(actor);
        return this;
    }

    public FYInformationflowItemView setCommentCount(String count){
        commentCountView.setText(count);
        return this;
    }

}
