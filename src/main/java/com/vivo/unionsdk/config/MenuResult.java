/*
 * Holder for a parsed menu: the enabled flag, which starts true, the item list, which stays null
 * until a setter supplies one, and the raw JSON text. The setter stores the given list reference.
 */
package com.vivo.unionsdk.config;

import com.vivo.unionsdk.request.LoadResult;

import java.util.ArrayList;

public final class MenuResult extends LoadResult
{
    private boolean enabled;
    private ArrayList menuItems;
    private String json;

    public MenuResult()
    {
        enabled = true;
    }

    public final void setJson(String json)
    {
        this.json = json;
    }

    public final void setMenuItems(ArrayList arraylist)
    {
        menuItems = arraylist;
    }

    public final void setEnabled(boolean _enabled)
    {
        enabled = _enabled;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final ArrayList getMenuItems()
    {
        return menuItems;
    }

    public final String getJson()
    {
        return json;
    }
}
