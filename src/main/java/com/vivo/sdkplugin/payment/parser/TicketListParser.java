/*
 * Parses a voucher-list response into a TicketListResponse. For respCode "200" it reads the order
 * amount and number and builds one flat ticket list: usable tickets from "able" first, then
 * unusable ones from "unable", each carrying its detail items as string maps. For other codes only
 * respMsg is added.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;

import com.vivo.sdkplugin.payment.model.TicketItem;
import com.vivo.sdkplugin.payment.model.TicketListResponse;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抵扣券列表解析器
 *
 */
public final class TicketListParser extends DefaultParser {

    public TicketListParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) {
        TicketListResponse response = new TicketListResponse();

        String respCode = JsonUtils.getString(subJson, "respCode");
        // parseInt runs before the "200" check, so a non-numeric code throws
        // NumberFormatException.
        response.setRespCode(Integer.parseInt(respCode));
        if (respCode.equals("200")) {
            response.setOrderAmount(JsonUtils.getString(subJson, "orderAmount"));
            response.setOrderNumber(JsonUtils.getString(subJson, "orderNumber"));

            List<TicketItem> ticketItemList = new ArrayList<TicketItem>();
            JSONArray ableArray = JsonUtils.getJSONArray(subJson, "able");
            JSONArray unableArray = JsonUtils.getJSONArray(subJson, "unable");
            // Both arrays are dereferenced without a null check, so a "200" response must carry
            // both "able" and "unable".
            int size = ableArray.length();

            for (int i = 0; i < size; i++) {
                TicketItem item = new TicketItem();
                // optJSONObject returns null for an element that is not an object.
                JSONObject jsonObj = ableArray.optJSONObject(i);

                item.setAmount(JsonUtils.getString(jsonObj, "amount"));
                item.setName(JsonUtils.getString(jsonObj, "name"));
                item.setTicketCode(JsonUtils.getString(jsonObj, "ticketCode"));
                // The usable flag is what separates the two groups in the combined list. For
                // example, 2 able and 1 unable tickets give indices 0 and 1 usable and index 2
                // unusable.
                item.setUsable(true);

                // Each detail item becomes a map with desc and enabled, plus userange and
                // appNameList when present. The response key useRangeDesc is stored under
                // "userange".
                List<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                JSONArray itemsArray = JsonUtils.getJSONArray(jsonObj, "items");
                int itemsSize = itemsArray.length();
                for (int j = 0; j < itemsSize; j++) {
                    JSONObject itemsObj = itemsArray.optJSONObject(j);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("desc", JsonUtils.getString(itemsObj, "desc"));
                    map.put("enabled", JsonUtils.getString(itemsObj, "enabled"));
                    if (itemsObj.has("useRangeDesc")) {
                        map.put("userange", JsonUtils.getString(itemsObj, "useRangeDesc"));
                    }
                    if (itemsObj.has("appNameList")) {
                        map.put("appNameList", JsonUtils.getString(itemsObj, "appNameList"));
                    }
                    itemList.add(map);
                }
                item.setItems(itemList);

                ticketItemList.add(item);
            }

            // 不可用的抵扣券
            size = unableArray.length();
            for (int i = 0; i < size; i++) {
                TicketItem item = new TicketItem();
                JSONObject jsonObj = unableArray.optJSONObject(i);

                item.setAmount(JsonUtils.getString(jsonObj, "amount"));
                item.setName(JsonUtils.getString(jsonObj, "name"));
                item.setTicketCode(JsonUtils.getString(jsonObj, "ticketCode"));
                item.setUsable(false);

                List<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
                JSONArray itemsArray = JsonUtils.getJSONArray(jsonObj, "items");
                int itemsSize = itemsArray.length();
                for (int j = 0; j < itemsSize; j++) {
                    JSONObject itemsObj = itemsArray.optJSONObject(j);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("desc", JsonUtils.getString(itemsObj, "desc"));
                    map.put("enabled", JsonUtils.getString(itemsObj, "enabled"));
                    if (itemsObj.has("useRangeDesc")) {
                        map.put("userange", JsonUtils.getString(itemsObj, "useRangeDesc"));
                    }
                    if (itemsObj.has("appNameList")) {
                        map.put("appNameList", JsonUtils.getString(itemsObj, "appNameList"));
                    }
                    itemList.add(map);
                }
                item.setItems(itemList);

                ticketItemList.add(item);
            }

            response.setTickets(ticketItemList);
        } else {
            // respMsg is read only for non-"200" codes, so a successful response leaves it unset.
            response.setRespMsg(JsonUtils.getString(subJson, "respMsg"));
        }

        return response;
    }
}
