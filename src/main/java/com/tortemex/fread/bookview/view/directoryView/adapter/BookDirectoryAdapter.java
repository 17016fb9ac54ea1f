/*
 * Feeds a chapter list to a list view as table-of-contents rows, one row per BookDirectoryInfo.
 * getView reuses recycled row views through a view holder stored in the tag. It then colors each
 * row from three inputs: the night-mode flag read once from preferences at construction, whether
 * the chapter is VIP and unpaid, and whether its chapter number equals currentChapterNum.
 * setDirectoryList swaps the backing list and asks the list view to redraw.
 */
package com.tortemex.fread.bookview.view.directoryView.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.se.freadstyle.FreadStyleHelper;

import java.util.List;

public class BookDirectoryAdapter extends BaseAdapter {

    /**
     * Backing list; may be null, in which case getCount reports zero rows and no row is drawn.
     */
    private List<BookDirectoryInfo> directoryList; // 目录信息
    /**
     * Compared against each entry's getChapterNum to pick the highlight text color; it is set only
     * in the constructor.
     */
    private int currentChapterNum; // 当前阅读位置
    private String bookId = "";
    private int readMode;
    /**
     * Read once in the constructor, so a theme change reaches only adapters built afterward.
     */
    private boolean isNightMode = false;

    public BookDirectoryAdapter(List<BookDirectoryInfo> directoryList, String bookId, int currentChapterNum, int readMode) {
        this.directoryList = directoryList;
        this.bookId = bookId;
        this.currentChapterNum = currentChapterNum;
        this.readMode = readMode;
        isNightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
    }

    /**
     * Removes every carriage return and line feed before localizing, so a title ending in CR LF
     * loses both characters; the title must not be null because replaceAll is called on it.
     */
    private String formatTitle(String title){
            return FreadStyleHelper.localize(title.replaceAll("\r|\n",""));
    }

    /**
     * A null or empty list is ignored and the old list stays shown without a redraw; any other
     * list replaces it and triggers notifyDataSetChanged.
     */
    public void setDirectoryList(List<BookDirectoryInfo> directoryList) {
        if(directoryList == null || directoryList.size() == 0) {
            return;
        }
        this.directoryList = directoryList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return directoryList != null ? directoryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        if (null == directoryList || directoryList.size() <= position) {
            return null;
        }
        return directoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot, not the chapter, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only a fresh inflation creates a holder; recycled views already carry one in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookdirectory_adapter, parent, false);
            BookDirectoryViewHolder viewHolder = new BookDirectoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final BookDirectoryViewHolder holder = (BookDirectoryViewHolder) convertView.getTag();
        // Reset first because a recycled row may still show the marker from an earlier VIP
        // chapter.
        holder.vipView.setVisibility(View.INVISIBLE);
        BookDirectoryInfo info = directoryList.get(position);
        // The VIP marker shows only for chapters that are VIP and not yet paid.
        if (info.getIsVipChapter() && (!info.getIsPay())) {
            holder.vipView.setVisibility(View.VISIBLE);
        }

        if(isNightMode) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#222222"));
            holder.dividerView.setBackgroundColor(Color.parseColor("#111111"));
        }else {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.dividerView.setBackgroundColor(Color.parseColor("#d1d1d1"));
        }

        // The current chapter takes a highlight color; other rows are grey when VIP and unpaid,
        // otherwise the mode's normal text color. Only night mode gives a non-VIP current chapter
        // a highlight color of its own, different from the unpaid VIP one.
        if (!isNightMode) {
            if (info.getIsVipChapter() && (!info.getIsPay())) {
                if (directoryList.get(position).getChapterNum() != currentChapterNum) {
                    holder.contentView.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.contentView.setTextColor(Color.parseColor("#f64344"));
                }
            } else {
                if (directoryList.get(position).getChapterNum() != currentChapterNum) {
                    holder.contentView.setTextColor(Color.parseColor("#444444"));
                } else {
                    holder.contentView.setTextColor(Color.parseColor("#f64344"));
                }
            }
        } else {
            if (info.getIsVipChapter() && (!info.getIsPay())) {
                if (directoryList.get(position).getChapterNum() != currentChapterNum) {
                    holder.contentView.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.contentView.setTextColor(Color.parseColor("#f64344"));
                }
            } else {
                if (directoryList.get(position).getChapterNum() != currentChapterNum) {
                    holder.contentView.setTextColor(Color.parseColor("#4c4949"));
                } else {
                    holder.contentView.setTextColor(Color.parseColor("#8f4242"));
                }
            }
        }
        holder.contentView.setText(formatTitle(directoryList.get(position).getChapterName()));
        return convertView;
    }


    /**
     * Caches the four child views of an inflated row so getView avoids repeated findViewById
     * lookups.
     */
    static class BookDirectoryViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        TextView contentView;
        TextView vipView;
        View dividerView;

        public BookDirectoryViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.book_chapter_adapter_linearlayout);
            contentView = (TextView) itemView.findViewById(R.id.bookdirectory_adapter_tv_content);
            vipView = (TextView) itemView.findViewById(R.id.bookdirectory_adapter_iv_vip);
            dividerView = itemView.findViewById(R.id.bookdirectory_adapter_diving_line);
        }
    }

}
