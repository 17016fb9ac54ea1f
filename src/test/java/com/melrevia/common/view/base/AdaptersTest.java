/*
 * Robolectric tests for the shared list adapters: a single-layout adapter with added data and a
 * click listener, a click on a row that an insert has shifted down, and a multi-type adapter that
 * builds each view type from its registered layout. The bind helper creates and binds one holder
 * directly. The insert test instead attaches the adapter to a measured RecyclerView, so its
 * holders live in a real list.
 */
package com.melrevia.common.view.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrevia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates and binds a holder the way a RecyclerView would for one position, using that
     * position's view type, but without any layout pass; the parent only needs a layout manager to
     * inflate into.
     */
    private RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void recyclerAdapterBindsItemsAndReportsTheTappedOne() {
        List<String> books = new ArrayList<>(Arrays.asList("Dune", "Emma"));
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(context, R.layout.fy_toast_custom_layout, books) {
            @Override
            public void convert(RecyclerView.ViewHolder holder, String item, int position) {
                ((TextView) holder.itemView.findViewById(R.id.toast_msg)).setText(item);
            }
        };
        // addData appends to the constructor's list, so the data becomes Dune, Emma, Ulysses, and
        // position 2 is Ulysses.
        adapter.addData(Arrays.asList("Ulysses"));
        // A one-slot array, because the lambda may only capture effectively final locals yet has
        // to hand the tapped item back.
        final Object[] tapped = new Object[1];
        adapter.setOnItemClickListener((view, position, data) -> tapped[0] = data);

        RecyclerView.ViewHolder holder = bind(adapter, 2);
        assertEquals(3, adapter.getItemCount());
        assertEquals("Ulysses", ((TextView) holder.itemView.findViewById(R.id.toast_msg)).getText().toString());
        holder.itemView.performClick();
        assertEquals("Ulysses", tapped[0]);
    }

    @Test
    public void aRowMovedDownByAnInsertReportsItsOwnItem() {
        List<String> books = new ArrayList<>(Arrays.asList("Dune", "Emma"));
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(context, R.layout.fy_toast_custom_layout, books) {
            @Override
            public void convert(RecyclerView.ViewHolder holder, String item, int position) {
                ((TextView) holder.itemView.findViewById(R.id.toast_msg)).setText(item);
            }

            // Pinned to true so the click result here does not depend on what the adapter's own
            // isFastClick decides.
            @Override
            protected boolean isFastClick() {
                return true;
            }
        };
        final Object[] tapped = new Object[1];
        adapter.setOnItemClickListener((view, position, data) -> tapped[0] = data);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // The exact 1080 by 1920 measure and layout make the list create and attach holders, so
        // findViewHolderForAdapterPosition finds Emma's row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View emma = list.findViewHolderForAdapterPosition(1).itemView;

        // No layout runs after the insert, so Emma's view is not rebound; the data is now Ulysses,
        // Dune, Emma, and a listener still using the bound position 1 would report Dune instead of
        // Emma.
        adapter.insertData(0, Arrays.asList("Ulysses"));
        emma.performClick();
        assertEquals("Emma", tapped[0]);
    }

    @Test
    public void multiTypeAdapterMakesEachTypeFromItsLayout() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(context) {
            @Override
            public void registerLayouts() {
                registerLayout(0, R.layout.fy_toast_custom_layout);
                registerLayout(1, R.layout.layout_default_loading);
            }

            @Override
            public int getItemViewType(int position) {
                // With data title, 42, position 0 is a String and gets type 0, and position 1 gets
                // type 1.
                return getData().get(position) instanceof String ? 0 : 1;
            }

            @Override
            public void convertWithViewType(RecyclerView.ViewHolder holder, Object item, int position, int viewType) {
                if (viewType == 0) {
                    ((TextView) holder.itemView.findViewById(R.id.toast_msg)).setText((String) item);
                }
            }
        };
        adapter.setData(Arrays.asList("title", 42));

        RecyclerView.ViewHolder text = bind(adapter, 0);
        RecyclerView.ViewHolder other = bind(adapter, 1);
        assertEquals("title", ((TextView) text.itemView.findViewById(R.id.toast_msg)).getText().toString());
        // convertWithViewType leaves type 1 untouched, so the root id is what proves its view came
        // from layout_default_loading.
        assertEquals(R.id.ll_loading_root, other.itemView.getId());
    }
}
