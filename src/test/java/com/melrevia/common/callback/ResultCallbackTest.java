/*
 * Tests that ResultCallback routes each of its report methods into the two an implementation
 * overrides, whichever pair that is.
 */
package com.melrevia.common.callback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers report through five names; whichever success and failure method an implementation
 * overrides gets every report of its kind.
 */
public class ResultCallbackTest {

    private final List<String> got = new ArrayList<>();

    @Test
    public void everyNameReachesTheOverriddenMethods() {
        // This implementation overrides the two onResult overloads: the Object one for success,
        // the String one for failure.
        ResultCallback results = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                got.add("ok " + result);
            }

            @Override
            public void onResult(String result) {
                got.add("failed " + result);
            }
        };
        // This one overrides onSuccess and onError instead, so the routing is checked in both
        // directions.
        ResultCallback listener = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                got.add("success " + result);
            }

            @Override
            public void onError(String message) {
                got.add("error " + message);
            }
        };
        results.onSuccess(1);
        results.onFailure("a");
        results.onError("b");
        // The cast makes the Object overload explicit; the String argument on the next line picks
        // the String overload, which reaches onError.
        listener.onResult((Object) 2);
        listener.onResult("c");
        listener.onFailure("d");
        // onError on results lands in the String onResult ("failed b"), and onResult(String) on
        // listener lands in onError ("error c").
        assertEquals("[ok 1, failed a, failed b, success 2, error c, error d]", got.toString());
    }
}
