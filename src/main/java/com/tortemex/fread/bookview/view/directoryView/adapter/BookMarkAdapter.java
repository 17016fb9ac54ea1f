/*
 * Binds bookmarks to list rows that show a chapter name, a shortened first line, a formatted time
 * and, when enabled, a delete icon. Rows are recycled through a view holder stored in the tag. The
 * night-mode flag is read once at construction and picks the background and divider colors. Delete
 * taps are forwarded to BookMarkDeleteListener with the row position; the adapter itself never
 * changes its list, which is replaced only through setBookMarkList.
 */
package com.tortemex.fread.bookview.view.directoryView.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * desc   : 书签adapter
 */
public class BookMarkAdapter extends BaseAdapter {

    private List<BookMarkInfo> bookMarkList; // info信息
    /**
     * Must be non-null when isDeletable is true, since each delete tap calls it directly.
     */
    private BookMarkDeleteListener deleteListener; // 删除回调监听
    private int bookIndex;
    /**
     * Fixed at construction; decides for every row whether the delete icon is shown and clickable.
     */
    private boolean isDeletable; // 是否可以删除
    /**
     * Read once in the constructor, so a theme change reaches only adapters built afterward.
     */
    private boolean isNightMode = false;

    public BookMarkAdapter(List<BookMarkInfo> bookMarkList, boolean isDeletable,
                           BookMarkDeleteListener deleteListener, int bookIndex) {
        this.bookMarkList = bookMarkList;
        this.isDeletable = isDeletable;
        this.deleteListener = deleteListener;
        this.bookIndex = bookIndex;
        isNightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
    }

    /**
     * Only null is ignored; an empty list is accepted, clears the rows and triggers a redraw.
     */
    public void setBookMarkList(List<BookMarkInfo> bookMarkList) {
        if (bookMarkList == null) {
            return;
        }
        this.bookMarkList = bookMarkList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookMarkList != null ? bookMarkList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null rather than throwing.
        if (null == bookMarkList || bookMarkList.size() <= position) {
            return null;
        }
        return bookMarkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookmark_adapter, parent, false);
            BookMarkViewHolder viewHolder = new BookMarkViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final BookMarkViewHolder holder = (BookMarkViewHolder) convertView.getTag();

        if (isNightMode) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#222222"));
        }else {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // 删除图片添加点击事件
        if (isDeletable) {
            holder.deleteView.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind so a recycled row reports its current
            // position, not the one it was first built for.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, BookMarkAdapter.class);
                    deleteListener.onDeleteClick(position);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
            holder.deleteView.setVisibility(View.GONE);
        }
        // 替换章节名称
        if (bookMarkList.get(position).getBookPath() == null) {
            String chapterName = bookMarkList.get(position).getChapterName().trim();
            if (chapterName.length() > 18) {
                chapterName = chapterName.trim().substring(0, 18);
            }
            holder.chapterView.setText(chapterName);
        }
        View dividerView = holder.dividerView;
        if (isNightMode) {
            dividerView.setBackgroundColor(Color.parseColor("#111111"));
        } else {
            dividerView.setBackgroundColor(Color.parseColor("#d1d1d1"));
        }
        // The first line gets an ellipsis when cut: a 25-character line becomes its first 18
        // characters plus three dots, 21 in all. getFirstLine must not return null.
        String firstLine = bookMarkList.get(position).getFirstLine().trim();
        if (firstLine.length() > 18) {
            firstLine = firstLine.trim().substring(0, 18) + "...";
        }
        holder.contentView.setText(firstLine);

        // 格式化时间
        String time = bookMarkList.get(position).getTime();
        // Null or empty times skip parsing and are set on the view as they are.
        if (time != null && time.length() != 0) {
            try {
                // Parses in the device's default time zone and locale; the pattern expects a
                // year-month-day date followed by 24-hour time with seconds.
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = format1.parse(time);
                time = CommonUtils.formatTimestamp(date1.getTime(), CommonUtils.getDefaultTimeZone());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        holder.timeView.setText(time);
        return convertView;
    }


    /**
     * Holds the row's child views, looked up once per inflation and stored as the view's tag.
     */
    static class BookMarkViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        TextView chapterView;
        TextView contentView;
        TextView timeView;
        ImageView deleteView;
        View dividerView;

        public BookMarkViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.bookmark_contain_layout);
            chapterView = (TextView) itemView.findViewById(R.id.bookmark_adapter_tv_chapter);
            contentView = (TextView) itemView.findViewById(R.id.bookmark_adapter_tv_content);
            timeView = (TextView) itemView.findViewById(R.id.bookmark_adapter_tv_time);
            deleteView = (ImageView) itemView.findViewById(R.id.bookmark_adapter_delete);
            dividerView = itemView.findViewById(R.id.bookmark_adapter_diving_line);
        }
    }

    /**
     * desc   : 删除按钮点击回调
     */
    public static interface BookMarkDeleteListener {
        /**
         * index is the adapter position of the tapped row.
         */
        void onDeleteClick(int index);
    }
}
