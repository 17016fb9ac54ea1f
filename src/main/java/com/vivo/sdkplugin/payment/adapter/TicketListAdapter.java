/*
 * Supplies ticket rows to a list view, inflating one layout per row and binding the TicketItem at
 * each position through a TicketViewHolder kept in the row's tag. The activity and showFlag given
 * at construction go to every holder. showFlag decides whether usable tickets in state 0 show the
 * valid flag, and the activity is what the limit dialog is built on.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vivo.sdkplugin.payment.model.TicketItem;
import com.vivo.unionsdk.ResourceUtils;

import java.util.ArrayList;

public final class TicketListAdapter extends BaseAdapter {
  private Activity activity;
  private ArrayList items;
  private boolean showFlag;

  public TicketListAdapter(Activity activity, ArrayList items, boolean showFlag) {
    this.activity = activity;
    this.items = items;
    this.showFlag = showFlag;
  }

  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return 0;
  }

  /**
   * Rows whose ticket is not usable report as disabled, so the list view does not treat them as
   * clickable items.
   */
  @Override
  public final boolean isEnabled(int position) {
    return ((TicketItem)items.get(position)).isUsable();
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    TicketViewHolder viewHolder;
    View view;
    // A new row gets a holder with this adapter's activity and showFlag. A recycled row reuses the
    // holder stored in its tag.
    if (convertView == null) {
      view = ResourceUtils.inflate("vivo_payment_my_ticket_item_layout", parent);
      viewHolder = new TicketViewHolder(activity, view, showFlag);
      view.setTag(viewHolder);
    } else {
      view = convertView;
      viewHolder = (TicketViewHolder) view.getTag();
    }
    TicketItem object = (TicketItem) items.get(position);
    // The item's position is set on every bind, just before the holder draws it.
    object.setPosition(position);
    viewHolder.bind(object);
    return view;
  }
}
