package com.tortemex.fread.comic.view.directory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the directory's chapter list to list rows, showing each chapter's name, a highlight colour
 * for the current chapter and a VIP icon for unpaid VIP chapters. setChapters swaps in the
 * caller's list and refreshes the view, and getCount and getItem read that list with null checks.
 * getView reuses row views by keeping a ViewHolder in each view's tag. The current row is the
 * first row when firstIsCurrent is true, and otherwise the row whose chapter number equals
 * currentChapter.
 */
public class DirectoryAdapter extends BaseAdapter {

    private Activity activity;
    private List<BookDirectoryInfo> chapters = new ArrayList<>();
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;
    private int currentChapter;
    private boolean firstIsCurrent;

    public DirectoryAdapter(Activity activity, int currentChapter, boolean firstIsCurrent) {
        this.activity = activity;
        this.currentChapter = currentChapter;
        this.firstIsCurrent = firstIsCurrent;
    }

    /**
     * Keeps the caller's list itself, so the caller's later changes show up after the next notify.
     */
    public void setChapters(List<BookDirectoryInfo> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (chapters != null) {
            return chapters.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (chapters != null) {
            // An out-of-range position throws from the list rather than returning null.
            return chapters.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Exceptions during inflation or binding are printed and swallowed, and convertView is
        // returned as it stands.
        try {
            if (convertView != null) {
                // A recycled view already carries its holder, so no view lookups are repeated.
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(activity, R.layout.dialog_directory_list_adapter_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder.bind(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;
        private ImageView vipIcon;

        /**
         * The views are looked up once per inflated row.
         */
        public ViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.dialog_directory_list_adapter_tv_title);
            vipIcon = (ImageView) convertView.findViewById(R.id.dialog_directory_list_adapter_iv);
        }

        public void bind(int position) {
            BookDirectoryInfo chapterInfo = chapters.get(position);
            titleView.setText(chapterInfo.getChapterName());
            // && binds tighter than ||. Example: with firstIsCurrent false and currentChapter 12,
            // only chapter 12's row gets the highlight colour.
            if (firstIsCurrent && position == 0 || !firstIsCurrent && currentChapter == chapterInfo.getChapterNum()) {
                titleView.setTextColor(activity.getResources().getColor(R.color.chapter_current));
            }
            else
                titleView.setTextColor(activity.getResources().getColor(R.color.chapter_non_current));
            // The icon shows only for a VIP chapter that is not paid. Setting GONE otherwise
            // clears it on recycled rows.
            if (chapterInfo.getIsVipChapter() && !chapterInfo.getIsPay()) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }

    }
}
