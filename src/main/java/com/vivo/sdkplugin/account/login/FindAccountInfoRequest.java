/*
 * Copies the account recovery fields of a response into a string map, which
 * FindAccountResultCallback reads back using the same keys.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;

import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取账号找回信息的请求返回
 * 
 */
final class FindAccountInfoRequest extends ResponseParser {

    /**
     * 视图控制器
     */
    final FindAccountPresenter presenter;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param presenter
     *            所属视图控制器
     */
    FindAccountInfoRequest(FindAccountPresenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.vivo.unionsdk.request.ResponseParser#parseEntity(org.json.JSONObject)
     */
    @Override
    protected LoadResult parseEntity(JSONObject response) {
        // Keys must match the ones read in FindAccountResultCallback. hasEmail and hasPwdPro are
        // parsed there as integers, so they must hold numeric text.
        HashMap<String, String> resultSet = new HashMap<String, String>();
        resultSet.put("hasEmail",
                JsonUtils.getString(response, "hasEmail"));
        resultSet.put("email",
                JsonUtils.getString(response, "email"));
        resultSet.put("hasPhoneNum",
                JsonUtils.getString(response, "hasPhoneNum"));
        resultSet.put("phonenum",
                JsonUtils.getString(response, "phonenum"));
        resultSet.put("hasPwdPro",
                JsonUtils.getString(response, "hasPwdPro"));
        resultSet.put("uuid",
                JsonUtils.getString(response, "uuid"));
        // userDiscover and hasPhone together set the flag that marks phone recovery as disabled.
        resultSet.put("userDiscover", JsonUtils.getString(response, "userDiscover"));
        resultSet.put("hasPhone", JsonUtils.getString(response, "hasPhone"));

        LoadResult result = new LoadResult();
        // The map becomes the result data, and the callback casts it back to HashMap<String,
        // String>.
        result.setData((Object) resultSet);
        return result;
    }

}
