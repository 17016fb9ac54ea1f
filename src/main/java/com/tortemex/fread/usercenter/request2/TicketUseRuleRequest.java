/*
 * Fetches the ticket usage rules with a silent POST when constructed. The reply is expected as a
 * JSON array: parseArray serialises it back to text and maps it to a List of RuleInfos through
 * JsonUtils. A reply that is a JSON object parses to null. The list, or an error message String,
 * goes to the ResultCallback.
 */
package com.tortemex.fread.usercenter.request2;

import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.usercenter.model.RuleInfos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 符阅券使用情况查询
 */
@Instrumented
public class TicketUseRuleRequest extends ApiRequest {

    public static boolean isFirstLoad = true ;

    public TicketUseRuleRequest(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        String url = FYBrowserHelper.getApiBaseUrl()+ "/api/user/getTicketUseRule";
        Map<String, Object> params = new HashMap<>();
        // Silent mode is switched on before requestPost is called, so it is already set when this
        // request is issued.
        setSilentMode(true);
        requestPost(url, params, "正在加载");
    }

    @Override
    public Object parseArray(JSONArray result) throws Exception {
        // Since result is declared as a JSONArray, the instanceof test holds for any non-null
        // value, so the instrumented toString is the path taken.
        String json = result instanceof JSONArray ? JSONArrayInstrumentation.toString((JSONArray) result) : result.toString();
        List<RuleInfos> ruleList = JsonUtils.parseArray(json, RuleInfos.class);
        return ruleList;
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        return null;
    }

    @Override
    public void getHeaders() {

    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess(Object object) {
        if(callback != null){
            callback.onResult(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object){
        // No status code is claimed here; every code goes to the base class.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (callback != null) {
            callback.onResult(msg);
        }
        return true;
    }
}
