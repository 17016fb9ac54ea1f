/*
 * Shows each actor as an FYAvatarView and keeps at most one of them checked through a shared
 * CheckManager. On each bind the view is registered with the manager under its position. When
 * ChapterEditor has an actor registry, a callback is also added under the actor's id that
 * re-applies the actor to the view after an avatar upload succeeds or fails. When onCheckChanged
 * is called with a bound view, the checked position moves to that view's key and every registered
 * view is redrawn.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.callback.ImageCallback;
import com.talnoria.tapRead.view.helper.ActorListenerRegistry;
import com.talnoria.tapRead.view.helper.ChapterEditor;
import com.talnoria.tapRead.view.widget.FYAvatarView;

/**
 * The actors as avatars; checkManager keeps which one is checked (one at most).
 */
public class ActorAdapter extends BaseRecyclerAdapter<FYActorBean> {

    public final CheckManager checkManager = new CheckManager();

    public ActorAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return new FYAvatarView(context);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final FYActorBean item, int position) {
        final FYAvatarView view = (FYAvatarView) holder.itemView;
        view.setActor(item);
        checkManager.bind(position, view);
        ActorListenerRegistry registry = ChapterEditor.getInstance().getActorRegistry();
        if (registry != null) {
            // a renamed actor or a new avatar shows at once
            registry.addActorCallback(item.getAid(), new ImageCallback() {
                @Override
                public void onUploaded(String avatar) {
                    view.setActor(item);
                }

                @Override
                public void onUploadError(String actor) {
                    view.setActor(item);
                }
            });
        }
    }

    /**
     * The avatar views by position and the checked position; a check shows only in edit mode,
     * which is on until setEditMode(false).
     */
    public static class CheckManager implements FYAvatarView.OnCheckChanger {
        private final SparseArray<FYAvatarView> views = new SparseArray<>();
        private int checked = -1;
        private boolean editMode = true;

        void bind(int position, FYAvatarView view) {
            // A recycled view may still be stored under its earlier position. Removing it first
            // keeps each view under one key only, the position it now shows.
            int old = views.indexOfValue(view);
            if (old >= 0) {
                views.removeAt(old);
            }
            views.put(position, view);
            view.setOnCheckChanger(this);
            // The starting position of -1 matches no item, so nothing is checked until setChecked
            // or onCheckChanged picks one.
            view.setChecked(editMode && position == checked);
        }

        public void setChecked(int position) {
            checked = position;
            refresh();
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            refresh();
        }

        public FYAvatarView getAvatarView(int position) {
            return views.get(position);
        }

        @Override
        public void onCheckChanged(FYAvatarView view) {
            // A view this manager never bound gives -1 and is ignored.
            int index = views.indexOfValue(view);
            if (index >= 0) {
                setChecked(views.keyAt(index));
            }
        }

        private void refresh() {
            for (int i = 0; i < views.size(); i++) {
                views.valueAt(i).setChecked(editMode && views.keyAt(i) == checked);
            }
        }
    }
}
