/*
 * Shows an array of recharge amount strings in a grid and gives each cell a background that fits
 * its place in the grid. For most styles the background also shows whether the cell is the
 * selected one. The style number fixed at construction picks the cell size, set once when a cell
 * is inflated, and the table of corner and edge drawables used in getView. Selection is a plain
 * index set from outside; nothing in this adapter reacts to taps.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.unionsdk.ResourceUtils;

public final class RechargeGridAdapter extends BaseAdapter {
  /**
   * The style never changes after construction. Style 0 keeps the layout's own cell size and uses
   * backgrounds without a pressed state.
   */
  private int style = 0;
  /**
   * -1 matches no position, so by default no cell is drawn as pressed.
   */
  private int selectedIndex = -1;
  /**
   * Each string is both the cell's text and what getItem returns, so the grid holds exactly as
   * many cells as the array has entries.
   */
  private String[] items;

  public RechargeGridAdapter(String[] items, int style) {
    this.items = items;
    this.style = style;
  }

  /**
   * Leaves the style at 0, the plain six-cell table.
   */
  public RechargeGridAdapter(String[] items) {
    this.items = items;
  }

  /**
   * Only stores the index and does not redraw. The new look appears once the caller refreshes the
   * grid, for example with notifyDataSetChanged.
   */
  public final void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  @Override
  public final int getCount() {
    return items.length;
  }

  @Override
  public final Object getItem(int position) {
    return items[position];
  }

  @Override
  public final long getItemId(int position) {
    return 0;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    RechargeGridViewHolder grifViewHolder;
    View viewHolder;
    // A new cell keeps its TextView in a RechargeGridViewHolder tag, so recycled cells skip the id
    // lookup.
    if (convertView == null) {
      grifViewHolder = new RechargeGridViewHolder();
      viewHolder = ResourceUtils.inflate("vivo_payment_recharge_grid_item_layout", parent);
      grifViewHolder.textView = (TextView) viewHolder.findViewById(ResourceUtils.getIdentifier("vivo_payment_recharge_item_text_view", "id"));
      // Any non-zero style replaces the text view's size with the card item width and the amount
      // item height. Because the style is fixed, a recycled cell already has the right size and is
      // not resized again.
      if (style != 0) {
        int width = ResourceUtils.getDimension("vivo_payment_card_recharge_item_width");
        int height = ResourceUtils.getDimension("vivo_payment_recharge_amount_grid_item_height");
        grifViewHolder.textView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
      }
      viewHolder.setTag(grifViewHolder);
    } else {
      viewHolder = convertView;
      grifViewHolder = (RechargeGridViewHolder) viewHolder.getTag();
    }
    // Text is set on every call because a recycled cell may have shown another position.
    grifViewHolder.textView.setText(items[position]);
    Drawable backgroundDrawable = null;
    // Example: with selectedIndex 2, position 2 gives true and every other position gives false.
    // With -1, every position gives false.
    boolean selected = position == selectedIndex ? true : false;
    // the cell background depends on the grid style and on the cell's place in the grid
    switch (style) {
      // Style 0 has six cells: a top row of left, middle and right pieces, then a bottom row of
      // the same three. Selection does not change how they look.
      case 0:
        switch (position) {
          case 0: {
            backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_left");
            break;
          }
          case 1: {
            backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top");
            break;
          }
          case 2: {
            backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_right");
            break;
          }
          case 3: {
            backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_left");
            break;
          }
          case 4: {
            backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom");
            break;
          }
          case 5: {
            backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_right");
            break;
          }
        }
        break;
      // Style 3 has six cells. Positions 0 to 3 take the top-left, top, top and top-right pieces,
      // and 4 and 5 take bottom-left and bottom-right. Each cell picks the pressed or normal
      // variant from selected. With selectedIndex 2, position 2 gets top pressed and position 1
      // gets top normal.
      case 3:
        switch (position) {
          case 0: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_left_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_left_normal");
            }
            break;
          }
          case 1: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_normal");
            }
            break;
          }
          case 2: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_normal");
            }
            break;
          }
          case 3: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_right_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_right_normal");
            }
            break;
          }
          case 4: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_left_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_left_normal");
            }
            break;
          }
          case 5: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_right_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_right_normal");
            }
            break;
          }
        }
        break;
      // Style 4 has ten cells. Positions 0 to 7 follow the same two rows of four as styles 1 and
      // 2. Positions 8 and 9 take the bottom-left and bottom-right pieces again, each in its
      // pressed or normal variant.
      case 4:
        switch (position) {
          case 0: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_left_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_left_normal");
            }
            break;
          }
          case 1: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_normal");
            }
            break;
          }
          case 2: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_normal");
            }
            break;
          }
          case 3: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_right_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_right_normal");
            }
            break;
          }
          case 4: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_left_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_left_normal");
            }
            break;
          }
          case 5: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_normal");
            }
            break;
          }
          case 6: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_normal");
            }
            break;
          }
          case 7: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_right_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_right_normal");
            }
            break;
          }
          case 8: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_left_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_left_normal");
            }
            break;
          }
          case 9: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_right_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_right_normal");
            }
            break;
          }
        }
        break;
      // Styles 1 and 2 share one table of eight cells. The top row is left, middle, middle and
      // right pieces, and the bottom row has the same shape. Selected cells use the pressed
      // drawables.
      case 1:
      case 2:
        switch (position) {
          case 0: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_left_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_left_normal");
            }
            break;
          }
          case 1: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_normal");
            }
            break;
          }
          case 2: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_normal");
            }
            break;
          }
          case 3: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_right_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_top_right_normal");
            }
            break;
          }
          case 4: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_left_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_left_normal");
            }
            break;
          }
          case 5: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_normal");
            }
            break;
          }
          case 6: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_normal");
            }
            break;
          }
          case 7: {
            if (selected) {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_right_pressed");
            } else {
              backgroundDrawable = ResourceUtils.getDrawable("vivo_payment_recharge_grid_bottom_right_normal");
            }
            break;
          }
        }
        break;
    }
    // A position or style outside these tables leaves backgroundDrawable null. The cell then keeps
    // the background it already had, including one left on a recycled view.
    if (backgroundDrawable != null) {
      grifViewHolder.textView.setBackgroundDrawable(backgroundDrawable);
    }
    return viewHolder;
  }
}
