/*
 * Gives position-indexed access to item names, checked flags and a count.
 */
package com.tortemex.fread.bookstore.state;

public interface ItemStateStore {

    boolean isChecked(int position);

    void setChecked(int position, boolean isChecked);

    String getName(int position);

    int getCount();

}
