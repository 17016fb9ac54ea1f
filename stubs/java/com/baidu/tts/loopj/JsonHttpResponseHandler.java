// Stand-in for the Baidu TTS SDK (not served here): the answer handler of its bundled copy of
// android-async-http, which takes org.apache.http headers; nothing here sends it requests.
package com.baidu.tts.loopj;

import org.apache.http.Header;
import org.json.JSONObject;

public class JsonHttpResponseHandler {

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }
}
