/*
 * A callback that DataLoader also asks to load from a parameter map.
 */
package com.vivo.unionsdk.request;

import java.util.HashMap;

public interface ParamRequester extends RequestCallback {
    void loadWithParams(HashMap hashMap);
}
