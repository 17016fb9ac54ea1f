/*
 * Parses a bind-phone gift reply into a BindPhoneGiftInfo and forwards either that object or an
 * error message to the callback. interceptResponse sends code 100 to onSuccess and every other
 * code to shouldIgnoreError.
 */
package com.tortemex.fread.bookstore.remote;

import com.tortemex.fread.bookstore.model.BindPhoneGiftInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneGiftRequest extends ApiRequest {
    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        BindPhoneGiftInfo giftInfo = new BindPhoneGiftInfo();
        if(null != object){
            JSONObject gfobj = object.optJSONObject("giftInfo");
            if(null != gfobj){
                // org.json optInt yields 0 when "scrolls" is absent, so a giftInfo object without
                // that field gives 0 scrolls.
                giftInfo.setScrolls(gfobj.optInt("scrolls"));
            }
        }

        // Never null: a null object or a missing "giftInfo" still returns an empty
        // BindPhoneGiftInfo.
        return giftInfo;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object data) {
        if(null != callback)
            callback.onResult(data);
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object data) {
        if(code == 100){
            onSuccess(data);
        }else{
            shouldIgnoreError(msg);
        }
        // Returns true for every code once one of the two branches has run.
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if(null != callback)
            callback.onResult(errorMessage);
        return true;
    }

    protected BindPhoneGiftRequest(){
        // Both activity and callback are null here, and the null checks in onSuccess and
        // shouldIgnoreError cover that case; this constructor starts no request itself.
        super(null, null);
    }
}
