/*
 * Pairs a province name, shown in a picker, with its list of City items.
 */
package com.tortemex.fread.usercenter.model;

import com.tortemex.fread.usercenter.view.widget.pickview.data.PickerItem;

import java.util.ArrayList;

public class Province implements PickerItem {

    private String province;
    private ArrayList<City> citylist;

    /**
     * Never returns null: the first call stores a new empty list, so items added to the result
     * stay in this Province. After setCitylist(null), the next call creates a fresh empty list.
     */
    public ArrayList<City> getCitylist() {
        if(citylist == null)
        {
            citylist = new ArrayList<>();
        }
        return citylist;
    }

    @Override
    public String getPickerViewText() {
        return province;
    }

    public String getProvince() {
        return province;
    }

    public void setCitylist(ArrayList<City> citylist) {
        this.citylist = citylist;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
