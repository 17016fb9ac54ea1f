/*
 * Adapter that picks each row's layout from its view type instead of one fixed layout id, using a
 * LayoutIdMap that the subclass fills in registerLayouts. It passes the view type on to
 * convertWithViewType, which subclasses override to fill each kind of row.
 */
package com.melrevia.common.view.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

/*
 * Description : 多类型的Adapter
 */

public abstract class MultiTypeAdapter extends BaseRecyclerAdapter {
    private LayoutIdMap layoutIdMap;
    public MultiTypeAdapter(Context context) {
        // The base layout id of -1 is never inflated because onCreateViewHolder is overridden
        // here. registerLayouts runs inside this constructor, before subclass field initializers,
        // so it must not rely on subclass fields.
        super(context, -1, new ArrayList());
        layoutIdMap = new LayoutIdMap();
        registerLayouts();
    }

    public abstract void registerLayouts();

    @Override
    public void convert(RecyclerView.ViewHolder holder, Object item, int position) {
        convertWithViewType(holder,item, position,getItemViewType(position));
    }

    public void convertWithViewType(RecyclerView.ViewHolder holder, Object item, int position,int viewType) {
    }

    /**
     * 注册layout映射
     * @param viewType
     * @param layoutId
     */
    public void registerLayout(Integer viewType, Integer layoutId) {
        layoutIdMap.putLayoutId(""+viewType, layoutId);
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unregistered view type yields null, and unboxing it throws NullPointerException. With
        // the default getItemViewType every row is type 0, so type 0 must then be registered.
        return new SimpleViewHolder(inflater.inflate(layoutIdMap.getLayoutId(viewType), parent, false));
    }
}
