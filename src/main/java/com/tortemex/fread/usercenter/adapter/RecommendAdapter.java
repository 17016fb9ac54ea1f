/*
 * Lists recommended books in a refreshable RecyclerView. Rows come from item_vip_recommend_list
 * through inflateHolder, and bindNormalItem casts each item and passes it to bindRecommendItem,
 * which loads the cover and fills the title and author.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RecommendBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseRefreshLayoutRecyclerViewAdapter {

    private Context context;
    protected List<RecommendBean.RecommendListBean> items4;

    public RecommendAdapter(List<RecommendBean.RecommendListBean> items4, Context context) {
        super(items4);
        this.context = context;
        // items4 is a new empty list, not the constructor argument, which goes only to super.
        this.items4 = new ArrayList<>();
    }


    public CommonViewHolder inflateHolder(ViewGroup parent, int type) {
        View rootView = View.inflate(context, R.layout.item_vip_recommend_list, null);
        return new CommonViewHolder(rootView);
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder viewHolder, Object t, int position) {
        // Both casts assume the base adapter holds only RecommendListBean items and
        // CommonViewHolder holders.
        bindRecommendItem((CommonViewHolder) viewHolder, (RecommendBean.RecommendListBean) t, position);
    }

    public void bindRecommendItem(CommonViewHolder holder, RecommendBean.RecommendListBean model, int position) {

        // Null items are skipped, so a recycled row keeps its old cover and text.
        if (model != null) {


            ImageView ivBookImage = (ImageView) holder.getView(R.id.iv_book_image);
            // A null cover URL is replaced with an empty string before loading. The fixed event
            // name and the item's scheme go to loadImageWithStats with the cover, and
            // fy_big_book_default_icon is the fallback resource.
            ImageLoader.loadImageWithStats(ivBookImage, model.getCoverImage() == null ? "" : model.getCoverImage(), 3, R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_V_ITEM_EXPOSE", model.getScheme());
            // An empty title or author falls back to the shared string_no_data text.
            holder.setText(R.id.tv_book_name, TextSpanUtils.isEmptyText(model.getTitle()) ? context.getString(R.string.string_no_data) : model.getTitle());
            holder.setText(R.id.tv_book_author, TextSpanUtils.isEmptyText(model.getAuthor()) ? context.getString(R.string.string_no_data) : model.getAuthor());


        }


    }


    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

}
