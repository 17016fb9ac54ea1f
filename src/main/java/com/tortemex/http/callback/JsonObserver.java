/*
 * Handles JSON envelopes that carry a code, a message and a data field. parseJson reads the code
 * and message into resultCode and resultMsg, reports them through onFailed, and then hands the
 * data member to parseObject or parseArray. The parsed value later arrives in onSuccess and goes
 * to deliver, failures reach notifyFailed, and disposal reaches handleCancel.
 */
package com.tortemex.http.callback;

import com.tortemex.fread.framework.utils.SystemLineUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步请求回调
 */
public abstract class JsonObserver extends HttpObserver {

    //请求成功的code
    protected int successCode = 100;
    protected String codeKey = "code";
    protected String msgKey = "msg";
    protected String dataKey = "data";

    protected int resultCode = -1;
    protected String resultMsg = "";
    //请求返回类型,true:post传数组(返回结果为数组对象);
    public boolean isArray = false;

    /**
     * tagRequired is the flag inherited from RxObserver.
     */
    public JsonObserver(boolean isArray, boolean tagRequired) {
        this.isArray = isArray;
        this.tagRequired = tagRequired;
    }

    public abstract Object parseObject(JSONObject jsonObject) throws Exception;
    public abstract Object parseArray(JSONArray jsonArray) throws Exception;

    public Object parseJson(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        resultCode = jsonObject.optInt(codeKey);
        resultMsg = jsonObject.optString(msgKey);
                onFailed(resultCode, resultMsg);
        // When data is absent or JSON null, the whole envelope is parsed as an object; with
        // isArray set, a data value that is not an array makes optJSONArray return null.
        if (!jsonObject.isNull(dataKey)) {
            if (isArray) {
                return parseArray(jsonObject.optJSONArray(dataKey));
            }
            return parseObject(jsonObject.getJSONObject(dataKey));
        } else {
            return parseObject(jsonObject);
        }
    }

    public abstract void onFailed(int code, String msg) throws Exception;


    public abstract void deliver(Object response);

    @Override
    public void onCancelled() {

        SystemLineUtils.parseCode("HttpObserver inCancel");
        handleCancel();
    }

    public abstract void handleCancel();

    public abstract void notifyFailed(int code, String msg);

    @Override
    public void onSuccess(Object result) {
        // Exceptions from deliver are swallowed here, so a failing subclass handler never reaches
        // onError.
        try {
            deliver(result);
        } catch(Exception e) {
            return;
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        notifyFailed(code, msg);
    }


}
