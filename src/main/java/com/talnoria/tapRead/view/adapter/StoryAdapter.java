/*
 * Shows story lines, choosing the view type from each line's actor. A lead-role actor gets
 * FYStoryLeadView; any other line, including one with no actor, gets FYStoryMinorView. Each bind
 * gives the view its bean, the shared actor-bar listener and a line listener made for that holder.
 * getItemDecoration adds an 8 dp gap above and below every line.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.util.CommonUtils;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYStoryLeadView;
import com.talnoria.tapRead.view.story.FYStoryMinorView;

/**
 * The story's lines: the lead's on FYStoryLeadView, every other actor's (narrator and minor) on
 * FYStoryMinorView. A tap on a line's text or picture reports the line's position and bean.
 */
public class StoryAdapter extends BaseRecyclerAdapter<FYInditeBean> {
    private static final int TYPE_MINOR = 0;
    private static final int TYPE_LEAD = 1;

    private FYActorBar.ActorBarListener actorBarListener;
    private OnStoryItemClickListener storyItemClickListener;

    public StoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        FYActorBean actor = getItem(position).getActorBean();
        // A null actor, or any role other than LEAD, falls back to the minor layout.
        return actor != null && FYActorBean.LEAD.equals(actor.getRole()) ? TYPE_LEAD : TYPE_MINOR;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_LEAD ? new FYStoryLeadView(context, null) : new FYStoryMinorView(context, null);
        // Views made in code have no layout params. These let each line span the list's width and
        // wrap its own height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void bindItem(final RecyclerView.ViewHolder holder, FYInditeBean item, int position) {
        // The position and bean passed in by the view are ignored. The holder's current adapter
        // position is read at tap time and the bean is fetched from the list again, so the report
        // stays correct after lines move. A holder at NO_POSITION, one being removed, reports
        // nothing.
        OnStoryItemClickListener lineListener = new OnStoryItemClickListener() {
            @Override
            public void onItemClick(View view, int ignored, FYInditeBean none) {
                int at = holder.getAdapterPosition();
                if (storyItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    storyItemClickListener.onItemClick(view, at, getItem(at));
                }
            }
        };
        if (holder.itemView instanceof FYStoryLeadView) {
            FYStoryLeadView view = (FYStoryLeadView) holder.itemView;
            view.setInditeBean(item, item.isIcon());
            view.setActorBarEven(actorBarListener);
            view.setOnItemListener(lineListener);
        } else {
            FYStoryMinorView view = (FYStoryMinorView) holder.itemView;
            view.setInditeBean(item, item.isIcon());
            view.setActorBarEven(actorBarListener);
            view.setOnItemListener(lineListener);
        }
    }

    /**
     * Room between the lines.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        final int space = CommonUtils.dp2px(8);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Both top and bottom get the space, so two neighbouring lines end up 16 dp apart.
                outRect.set(0, space, 0, space);
            }
        };
    }

    public void setActorBarListener(FYActorBar.ActorBarListener listener) {
        this.actorBarListener = listener;
    }

    public void setOnStoryItemClickListener(OnStoryItemClickListener listener) {
        this.storyItemClickListener = listener;
    }
}
