/*
 * Holds one city name for a picker; getPickerViewText and getCity return the same field, so both
 * give null until setCity is called.
 */
package com.tortemex.fread.usercenter.model;

import com.tortemex.fread.usercenter.view.widget.pickview.data.PickerItem;

public class City implements PickerItem {

    private String city;

    public String getCity() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
