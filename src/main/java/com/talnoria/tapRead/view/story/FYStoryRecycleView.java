/*
 * Lists story entries vertically through a StoryAdapter and keeps the newest edited entry in view.
 * Add, insert and replace calls scroll to the affected position, and a layout listener scrolls to
 * the last item whenever the view's bottom moves up. Each listener setter stores the listener and
 * passes it on to the adapter.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.adapter.BaseRecyclerAdapter;
import com.talnoria.tapRead.view.adapter.StoryAdapter;
import com.talnoria.tapRead.view.helper.ChapterEditor;

import java.util.List;

public class FYStoryRecycleView extends RecyclerView {

    private StoryAdapter storyAdapter;

    private FYActorBar.ActorBarListener actorBarListener;

    private BaseRecyclerAdapter.OnStoryItemClickListener itemListener;

    public FYStoryRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLayoutManager(new LinearLayoutManager(getContext()));

        storyAdapter = new StoryAdapter(getContext());
        addItemDecoration(storyAdapter.getItemDecoration());
        setAdapter(storyAdapter);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // when the view gets shorter, keep the last item in sight
                if(bottom<oldBottom){
                    // The scroll is posted 100 ms later instead of running inside the layout
                    // callback, and it reads the item count when it runs, so items added in
                    // between are included.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToPosition(storyAdapter.getItemCount()-1);
                        }
                    },100);
                }
            }
        });
    }

    public void addStory(FYInditeBean bean) {
        storyAdapter.addItem(bean);
        // Scrolls to the new last index; for example, adding to 4 items gives a count of 5 and
        // scrolls to index 4.
        scrollToPosition(storyAdapter.getItemCount()-1);
    }

    public void addStoryAt(FYInditeBean bean, int pos) {
        storyAdapter.insertItem(pos, bean);
        scrollToPosition(pos);
    }

    public void setStories(List<FYInditeBean> beans) {
        // Hands the list to the adapter's addItems and, unlike the other mutators, does not
        // scroll.
        storyAdapter.addItems(beans);
    }

    public void replaceStory(FYInditeBean bean, int pos) {
        storyAdapter.setItem(pos, bean);
        scrollToPosition(pos);
    }

    public void removeStory(int pos) {
        // The bean is read from the adapter before the item is removed, so ChapterEditor removes
        // the matching story first; reversing the order would fetch whatever item then sits at
        // pos.
        ChapterEditor.getInstance().removeStory(storyAdapter.getItem(pos).getStoryBean());
        storyAdapter.removeItem(pos);
    }

    /**
     * Covariant override, so callers get the StoryAdapter created in initView without a cast.
     */
    @Override
    public StoryAdapter getAdapter() {
        return storyAdapter;
    }

    public void setActorBarEven(FYActorBar.ActorBarListener actorBarEven) {
        this.actorBarListener = actorBarEven;
        storyAdapter.setActorBarListener(actorBarEven);
    }

    public void setOnItemListener(BaseRecyclerAdapter.OnStoryItemClickListener onStoryItemListener) {
        this.itemListener = onStoryItemListener;
        storyAdapter.setOnStoryItemClickListener(onStoryItemListener);
    }


}
