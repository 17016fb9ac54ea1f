/*
 * A RecyclerView that lays category beans out in a 4-column grid with 10 dp spacing and keeps each
 * checked state on the bean itself. A tap checks the tapped bean, clears all the others, then
 * rebinds every tag so each gets its checked or plain background and text colour. getTab scans the
 * beans for a checked one. getTabAdapter lets callers fill the list.
 */
package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevia.common.util.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYCategoryBean;
import com.talnoria.tapRead.view.adapter.BaseRecyclerAdapter;

/**
 * The categories as tags in a grid; a tap checks one tag (and unchecks the others).
 */
public class FYTabLIst extends RecyclerView {
    private static final int SPAN = 4;

    private final TabAdapter tabAdapter;

    public FYTabLIst(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, SPAN));
        addItemDecoration(new GridSpacingDecoration(SPAN, CommonUtils.dp2px(10), false));
        tabAdapter = new TabAdapter(context);
        tabAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // After a tap only one bean is checked; e.g. tapping index 2 of 6 clears 0, 1 and
                // 3 to 5. Tapping the checked tag keeps it checked, so a tap can't return to none.
                for (int i = 0; i < tabAdapter.getItemCount(); i++) {
                    tabAdapter.getItem(i).setCheck(i == position);
                }
                tabAdapter.notifyDataSetChanged();
            }
        });
        setAdapter(tabAdapter);
    }

    public BaseRecyclerAdapter<FYCategoryBean> getTabAdapter() {
        return tabAdapter;
    }

    /**
     * The id of the checked category, or null when none is checked.
     */
    public String getTab() {
        // Beans the caller checked before display count too. If several are checked, the first in
        // list order wins.
        for (FYCategoryBean bean : tabAdapter.getItems()) {
            if (bean.isCheck()) {
                return bean.getId();
            }
        }
        return null;
    }

    private static class TabAdapter extends BaseRecyclerAdapter<FYCategoryBean> {

        TabAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createItemView(ViewGroup parent, int viewType) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setSingleLine(true);
            // The width fills the grid cell and the height is fixed at 30 dp.
            tab.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(30)));
            return tab;
        }

        @Override
        protected void bindItem(ViewHolder holder, FYCategoryBean item, int position) {
            TextView tab = (TextView) holder.itemView;
            tab.setText(item.getName());
            // The selected state follows the check as well, so drawables or colours keyed on
            // selection change with it.
            tab.setSelected(item.isCheck());
            tab.setBackgroundResource(item.isCheck() ? R.drawable.tap_tab_checked_bg : R.drawable.tap_tab_bg);
            tab.setTextColor(context.getResources().getColor(item.isCheck() ? R.color.tap_read_checked_text_color : R.color.tap_read_text_color));
        }
    }
}
