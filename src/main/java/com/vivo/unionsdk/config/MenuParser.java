/*
 * Turns a JSON response into a MenuResult describing a menu. It keeps the raw JSON text, reads the
 * enabled status and builds one MenuItem per object in the configInfo menuItemList. Red-point
 * flags come from the response unless the parser was built to hide them, and the item with id 1001
 * also gets a red point when the stored account for accountId has one. A missing configInfo,
 * status or list leaves the result's defaults in place: enabled true and a null item list.
 */
package com.vivo.unionsdk.config;

import android.content.Context;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.vivo.assist.MenuItem;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public final class MenuParser extends ResponseParser
{

    /**
     * When true, every item's red-point flag from the response is ignored and set false; item 1001
     * can still be switched on by the account check below.
     */
    private boolean hideRedPoint;
	/**
	 * Package key used to look up the stored account for the red-point check on item 1001.
	 */
	private String accountId;


    public MenuParser(Context context,String accountId)
    {
        this(context, accountId,false);
    }

    public MenuParser(Context context,String accountId, boolean flag)
    {
        super(context);
        hideRedPoint = false;
        hideRedPoint = flag;
        this.accountId = accountId;
    }

    @Override
    protected final LoadResult parseEntity(JSONObject jsonobject)
    {
        MenuResult menuresult = new MenuResult();
        String s;
        if(jsonobject instanceof JSONObject)
            s = JSONObjectInstrumentation.toString(jsonobject);
        else
            s = jsonobject.toString();
        // The raw JSON text is kept on the result so callers can read it back through getJson.
        menuresult.setJson(s);
        if(jsonobject.has("configInfo"))
        {
            JSONObject jsonobject1 = com.vivo.unionsdk.JsonUtils.getJSONObject(jsonobject, "configInfo");
            // Only a status of exactly 1 enables the menu; e.g. 0 or 2 disables it, while an
            // absent status keeps the default true.
            if(jsonobject1.has("status"))
                menuresult.setEnabled(com.vivo.unionsdk.JsonUtils.getInt(jsonobject1, "status") == 1);
            if(jsonobject1.has("menuItemList"))
            {
                JSONArray jsonarray = com.vivo.unionsdk.JsonUtils.getJSONArray(jsonobject1, "menuItemList");
                if(jsonarray != null)
                {
                    ArrayList arraylist = new ArrayList();
                    // The list is attached before it is filled, so a present but empty array
                    // yields an empty list rather than null.
                    menuresult.setMenuItems(arraylist);
                    int i = jsonarray.length();
                    for(int j = 0; j < i; j++)
                    {
                        JSONObject jsonobject2 = jsonarray.optJSONObject(j);
                        // Entries that are not JSON objects are skipped, yet position uses the
                        // array index j, so positions can have gaps; e.g. a string at index 1
                        // leaves items at positions 0 and 2.
                        if(jsonobject2 != null)
                        {
                            long l = com.vivo.unionsdk.JsonUtils.getLong(jsonobject2, "id");
                            MenuItem menuitem;
                            menuitem = new MenuItem(l);
                            String s1 = com.vivo.unionsdk.JsonUtils.getString(jsonobject2, "name");
                            menuitem.setName(s1);
                            String s2 = com.vivo.unionsdk.JsonUtils.getString(jsonobject2, "iconUrl");
                            menuitem.setIconUrl(s2);
                            String s3 = com.vivo.unionsdk.JsonUtils.getString(jsonobject2, "link");
                            menuitem.setLink(s3);
                            if(hideRedPoint)
                                menuitem.setRedPoint(false);
                            else
                                menuitem.setRedPoint(com.vivo.unionsdk.JsonUtils.getBoolean(jsonobject2, "existRedPoint").booleanValue());
                            // This check can only turn the red point on for item 1001, never clear
                            // one already set from the response.
                            if(l == 1001L)
                            {
	                            AccountInfo accountInfo = AccountManager.getInstance().getAccountByPkg(accountId);
								if(accountInfo!=null && accountInfo.hasRedPoint()){
									menuitem.setRedPoint(true);
								}
                            }
                            menuitem.setPosition(j);
                            arraylist.add(menuitem);
                        }
                    }

                }
            }
        }
        return menuresult;
    }
}
