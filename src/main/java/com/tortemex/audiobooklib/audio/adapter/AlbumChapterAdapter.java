/*
 * Renders an audiobook's chapters as RecyclerView rows. Each row shows a playing animation and a
 * red title for a chapter flagged as playing, a lock for VIP chapters not yet paid, the duration,
 * and the creation time as relative text. The base adapter passes each item to bindNormalItem,
 * which casts it and delegates to bindChapter; row views come from createItemHolder. replaceItems
 * keeps a second list, chapters, in step with the base items, so getChapters returns the contents
 * of the last replacement.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.util.AppUtil;
import com.tortemex.audiobooklib.util.DateUtil;
import com.tortemex.audiobooklib.util.ImageUtil;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 章节列表
 */
public class AlbumChapterAdapter extends BaseRefreshLayoutRecyclerViewAdapter {
    /**
     * Mirror of the items last passed to replaceItems; it starts empty and the constructor does
     * not fill it, so it stays empty until the first replaceItems even when initial items were
     * given.
     */
    protected List<BookDirectoryBean> chapters;
    private Context context;

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Initial items go only to the base adapter, which drives the row count and binding; chapters
     * is left empty here.
     */
    public AlbumChapterAdapter(List<BookDirectoryBean> items, Context context) {
        super(items);
        this.context = context;
        chapters = new ArrayList<>();
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, Object item, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        BookDirectoryBean chapter = (BookDirectoryBean) item;
        bindChapter(commonViewHolder, chapter, position);
    }

    public List<BookDirectoryBean> getChapters() {
        return chapters;
    }

    public void bindChapter(CommonViewHolder holder, BookDirectoryBean chapter, int position) {
        holder.setVisible(R.id.iv_playing, chapter.isPLaying);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_playing);
        // The playing icon's drawable is cast to AnimationDrawable; if the image has no drawable,
        // the null check below skips animation control.
        AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();

        // Rows are recycled, so the animation is explicitly stopped for chapters that are not
        // playing; a view reused from a playing row would otherwise keep animating.
        if (anim != null) {
            if (chapter.isPLaying) {
                anim.start();
            } else {
                anim.stop();
            }
        }
        holder.setText(R.id.tv_chapter_name, TextUtil.isBlank(chapter.getChapterName()) ? "" : chapter.getChapterName());
        ((TextView) holder.getView(R.id.tv_chapter_name)).setTextColor(context.getResources().getColor(chapter.isPLaying ? R.color.cFF3D3D : R.color.c22293E));
        // The lock shows only for a VIP chapter that is unpaid: VIP and unpaid gives VISIBLE, VIP
        // and paid gives INVISIBLE. INVISIBLE still reserves the icon's space, so row layout does
        // not shift.
        holder.getView(R.id.iv_lock).setVisibility(chapter.getIsVipChapter() && !chapter.getIsPay() ? View.VISIBLE : View.INVISIBLE);
        ImageUtil.setDrawable((ImageView) holder.getView(R.id.iv_lock), context.getResources().getDrawable(R.mipmap.ic_lock));

        holder.setText(R.id.tv_total_time, AppUtil.formatSeconds(chapter.getDuration()));
        // When the create time is blank, or fails to parse below, tv_update_time is not set during
        // this bind.
        if (!TextUtil.isBlank(chapter.getCreateTime())) {
            String updateTime = chapter.getCreateTime();
            // The create time must match this pattern exactly, with a 24-hour clock, or parse
            // throws; the parsed Date is turned into relative text by DateUtil using the context.
            String pattern = "yyyy-MM-dd HH:mm:ss";
            DateFormat dateFormat = new SimpleDateFormat(pattern);

            try {
                Date date = dateFormat.parse(updateTime);
                String relativeTime = DateUtil.formatRelativeTime(date, context);
                holder.setText(R.id.tv_update_time, TextUtil.isBlank(relativeTime) ? "" : relativeTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void replaceItems(List items) {
        // The base list is replaced first and then the mirror; a null argument leaves the mirror
        // empty, and otherwise it gets the same elements in the same order.
        super.replaceItems(items);
        if (items == null) {
            getChapters().clear();
        } else {
            getChapters().clear();
            getChapters().addAll(items);
        }
    }

    public CommonViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params are not taken from the
        // RecyclerView.
        View view = View.inflate(context, R.layout.item_album_chaptdr_list, null);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The count comes from the base items, not from chapters.
        return getItems().size();
    }

}
