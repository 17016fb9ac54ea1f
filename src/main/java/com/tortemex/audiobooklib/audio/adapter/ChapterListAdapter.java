/*
 * Lists chapters and handles taps on them. Each bind tags the row with its position and registers
 * the adapter as the click listener. onClick reads the tag back: locked chapters go to
 * onLockedChapterClick, and others go to onChapterSelected, then become the only playing chapter
 * and the list is redrawn. A playing row gets an indented red title and a running animation.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.util.ImageUtil;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.List;

@Instrumented
public class ChapterListAdapter extends BaseRefreshLayoutRecyclerViewAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Set through setListener or directly; while it is null, taps do nothing, not even a change of
     * the playing flag.
     */
    public ChapterClickListener listener;

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ChapterListAdapter(List<BookDirectoryBean> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, Object item, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        BookDirectoryBean chapter = (BookDirectoryBean) item;
        bindChapter(commonViewHolder, chapter, position);
    }

    public void setListener(ChapterClickListener listener) {
        this.listener = listener;
    }

    public void bindChapter(CommonViewHolder holder, BookDirectoryBean chapter, int position) {
        holder.setVisible(R.id.iv_playing, chapter.isPLaying);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_playing);
        AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();

        // The animation is started or stopped on every bind so recycled views match the chapter's
        // current playing flag.
        if (anim != null) {
            if (chapter.isPLaying) {
                anim.start();
            } else {
                anim.stop();
            }
        }

        String title;
        // A playing title is built by TextSpanUtils with an indent of 20 (passed as dp), while a
        // non-playing title is set as plain text.
        if (chapter.isPLaying) {
            int indentDp = 20; // 缩进大小
            title = TextUtil.isBlank(chapter.getChapterName()) ? "" : chapter.getChapterName();
            CharSequence method = TextSpanUtils.createIndentedText(context, indentDp, title);
            ((TextView) holder.getView(R.id.tv_chapter_name)).setText(method);
        } else {
            title = TextUtil.isBlank(chapter.getChapterName()) ? "" : chapter.getChapterName();
            ((TextView) holder.getView(R.id.tv_chapter_name)).setText(title);
        }
        ((TextView) holder.getView(R.id.tv_chapter_name)).setTextColor(context.getResources().getColor(chapter.isPLaying ? R.color.cFF3D3D : R.color.c22293E));
        // Lock rule: VIP and unpaid, the same test onClick uses to route taps.
        holder.getView(R.id.iv_lock).setVisibility(chapter.getIsVipChapter() && !chapter.getIsPay() ? View.VISIBLE : View.INVISIBLE);
        ImageUtil.setDrawable((ImageView) holder.getView(R.id.iv_lock), context.getResources().getDrawable(R.mipmap.ic_lock));

        // The tag holds the position at bind time; onClick uses it as an index into getItems, and
        // notifyDataSetChanged after a selection rebinds every row and refreshes the tags.
        holder.getView(R.id.rl_item).setTag(position);
        holder.getView(R.id.rl_item).setOnClickListener(this);
    }

    public CommonViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_chaptdr_list, null);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public void onClick(View v) {
        // The click is reported to CrashTrail before it is handled.
        CrashTrail.getInstance().onClickEventEnter(v, ChapterListAdapter.class);
        if (v.getId() == R.id.rl_item) {
            int index = (Integer) v.getTag();
            BookDirectoryBean chapterBean = (BookDirectoryBean) getItems().get(index);
            if (listener != null) {
                // Locked chapters go only to the locked callback; the playing flags and the list
                // stay unchanged.
                if (chapterBean.getIsVipChapter() && !chapterBean.getIsPay()) {
                    listener.onLockedChapterClick(index, chapterBean);
                } else {
                    listener.onChapterSelected(index, chapterBean);
                    // Flags are updated before notifyDataSetChanged so the rebind draws the new
                    // playing row.
                    setCurrentPos(index);
                    notifyDataSetChanged();
                }
            }
        }
    }

    private void setCurrentPos(int pos) {
        // Clears every other chapter's flag: with five items and pos 2, only index 2 ends up
        // playing.
        for (int i = 0; i < getItems().size(); i++) {
            BookDirectoryBean chapter = (BookDirectoryBean) getItems().get(i);
            chapter.isPLaying = pos == i;
        }
    }

    /**
     * Callbacks for taps: onChapterSelected for playable chapters and onLockedChapterClick for VIP
     * chapters not yet paid.
     */
    public interface ChapterClickListener {
        void onChapterSelected(int position, BookDirectoryBean chapter);

        void onLockedChapterClick(int position, BookDirectoryBean chapter);
    }
}
