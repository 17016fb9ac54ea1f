/*
 * Feeds a list of ChannelInfo entries into a list view, one row per entry, and records which row
 * is selected and whether the free-pay check box is ticked. getView binds each row through a
 * PayChannelPresenter kept in the row's tag and gives each row its own click listener.
 * ChannelItemClickListener writes the selected index and the items' selected flags back into this
 * adapter, then asks it to redraw.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.unionsdk.ResourceUtils;

import java.util.ArrayList;

public final class ChannelAdapter extends BaseAdapter {
  /**
   * Holds the index of the last bound row whose item reported selected, or of the row last
   * clicked. It stays 0 until either happens.
   */
  int selected;
  /**
   * Taken from the last bound row whose free-pay check box was visible.
   */
  boolean checked;
  ArrayList items;
  private int style;

  public ChannelAdapter(ArrayList items, int style) {
    this.items = items;
    this.style = style;
  }

  public final int getSelected() {
    return selected;
  }

  public final boolean isChecked() {
    return checked;
  }

  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final Object getItem(int position) {
    return null;
  }

  @Override
  public final long getItemId(int position) {
    return 0;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view;
    PayChannelPresenter holder;
    // A new row gets a presenter sized with the current item count and stored in its tag. A
    // recycled row brings back its own presenter from the tag.
    if (convertView == null) {
      view = ResourceUtils.inflate("vivo_payment_channel_item", parent);
      holder = new PayChannelPresenter(view, style, items.size());
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (PayChannelPresenter) view.getTag();
    }
    ChannelInfo object = (ChannelInfo) items.get(position);
    object.setPosition(position);
    holder.bind(object);
    if (object.isSelected()) {
      selected = position;
    }

    holder.setClickListener(new ChannelItemClickListener(this, position));
    CheckBox checkBox = holder.getFreePayCheckBox();
    // The checked state is read, and a listener attached, only when the presenter left the
    // free-pay box visible.
    if (checkBox.getVisibility() == View.VISIBLE) {
      checked = holder.isFreePayChecked();
      checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, object));
    }
    return view;
  }
}
