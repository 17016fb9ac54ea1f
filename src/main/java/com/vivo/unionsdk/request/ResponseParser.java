/*
 * Turns a JSON response string into a LoadResult. parse reads a status code from the first key
 * present among stat, respCode and retcode. On success it passes the object to the subclass's
 * parseEntity. Otherwise it throws a RequestException that carries a type 2 RequestError with the
 * server code and message, which EntityRequest passes to deliverError.
 */
package com.vivo.unionsdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser {
    protected Context context;

    protected abstract LoadResult parseEntity(JSONObject jSONObject) throws JSONException;

    public ResponseParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public final LoadResult parse(String str) throws JSONException, RequestException {
        // A null or empty response fails as a server-type error before any JSON parsing is tried.
        if (TextUtils.isEmpty(str)) {
            throw new RequestException(new RequestError(2), "Request json is null!");
        }
        // Malformed JSON throws JSONException, which EntityRequest turns into a ParseError.
        JSONObject jSONObject = new JSONObject(str);
        // If none of the three keys is present, code stays 0 and success stays false, so the
        // response fails with server code 0.
        int code = 0;
        boolean success = false;
        String message = null;
        if (jSONObject.has("stat")) {
            code = JsonUtils.getInt(jSONObject, "stat");
            // stat and respCode count as success only when equal to 200, while retcode counts only
            // when equal to 0; retcode has no message key.
            success = code == 200;
            if (jSONObject.has("msg")) {
                message = JsonUtils.getString(jSONObject, "msg");
            }
        } else if (jSONObject.has("respCode")) {
            code = JsonUtils.getInt(jSONObject, "respCode");
            success = code == 200;
            if (jSONObject.has("respMsg")) {
                message = JsonUtils.getString(jSONObject, "respMsg");
            }
        } else if (jSONObject.has("retcode")) {
            code = JsonUtils.getInt(jSONObject, "retcode");
            if (code == 0) {
                success = true;
            } else {
                success = false;
            }
        }
        // A subclass can force success, in which case parseEntity runs and code is reset to 0.
        if (isForceSuccess()) {
            success = true;
            code = 0;
        }
        if (success) {
            return parseEntity(jSONObject);
        }
        RequestError requestError = new RequestError(2);
        // A subclass may supply its own message for a code; a null or empty return keeps the
        // server's message.
        String errorMessage = resolveErrorMessage(code, message);
        if (!TextUtils.isEmpty(errorMessage)) {
            message = errorMessage;
        }
        requestError.setServerMessage(message);
        RequestException requestException = new RequestException(requestError, "Request result is false!");
        // The code is set on the same RequestError object the exception holds, so deliverError
        // sees it.
        requestError.setServerCode(code);
        throw requestException;
    }

    protected boolean isForceSuccess() {
        return false;
    }

    protected String resolveErrorMessage(int errCode, String errMsg) {
        return errMsg;
    }
}
