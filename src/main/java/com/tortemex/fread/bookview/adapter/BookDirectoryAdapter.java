/*
 * Fills the chapter list of the reading screen: each row shows a chapter name, stripped of line
 * breaks and passed through FreadStyleHelper, with a lock icon and a text color. The color follows
 * a fixed order: locked VIP chapter, then the current chapter given to the constructor, then
 * download state. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.tortemex.fread.bookview.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.se.freadstyle.FreadStyleHelper;

import java.util.List;

/**
 * <p>说明：书籍阅读界面目录对应的adapter</p>
 **/
public class BookDirectoryAdapter extends BaseAdapter {

    private List<BookDirectoryInfo> directories;
    /**
     * Fixed at construction; the row whose chapter number equals it gets the highlight color.
     */
    private int currentChapterNum;

    public BookDirectoryAdapter(int chapterNum) {
        this.currentChapterNum = chapterNum;
    }

    //设置数据
    public void setDirectories(List<BookDirectoryInfo> list) {
        // A null or empty list is ignored, so the previous data and row count stay on screen.
        if (list != null && list.size() != 0) {
            directories = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return directories != null ? directories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a missing list give null instead of throwing.
        return directories != null && directories.size() > position ? directories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_category_adapter_item_layout, parent, false);
            holder.chapterName = (TextView) convertView.findViewById(R.id.tv_chapter_name);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookDirectoryInfo bean = directories.get(position);
        // A chapter counts as locked when it is VIP and not paid. INVISIBLE keeps the icon's
        // space, so names stay aligned whether or not the lock shows.
        if (bean.getIsVipChapter() && !bean.getIsPay()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.INVISIBLE);
        }
        // Precedence: a locked chapter is always grey, even if it is the current one. Otherwise
        // the current chapter is highlighted, then download status 1 gets the dark color, and any
        // other status is grey.
        if (bean.getIsVipChapter() && !bean.getIsPay()) {
            holder.chapterName.setTextColor(Color.parseColor("#A7A9B2"));
        } else {
            if (bean.getChapterNum() == currentChapterNum) {
                holder.chapterName.setTextColor(Color.parseColor("#FF3D3D"));
            } else {
                if (bean.getDownloadStatus() == 1) {
                    holder.chapterName.setTextColor(Color.parseColor("#22293E"));
                } else {
                    holder.chapterName.setTextColor(Color.parseColor("#A7A9B2"));
                }
            }

        }
        holder.chapterName.setText(localize(bean.getChapterName()));
        return convertView;
    }

    // 去除回车换行符后再交给 FreadStyleHelper 处理
    private String localize(String source) {
        // For example, "Chapter 1\r\n" becomes "Chapter 1" before FreadStyleHelper sees it.
        return FreadStyleHelper.localize(source.replaceAll("\r|\n", ""));
    }

    public class ViewHolder {
        TextView chapterName;
        ImageView lockIcon;
    }
}
