/*
 * Checks how JsonObserver.parseJson unwraps a response envelope. The Parser subclass turns each
 * parse hook into a string and stores the last failure, so each assertion shows which path ran and
 * what code and message reached onFailed.
 */
package com.tortemex.http.callback;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonObserverTest {

    /**
     * The parse hooks return strings and onFailed stores "code msg" in failed. The delivery and
     * cancel hooks do nothing, since only parseJson is exercised.
     */
    static class Parser extends JsonObserver {
        String failed;

        Parser(boolean isArray) {
            super(isArray, false);
        }

        @Override
        public Object parseObject(JSONObject json) {
            // Falls back from name to msg, so an envelope parsed whole reads as its message, e.g.
            // object sold out.
            return "object " + json.optString("name", json.optString("msg"));
        }

        @Override
        public Object parseArray(JSONArray array) {
            return "array of " + array.length();
        }

        @Override
        public void onFailed(int code, String msg) {
            failed = code + " " + msg;
        }

        @Override
        public void deliver(Object response) {
        }

        @Override
        public void handleCancel() {
        }

        @Override
        public void notifyFailed(int code, String msg) {
        }
    }

    @Test
    public void dataIsParsedAsObjectOrArrayAndAMissingDataGivesTheEnvelope() throws Exception {
        Parser object = new Parser(false);
        assertEquals("object Dune", object.parseJson("{\"code\":100,\"msg\":\"ok\",\"data\":{\"name\":\"Dune\"}}"));
        // Code 100 still reaches onFailed here with its msg, so failed reads 100 ok.
        assertEquals("100 ok", object.failed);
        assertEquals("array of 2", new Parser(true).parseJson("{\"code\":100,\"data\":[1,2]}"));
        // Without data the whole envelope is parsed, even for an array request.
        Parser missing = new Parser(true);
        assertEquals("object sold out", missing.parseJson("{\"code\":211,\"msg\":\"sold out\",\"data\":null}"));
        assertEquals("211 sold out", missing.failed);
    }
}
