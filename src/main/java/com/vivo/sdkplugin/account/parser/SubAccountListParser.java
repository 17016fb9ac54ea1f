/*
 * Turns the subinfo array of a response into a list of sub-account AccountInfo objects, one per
 * entry in array order, and wraps the list as the result data.
 */
package com.vivo.sdkplugin.account.parser;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析子账号列表消息
 * 
 */
public final class SubAccountListParser extends ResponseParser {

    public SubAccountListParser(Context context) {
        super(context);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.vivo.unionsdk.request.ResponseParser#parseEntity(org.json.JSONObject)
     */
    @SuppressWarnings("boxing")
    @Override
    protected LoadResult parseEntity(JSONObject response) throws JSONException {
        // The list is always created, so a missing or empty subinfo array yields an empty list
        // rather than null.
        List<AccountInfo> subAccountList = new ArrayList<AccountInfo>();

        JSONArray subInfo = JsonUtils.getJSONArray(response, "subinfo");
        if (null != subInfo && subInfo.length() > 0) {
            for (int j = 0; j < subInfo.length(); j++) {
                AccountInfo subAccountInfo = new AccountInfo();

                JSONObject subObject = subInfo.getJSONObject(j);
                // submax and subcount are read from the top-level response, not the entry, so
                // every entry gets the same two values. For example, three entries all share one
                // submax.
                subAccountInfo.setSubMax(JsonUtils.getInt(response, "submax"));
                subAccountInfo.setSubCount(JsonUtils.getInt(response, "subcount"));

                subAccountInfo.setNickName(JsonUtils.getString(subObject, "nickname"));
                // The entry's authtoken is stored as the token.
                subAccountInfo.setToken(JsonUtils.getString(subObject, "authtoken"));
                subAccountInfo.setSubRole(JsonUtils.getString(subObject, "subrole"));
                subAccountInfo.setSubLevel(JsonUtils.getString(subObject, "sublevel"));
                subAccountInfo.setLastLoginTime(JsonUtils.getString(subObject, "lastlogintime"));
                subAccountInfo.setCreateTime(JsonUtils.getString(subObject, "createtimeasc"));
                // subopenid becomes the open id of each sub-account, and subid is kept separately
                // as the sub id.
                subAccountInfo.setOpenId(JsonUtils.getString(subObject, "subopenid"));
                subAccountInfo.setSubId(JsonUtils.getString(subObject, "subid"));
                // islastlogin is unboxed with booleanValue() before it is stored.
                subAccountInfo.setLastLogin(JsonUtils.getBoolean(subObject, "islastlogin").booleanValue());
                subAccountInfo.setOpenToken(JsonUtils.getString(subObject, "opentoken"));

                subAccountList.add(subAccountInfo);
            }
        }

        LoadResult result = new LoadResult();
        result.setData(subAccountList);
        return result;
    }

}
